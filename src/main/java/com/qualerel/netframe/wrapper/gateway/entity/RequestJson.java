/*
 * Nests header, body and client info under one request field, so serialising a RequestJson gives
 * the gateway's wrapped layout.
 */
package com.qualerel.netframe.wrapper.gateway.entity;

import java.util.Map;

/**
 * The gateway's request: {"request":{"header":{signed head},"body":{data},"clientInfo":{...}}}.
 */
public class RequestJson {
    public final Request request;

    public RequestJson(RequestHead header, Map body, Map<String, String> clientInfo) {
        request = new Request(header, body, clientInfo);
    }

    public static class Request {
        public final RequestHead header;
        public final Map body;
        public final Map<String, String> clientInfo;

        /**
         * Package-private, so only RequestJson builds it; the maps are stored as passed, not
         * copied.
         */
        Request(RequestHead header, Map body, Map<String, String> clientInfo) {
            this.header = header;
            this.body = body;
            this.clientInfo = clientInfo;
        }
    }
}
