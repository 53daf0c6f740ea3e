/*
 * Shows a fullscreen splash for 1.5 seconds, then opens MainActivity and finishes. Before the
 * timer starts, it records whether WifiManager reports an SSID and passes that flag to
 * MainActivity as the wifibutton extra.
 */
package com.welnorel.wearcam.zsanycam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.welnorel.wearcam.zsanycam.helpers.AppContext;

/**
 * 启动页面
 */
public class Splash extends Activity {
	private Intent intent;
	private boolean wifibutton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.splash);
		final WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		String wifi = wifiManager.getConnectionInfo().getSSID();
		// Only a null SSID clears the flag; any returned string sets it.
		if (wifi != null) {
			wifibutton = true;
		} else {
			wifibutton = false;
		}
		startSplashTimer();
		AppContext.getInstance().addActivity(this);
	}

	private void setFullScreen() {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏参数
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		final Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);// 隐藏状态栏
	}

	private void startSplashTimer() {

		// 1.5秒后跳转
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 进入系统
				intent = new Intent(Splash.this, MainActivity.class);
				intent.putExtra("wifibutton", wifibutton);
				startActivity(intent);
				finish();
			}
		}, 1500);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
			// Back ends the whole process, so the pending splash timer never opens MainActivity;
			// returning true consumes every key.
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				// 程序彻底退出
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
		}
		return true;
	}

}
