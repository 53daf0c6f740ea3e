package com.welnorel.wearcam.zsanycam.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastShow {
	private static Toast toast = null;

	/**
	 * Callable from any thread: the toast is shown on the main thread. One shared Toast is reused,
	 * so new text replaces the text already shown.
	 */
	public static void toastShow(final Context context, final String toastText) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					// 通过makeText()生成Toast对象
					toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
				} else {
					toast.setText(toastText);
				}
				toast.show();
			}
		});
	}

	public static void toastShow(Context context, int toastString) {
		toastShow(context, context.getString(toastString));
	}
}
