/*
 * Dispatches requests through RequestExecutor and provides two standalone HTTP helpers. Each
 * requestHttp overload records on the RequestOption which response class the body should be parsed
 * into, using BaseResponse when none is given, and then passes the option and callback to the
 * executor. requestGet sends a single GET on a background thread and only logs the result.
 * installDefaultTrustManager replaces the process-wide default HTTPS socket factory with one whose
 * trust manager rejects a null or empty server chain and otherwise delegates to the platform's
 * default X509 trust manager.
 */
package com.velralio.common.http;

import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.base.utils.LogUtil;
import com.velralio.base.utils.async.Action;
import com.velralio.base.utils.async.ThreadUtil;
import com.velralio.framework.netmid.RequestExecutor;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.IResponseCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ElongHttpClient {
	/**
	 * Overloads without isForceDomain pass false, so DNS may replace the host with an address.
	 */
	public static <T extends IResponse> void requestHttp(RequestOption option, Class<T> classzz,
			IResponseCallback callback) {
		requestHttp(option, classzz, callback, false);
	}

	/**
	 * The bean class must be set before executing, because the executor takes the response type
	 * from the option. A null classzz becomes BaseResponse, and a null option throws
	 * NullPointerException at setBeanClass.
	 */
	public static <T extends IResponse> void requestHttp(RequestOption option, Class<T> classzz,
			IResponseCallback callback, boolean isForceDomain) {
		if (classzz != null) {
			option.setBeanClass(classzz);
		} else {
			option.setBeanClass(BaseResponse.class);
		}
		RequestExecutor.executeRequest(option, callback, isForceDomain);
	}

	/**
	 * Same flow as the IResponseCallback overload, but here the callback's type parameter T is
	 * tied to the class used for parsing.
	 */
	public static <T extends BaseResponse> void requestHttp(RequestOption option, Class<T> classzz,
			ElongReponseCallBack<T> callback) {
		requestHttp(option, classzz, callback, false);
	}

	public static <T extends BaseResponse> void requestHttp(RequestOption option, Class<T> classzz,
			ElongReponseCallBack<T> callback, boolean isForceDomain) {
		if (classzz != null) {
			option.setBeanClass(classzz);
		} else {
			option.setBeanClass(BaseResponse.class);
		}
		RequestExecutor.executeRequest(option, callback, isForceDomain);
	}

	/**
	 * The connection runs on ThreadUtil's executor, so the caller does not block. Both connect and
	 * read time out after 5 seconds (5 * 1000 ms). A 200 status logs success, any other status
	 * logs nothing, and an exception logs failure and prints the stack trace.
	 */
	public static void requestGet(final String urlString) {
		ThreadUtil.execute(new Action() {

			@Override
			public void runs() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(urlString);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestProperty("User-Agent", DeviceInfoUtil.getUserAgent());
					connection.setDoInput(true);
					connection.setRequestMethod("GET");
					connection.setUseCaches(false);
					connection.setConnectTimeout(5 * 1000);
					connection.setReadTimeout(5 * 1000);
					connection.connect();
					if (connection.getResponseCode() == 200) {
						LogUtil.i("eLong", "东风打点成功");
						connection.disconnect();
					}
				} catch (Exception e) {
					LogUtil.i("eLong", "东风打点失败");
					e.printStackTrace();
				} finally {
					// This block disconnects on every path, including when connect or
					// getResponseCode throws.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 安装默认证书信任管理器-使用系统证书对证书链进行校验
	 */
	public static void installDefaultTrustManager() {
		// 安装证书信任管理器
		try {
			// 创建一个交由系统默认校验证书链的证书信任管理器。
			final X509TrustManager defaultTrustManager = getDefaultTrustManager();
			// The default manager is wrapped rather than used directly so that a null or empty
			// server chain fails with CertificateException before delegation. Client checks and
			// accepted issuers pass straight through.
			final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					defaultTrustManager.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					if (chain == null || chain.length == 0) {
						throw new CertificateException();
					}
					defaultTrustManager.checkServerTrusted(chain, authType);
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
			} };
			// Later HttpsURLConnections that do not set their own factory use this one. If this
			// step or getDefaultTrustManager throws, the exception is printed and the earlier
			// default stays in place.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initialising with a null KeyStore makes the factory use the platform's default trusted CA
	 * store. The first X509TrustManager found is returned.
	 */
	private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		// If this is thrown, installDefaultTrustManager catches it and installs nothing.
		throw new GeneralSecurityException("No X509TrustManager available");
	}
}
