package com.velralio.framework.net.error;

/**
 * A failed request: the message and the framework's error code (see OkHttpErrorConverter; 102 is a
 * timeout).
 */
public class NetFrameworkError extends Exception {

	private final int errorCode;

	public NetFrameworkError(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
