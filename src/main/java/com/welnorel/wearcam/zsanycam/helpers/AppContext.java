/*
 * Keeps app-wide state, mostly in statics: the Application instance recorded when Android creates
 * it, one shared cached thread pool, the stored command replies, the controls' gate and a single
 * camera API object made on first use.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welnorel.wearcam.zsanycam.api.NovaTekApi;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.CmdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: keeps the open activities, the camera's settings as last read, the gate of
 * the main screen's controls and the threads that talk to the camera.
 */
public class AppContext extends Application {
	private static AppContext instance;
	/**
	 * A cached pool starts threads on demand and reuses idle ones, and every caller shares this
	 * one pool.
	 */
	public static ExecutorService mExcutors = Executors.newCachedThreadPool();
	public static List<CmdModel> cmdModelList = new ArrayList<CmdModel>();
	/** true once the camera's config has loaded; the main screen's controls follow it. */
	public static boolean mBuuton = false;
	private static AmbaApiInterface api;
	private static int token = 0;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until Android has run this.
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static AmbaApiInterface getApiVersion(Context context) {
		// The first call builds NovaTekApi and every later call returns that same object; the
		// context argument is not used.
		if (api == null) {
			api = new NovaTekApi();
		}
		return api;
	}

	public static int getToken() {
		return token;
	}
}
