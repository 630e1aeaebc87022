package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;

/**
 * The outcome of an enqueued request, called on the worker thread.
 */
public interface Callback {

    void onResponse(RealResponse response) throws HttpException;

    /**
     * Error code -4: the request was canceled.
     */
    void onFailure(RealRequest request, HttpException exception);
}
