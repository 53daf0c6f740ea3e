package com.welnorel.wearcam.zsanycam.events;

/**
 * Two callbacks only, with no error variant that carries a response string.
 */
public interface onRequestApiListerner {

    /**
     * The callback if the request was successful.
     *
     * @param data The data retrieved.
     */
    void onDataReady(Object data);

    /**
     * The callback if the request was not successful.
     *
     * @param e The exception thrown.
     */
    void onDataError(Exception e);

}
