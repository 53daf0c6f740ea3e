package com.welnorel.wearcam.zsanycam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.welnorel.wearcam.zsanycam.helpers.DataCacheManager;
import com.welnorel.wearcam.zsanycam.helpers.ImageLoaderHelper;
import com.welnorel.wearcam.zsanycam.helpers.Logger;
import com.welnorel.wearcam.zsanycam.helpers.RequestManager;
import com.welnorel.wearcam.zsanycam.helpers.SocketManager;
import com.welnorel.wearcam.zsanycam.helpers.StringHelper;
import com.welnorel.wearcam.zsanycam.models.DataRow;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.InitBucket;
import com.welnorel.wearcam.zsanycam.utils.Logi;
import com.welnorel.wearcam.zsanycam.utils.SocketTCPClientUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void stringHelperRules() {
		assertEquals("Photos (3)", StringHelper.appendCount("Photos", 3));
		assertEquals("jpg", StringHelper.getFileExtension("photo.jpg"));
		assertEquals("gz", StringHelper.getFileExtension("a.tar.gz"));
		assertEquals("abc:d", StringHelper.stripPresChars("a...b:c:d"));
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(StringHelper.explode("a,b,,", ",")));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringHelper.md5("abc", ""));
		assertEquals("", StringHelper.md5("abc", null));
	}

	@Test
	public void dataRowLooksUpComparesAndReplacesByKey() {
		DataRow row = new DataRow(new java.util.ArrayList<>(Arrays.asList("id", "name")),
				new java.util.ArrayList<>(Arrays.asList(" 7 ", "b")));
		DataRow other = new DataRow(new java.util.ArrayList<>(Arrays.asList("id", "name")),
				new java.util.ArrayList<>(Arrays.asList("9", "a")));
		assertEquals(7, row.getInt("id"));
		assertEquals(-1, row.getInt("name"));
		assertEquals("7", row.getValue("missing"));
		row.setCompareKey("name");
		assertTrue(row.compareTo(other) > 0);
		row.replaceData("name", "c");
		assertEquals("c", row.getValue("name"));
		assertEquals("c", row.getAsHashTable().get("name"));
	}

	@Test
	public void initBucketCompletesWhenEveryAddedProcessIsMarked() {
		InitBucket bucket = new InitBucket();
		bucket.addProcess(InitBucket.InitProcesses.BAND_INFO);
		bucket.addProcess(InitBucket.InitProcesses.HEADER_IMAGE);
		bucket.markComplete(InitBucket.InitProcesses.BAND_INFO);
		bucket.markComplete(InitBucket.InitProcesses.DYNAMIC_CONFIG);
		assertFalse(bucket.isComplete());
		bucket.markComplete(InitBucket.InitProcesses.HEADER_IMAGE);
		assertTrue(bucket.isComplete());
	}

	@Test
	public void dataCacheManagerSizesAndClearsFolders() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "a.bin").toPath(), new byte[1000]);
		Files.write(new File(dir, "sub/b.bin").toPath(), new byte[536]);
		long size = DataCacheManager.getDirSize(dir);
		assertTrue(size >= 1536);
		assertEquals(0, DataCacheManager.getDirSize(new File(dir, "a.bin")));
		assertEquals("1.50KB", DataCacheManager.formatFileSize(1536));
		assertEquals(".00B", DataCacheManager.formatFileSize(0));
		assertEquals(3, DataCacheManager.clearCacheFolder(dir));
		assertEquals(0, dir.list().length);
	}

	@Test
	public void timeFormats() {
		assertEquals("01:02:05", HDCamUtils.formatLongToTimeStr(3725000L));
		assertEquals("1:02:05", MainActivity.millisToString(3725000));
		assertEquals("2:05", MainActivity.millisToString(125000));
		assertEquals("-2:05", MainActivity.millisToString(-125000));
	}

	@Test
	public void loggersFollowTheirSwitches() {
		ShadowLog.clear();
		Logger.loge("camlog", "shown");
		Logger.loge("camlog", " ");
		Logger.setDebug(false);
		Logger.logd("camlog", "hidden");
		Logger.setDebug(true);
		Logi.e("camlog", "hidden too");
		assertEquals(1, ShadowLog.getLogsForTag("camlog").size());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("camlog").get(0).type);
	}

	@Test
	public void requestManagerBuildsTheUrlWithItsKey() {
		RequestManager request = new RequestManager(RuntimeEnvironment.getApplication());
		request.put("a", 1);
		request.put("", "dropped");
		request.put("b", null);
		request.setResource("pref/");
		String url = request.getUrl();
		assertTrue(url, url.startsWith(Constants.CAMERA_ADDRESS + "pref/"));
		assertTrue(url, url.contains("a/1") && url.contains("key/ssssxxxx"));
		assertEquals(url.length(), (Constants.CAMERA_ADDRESS + "pref/a/1/key/ssssxxxx").length());
	}

	@Test
	public void imageLoaderIsReadyForUse() {
		assertTrue(ImageLoaderHelper.getImageLoader(RuntimeEnvironment.getApplication()).isInited());
	}

	@Test
	public void sendTcpSendsJsonAndWaitsForTheReplyToItsMsgId() throws Exception {
		try (ServerSocket server = new ServerSocket(7878)) {
			Thread camera = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getInputStream().read(new byte[1024]);
					OutputStream out = s.getOutputStream();
					out.write("{\"rval\":0,\"msg_id\":7}".getBytes());
					out.flush();
					Thread.sleep(300);
					out.write("{\"rval\":0,\"msg_id\":259}".getBytes());
					out.flush();
					Thread.sleep(300);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			camera.start();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg_id", 259);
			map.put("token", 0);
			String reply = SocketManager.getInstance().sendTCP(map);
			assertTrue(reply, HDCamUtils.isSuccess(reply, 259));
			camera.join();
		}
	}

	@Test
	public void socketTcpClientConnectsToThePushPort() throws Exception {
		CameraHost host = new CameraHost();
		try {
			SocketTCPClientUtil.handler();
			CameraHost.waitFor("the connection", () -> host.camera.pushClients() == 1);
		} finally {
			host.stop();
		}
	}
}
