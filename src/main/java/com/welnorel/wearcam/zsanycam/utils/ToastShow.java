package com.welnorel.wearcam.zsanycam.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastShow {
	private static Toast toast = null;

	/**
	 * Looper.prepare throws if this thread already has a Looper, and Looper.loop then blocks this
	 * thread. One shared Toast is reused, so new text replaces the text already shown.
	 */
	public static void toastShow(Context context, String toastText) {
		Looper.prepare();
		if (toast == null) {
			// 通过makeText()生成Toast对象
			toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
		} else {
			toast.setText(toastText);
		}
		toast.show();
		Looper.loop();
	}

	public static void toastShow(Context context, int toastString) {
		Looper.prepare();
		if (toast == null) {
			toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT);
		} else {
			toast.setText(toastString);
		}
		toast.show();
		Looper.loop();
	}
}
