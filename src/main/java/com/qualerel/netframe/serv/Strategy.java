package com.qualerel.netframe.serv;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;

/**
 * Works on each request before it is sent and on each answer (network or cache) before it is
 * handed on; throwing rejects it.
 */
public interface Strategy {

    /**
     * Leaves request and answer as they are.
     */
    Strategy DEFAULT = new Strategy() {
        @Override
        public void interceptRequest(RealRequest request) {
        }

        @Override
        public void interceptResponse(RealResponse response) {
        }
    };

    void interceptRequest(RealRequest request) throws HttpException;

    void interceptResponse(RealResponse response) throws HttpException;
}
