/*
 * Streams one HTTP resource into a file under a given directory and reports failures through a
 * DownloadFileCallback. downloadUpdateFile returns 0 on a non-200 status. Otherwise it copies the
 * body in 4 KB chunks, adding each chunk to totalSize, and then stamps the file with the server's
 * Last-Modified time. realSize and totalSize can then be read through the getters to compare
 * expected and written bytes.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.util.Log;

import com.welnorel.wearcam.zsanycam.events.DownloadFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtil {

    private final static String TAG = "DownLoadUtil";

    /**
     * Counts written bytes and is never reset, so a second download on the same instance returns
     * the running total of both.
     */
    private int totalSize = 0;

    private int realSize = 0;

    public int getTotalSize() {
        return totalSize;
    }

    public int getRealSize() {
        return realSize;
    }

    /**
     * @param urlStr
     * @param path
     * @param loaderListener
     * @return 连接失败 : 0 ; 否则 ： 已下载的字节数;
     */
    public int downloadUpdateFile(String urlStr, File path,
                                  String fileName, DownloadFileCallback loaderListener) throws Exception {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        HttpURLConnection con = null;

        try {

            URL url = new java.net.URL(urlStr);


            con = (HttpURLConnection) url.openConnection();

            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            // 连接失败
            if (con.getResponseCode() != 200) {
                con.disconnect();
                loaderListener.downloadError("---connect error---");
                return 0;
            }

            // Content-Length, or -1 when the server sends none.
            realSize = con.getContentLength();

            inputStream = con.getInputStream();
            File file = new File(path, fileName);
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            fos = new FileOutputStream(file, false);
            byte[] buff = new byte[4096];
            int container = 0;
            // A 10,000-byte body arrives as reads of at most 4096 bytes, for example 4096, 4096
            // and 1808.
            while ((container = inputStream.read(buff)) > 0) {
                fos.write(buff, 0, container);
                totalSize += container;
            }

            // getLastModified gives 0 when the header is absent, which sets the file's time to the
            // epoch.
            long time = con.getLastModified();
            System.out.println("long  ====" + time);
            file.setLastModified(time);


        } catch (Exception e) {
            // Errors after the status check reach the listener and are swallowed, so the method
            // returns the bytes counted so far, not 0; only a failing close in finally can throw.
            Log.e(TAG, "download error");
            loaderListener.downloadError("download error");
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }

            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }
}
