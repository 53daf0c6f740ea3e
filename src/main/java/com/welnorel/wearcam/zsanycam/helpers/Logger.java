/*
 * Wraps android.util.Log behind two static switches, and drops null or empty messages via
 * Utils.isEmpty. isDebugOn gates debug and info output. reportError gates error output and both
 * stack-trace dumps.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.util.Log;

import com.welnorel.wearcam.zsanycam.utils.Utils;

public class Logger {
	public static boolean isDebugOn = true;
	public static boolean reportError = true;

	public static void logd(String tag, String msg) {
		if (isDebugOn && !Utils.isEmpty(msg))
			Log.d(tag, msg);
	}
	
	public static void logi(String tag, String msg) {
		if (isDebugOn && !Utils.isEmpty(msg))
			Log.i(tag, msg);
	}	

	public static void loge(String tag, String msg) {
		if (reportError && !Utils.isEmpty(msg))
			Log.e(tag, msg);
	}

	/**
	 * Writes one debug line per stack frame, but is gated by reportError rather than isDebugOn.
	 */
	public static void logsd(String tag, StackTraceElement[] msg) {
		if (reportError && msg != null) {
			for (StackTraceElement e : msg) {
				Log.d(tag, e.toString());
			}
		}
	}

	public static void logse(String tag, StackTraceElement[] msg) {
		if (reportError && msg != null) {
			for (StackTraceElement e : msg) {
				Log.e(tag, e.toString());
			}
		}
	}


	/**
	 * Changes only isDebugOn; reportError changes only through its public field.
	 */
	public static void setDebug(boolean _isDebug) {
		isDebugOn = _isDebug;
	}

	public static boolean isDebugOn() {
		return isDebugOn;
	}

}
