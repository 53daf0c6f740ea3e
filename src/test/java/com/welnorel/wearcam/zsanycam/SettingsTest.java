/*
 * Robolectric tests for the NovaTek settings screen. Most tests call openSettings, which starts
 * the app through a CameraHost, taps the main screen's setting button, builds the settings
 * activity from the intent that tap started, and waits until the camera's values have loaded. The
 * test then taps list rows or dialog entries and waits on summaries, toasts, card files or app
 * folders. The host field is shared per test, and stopCamera closes it afterwards. KEYS gives the
 * order of rows 0 to 7, and the tests use rows 8, 9 and 10 for Wi-Fi, format and clear cache.
 */
package com.welnorel.wearcam.zsanycam;

import static com.welnorel.wearcam.zsanycam.CameraHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.TextView;

import com.welnorel.wearcam.zsanycam.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The order must match the settings list's rows, because choose taps the row at a key's index
	 * here; "_MOVIE_WDR", for example, is row 2.
	 */
	private static final String[] KEYS = { "_MOVIE_SIZE", "_MOVIE_PRINT", "_MOVIE_WDR", "_MOVIE_AUDIO",
			"_EXPOSURE_VALUES", "_MOTION_DETECTIOM", "_PHOTO_SIZE", "_MOVIE_CYCLICREC" };
	private CameraHost host;

	@After
	public void stopCamera() throws Exception {
		// The default locale is put back first, because eachLanguageLoadsItsOwnFileWithAllSettings
		// changes it for the whole JVM and later tests read English summaries.
		Locale.setDefault(Locale.US);
		host.stop();
	}

	/** The main screen connected, then its setting button. */
	private SettingActivity_NovaTek openSettings() throws Exception {
		// Assigned here so that stopCamera can stop it; a test that skips openSettings must assign
		// host itself.
		host = new CameraHost();
		MainActivity main = host.launch();
		// The click only counts once the button is enabled, so the test waits for that first.
		waitFor("the controls", () -> main.findViewById(R.id.settingButton).isEnabled());
		main.findViewById(R.id.settingButton).performClick();
		// Under Robolectric the click only records the intent, so the activity is built from it
		// here to receive the same extras.
		Intent intent = shadowOf(main).getNextStartedActivity();
		SettingActivity_NovaTek settings = Robolectric.buildActivity(SettingActivity_NovaTek.class, intent)
				.setup().get();
		// A non-null value on the first list is taken as the sign that the camera's values have
		// arrived.
		waitFor("the camera's values", () -> list(settings, "_MOVIE_SIZE").getValue() != null);
		return settings;
	}

	private static ListPreference list(SettingActivity_NovaTek settings, String key) {
		return (ListPreference) settings.getPreferenceManager().findPreference(key);
	}

	/** A tap on the settings list's row at that position. */
	private static void tapRow(SettingActivity_NovaTek settings, int position) {
		// The view is null and the id is 0, so only the position selects the row.
		settings.getListView().performItemClick(null, position, 0);
	}

	private static void choose(SettingActivity_NovaTek settings, String key, int index) {
		// A key missing from KEYS gives position -1.
		tapRow(settings, java.util.Arrays.asList(KEYS).indexOf(key));
		// Running the main looper lets the row's dialog open before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The index counts the dialog's entries from 0.
		dialog.getListView().performItemClick(null, index, 0);
	}

	/**
	 * Acts on whatever dialog opened last, so it must follow the tapRow that opened the
	 * confirmation.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eachSettingShowsTheCameraValue() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		assertEquals("1080P 1920x1080", list(settings, "_MOVIE_SIZE").getSummary());
		// The summary shows the entry text, while the value is the stored string, here "0".
		assertEquals("0", list(settings, "_MOVIE_SIZE").getValue());
		assertEquals("3 minutes", list(settings, "_MOVIE_CYCLICREC").getSummary());
		assertEquals("+0.0", list(settings, "_EXPOSURE_VALUES").getSummary());
		assertEquals("On", list(settings, "_MOVIE_AUDIO").getSummary());
		assertEquals("Off", list(settings, "_MOVIE_WDR").getSummary());
		assertEquals("12M", list(settings, "_PHOTO_SIZE").getSummary());
		assertEquals("Off", list(settings, "_MOTION_DETECTIOM").getSummary());
		assertEquals("On", list(settings, "_MOVIE_PRINT").getSummary());
	}

	@Test
	public void choosingAValueSendsItAndTheScreensFollow() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		choose(settings, "_MOVIE_SIZE", 2);
		waitFor("the new movie size", () -> "WVGA 848x480".equals(list(settings, "_MOVIE_SIZE").getSummary()));
		// Entry 2 is expected to appear as "WVGA 848x480" on screen and as 6 in the camera's
		// setting 2002.
		assertEquals(6, host.camera.setting(2002));
		choose(settings, "_MOVIE_WDR", 1);
		waitFor("WDR on", () -> "On".equals(list(settings, "_MOVIE_WDR").getSummary()));
		assertEquals(1, host.camera.setting(2004));
		// Only the latest toast is read, so this checks the success message after the second
		// change.
		assertEquals(settings.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

		settings.finish();
		host.backToMain();
		MainActivity main = host.main.get();
		// The main screen only shows the new size after the settings screen closes and main is
		// back.
		waitFor("the size line", () -> ((TextView) main.findViewById(R.id.mainsettingshow)).getText()
				.toString().equals("WVGA 848x480"));
	}

	@Test
	public void aValueTheCameraRefusesIsReportedAndTheWaitEnds() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		// Recording starts before the change, so the camera refuses it. The test expects the error
		// toast, a closed dialog, and the old summary.
		host.camera.pressRecordButton();
		choose(settings, "_MOVIE_WDR", 1);
		waitFor("the refusal", () -> settings.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast())
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Off", list(settings, "_MOVIE_WDR").getSummary());
	}

	@Test
	public void formatEmptiesTheCardOrReportsARefusal() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		// createNewFile returns false for a file that already exists, so a leftover file also
		// fails here.
		assertTrue(new File(host.card, "CARDV/MOVIE/old.MOV").createNewFile());
		tapRow(settings, 9);
		confirm();
		waitFor("the card emptied", () -> host.files("MOVIE").length == 0
				&& settings.getString(R.string.formattingtrue).equals(ShadowToast.getTextOfLatestToast()));

		// Recording makes the second format attempt fail, which should give the formattingfalse
		// toast.
		host.camera.pressRecordButton();
		tapRow(settings, 9);
		confirm();
		waitFor("the refusal", () -> settings.getString(R.string.formattingfalse)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clearCacheEmptiesTheAppFolders() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		File[] folders = { settings.getFilesDir(), settings.getCacheDir(),
				new File(FileUtil.getInternalCachePath(settings, "cache_download")) };
		for (File folder : folders) {
			assertTrue(new File(folder, "old.bin").createNewFile());
		}
		tapRow(settings, 10);
		confirm();
		waitFor("the cache cleared", () -> settings.getString(R.string.clearcachetrue)
				.equals(ShadowToast.getTextOfLatestToast()));
		for (File folder : folders) {
			// If a folder was deleted instead of emptied, list() gives null and this assertion
			// fails.
			assertArrayEquals(new String[0], folder.list());
		}
	}

	@Test
	public void wifiSettingsOpensTheSystemScreen() throws Exception {
		SettingActivity_NovaTek settings = openSettings();
		tapRow(settings, 8);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void eachLanguageLoadsItsOwnFileWithAllSettings() throws Exception {
		// The host is made only so stopCamera has something to stop, and the activity is built
		// without an intent.
		host = new CameraHost();
		// Each pair is a locale and the expected first entry of the cyclic-record list; "fr"
		// expects "Off", the same as English.
		String[][] languages = { { "en", "Off" }, { "de", "Aus" }, { "zh", "关闭" }, { "fr", "Off" } };
		for (String[] language : languages) {
			Locale.setDefault(new Locale(language[0]));
			SettingActivity_NovaTek settings = Robolectric.buildActivity(SettingActivity_NovaTek.class)
					.setup().get();
			for (String key : KEYS) {
				// A key that is not found fails with a NullPointerException from getKey rather
				// than with the assertion.
				assertEquals(key, list(settings, key).getKey());
			}
			assertEquals(language[1], list(settings, "_MOVIE_CYCLICREC").getEntries()[0]);
			for (String key : new String[] { "wifi_setting", "formatting", "the_cache" }) {
				// instanceof is also false for a missing preference, so this checks both presence
				// and type.
				assertTrue(settings.getPreferenceManager().findPreference(key) instanceof PreferenceScreen);
			}
		}
	}
}
