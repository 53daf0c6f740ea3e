/*
 * Callback for reporting a download failure as a message string.
 */
package com.welnorel.wearcam.zsanycam.events;

public interface DownloadFileCallback {

    public void downloadError(String error);

}
