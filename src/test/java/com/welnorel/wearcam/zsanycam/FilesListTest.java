package com.welnorel.wearcam.zsanycam;

import static com.welnorel.wearcam.zsanycam.CameraHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilesListTest {
	private CameraHost host;

	@After
	public void stopCamera() throws Exception {
		host.stop();
	}

	private File cardFile(String folder, String name, String content) throws Exception {
		File file = new File(host.card, "CARDV/" + folder + "/" + name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/** The main screen connected, then its multimedia button. */
	private FilesListActivity openList() {
		MainActivity main = host.launch();
		waitFor("the controls", () -> main.recordingButton.isEnabled());
		main.findViewById(R.id.multimedia).performClick();
		return Robolectric.buildActivity(FilesListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static ListView list(FilesListActivity files) {
		return files.mPullDownView.mListView;
	}

	/** The rows the list shows, once the list has arrived. */
	private static int rows(FilesListActivity files) {
		return list(files).getAdapter() == null ? -1 : files.mFilesAdapter.getCount();
	}

	private static String rowText(FilesListActivity files, int row, int id) {
		View view = files.mFilesAdapter.getView(row, null, list(files));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheCardsFilesSortedByNameWithSizeAndTime() throws Exception {
		host = new CameraHost();
		cardFile("MOVIE", "clip1.MOV", "one");
		cardFile("PHOTO", "shot2.JPG", "two!");
		cardFile("MOVIE", "clip3.MOV", "three");
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 3);
		assertEquals("shot2.JPG", rowText(files, 0, R.id.file_name));
		assertEquals("clip3.MOV", rowText(files, 1, R.id.file_name));
		assertEquals("clip1.MOV", rowText(files, 2, R.id.file_name));
		assertEquals("4.00B", rowText(files, 0, R.id.file_size));
		assertTrue(rowText(files, 0, R.id.file_time).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void emptyCardGivesNoFilesAndNoConnectionGivesTheTip() throws Exception {
		host = new CameraHost();
		FilesListActivity offline = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.textplease).getVisibility());
		assertEquals(0, host.count("cmd=3015"));

		FilesListActivity files = openList();
		waitFor("the empty list", () -> host.count("cmd=3015") == 1
				&& files.getString(R.string.nofiles).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, files.mFilesAdapter.getCount());
	}

	@Test
	public void pullDownRereadsTheCardAndMoreShowsTheNextRows() throws Exception {
		host = new CameraHost();
		for (int i = 10; i < 31; i++) {
			cardFile("MOVIE", "clip" + i + ".MOV", "x");
		}
		FilesListActivity files = openList();
		waitFor("the first rows", () -> rows(files) == 10);
		cardFile("MOVIE", "clip31.MOV", "x");
		ListView list = list(files);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor("the card read again", () -> host.count("cmd=3015") == 2
				&& files.mFilesAdapter.getItem(0).toString().contains("clip31.MOV"));
		assertEquals(10, files.mFilesAdapter.getCount());

		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the next rows", () -> rows(files) == 20);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the last rows", () -> rows(files) == 22);
		assertEquals(View.GONE, more.getVisibility());
	}

	private static File phoneFile(String name) {
		return new File(HDCamUtils.getFilePath(), name);
	}

	@Test
	public void downloadSavesTheFileWithNotificationsAndRefusesASecondTap() throws Exception {
		host = new CameraHost();
		File card = cardFile("MOVIE", "clip1.MOV", "the movie's bytes");
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 1);
		View row = files.mFilesAdapter.getView(0, null, list(files));
		row.findViewById(R.id.imageButton1).performClick();
		row.findViewById(R.id.imageButton1).performClick();
		assertEquals(files.getString(R.string.isDownLoad), ShadowToast.getTextOfLatestToast());
		NotificationManager manager = (NotificationManager) files.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the download", () -> {
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				if (files.getString(R.string.download_success).equals(String.valueOf(n.tickerText))) {
					return true;
				}
			}
			return false;
		});
		assertArrayEquals(Files.readAllBytes(card.toPath()), Files.readAllBytes(phoneFile("clip1.MOV").toPath()));
	}

	private void download(FilesListActivity files, String name) {
		for (int i = 0; i < files.mFilesAdapter.getCount(); i++) {
			if (rowText(files, i, R.id.file_name).equals(name)) {
				files.mFilesAdapter.getView(i, null, list(files)).findViewById(R.id.imageButton1).performClick();
			}
		}
	}

	private static File downloaded(String prefix) {
		File[] found = new File(HDCamUtils.getFilePath()).listFiles((dir, n) -> n.startsWith(prefix) && n.endsWith(".mp4"));
		return found != null && found.length == 1 ? found[0] : null;
	}

	@Test
	public void qualityDecidesWhetherTheSmallCopyIsFetched() throws Exception {
		host = new CameraHost();
		cardFile("MOVIE", "trip.mp4", "the original");
		cardFile("MOVIE", "trip_thm.mp4", "the small copy");
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 2);
		download(files, "trip.mp4");
		waitFor("the small copy", () -> downloaded("trip_thm_") != null && downloaded("trip_thm_").length() == 14);
		assertTrue(downloaded("trip_thm_").getName().matches("trip_thm_\\d{14}\\.mp4"));

		files.findViewById(R.id.down_setting).performClick();
		Intent intent = shadowOf(files).getNextStartedActivity();
		GridSettingActivity quality = Robolectric.buildActivity(GridSettingActivity.class, intent).setup().get();
		quality.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		quality.finish();

		download(files, "trip.mp4");
		waitFor("the original", () -> downloaded("trip_2") != null && downloaded("trip_2").length() == 12);
	}

	@Test
	public void deleteRemovesTheTickedFilesFromCardAndList() throws Exception {
		host = new CameraHost();
		cardFile("MOVIE", "clip1.MOV", "1");
		cardFile("MOVIE", "clip2.MOV", "2");
		cardFile("MOVIE", "clip3.MOV", "3");
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 3);
		files.findViewById(R.id.multi_select).performClick();
		list(files).performItemClick(null, 1, 0);
		list(files).performItemClick(null, 3, 0);
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the deletes", () -> files.getString(R.string.delect_success_list).concat("2")
				.concat(files.getString(R.string.delect_error_list)).concat("0")
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, files.mFilesAdapter.getCount());
		assertEquals("clip2.MOV", rowText(files, 0, R.id.file_name));
		assertEquals(1, host.files("MOVIE").length);
		assertEquals(2, host.count("cmd=4003&str=A:\\CARDV\\MOVIE\\clip"));
	}

	@Test
	public void deleteWithNothingTickedShowsTheTip() throws Exception {
		host = new CameraHost();
		cardFile("MOVIE", "clip1.MOV", "1");
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 1);
		files.findViewById(R.id.multi_select).performClick();
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(files.getString(R.string.select_a_file), shadowOf(tip).getMessage());
		assertEquals(0, host.count("cmd=4003"));
		assertFalse(host.files("MOVIE").length == 0);
	}
}
