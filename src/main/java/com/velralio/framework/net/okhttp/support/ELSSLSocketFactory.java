/*
 * Builds one process-wide TLS SSLSocketFactory whose server checks go through ELX509TrustManager.
 * The SSLContext is created on the first request and kept in a static field for later calls.
 */
package com.velralio.framework.net.okhttp.support;

import com.velralio.lib.net.RemoteService;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ELSSLSocketFactory {

	private final static String TAG = "ELSSLSocketFactory";
	private static SSLContext sslContext;

	private static SSLContext getSSLContext() throws Exception {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		TrustManager[] tm = new TrustManager[] { new ELX509TrustManager() };
		// No key managers are passed, so no client certificate is offered; the SecureRandom seeds
		// the TLS session.
		sslContext.init(null, tm, new SecureRandom());
		return sslContext;
	}
	
	public static SSLSocketFactory getSSLSocketFactory() {
		if(sslContext == null){
			try {
				sslContext = getSSLContext();
			} catch (Exception e) {
				e.printStackTrace();
				RemoteService.logErrorException(TAG, e);
			}
		}
		return sslContext.getSocketFactory();
	}
}
