/*
 * Wraps android.util.Log behind the static TEST level, and with the default of 0 nothing prints. A
 * method prints only when TEST exceeds its threshold: TEST 4 enables v, d and i but not w, e or x.
 * i writes at warning level through Log.w.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.util.Log;

/**
 * 打印日志
 */
public class Logi {

	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	/**
	 * 开发和在线需要对这个进行修改 TEST=0 不打印log; TEST大于5 打印全部log
	 */
	public static int TEST = 0;

	public static void x(String msg) {
		if (TEST > ERROR) {
			Log.e("tag", msg);
		}
	}

	public static void e(String tag, String msg) {
		if (TEST > ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (TEST > DEBUG) {

			Log.d(tag, msg);

		}
	}

	public static void i(String tag, String msg) {
		if (TEST > INFO) {
			Log.w(tag, msg);

		}
	}

	public static void w(String tag, String msg) {
		if (TEST > WARN) {
			Log.w(tag, msg);

		}
	}

	public static void v(String tag, String msg) {
		if (TEST > VERBOSE) {
			Log.v(tag, msg);
		}
	}

}
