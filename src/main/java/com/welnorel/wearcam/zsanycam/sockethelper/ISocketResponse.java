/*
 * Callback interface whose single method receives a socket response as a String.
 */
package com.welnorel.wearcam.zsanycam.sockethelper;

public interface ISocketResponse {
    void onSocketResponse(String response);
}
