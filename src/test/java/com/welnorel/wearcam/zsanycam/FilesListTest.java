/*
 * Robolectric tests of the camera's file list, the phone's grid and the single-file viewer, all
 * against CameraStandIn. Each test makes its own CameraHost in host, puts files on the card or the
 * phone, opens the list through the main screen's multimedia button and polls with waitFor until
 * the screen catches up. Private helpers read rows and cells by building adapter views, and the
 * viewer tests carry a FileActivity result back into the list. @After stops the camera, so every
 * test has to assign host.
 */
package com.welnorel.wearcam.zsanycam;

import static com.welnorel.wearcam.zsanycam.CameraHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.welnorel.wearcam.rtsp.VideoPlayerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FilesListTest {
	private CameraHost host;

	@After
	public void stopCamera() throws Exception {
		// host is null if a test failed before assigning it.
		host.stop();
	}

	private File cardFile(String folder, String name, String content) throws Exception {
		File file = new File(host.card, "CARDV/" + folder + "/" + name);
		// Files.write creates no parent folders, so the folder must already be on the card.
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/** The main screen connected, then its multimedia button. */
	private FilesListActivity openList() {
		MainActivity main = host.launch();
		// The multimedia button works only once the main screen has enabled its controls.
		waitFor("the controls", () -> main.recordingButton.isEnabled());
		main.findViewById(R.id.multimedia).performClick();
		return Robolectric.buildActivity(FilesListActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** A card holding these movies, each file's content its name, and the list showing them. */
	private FilesListActivity openListOf(String... movies) throws Exception {
		host = new CameraHost();
		for (String movie : movies) {
			cardFile("MOVIE", movie, movie);
		}
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == movies.length);
		return files;
	}

	private static ListView list(FilesListActivity files) {
		return files.mPullDownView.mListView;
	}

	/** The rows the list shows, once the list has arrived. */
	private static int rows(FilesListActivity files) {
		// Returns -1 until the ListView has an adapter, so a wait for 0 rows can't pass before the
		// list has arrived.
		return list(files).getAdapter() == null ? -1 : files.mFilesAdapter.getCount();
	}

	private static String rowText(FilesListActivity files, int row, int id) {
		// Builds a fresh row view for that position, with no view to reuse.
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
		// Rows come in descending name order: shot2, clip3, clip1.
		assertEquals("shot2.JPG", rowText(files, 0, R.id.file_name));
		assertEquals("clip3.MOV", rowText(files, 1, R.id.file_name));
		assertEquals("clip1.MOV", rowText(files, 2, R.id.file_name));
		// "two!" is 4 bytes.
		assertEquals("4.00B", rowText(files, 0, R.id.file_size));
		assertTrue(rowText(files, 0, R.id.file_time).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void emptyCardGivesNoFilesAndNoConnectionGivesTheTip() throws Exception {
		host = new CameraHost();
		// Built with no intent from the main screen, the list shows the connect tip and sends no
		// request.
		FilesListActivity offline = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.textplease).getVisibility());
		assertEquals(0, host.count("cmd=3015"));

		FilesListActivity files = openList();
		waitFor("the empty list", () -> host.count("cmd=3015") == 1
				&& files.getString(R.string.nofiles).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, files.mFilesAdapter.getCount());
	}

	private static void pullDown(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move goes from y=10 to y=300, which is 290 px and more than PULL_DISTANCE (80), so
		// lifting triggers a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void pullDownRereadsTheCardAndMoreShowsTheNextRows() throws Exception {
		host = new CameraHost();
		for (int i = 10; i < 31; i++) {
			cardFile("MOVIE", "clip" + i + ".MOV", "x");
		}
		FilesListActivity files = openList();
		// 21 files, clip10 to clip30, give a first page of 10 rows.
		waitFor("the first rows", () -> rows(files) == 10);
		cardFile("MOVIE", "clip31.MOV", "x");
		ListView list = list(files);
		pullDown(list);
		waitFor("the card read again", () -> host.count("cmd=3015") == 2
				&& files.mFilesAdapter.getItem(0).toString().contains("clip31.MOV"));
		assertEquals(10, files.mFilesAdapter.getCount());

		// The last position belongs to the footer, and getView returns the footer view itself, so
		// its visibility can be checked again after each tap.
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the next rows", () -> rows(files) == 20);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// 22 files in total: 10, then 20, then 22, after which the footer hides.
		waitFor("the last rows", () -> rows(files) == 22);
		assertEquals(View.GONE, more.getVisibility());

		for (int i = 40; i < 51; i++) {
			cardFile("MOVIE", "clip" + i + ".MOV", "x");
		}
		pullDown(list);
		waitFor("the longer card", () -> files.mFilesAdapter.getItem(0).toString().contains("clip50.MOV"));
		more.performClick();
		// The second re-read kept showing 22 rows, so one more page gives 32 of the 33 files and
		// the footer stays.
		waitFor("more rows", () -> rows(files) == 32);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void aPullDownClearsThePicks() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV", "clip2.MOV");
		files.findViewById(R.id.multi_select).performClick();
		// Position 0 is the pull-down header, so position 1 is the first row.
		list(files).performItemClick(null, 1, 0);
		cardFile("MOVIE", "clip9.MOV", "x");
		pullDown(list(files));
		waitFor("the card read again", () -> files.mFilesAdapter.getItem(0).toString().contains("clip9.MOV"));
		assertTrue(files.mFilesAdapter.getDeleteList().isEmpty());
	}

	private static File phoneFile(String name) {
		return new File(HDCamUtils.getFilePath(), name);
	}

	@Test
	public void downloadSavesTheFileWithNotificationsAndRefusesASecondTap() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV");
		File card = new File(host.card, "CARDV/MOVIE/clip1.MOV");
		View row = files.mFilesAdapter.getView(0, null, list(files));
		row.findViewById(R.id.imageButton1).performClick();
		// The second tap on the same row is refused with the isDownLoad toast.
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
		// The phone's copy must match the card's file byte for byte.
		assertArrayEquals(Files.readAllBytes(card.toPath()), Files.readAllBytes(phoneFile("clip1.MOV").toPath()));
	}

	private void download(FilesListActivity files, String name) {
		for (int i = 0; i < files.mFilesAdapter.getCount(); i++) {
			// Clicks the download button of every row with that name.
			if (rowText(files, i, R.id.file_name).equals(name)) {
				files.mFilesAdapter.getView(i, null, list(files)).findViewById(R.id.imageButton1).performClick();
			}
		}
	}

	private static File downloaded(String prefix) {
		File[] found = new File(HDCamUtils.getFilePath()).listFiles((dir, n) -> n.startsWith(prefix) && n.endsWith(".mp4"));
		// Null unless exactly one .mp4 matches, so a wait also catches duplicate downloads.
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
		// With no quality chosen yet, the trip_thm.mp4 copy is fetched: "the small copy" is 14
		// bytes, saved as trip_thm_ plus 14 digits.
		waitFor("the small copy", () -> downloaded("trip_thm_") != null && downloaded("trip_thm_").length() == 14);
		assertTrue(downloaded("trip_thm_").getName().matches("trip_thm_\\d{14}\\.mp4"));
		waitFor("the gallery told", () -> shadowOf(files.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
						&& i.getData().getPath().equals(downloaded("trip_thm_").getPath())));

		files.findViewById(R.id.down_setting).performClick();
		Intent intent = shadowOf(files).getNextStartedActivity();
		GridSettingActivity quality = Robolectric.buildActivity(GridSettingActivity.class, intent).setup().get();
		// Opens the first preference's choices, and item 1 then picks the original.
		quality.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		quality.finish();

		download(files, "trip.mp4");
		// "the original" is 12 bytes; the trip_2 prefix matches the new name and never the
		// trip_thm_ one.
		waitFor("the original", () -> downloaded("trip_2") != null && downloaded("trip_2").length() == 12);
	}

	@Test
	public void deleteRemovesTheTickedFilesFromCardAndList() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV", "clip2.MOV", "clip3.MOV");
		files.findViewById(R.id.multi_select).performClick();
		list(files).performItemClick(null, 1, 0);
		// Rows are clip3, clip2, clip1, so positions 1 and 3 tick clip3 and clip1 and leave clip2.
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
	public void aSecondPickUnticksTheRowAndItLooksUnticked() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV");
		files.findViewById(R.id.multi_select).performClick();
		View row = files.mFilesAdapter.getView(0, null, list(files));
		View pick = row.findViewById(R.id.multi_select_list);
		pick.performClick();
		// Passing the row back as the view to reuse binds it again, so its background shows the
		// current tick.
		files.mFilesAdapter.getView(0, row, list(files));
		assertEquals(R.drawable.icon_choice, shadowOf(pick.getBackground()).getCreatedFromResId());
		pick.performClick();
		files.mFilesAdapter.getView(0, row, list(files));
		assertEquals(R.drawable.select_box, shadowOf(pick.getBackground()).getCreatedFromResId());
		assertTrue(files.mFilesAdapter.getDeleteList().isEmpty());
	}

	@Test
	public void deleteWithNothingTickedShowsTheTip() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV");
		files.findViewById(R.id.multi_select).performClick();
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(files.getString(R.string.select_a_file), shadowOf(tip).getMessage());
		assertEquals(0, host.count("cmd=4003"));
		// No request was sent and the card still holds the file.
		assertFalse(host.files("MOVIE").length == 0);
	}

	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 64x48 photo; photoShown checks for this width.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static File phoneVideo(String name) throws Exception {
		File file = phoneFile(name);
		file.getParentFile().mkdirs();
		// 2048 zero bytes; the duration comes from CameraHost's media setup, not from the file.
		Files.write(file.toPath(), new byte[2048]);
		return file;
	}

	private static View cell(FilesListActivity files, int position) {
		// The grid has no header, so grid positions match adapter positions.
		return files.mfFilesGridAdapter.getView(position, null, files.gridView);
	}

	@Test
	public void phoneGridListsThumbnailsAndDurationsAndDeletesTicked() throws Exception {
		host = new CameraHost();
		FilesListActivity files = openList();
		// With rows() at -1 until the adapter is set, this waits for the empty list itself.
		waitFor("the camera's list", () -> rows(files) == 0);
		files.findViewById(R.id.is_phone_liner).performClick();
		waitFor("no phone files", () -> files.getString(R.string.nofiles).equals(ShadowToast.getTextOfLatestToast())
				&& files.gridView.getVisibility() == View.VISIBLE);
		// Lets the phone scan finish before files are added, so an older scan can't overwrite the
		// next result.
		waitFor("the scan to end", () -> !CameraHost.running(FilesListActivity.class.getName() + "$FilesThread"));

		jpeg(phoneFile("a.JPG"));
		jpeg(phoneFile("a_thm.JPG"));
		phoneVideo("b.mp4");
		files.findViewById(R.id.is_phone_liner).performClick();
		// Two taps leave and re-enter the phone grid, so the folder is read again.
		files.findViewById(R.id.is_phone_liner).performClick();
		// a_thm.JPG is not listed, so two cells remain: b.mp4 and a.JPG.
		waitFor("the grid", () -> files.mfFilesGridAdapter.getCount() == 2);
		assertEquals("b.mp4", files.mfFilesGridAdapter.getItem(0).getmText());
		assertEquals("00:00:05", ((TextView) cell(files, 0).findViewById(R.id.time_text)).getText().toString());
		View photo = cell(files, 1);
		assertEquals(View.GONE, photo.findViewById(R.id.time_text).getVisibility());
		// The photo cell draws through layers, and the first layer holds the decoded bitmap.
		LayerDrawable layers = (LayerDrawable) ((ImageView) photo.findViewById(R.id.cam_image)).getDrawable();
		assertTrue(((BitmapDrawable) layers.getDrawable(0)).getBitmap() != null);

		files.findViewById(R.id.multi_select).performClick();
		files.gridView.performItemClick(null, 0, 0);
		// On the phone the delete runs without a confirm dialog.
		files.findViewById(R.id.multi_select_delete_ibtn).performClick();
		waitFor("what is left", () -> files.mfFilesGridAdapter.getCount() == 1);
		assertEquals("a.JPG", files.mfFilesGridAdapter.getItem(0).getmText());
		assertFalse(phoneFile("b.mp4").exists());
		files.mfFilesGridAdapter.changeState(0);
		// Ticks a cell, then sets a copy of the list, which must clear the ticks.
		files.mfFilesGridAdapter.setDataChange(new ArrayList<>(files.mfFilesGridAdapter.getList()));
		assertTrue(files.mfFilesGridAdapter.getDeleteList().isEmpty());

		int lists = host.count("cmd=3015");
		// A list screen opened without an intent still fills the grid and reads the camera's list
		// once more.
		FilesListActivity again = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		waitFor("the grid and the list", () -> again.mfFilesGridAdapter.getCount() == 1
				&& host.count("cmd=3015") == lists + 1);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/** The phone's grid with a photo and a video. */
	private FilesListActivity openPhoneGrid() throws Exception {
		host = new CameraHost();
		jpeg(phoneFile("a.JPG"));
		phoneVideo("b.mp4");
		FilesListActivity files = openList();
		files.findViewById(R.id.is_phone).performClick();
		waitFor("the grid", () -> files.mfFilesGridAdapter.getCount() == 2);
		return files;
	}

	/**
	 * Opens the viewer at the tapped file (with a parcelled copy of the list, as on a phone, if
	 * copied), presses these buttons, deletes there and hands the viewer's result back.
	 */
	private static void deleteInViewer(FilesListActivity files, boolean copied, int... buttons) {
		ShadowActivity.IntentForResult started = shadowOf(files).getNextStartedActivityForResult();
		Intent intent = started.intent;
		if (copied) {
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			// A Parcel round trip makes a new copy of the list, so the entry handed back is not
			// the same object as the one in the list.
			intent = Intent.CREATOR.createFromParcel(parcel);
		}
		FileActivity viewer = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		for (int button : buttons) {
			viewer.findViewById(button).performClick();
		}
		viewer.findViewById(R.id.file_delete).performClick();
		waitFor("the delete", viewer::isFinishing);
		assertEquals(FileActivity.RESULT_OK, shadowOf(viewer).getResultCode());
		// The original intent goes back with the result, as Android would deliver it to
		// onActivityResult.
		shadowOf(files).receiveResult(started.intent, FileActivity.RESULT_OK, shadowOf(viewer).getResultIntent());
	}

	private static FileActivity openFile(FilesListActivity files) {
		ShadowActivity.IntentForResult started = shadowOf(files).getNextStartedActivityForResult();
		return Robolectric.buildActivity(FileActivity.class, started.intent).setup().get();
	}

	private static ImageView photo(FileActivity viewer) {
		return (ImageView) viewer.findViewById(R.id.file_show_image);
	}

	private static boolean shows(FileActivity viewer, String name) {
		return ((TextView) viewer.findViewById(R.id.file_show_name)).getText().toString().equals(name);
	}

	private static boolean photoShown(FileActivity viewer) {
		return photo(viewer).getVisibility() == View.VISIBLE && photo(viewer).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo(viewer).getDrawable()).getBitmap().getWidth() == 64;
	}

	private static boolean videoPlays(FileActivity viewer) {
		// Reads the private fields named player in FileActivity and VideoPlayerView, so renaming
		// either field breaks this check.
		VideoPlayerView view = ReflectionHelpers.getField(viewer, "player");
		MediaPlayer player = view == null ? null : ReflectionHelpers.getField(view, "player");
		return player != null && player.isPlaying();
	}

	@Test
	public void viewerShowsAPhonePhotoAndMovesToTheVideoAndBack() throws Exception {
		FilesListActivity files = openPhoneGrid();
		// The grid holds b.mp4 at 0 and a.JPG at 1.
		files.gridView.performItemClick(null, 1, 0);
		FileActivity viewer = openFile(files);
		waitFor("the photo", () -> shows(viewer, "a.JPG") && photoShown(viewer));
		viewer.findViewById(R.id.file_next).performClick();
		// Next at the last entry does nothing.
		assertTrue(shows(viewer, "a.JPG"));
		viewer.findViewById(R.id.file_previous).performClick();
		// Because the preparation delay is 0, the video is playing by the time the looper has run.
		waitFor("the video", () -> shows(viewer, "b.mp4") && videoPlays(viewer));
		assertEquals(View.GONE, photo(viewer).getVisibility());
		viewer.findViewById(R.id.file_previous).performClick();
		assertTrue(shows(viewer, "b.mp4"));
	}

	@Test
	public void viewerShowsACameraPhoto() throws Exception {
		host = new CameraHost();
		jpeg(new File(host.card, "CARDV/PHOTO/shot1.JPG"));
		FilesListActivity files = openList();
		waitFor("the list", () -> rows(files) == 1);
		list(files).performItemClick(null, 1, 0);
		FileActivity viewer = openFile(files);
		// The camera's photo has to come from exactly one request for it.
		waitFor("the camera's photo", () -> photoShown(viewer) && host.count("GET /CARDV/PHOTO/shot1.JPG") == 1);
	}

	@Test
	public void viewerDeletesTheFileItMovedToOnTheCameraAndTheListDropsOnlyThat() throws Exception {
		FilesListActivity files = openListOf("clip1.MOV", "clip2.MOV", "clip3.MOV");
		// Rows are clip3, clip2, clip1, so position 2 opens clip2. Next goes to clip1, and two
		// taps of previous go back to clip3, which is then deleted.
		list(files).performItemClick(null, 2, 0);
		deleteInViewer(files, false, R.id.file_next, R.id.file_previous, R.id.file_previous);
		assertEquals(1, host.count("cmd=4003&str=A:\\CARDV\\MOVIE\\clip3.MOV"));
		assertEquals(2, files.mFilesAdapter.getCount());
		assertEquals("clip2.MOV", rowText(files, 0, R.id.file_name));

		list(files).performItemClick(null, 1, 0);
		// Position 1 opens clip2, and next moves to clip1, which is then deleted, leaving clip2.
		deleteInViewer(files, true, R.id.file_next);
		assertEquals(1, host.files("MOVIE").length);
		assertEquals("clip2.MOV", host.files("MOVIE")[0].getName());
		assertEquals(1, files.mFilesAdapter.getCount());
		assertEquals("clip2.MOV", rowText(files, 0, R.id.file_name));
	}

	@Test
	public void viewerDeletesTheFileItMovedToOnThePhoneAndTheGridDropsOnlyThat() throws Exception {
		FilesListActivity files = openPhoneGrid();
		// Opens b.mp4; next moves to a.JPG, which is then deleted.
		files.gridView.performItemClick(null, 0, 0);
		deleteInViewer(files, true, R.id.file_next);
		assertFalse(phoneFile("a.JPG").exists());
		assertEquals(1, files.mfFilesGridAdapter.getCount());
		assertEquals("b.mp4", files.mfFilesGridAdapter.getItem(0).getmText());
	}
}
