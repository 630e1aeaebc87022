/*
 * Holds the gateway's header and body as Gson fills them; the header decides success by its code
 * alone.
 */
package com.qualerel.netframe.entity;

/**
 * The gateway's answer: {"header":{"rspCode","rspDesc"},"body":...}.
 */
public class ResponseContent<T> {
    private Header header;
    private T body;

    public Header getHeader() {
        return header;
    }

    public T getBody() {
        return body;
    }

    public static class Header {
        public static final String SUCCESS = "0000";

        private String rspCode;
        private String rspDesc;

        public String getRspCode() {
            return rspCode;
        }

        public String getRspDesc() {
            return rspDesc;
        }

        /**
         * Compares from the constant, so a missing rspCode gives false rather than a
         * NullPointerException; only exactly "0000" counts.
         */
        public boolean isSuccess() {
            return SUCCESS.equals(rspCode);
        }
    }
}
