/*
 * Adds nothing to HttpException; callers tell it apart by its type alone.
 */
package com.qualerel.netframe.exception;

import com.qualerel.net.exception.HttpException;

/**
 * The device has no network.
 */
public class NetworkException extends HttpException {

    public NetworkException(int errorCode, String message) {
        super(errorCode, message);
    }
}
