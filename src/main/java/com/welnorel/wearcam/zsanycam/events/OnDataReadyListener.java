package com.welnorel.wearcam.zsanycam.events;

/**
 * Used to get feedback when data is ready or error
 */
public interface OnDataReadyListener {

    public void onDataReady(Object data);

    public void onDataError(Exception e);

    /**
     * Error variant that also carries a response string.
     */
    public void onDataError(Exception e, String response);
}
