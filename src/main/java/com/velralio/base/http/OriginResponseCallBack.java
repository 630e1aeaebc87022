package com.velralio.base.http;

/**
 * Receives the raw body of a request made by URL (executeOriginGet), on the main thread.
 */
public interface OriginResponseCallBack {

    void onFinished(byte[] data);
}
