/*
 * Sends the launcher intent into Splash, then steps the main looper clock. MainActivity must start
 * only after a delay between 1400 and 1600 ms and carry a wifibutton extra, and Splash must then
 * be finishing.
 */
package com.welnorel.wearcam.zsanycam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsSplashThenMainScreenWithWifiButton() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welnorel.wearcam.zsanycam");
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

		// At 1400 ms nothing has started yet, which shows the delay is longer than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Another 200 ms brings the total to 1600 ms, by which point MainActivity has been
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra("wifibutton"));
		assertTrue(splash.isFinishing());
	}
}
