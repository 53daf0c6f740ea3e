/*
 * Static helpers: a blocking HTTP GET, hex text from bytes, a blank-string test, a one-button
 * dialog and reading a stored preference.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.welnorel.wearcam.zsanycam.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Utils {

	// 发送GET请求，返回应答的内容
	public static String executeHttpGet(String url) throws ClientProtocolException, IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		// Connecting and each wait for data are limited to 8 s, and running out of time throws an
		// IOException. The call blocks, so it has to run off Android's main thread.
		HttpConnectionParams.setSoTimeout(httpParams, 8000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse response = httpClient.execute(new HttpGet(url));
		// The status code is not checked, so the body of any response comes back, decoded as
		// UTF-8.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		// Null gives null and an empty array gives "".
		if (src == null) {
			return null;
		}
		for (byte b : src) {
			// The & 0xFF keeps negative bytes from sign-extending, so {0x0A, -1} gives "0aff".
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static boolean isEmpty(String str) {
		// Whitespace counts as empty, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static void SimpleTipsDialog(Context context, String title, String msg) {
		// A null listener means the button only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).show();
	}

	/**
	 * Reads a value that a settings screen stored; null when none was chosen.
	 */
	public static String getShared(Context context, String key) {
		// Gives null when the key has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
