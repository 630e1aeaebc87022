/*
 * Lets callers execute, retry or cancel one driver-made request and read its id, options and event
 * callback.
 */
package com.velralio.framework.net.request;

import com.velralio.framework.net.request.callback.INetworkCallback;

/**
 * One transport request made by a driver.
 */
public interface IRequest {

	int getId();

	void execute();

	void retry();

	void cancel();

	void cancelNow();

	boolean isProcess();

	boolean isInNetworkProcess();

	BaseRequestOption getReqOption();

	INetworkCallback getIResponseCallback();
}
