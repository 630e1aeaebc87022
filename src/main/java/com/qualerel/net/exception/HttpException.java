package com.qualerel.net.exception;

/**
 * A request that did not give a usable answer. The code tells the cause: an HTTP status for an
 * answer that is not 2xx, -1 when no answer came (connection, TLS, timeout), -4 for a canceled
 * request, and the netframe's own codes (-30 parse, -50 no network).
 */
public class HttpException extends Exception {
    private final int mErrorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
