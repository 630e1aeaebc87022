/*
 * Creates OkRequest objects for the request layer, numbering each from one shared AtomicInteger so
 * ids stay distinct even when requests are created on several threads; the overload without
 * isForceDomain passes false, and initialize does nothing.
 */
package com.velralio.framework.net.okhttp.driver;

import android.content.Context;

import com.velralio.framework.net.driver.IRequestDriver;
import com.velralio.framework.net.okhttp.request.OkRequest;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class OkHttpDriver implements IRequestDriver {
	private AtomicInteger mIdGenerator;

	public OkHttpDriver() {
		mIdGenerator = new AtomicInteger();
	}

	@Override
	public <T> IRequest getRequest(BaseRequestOption option, INetworkCallback callback) {
		return getRequest(option, callback, false);
	}

	@Override
	public IRequest getRequest(BaseRequestOption option, INetworkCallback callback, boolean isForceDomain) {
		// The counter starts at 0, so the first request gets id 1 and the second id 2.
		return new OkRequest(mIdGenerator.incrementAndGet(), option, callback, isForceDomain);
	}

	@Override
	public void initialize(Context context) {

	}
}
