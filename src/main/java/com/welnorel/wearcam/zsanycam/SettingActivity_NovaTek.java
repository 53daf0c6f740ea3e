/*
 * Shows the camera's settings screen and keeps its eight list choices in step with the device.
 * onCreate loads the preference XML for the device language, binds each list to a key, then asks
 * the camera for its config. messageHandler's GET_CONFIG_OK case then copies each command's status
 * from AppContext.cmdModelList into the matching list's selection and summary. A user choice goes
 * to the camera through onPreferenceChange, and a MODIFYSUCCESS reply triggers a fresh getConfig,
 * so the screen shows what the device now holds. Other entries open the system Wi-Fi settings,
 * format the SD card after a confirm dialog, and clear local cache folders on a background thread.
 */
package com.welnorel.wearcam.zsanycam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.helpers.DataCacheManager;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.CmdModel;
import com.welnorel.wearcam.zsanycam.models.ConfigModels;
import com.welnorel.wearcam.zsanycam.models.PrencesMode;
import com.welnorel.wearcam.zsanycam.utils.FileUtil;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.ToastShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

//继承PreferenceActivity
public class SettingActivity_NovaTek extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	ConfigModels models;

	ListPreference _MOVIE_SIZE;
	ListPreference _MOVIE_PRINT;
	ListPreference _MOVIE_WDR;
	ListPreference _MOVIE_AUDIO;
	ListPreference _EXPOSURE_VALUES;
	ListPreference _MOTION_DETECTIOM;
	ListPreference _PHOTO_SIZE;
	ListPreference _MOVIE_CYCLICREC;
	List<ListPreference> ListP;
	/**
	 * Preference keys, in the same order as listPreferences; onCreate pairs the two arrays by
	 * index, so both must keep the same order and length.
	 */
	String[] settingName = { "_MOVIE_SIZE", "_MOVIE_PRINT", "_MOVIE_WDR",
			"_MOVIE_AUDIO", "_EXPOSURE_VALUES", "_MOTION_DETECTIOM",
			"_PHOTO_SIZE", "_MOVIE_CYCLICREC" };

	/**
	 * Built while the named fields are still null, so it starts as eight nulls. onCreate fills
	 * each slot with the preference found by key, and the named fields themselves stay unset.
	 */
	ListPreference[] listPreferences = { _MOVIE_SIZE, _MOVIE_PRINT, _MOVIE_WDR,
			_MOVIE_AUDIO, _EXPOSURE_VALUES, _MOTION_DETECTIOM, _PHOTO_SIZE,
			_MOVIE_CYCLICREC };

	List<PrencesMode> list = null;
	/**
	 * Set as a side effect of internationalization and by the choice dialog in setDefaultValue.
	 */
	private String newValue;
	Dialog dialogsetting;
	HashMap<String, PrencesMode> HashPrencesMode;
	PrencesMode prencesMode;
	private ProgressDialog pDialog;
	AmbaApiInterface api;

	// handler消息类型
	private static final int TASK_LOOP_COMPLETE = 100;
	private static final int TASK_LOOP_FAILURE = 200;
	public static final int MODIFYSUCCESS = 400;
	public static final int MODIFYFAILURE = 500;
	public static final int FORMATTING_FALSE = 600;
	public static final int FORMATTING_TRUE = 700;
	public static final int GET_OTRIONS_NO = 600;
	public static final int GET_OTRIONS_OK = 300;
	private int screenWidth;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isEnglish=Locale.getDefault().getLanguage().equals("en");
		boolean isChinese=Locale.getDefault().getLanguage().equals("zh");
		boolean isDeyu=Locale.getDefault().getLanguage().equals("de");
	
		// Only English, German and Chinese have their own preference XML; any other language falls
		// through to the English one.
		if (isEnglish) {
			addPreferencesFromResource(R.xml.nov_perference_novatek_en);
		} else if(isDeyu){
			addPreferencesFromResource(R.xml.nov_perference_novatek_de);
		}else if(isChinese){
			addPreferencesFromResource(R.xml.nov_perference_novatek);
		}else {
			addPreferencesFromResource(R.xml.nov_perference_novatek_en);
		}
		//获取分辨
		WindowManager wm = (WindowManager) this
				.getSystemService(this.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		PreferenceManager manager = getPreferenceManager();
		ListP = new ArrayList<ListPreference>();
		// Every key in settingName must exist in the loaded XML, because the next loop calls
		// setOnPreferenceChangeListener on each looked-up entry, and a missing one would be null.
		for (int i = 0; i < listPreferences.length; i++) {
			listPreferences[i] = (ListPreference) manager
					.findPreference(settingName[i]);
			ListP.add(listPreferences[i]);
		}
		// 设置state 改变监听
		for (int i = 0; i < ListP.size(); i++) {
			ListP.get(i).setOnPreferenceChangeListener(this);
		}
		// This dialog stays up until the handler gets GET_CONFIG_OK for the getConfig call below.
		pDialog = HDCamUtils.showProgressDialog(this);
		// api is obtained once here and reused by every listener and by the handler.
		api = AppContext.getApiVersion(SettingActivity_NovaTek.this);
		api.getConfig(messageHandler);
		// Wifi Settings
		PreferenceScreen wifi_setting = (PreferenceScreen) manager
				.findPreference("wifi_setting");
		wifi_setting
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent wifiSettingsIntent = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
						SettingActivity_NovaTek.this
								.startActivity(wifiSettingsIntent);
						return true;
					}
				});
		// formatting
		PreferenceScreen formatting = (PreferenceScreen) manager
				.findPreference("formatting");
		formatting
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Dialog dialog = new AlertDialog.Builder(
								SettingActivity_NovaTek.this)
								.setTitle(
										getString(R.string.str_format_sd))
								.setMessage(R.string.foramt_prompt)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// formatSD reports to messageHandler. No progress
												// dialog is shown for it, and the formatting cases
												// in the handler only show a toast.
												api.formatSD(messageHandler);
											}
										})
								.setNegativeButton(R.string.out,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												return;
											}
										}).create();
						dialog.show();
						return true;
					}
				});
		// _the_cache
		PreferenceScreen the_cache = (PreferenceScreen) manager
				.findPreference("the_cache");
		the_cache
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Dialog dialog = new AlertDialog.Builder(
								SettingActivity_NovaTek.this)
								.setTitle(
										getString(R.string.wipe_cache))
								.setMessage(R.string.Clear_cache)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Clearing runs off the UI thread. It empties the
												// app files folder, the app cache folder and the
												// internal cache_download folder from FileUtil.
												new Thread() {
													public void run() {
														File cacheDir1 = getFilesDir();
														File cacheDir2 = getCacheDir();
														File cacheDir3 = new File(
																FileUtil.getInternalCachePath(
																		SettingActivity_NovaTek.this,
																		"cache_download"));
														DataCacheManager
																.clearCacheFolder(cacheDir1);
														DataCacheManager
																.clearCacheFolder(cacheDir2);
														DataCacheManager
																.clearCacheFolder(cacheDir3);
														ToastShow
																.toastShow(
																		SettingActivity_NovaTek.this,
																		R.string.clearcachetrue);
													}
												}.start();

											}
										})
								.setNegativeButton(R.string.out,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												return;
											}
										}).create();
						dialog.show();
						return true;
					}
				});

	}

	@Override
	public boolean onPreferenceChange(Preference preference, final Object newValues) {
		// The key is matched against the names in AppContext.cmdModelList to find the numeric
		// command. If several entries match, the last one wins; if none does, cmd stays empty and
		// is still sent.
		String key = preference.getKey();
		String cmd = "";
		for (int j = 0; j < AppContext.cmdModelList.size(); j++) {
			if (AppContext.cmdModelList.get(j).getName() != null
					&& AppContext.cmdModelList.get(j).getName().equals(key)) {
				cmd = String.valueOf(AppContext.cmdModelList.get(j).getCmd());
			}
		}
		Log.e("dbg", key + "=-----==" + newValues.toString());
		// This dialog is closed by GET_CONFIG_OK after a successful change, or by MODIFYFAILURE.
		pDialog = HDCamUtils.showProgressDialog(this);
		// For command 2002 the chosen index is sent plus 4: index 1 goes out as 5. The
		// GET_CONFIG_OK handler subtracts 4 again for _MOVIE_SIZE.
		if (cmd.equals("2002")) {
			int x = Integer.parseInt(String.valueOf(newValues)) + 4;
			api.sendConfigWithPrarm(cmd, x + "", messageHandler);
		} else {
			api.sendConfigWithPrarm(cmd, newValues.toString(), messageHandler);
		}
		// Returning false keeps the preference from storing the value itself. The shown choice
		// changes only after MODIFYSUCCESS reloads the config and GET_CONFIG_OK sets it from the
		// device status.
		return false;

	}

	// 国际化
	private String internationalization(String enkey) {
		// Maps a name to a string resource of the same name, so a key such as 1080P_30fps shows
		// its translated text. When a resource is found, that text is returned and also stored in
		// newValue. Otherwise the key comes back unchanged and newValue falls back to
		// prencesMode's default text, which needs prencesMode to be set.
		Resources res = getResources();
		int resourcesId = res.getIdentifier(enkey, "string", getPackageName());
		String resourcesIdStr = String.valueOf(resourcesId);
		if (resourcesId != 0 && !resourcesIdStr.equals(enkey)) {
			enkey = getString(resourcesId);
			newValue = enkey;
		} else {
			newValue = prencesMode.getDef_str_value();
		}
		return enkey;
	}

	private int zh_cn = 0;
	private int valueId = 0;

	/**
	 * Builds a single-choice dialog from prencesMode: def_str is the preference key, def_str_value
	 * the current item and list_item the items. zh_cn and valueId are fields, so if no key or item
	 * matches, they keep their values from an earlier call, starting at 0.
	 */
	private void setDefaultValue() {
		final String ss = prencesMode.def_str;

		for (int k = 0; k < ListP.size(); k++) {
			if (ListP.get(k).getKey().toString().equals(ss)) {
				zh_cn = k;
				String DefaultValue = prencesMode.def_str_value;
				DefaultValue = internationalization(DefaultValue);
				ListP.get(k).setSummary(DefaultValue);

			}
		}

		int size = prencesMode.list_item.size();
		final String[] arr = new String[size];

		for (int i = 0; i < size; i++) {

			String enString = prencesMode.list_item.get(i);

			String DValue = prencesMode.def_str_value;
			if (enString.equals(DValue)) {
				valueId = i;
			}
			// Spaces and slashes become underscores to form a resource name; for example, 1280 x
			// 720 becomes 1280_x_720 before lookup.
			String enkey = enString.replace(" ", "_");
			String enkey2 = enkey.replace("/", "_");

			arr[i] = internationalization(enkey2);

		}

		dialogsetting = new AlertDialog.Builder(this)
				.setTitle(ListP.get(zh_cn).getTitle())
				.setSingleChoiceItems(arr, valueId,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// The raw, untranslated item is what gets sent, with def_str as
								// the command; only the summary shows the translated text.
								newValue = prencesMode.getList_item().get(which);
								ListP.get(zh_cn).setDefaultValue(newValue);

								api.sendConfigWithPrarm(ss, newValue,
										messageHandler);

								newValue = newValue.replace("/", "_");
								newValue = internationalization(newValue);
								ListP.get(zh_cn).setSummary(newValue);
								dialog.dismiss();
								// Dismissed by GET_CONFIG_OK once the new config has been read back.
								pDialog.show();
							}
						}).setNegativeButton("取消", null).create();
		dialogsetting.show();
		// pDialog must already exist here, since it is dismissed before any choice is made.
		pDialog.dismiss();
	}

	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// For each list, the matching command's status is used as an index into the string
				// array given by getArraysR, and both the selection and the summary are set from
				// it.
				case MainActivity.GET_CONFIG_OK:
					// 获取各项开设置状态
					Log.e("tag", "GET_CONFIG_OK" + "成功");
					for (int i = 0; i < ListP.size(); i++) {
						String key = ListP.get(i).getKey().toString();
						for (int j = 0; j < AppContext.cmdModelList.size(); j++) {
							if (AppContext.cmdModelList.get(j).getName() != null
									&& AppContext.cmdModelList.get(j).getName()
									.equals(key)) {
								CmdModel cmdModel=AppContext.cmdModelList.get(j);
								int status = cmdModel.getStatus();

								String DefaultValue;
								int statuss;
								if(AppContext.cmdModelList.get(j).getName().equals("_MOVIE_SIZE")){
										// Movie size statuses are offset by 4, matching the +4 in
										// onPreferenceChange: status 6 gives index 2, and anything
										// below 4 clamps to 0.
										if(status-4<0){
												statuss=0;
										}else{
												statuss=status-4;
										}
									
									Log.e("dbg", "statuss:===" + statuss);
									Log.e("dbg", "status:===" + status);
									int size = getResources().getStringArray(cmdModel.getArraysR()).length;
									Log.e("dbg", "size:===" + size);
									// A status past the end of the array leaves an empty summary
									// and selects the first entry.
									if (statuss <= size - 1) {
										DefaultValue = getResources().getStringArray(cmdModel.getArraysR())[statuss];
										Log.e("dbg", "DefaultValue==" + DefaultValue);
									} else {
										DefaultValue = "";
										statuss=0;
									}
									ListP.get(i).setValueIndex(statuss);
									ListP.get(i).setSummary(DefaultValue);
								}else{
									Log.e("dbg", "status:===" + status);
									int size = getResources().getStringArray(cmdModel.getArraysR()).length;
									Log.e("tag", "size:===" + size);
									if (status <= size - 1) {
										DefaultValue = getResources().getStringArray(cmdModel.getArraysR())[cmdModel.getStatus()];
									} else {
										DefaultValue = "";
										status=0;
									}
									ListP.get(i).setValueIndex(status);
									ListP.get(i).setSummary(DefaultValue);
								}
							}
						}
					}
					pDialog.dismiss();
					break;
				case MODIFYSUCCESS:
					Toast.makeText(
							SettingActivity_NovaTek.this,
							getString(R.string.modify_success), Toast.LENGTH_LONG)
							.show();
					// The progress dialog from onPreferenceChange stays up through this reload and
					// is closed by GET_CONFIG_OK.
					api.getConfig(messageHandler);
					break;
				case MODIFYFAILURE:
					// The camera kept its value, so nothing is read back; the change is reported
					// as failed.
					Toast.makeText(
							SettingActivity_NovaTek.this,
							getString(R.string.error), Toast.LENGTH_LONG)
							.show();
					pDialog.dismiss();
					break;
				// Neither formatting case touches pDialog, since the format request does not show
				// it.
				case FORMATTING_FALSE:
					Toast.makeText(
							SettingActivity_NovaTek.this,
							getString(R.string.formattingfalse), Toast.LENGTH_LONG)
							.show();
					break;
				case FORMATTING_TRUE:
					Toast.makeText(
							SettingActivity_NovaTek.this,
							getString(R.string.formattingtrue), Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
			}
		}
	};
}
