package com.velralio.framework.net.request.callback;

import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.request.IRequest;

/**
 * Events of one transport request: ready and doing when it starts, then one of post (the response
 * body), error or cancel.
 */
public interface INetworkCallback {

	void onReady(IRequest request);

	void onDoing(IRequest request);

	void onPost(IRequest request, byte[] bytes);

	void onError(IRequest request, NetFrameworkError error);

	void onCancel(IRequest request);
}
