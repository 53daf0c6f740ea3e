/*
 * Robolectric tests of MainActivity against a CameraHost, covering connection, live view, mode
 * switching, recording, photos, wifi loss and exit. Each test makes its own host, and the After
 * method stops it, so every test must assign host before anything can fail. Many checks count
 * requests at the host by their cmd query text. waitFor polls a condition while background work
 * finishes. Private fields are read through ReflectionHelpers, so renaming sdSize, videoPlayer,
 * socketListener or videoSoundPlayer breaks these tests.
 */
package com.welnorel.wearcam.zsanycam;

import static com.welnorel.wearcam.zsanycam.CameraHost.press;
import static com.welnorel.wearcam.zsanycam.CameraHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorel.wearcam.rtsp.VideoPlayerView;
import com.welnorel.wearcam.zsanycam.sockethelper.ISocketResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private CameraHost host;

	@After
	public void stopCamera() throws Exception {
		host.stop();
	}

	/**
	 * connect returns once the record button is enabled and the private sdSize field is above
	 * zero.
	 */
	private MainActivity connect() throws Exception {
		host = new CameraHost();
		MainActivity main = host.launch();
		waitFor("the controls", () -> main.recordingButton.isEnabled() && freeSpace(main) > 0);
		return main;
	}

	private static long freeSpace(MainActivity main) {
		return ReflectionHelpers.getField(main, "sdSize");
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void connectEnablesControlsShowsSizeSetsClockAndReadsSpace() throws Exception {
		MainActivity main = connect();
		// After connecting, the size line shows the movie size.
		waitFor("the size line", () -> text(main, R.id.mainsettingshow).equals("1080P 1920x1080"));
		assertTrue(main.findViewById(R.id.settingButton).isEnabled());
		assertTrue(main.mSwitchPhotoVideo.isEnabled());
		assertEquals(main.getString(R.string.Connect_camera), text(main, R.id.lianjie_Text1));
		// Each setup command goes out exactly once. The date is sent in yyyy-MM-dd form, and the
		// host's clock must end on today's date.
		assertEquals(1, host.count("cmd=3024"));
		assertEquals(1, host.count("cmd=3014"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(1, host.count("cmd=3005&str=" + today));
		assertEquals(1, host.count("cmd=3006&str="));
		assertEquals(today, host.camera.clock().toLocalDate().toString());
	}

	@Test
	public void withoutWifiTheScreenShowsDisconnected() throws Exception {
		// host is set first so stopCamera has something to stop, even though wifibutton false
		// leaves the screen disconnected.
		host = new CameraHost();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("wifibutton", false)).setup().get();
		assertEquals(main.getString(R.string.disconnected), text(main, R.id.lianjie_Text1));
		assertEquals(main.getString(R.string.eeror_wifi), ShadowToast.getTextOfLatestToast());
		assertFalse(main.recordingButton.isEnabled());
		assertFalse(main.findViewById(R.id.settingButton).isEnabled());
	}

	private static MediaPlayer player(MainActivity main) {
		// The MediaPlayer sits in VideoPlayerView's private player field, which is null while
		// paused.
		VideoPlayerView view = ReflectionHelpers.getField(main, "videoPlayer");
		return ReflectionHelpers.getField(view, "player");
	}

	@Test
	public void liveViewPlaysTheCameraStreamAndStopsWhilePaused() throws Exception {
		host = new CameraHost();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("wifibutton", true)).setup();
		MainActivity main = controller.get();
		// The stream check runs only after CameraHost.wifiEnabled is called on the activity.
		CameraHost.wifiEnabled(main);
		waitFor("the stream", () -> player(main) != null && player(main).isPlaying()
				&& main.findViewById(R.id.surface_view).getVisibility() == View.VISIBLE);
		// The player's source is the fixed RTSP address on the local host, port 554.
		assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:554/xxx.mov"),
				shadowOf(player(main)).getDataSource());
		// Pausing drops the player so the field reads null. Resuming must build and start a new
		// one.
		controller.pause();
		assertEquals(null, player(main));
		controller.resume();
		waitFor("the stream again", () -> player(main) != null && player(main).isPlaying());
	}

	@Test
	public void modeSwitchChangesButtonAndSizeLine() throws Exception {
		MainActivity main = connect();
		// Each click toggles the mode. Photo mode shows 12M and the camera_bt background; movie
		// mode shows the movie size and the shoot background.
		main.mSwitchPhotoVideo.performClick();
		waitFor("photo size", () -> text(main, R.id.mainsettingshow).equals("12M"));
		assertEquals(R.drawable.camera_bt,
				shadowOf(main.recordingButton.getBackground()).getCreatedFromResId());
		main.mSwitchPhotoVideo.performClick();
		waitFor("movie size", () -> text(main, R.id.mainsettingshow).equals("1080P 1920x1080"));
		assertEquals(R.drawable.shoot, shadowOf(main.recordingButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void recordStartsTimerAndSecondPressStopsWithAMovie() throws Exception {
		MainActivity main = connect();
		// The first press starts recording on the host, and the timer must reach a non-zero
		// second. Settings stay disabled while recording. The second press stops it and leaves one
		// file in MOVIE.
		press(main.recordingButton);
		waitFor("recording", () -> host.camera.isRecording() && text(main, R.id.time_Text).matches("00:0[1-9]"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rec).getVisibility());
		assertFalse(main.findViewById(R.id.settingButton).isEnabled());
		press(main.recordingButton);
		waitFor("stopped", () -> !host.camera.isRecording() && host.files("MOVIE").length == 1);
		assertEquals(View.GONE, main.findViewById(R.id.rec).getVisibility());
	}

	@Test
	public void lowSpaceRefusesToRecordOrShoot() throws Exception {
		// A fresh card folder and a small space value make the record press show the free-space
		// toast and send no cmd=2001.
		host = new CameraHost(Files.createTempDirectory("card").toFile(), 90000);
		MainActivity main = host.launch();
		waitFor("the space", () -> freeSpace(main) > 0 && main.recordingButton.isEnabled());
		press(main.recordingButton);
		assertEquals(main.getString(R.string.free_space), ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.count("cmd=2001"));
		assertFalse(host.camera.isRecording());
	}

	@Test
	public void takePhotoAddsAPhotoAndGivesTheControlsBack() throws Exception {
		MainActivity main = connect();
		// In photo mode the press disables the button until the photo lands. The shot costs
		// exactly one cmd=3001&par=0 and one cmd=1001.
		main.mSwitchPhotoVideo.performClick();
		press(main.recordingButton);
		assertFalse(main.recordingButton.isEnabled());
		waitFor("the photo", () -> host.files("PHOTO").length == 1 && main.recordingButton.isEnabled());
		assertTrue(main.findViewById(R.id.settingButton).isEnabled());
		assertEquals(1, host.count("cmd=3001&par=0"));
		assertEquals(1, host.count("cmd=1001"));
	}

	@Test
	public void cameraButtonRecordingShowsOnScreenAndKeepsRecording() throws Exception {
		MainActivity main = connect();
		main.mSwitchPhotoVideo.performClick();
		waitFor("photo mode", () -> !main.mSwitchPhotoVideo.isChecked());
		// The push connection must exist before the camera button is pressed. The 3020 message
		// with an empty status is fed straight into socketListener.
		waitFor("the push connection", () -> host.camera.pushClients() > 0);
		ReflectionHelpers.<ISocketResponse>getField(main, "socketListener")
				.onSocketResponse("<Function><Cmd>3020</Cmd><Status></Status></Function>");
		// Recording started from the camera's own button turns the switch back on and runs the
		// timer, while the app sends no cmd=2001 of its own.
		host.camera.pressRecordButton();
		waitFor("recording shown", () -> main.mSwitchPhotoVideo.isChecked()
				&& text(main, R.id.time_Text).matches("00:0[2-9]"));
		assertTrue(host.camera.isRecording());
		assertEquals(0, host.count("cmd=2001"));
		host.camera.pressRecordButton();
		waitFor("recording ended", () -> main.findViewById(R.id.rec).getVisibility() == View.GONE);
		assertTrue(main.findViewById(R.id.settingButton).isEnabled());
		assertFalse(host.camera.isRecording());
		assertEquals(1, host.files("MOVIE").length);
	}

	@Test
	public void wifiLossDisconnectsAndWifiEnabledStartsNewSession() throws Exception {
		MainActivity main = connect();
		// A disconnected wifi NetworkInfo is broadcast as a network state change.
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
		waitFor("disconnected", () -> text(main, R.id.lianjie_Text1).equals(main.getString(R.string.disconnected)));
		assertFalse(main.recordingButton.isEnabled());
		CameraHost.wifiEnabled(main);
		// A second cmd=3024 marks a fresh connection sequence.
		waitFor("a new session", () -> host.count("cmd=3024") == 2 && main.recordingButton.isEnabled());
		assertEquals(main.getString(R.string.Connect_camera), text(main, R.id.lianjie_Text1));
	}

	/**
	 * A receiver counts if its class name starts with MainActivity's, so nested and anonymous
	 * receivers are included.
	 */
	private static boolean listensToWifi(MainActivity main) {
		for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver().getClass().getName().startsWith(MainActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void refreshButtonReconnectsAndClosingLetsGo() throws Exception {
		MainActivity main = connect();
		MediaPlayer sound = ReflectionHelpers.getField(main, "videoSoundPlayer");
		// Refresh disables recording at once and releases the sound player, which leaves it in the
		// END state.
		main.findViewById(R.id.refreshButton).performClick();
		assertFalse(((Button) main.findViewById(R.id.recording)).isEnabled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		CameraHost.wifiEnabled(main);
		waitFor("reconnected", () -> host.count("cmd=3024") >= 2
				&& main.findViewById(R.id.recording).isEnabled());
		// After a pause and an idle main looper the count must still be 2, so one refresh
		// reconnects only once.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, host.count("cmd=3024"));

		// Destroying the activity through the host's controller must unregister its wifi receiver.
		host.main.pause().stop().destroy();
		assertFalse(listensToWifi(main));
	}

	@Test
	public void firstBackPressAsksForASecond() throws Exception {
		MainActivity main = connect();
		// A single back press only shows the exit prompt and leaves the activity open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.Again_exit_program), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
