/*
 * Wraps the platform's default X509 trust manager, forwards certificate checks to it, and also
 * rejects empty server chains. The delegate is looked up once, in the constructor. If that lookup
 * fails, the error is logged through RemoteService and the delegate stays null, so
 * checkServerTrusted then throws CertificateException.
 */
package com.velralio.framework.net.okhttp.support;

import com.velralio.lib.net.RemoteService;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ELX509TrustManager implements X509TrustManager {

	private final static String TAG = "ELX509TrustManager";
	
	private X509TrustManager trustManager;
	
	public ELX509TrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust anchors. The first
			// manager is cast to X509TrustManager, and a failed cast is caught below like any
			// other error.
			factory.init((KeyStore) null);
			TrustManager[] trustManagers = factory.getTrustManagers();
			if (trustManagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			trustManager = (X509TrustManager) trustManagers[0];
		} catch (Exception e) {
			e.printStackTrace();
			RemoteService.logErrorException(TAG, e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException {
		trustManager.checkClientTrusted(x509Certificates, s);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
			throws CertificateException {
		// An empty chain is refused here, before anything is delegated.
		if (x509Certificates.length == 0) {
			throw new CertificateException();
		}
		// Validate the chain against the system trust store
		if (trustManager == null) {
			throw new CertificateException("no trust manager available");
		}
		trustManager.checkServerTrusted(x509Certificates, s);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}

}
