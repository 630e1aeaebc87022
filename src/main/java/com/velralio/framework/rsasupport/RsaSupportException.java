package com.velralio.framework.rsasupport;

/**
 * A failed AES session negotiation, as reported to the crash log.
 */
public class RsaSupportException extends Exception {

    public RsaSupportException(String message) {
        super(message);
    }

    public RsaSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
