package com.velralio.framework.net.driver;

import android.content.Context;

import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;

/**
 * Makes the transport requests; the callback receives every event of the request it made.
 */
public interface IRequestDriver {

	<T> IRequest getRequest(BaseRequestOption option, INetworkCallback callback);

	/**
	 * isForceDomain keeps the URL's host even when DNS has an address for it.
	 */
	IRequest getRequest(BaseRequestOption option, INetworkCallback callback, boolean isForceDomain);

	void initialize(Context context);
}
