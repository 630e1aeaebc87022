/*
 * Process-wide singleton keeping one OkHttpDriver and the Context passed to init. init must run
 * before requests so the driver is initialized and getContext is not null.
 */
package com.velralio.framework.net.driver;

import android.content.Context;

import com.velralio.framework.net.okhttp.driver.OkHttpDriver;

/**
 * Holds the request driver (OkHttp) and the context the net layer was started with.
 */
public class NetFrameworkManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile NetFrameworkManager instance;

	private final IRequestDriver requestDriver = new OkHttpDriver();
	private Context context;

	private NetFrameworkManager() {
	}

	public static NetFrameworkManager getInstance() {
		if (instance == null) {
			synchronized (NetFrameworkManager.class) {
				if (instance == null) {
					instance = new NetFrameworkManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A second call replaces the stored context and initializes the same driver again.
	 */
	public void init(Context context) {
		this.context = context;
		requestDriver.initialize(context);
	}

	public IRequestDriver getRequestDriver() {
		return requestDriver;
	}

	public Context getContext() {
		return context;
	}
}
