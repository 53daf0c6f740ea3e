/*
 * Robolectric tests for the app's helper and utility classes. Each test calls a helper directly
 * and checks the result against literal values. Most tests need nothing else. The TCP and HTTP
 * tests open their own ServerSocket on a fixed port and answer from a background thread. The last
 * tests use CameraHost and call its stop in finally, so the next test can reuse the same ports.
 * SocketManager is a shared instance, so stopSocket is called between sends to force a new
 * connection.
 */
package com.welnorel.wearcam.zsanycam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welnorel.wearcam.zsanycam.helpers.DataCacheManager;
import com.welnorel.wearcam.zsanycam.helpers.HttpThreadHelper;
import com.welnorel.wearcam.zsanycam.helpers.ImageLoaderHelper;
import com.welnorel.wearcam.zsanycam.helpers.Logger;
import com.welnorel.wearcam.zsanycam.helpers.RequestManager;
import com.welnorel.wearcam.zsanycam.helpers.SocketManager;
import com.welnorel.wearcam.zsanycam.helpers.StringHelper;
import com.welnorel.wearcam.zsanycam.models.DataRow;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void stringHelperRules() {
		assertEquals("Photos (3)", StringHelper.appendCount("Photos", 3));
		// getFileExtension keeps only the text after the last dot, so "a.tar.gz" gives "gz". A
		// name with no dot, or one ending in a dot, gives an empty string.
		assertEquals("jpg", StringHelper.getFileExtension("photo.jpg"));
		assertEquals("gz", StringHelper.getFileExtension("a.tar.gz"));
		assertEquals("", StringHelper.getFileExtension("README"));
		assertEquals("", StringHelper.getFileExtension("photo."));
		// stripPresChars removes every dot but only the first colon. "a...b:c:d" loses its three
		// dots and the colon after b, and keeps the colon before d.
		assertEquals("abc:d", StringHelper.stripPresChars("a...b:c:d"));
		// explode yields no trailing empty pieces, so "a,b,," gives just "a" and "b".
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(StringHelper.explode("a,b,,", ",")));
		// An empty salt gives a 32-character lowercase hex digest. A null salt makes md5 return an
		// empty string instead of throwing.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringHelper.md5("abc", ""));
		assertEquals("", StringHelper.md5("abc", null));
		// The expected digest starts with 0, so the hex output must be zero-padded to the full 32
		// characters.
		assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", StringHelper.md5("27", ""));
	}

	@Test
	public void dataRowLooksUpComparesAndReplacesByKey() {
		// Both rows use the same column names, and the id value of the first row carries spaces
		// around it.
		DataRow row = new DataRow(new java.util.ArrayList<>(Arrays.asList("id", "name")),
				new java.util.ArrayList<>(Arrays.asList(" 7 ", "b")));
		DataRow other = new DataRow(new java.util.ArrayList<>(Arrays.asList("id", "name")),
				new java.util.ArrayList<>(Arrays.asList("9", "a")));
		// getInt trims before parsing, so " 7 " reads as 7. A non-numeric value or a missing
		// column gives -1.
		assertEquals(7, row.getInt("id"));
		assertEquals(-1, row.getInt("name"));
		// A missing key returns an empty string, not null.
		assertEquals("", row.getValue("missing"));
		assertEquals(-1, row.getInt("missing"));
		// With "name" as the compare key, "b" against "a" puts row after other, even though its id
		// 7 is below 9.
		row.setCompareKey("name");
		assertTrue(row.compareTo(other) > 0);
		// replaceData changes the value in place, and both getValue and the map from
		// getAsHashTable then show "c".
		row.replaceData("name", "c");
		assertEquals("c", row.getValue("name"));
		assertEquals("c", row.getAsHashTable().get("name"));
	}

	@Test
	public void initBucketCompletesWhenEveryAddedProcessIsMarked() {
		// Only added processes count toward completion. Marking DYNAMIC_CONFIG, which was never
		// added, does not complete the bucket. The bucket turns complete once both BAND_INFO and
		// HEADER_IMAGE are marked.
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
		// 1000 plus 536 bytes make 1536, exactly 1.5 times 1024, so formatFileSize can be checked
		// against a round value.
		Files.write(new File(dir, "a.bin").toPath(), new byte[1000]);
		Files.write(new File(dir, "sub/b.bin").toPath(), new byte[536]);
		long size = DataCacheManager.getDirSize(dir);
		// getDirSize counts files in nested folders too. The check allows a larger total, since it
		// does not fix whether folders add to it.
		assertTrue(size >= 1536);
		// A plain file passed instead of a folder sizes as 0.
		assertEquals(0, DataCacheManager.getDirSize(new File(dir, "a.bin")));
		// 1536 formats with two decimals and a KB unit. Zero formats as ".00B", with no leading
		// digit.
		assertEquals("1.50KB", DataCacheManager.formatFileSize(1536));
		assertEquals(".00B", DataCacheManager.formatFileSize(0));
		// clearCacheFolder returns the count of entries deleted: two files plus the sub folder
		// make 3. The folder itself stays, but ends empty.
		assertEquals(3, DataCacheManager.clearCacheFolder(dir));
		assertEquals(0, dir.list().length);
	}

	@Test
	public void timeFormats() {
		// 3725000 ms is 1 h 2 min 5 s. formatLongToTimeStr pads the hours to two digits.
		assertEquals("01:02:05", HDCamUtils.formatLongToTimeStr(3725000L));
		// millisToString leaves the first field unpadded, drops the hours when they are zero, and
		// keeps the minus sign for negative input.
		assertEquals("1:02:05", MainActivity.millisToString(3725000));
		assertEquals("2:05", MainActivity.millisToString(125000));
		assertEquals("-2:05", MainActivity.millisToString(-125000));
	}

	@Test
	public void loggersFollowTheirSwitches() {
		// ShadowLog collects Android log calls, so the test can count the entries under one tag.
		ShadowLog.clear();
		// Of the five calls, only this one reaches the log. The blank message is skipped, logd
		// stays silent with debug off, and Logi.e writes nothing even with debug back on.
		Logger.loge("camlog", "shown");
		Logger.loge("camlog", " ");
		Logger.setDebug(false);
		Logger.logd("camlog", "hidden");
		// Debug is turned back on so the switch does not carry into later tests in the same
		// process.
		Logger.setDebug(true);
		Logi.e("camlog", "hidden too");
		assertEquals(1, ShadowLog.getLogsForTag("camlog").size());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("camlog").get(0).type);
	}

	@Test
	public void requestManagerBuildsTheUrlWithItsKey() {
		RequestManager request = new RequestManager(RuntimeEnvironment.getApplication());
		// put ignores the empty key and the null value, so only a/1 enters the path. getUrl places
		// the parameters as key/value segments after the resource and ends with the key segment.
		// The length check proves nothing else was added.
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
		// The returned loader is already initialised, with no separate init call needed.
		assertTrue(ImageLoaderHelper.getImageLoader(RuntimeEnvironment.getApplication()).isInited());
	}

	/** Each command gets a notice, then its reply in two packets. */
	@Test
	public void sendTcpSendsJsonAndWaitsForTheReplyToItsMsgId() throws Exception {
		// Commands are added on the server thread and read on the test thread, hence the
		// concurrent list.
		List<String> commands = new CopyOnWriteArrayList<>();
		// The server accepts exactly two connections, one for each sendTCP call.
		try (ServerSocket server = new ServerSocket(7878)) {
			Thread camera = new Thread(() -> {
				try {
					for (int connection = 0; connection < 2; connection++) {
						try (Socket s = server.accept()) {
							byte[] in = new byte[1024];
							// Each read counts as one command. The server then writes three
							// packets: a reply with another msg_id, then the real reply split in
							// two, with pauses so they arrive apart.
							for (int len; (len = s.getInputStream().read(in)) > 0; ) {
								commands.add(new String(in, 0, len));
								for (String part : new String[] { "{\"rval\":0,\"msg_id\":7}", "{\"rval\":0,",
										"\"msg_id\":259}" }) {
									s.getOutputStream().write(part.getBytes());
									s.getOutputStream().flush();
									Thread.sleep(200);
								}
							}
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			camera.start();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("msg_id", 259);
			map.put("token", 0);
			// sendTCP must skip the reply for msg_id 7 and join the two halves before it returns
			// the reply for 259.
			String reply = SocketManager.getInstance().sendTCP(map);
			assertTrue(reply, HDCamUtils.isSuccess(reply, 259));
			// A closed socket fails to connect; the retry on a new one sends the command once.
			SocketManager.stopSocket();
			reply = SocketManager.getInstance().sendTCP(map);
			assertTrue(reply, HDCamUtils.isSuccess(reply, 259));
			// One command per send reached the server, so the failed connect did not send twice.
			assertEquals(2, commands.size());
			SocketManager.stopSocket();
			// join returns once the server loop ends after its second connection.
			camera.join();
		}
	}

	/** Each command's reply is cut short; each reports its failure. */
	@Test
	public void truncatedRepliesReportFailures() throws Exception {
		// Port 80 serves the HTTP commands. Each request is read up to its blank line and answered
		// with a 200 whose XML body breaks off after <Cmd>.
		try (ServerSocket server = new ServerSocket(80)) {
			new Thread(() -> {
				while (true) {
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						while (!in.readLine().isEmpty()) {
							// the request
						}
						s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<?xml version=\"1.0\"?>\n<Function>\n<Cmd>".getBytes());
					} catch (IOException e) {
						// An IO error, such as the server socket closing when the try block ends,
						// ends the thread.
						return;
					}
				}
			}).start();
			List<Integer> whats = new CopyOnWriteArrayList<>();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					whats.add(msg.what);
				}
			};
			// Each pair holds a command code and the what value expected once its reply fails.
			// HttpThreadHelper sends its request as soon as it is constructed.
			int[][] replies = { { 2001, 1023 }, { 3001, 1021 }, { 3010, 600 }, { 3014, 0 }, { 3017, 0 } };
			for (int[] reply : replies) {
				whats.clear();
				new HttpThreadHelper(handler, reply[0], "1");
				CameraHost.waitFor("the reply to " + reply[0], () -> whats.size() == 1);
				assertEquals(reply[1], (int) whats.get(0));
			}
			// The delete gets the same cut-off reply. The test waits for what 104 and checks that
			// the list passed in still holds the file.
			List<FilesModels> files = new ArrayList<>(Arrays.asList(new FilesModels("a.JPG", "", "a.JPG", "", 0)));
			whats.clear();
			new HttpThreadHelper(handler, 4003, new ArrayList<>(files), false, files);
			CameraHost.waitFor("the delete's outcome", () -> whats.contains(104));
			assertEquals(1, files.size());
		}
	}

	@Test
	public void appFolderIsMadeAndADownloadTellsWhetherItWorked() throws Exception {
		CameraHost host = new CameraHost();
		try {
			// The folder is made under the SD path first. createFilePath must then leave
			// getFilePath pointing at a directory.
			new File(HDCamUtils.getSDPath() + HDCamUtils.filePath).mkdirs();
			HDCamUtils.createFilePath();
			assertTrue(new File(HDCamUtils.getFilePath()).isDirectory());
			// A 4-byte file placed on the host's card is served under CARDV/PHOTO.
			Files.write(new File(host.card, "CARDV/PHOTO/a.JPG").toPath(), "jpeg".getBytes());
			File saved = new File(HDCamUtils.getFilePath(), "a.JPG");
			// downLoadFile returns true and writes all 4 bytes for an existing file, and returns
			// false for a missing one.
			assertTrue(HDCamUtils.downLoadFile(saved.getPath(), Constants.CAMERA_ADDRESS + "CARDV/PHOTO/a.JPG"));
			assertEquals(4, saved.length());
			assertFalse(HDCamUtils.downLoadFile(saved.getPath(), Constants.CAMERA_ADDRESS + "CARDV/PHOTO/b.JPG"));
		} finally {
			host.stop();
		}
	}

	@Test
	public void socketTcpClientConnectsToThePushPort() throws Exception {
		CameraHost host = new CameraHost();
		try {
			// handler() connects to the push port in the background, so the test polls until the
			// host counts one client.
			SocketTCPClientUtil.handler();
			CameraHost.waitFor("the connection", () -> host.camera.pushClients() == 1);
		} finally {
			host.stop();
		}
		// Stopping the host must also end the SocketReadThread reader.
		CameraHost.waitFor("the reader to end", () -> !CameraHost.running("com.welnorel.wearcam.zsanycam.utils.SocketReadThread"));
	}
}
