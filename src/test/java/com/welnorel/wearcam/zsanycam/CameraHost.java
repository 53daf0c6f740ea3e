/*
 * Sets up Robolectric for the app and runs CameraStandIn on 127.0.0.1. launch goes from the Splash
 * screen to MainActivity, and open, backToMain and wifiEnabled drive the main screen's lifecycle
 * and deliver the Wi-Fi state its receiver expects. waitFor alternates between advancing the main
 * looper and real sleeps, so the camera's threads and the app's threads both make progress. The
 * remaining helpers count the camera's requests, list card folders and inspect threads.
 */
package com.welnorel.wearcam.zsanycam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;

/**
 * The host's part under Robolectric (the media MediaPlayer plays, the phone's card mounted, the
 * Wi-Fi state Android hands to MainActivity's receiver) and the in-process camera stand-in.
 */
public class CameraHost {
	public final File card;
	public final CameraStandIn camera;
	public ActivityController<MainActivity> main;

	public CameraHost(File card, long capacity) throws Exception {
		this.card = card;
		// Every data source reports a 5000 ms duration and no preparation delay, which is why a
		// phone video shows 00:00:05 and starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Code that checks external storage sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics outlive a single test, so each host resets them before the app starts.
		AppContext.mBuuton = false;
		Constants.isPictures = false;
		Constants.isList = true;
		camera = new CameraStandIn(card, capacity).start("127.0.0.1");
	}

	public CameraHost() throws Exception {
		// A fresh temporary card of 8 × 2^30 bytes.
		this(Files.createTempDirectory("card").toFile(), 8L << 30);
	}

	/** Launches the app from the launcher, as Android does, up to the main screen. */
	public MainActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welnorel.wearcam.zsanycam");
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// Advances the main looper 1.5 s so work the splash posted with a delay runs, and then
		// takes the activity the splash started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return open(shadowOf(splash).getNextStartedActivity());
	}

	public MainActivity open(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Sent after setup so the receiver the main screen registered gets the state, as Android
		// does with this sticky broadcast.
		wifiEnabled(main.get());
		return main.get();
	}

	/** Back from a screen that the main screen started: it restarts and reconnects. */
	public void backToMain() {
		// The order matches Android's callbacks when a screen returns to the one below it.
		main.pause().stop().restart().start().resume();
		wifiEnabled(main.get());
	}

	/** Android hands the current Wi-Fi state to a newly registered receiver. */
	public static void wifiEnabled(Context context) {
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		// A 15 s limit measured in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each turn advances the main looper's clock by 100 ms of simulated time, so posted
			// and delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The real sleep gives background threads, such as downloads and the camera's
				// server, time to progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether a live thread runs code of this class. */
	public static boolean running(String className) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Nested classes need their "$" name, as in FilesListActivity$FilesThread.
				if (frame.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A finger's press and lift on a view. */
	public static void press(View view) {
		// The press and the lift are 10 ms apart at point (1,1).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public int count(String request) {
		int n = 0;
		for (String line : camera.requests()) {
			// This is a substring match, so "cmd=4003" counts every such request whatever its
			// parameters.
			if (line.contains(request)) {
				n++;
			}
		}
		return n;
	}

	public File[] files(String folder) {
		File[] files = new File(card, "CARDV/" + folder).listFiles();
		// A missing folder gives an empty array rather than null.
		return files == null ? new File[0] : files;
	}

	public void stop() throws Exception {
		camera.stop();
	}
}
