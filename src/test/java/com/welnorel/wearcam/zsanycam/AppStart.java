/*
 * Starts CameraStandIn on a card folder, launches the app the way the launcher does, and waits
 * until the main screen's controls are enabled and its settings line has text. It then prints the
 * chosen labels and which buttons are enabled, and saves a PNG of the window.
 */
package com.welnorel.wearcam.zsanycam;

import static com.welnorel.wearcam.zsanycam.CameraHost.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start here: the camera stand-in with a card folder (system property card, or a fresh
 * one) and the app launched from its launcher under Robolectric. It holds until the main screen is
 * connected, prints what the screen shows and saves a screenshot (system property screenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String dir = System.getProperty("card", "");
		// With no "card" property, or an empty one, a fresh temporary folder is used.
		File card = dir.isEmpty() ? Files.createTempDirectory("card").toFile() : new File(dir);
		// 8L << 30 is 8 × 2^30 bytes of card capacity.
		CameraHost host = new CameraHost(card, 8L << 30);
		MainActivity main = host.launch();
		// waitFor fails the test if both conditions don't hold within 15 s.
		waitFor("the connected main screen", () -> main.recordingButton.isEnabled()
				&& ((TextView) main.findViewById(R.id.mainsettingshow)).length() > 0);
		StringBuilder report = new StringBuilder("\n== main screen, card " + card + "\n");
		for (int id : new int[] { R.id.lianjie_Text1, R.id.lianjie_Text2, R.id.mainsettingshow }) {
			report.append(main.getResources().getResourceEntryName(id)).append(": ")
					.append(((TextView) main.findViewById(id)).getText()).append('\n');
		}
		for (int id : new int[] { R.id.recording, R.id.switch_photo_video, R.id.settingButton,
				R.id.multimedia, R.id.refreshButton }) {
			report.append(main.getResources().getResourceEntryName(id)).append(": ")
					.append(main.findViewById(id).isEnabled() ? "enabled" : "disabled").append('\n');
		}
		View decor = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The class's NATIVE graphics mode is what makes draw() produce real pixels in the bitmap.
		decor.draw(new Canvas(shot));
		File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		report.append("screenshot: ").append(png).append('\n');
		System.out.println(report);
		// Stops the camera's server so it doesn't outlive the test.
		host.stop();
	}
}
