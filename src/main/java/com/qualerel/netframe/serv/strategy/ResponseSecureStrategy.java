package com.qualerel.netframe.serv.strategy;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.serv.Strategy;

/**
 * Base of the versioned secure strategies: each request tells the server the version it is
 * secured by (header secver); subclasses register their version and response key.
 */
public abstract class ResponseSecureStrategy implements Strategy {

    private static final String HTTP_HEAD_SECURE_VERSION = "secver";

    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        request.headers().addHeader(HTTP_HEAD_SECURE_VERSION, String.valueOf(secureVersion()));
    }

    /**
     * Answers come in plain JSON; subclasses add their own handling of them.
     */
    @Override
    public void interceptResponse(RealResponse response) throws HttpException {
    }

    protected abstract int secureVersion();

    /**
     * The key of secured answers, registered by the subclass.
     */
    protected abstract String responseKey();
}
