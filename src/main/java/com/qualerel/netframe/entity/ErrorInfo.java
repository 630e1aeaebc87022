/*
 * Wraps an HttpException and reads its error code and message from it on each call.
 */
package com.qualerel.netframe.entity;

import com.qualerel.net.exception.HttpException;

/**
 * Why a request gave no readable answer.
 */
public class ErrorInfo {
    private final HttpException mException;

    public ErrorInfo(HttpException exception) {
        mException = exception;
    }

    /**
     * Throws a NullPointerException if this was built with a null exception.
     */
    public int getErrorCode() {
        return mException.getErrorCode();
    }

    public String getMessage() {
        return mException.getMessage();
    }
}
