/*
 * Probes an IP over plain HTTP and reports the status code. speedTest requests the fixed page
 * dnstest.html at that IP and can send a domain as the Host header, while Http.runHttp performs
 * the GET.
 */
package com.velralio.framework.net.dns;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP HttpTest 对外提供检测方法
 */
public class HttpTest {

	/**
	 * 请求失败时的默认状态码
	 */
	public static final int STATUS = -1;

	public int speedTest(final String ip, final String domainName) {

		// Any failure, such as a refused connection or a timeout, is caught and leaves the result
		// at STATUS, which is -1.
		int status = STATUS;
		String ipPath = "";
		try {

			ipPath = "http://" + ip + "/" + "dnstest.html";
			status = Http.runHttp(ipPath, domainName);

			Log.e("DNS", "IP:" + ip + ",status:" + status);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return status;
	}

	public int speedTest(String ip) {

		return speedTest(ip, null);
	}

	public static class Http {

		/**
		 * 访问http（get）请求,获取响应状态码
		 * @param urlpath URL
		 * @param host 域名
		 * @return 响应状态码(httpcode)
		 * @throws Exception
		 */
		public static int runHttp(String urlpath, String host) throws Exception {

			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading can each wait up to 10 seconds, and the probe blocks its
			// caller for that time.
			conn.setConnectTimeout(10000);
			//添加Host
			if (!TextUtils.isEmpty(host)) {
				conn.addRequestProperty("Host", host);
			}
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			try {
				conn.connect();
				return conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
		}

	}
}
