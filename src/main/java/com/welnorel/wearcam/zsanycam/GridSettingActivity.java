/*
 * Builds the settings screen from R.xml.grid_setting. PreferenceActivity saves each choice into
 * the default shared preferences, which is where Utils.getShared reads it.
 */
package com.welnorel.wearcam.zsanycam;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Download settings: download_quality, "0" fetches the camera's small _thm copy where one
 * exists, "1" the original. Utils.getShared reads the choice.
 */
public class GridSettingActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.grid_setting);
	}
}
