package com.qualerel.net;

import com.qualerel.net.exception.HttpException;

/**
 * Sends one request and waits for its answer.
 */
public interface HttpTask {

    RealResponse executed(RealRequest request) throws HttpException;
}
