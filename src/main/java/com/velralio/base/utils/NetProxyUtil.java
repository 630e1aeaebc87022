/*
 * Checks whether the device has an HTTP proxy set, and clears the JVM proxy properties. The check
 * is gated by a preference flag that isCanProxy writes. isProxy reads that flag first and returns
 * false without checking when the flag is empty. Otherwise it reads the proxy host and port from
 * system properties (newer API levels) or from android.net.Proxy (older ones).
 */
package com.velralio.base.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

/**
 * 网络代理工具类
 * 
 */
public class NetProxyUtil {
	/**
	 * Preference key for the flag. An empty value means proxies are allowed.
	 */
	public static final String isCanNetProxy = "NetProxy";

	/**
	 * 检查设备是否使用了代理(检查方式：http.proxyHost是否存在且http.proxyPort不为-1)
	 * 
	 * @param pContext
	 * @return
	 */
	public static boolean isProxy(Context pContext) {
		String proxyHost = null;
		int proxyPort = -1;
		try {
			String netPro = BasePrefUtil.getString(isCanNetProxy);
			// 允许使用代理时（标记为空）不做检测
			if(TextUtils.isEmpty(netPro)){
				return false;
			}
			// Above API 14, a missing http.proxyPort becomes -1. A non-numeric port throws, and
			// the catch returns false.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				proxyHost = System.getProperty("http.proxyHost");
				proxyPort = Integer.parseInt((System.getProperty("http.proxyPort")==null?"-1":System.getProperty("http.proxyPort")));
			}else{
				proxyHost = Proxy.getHost(pContext);
				proxyPort = Proxy.getPort(pContext);
			}
		} catch (Exception e) {
			return false;
		}
		return !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
	}

	public static void isCanProxy(boolean isCan) {
		try {
			if (isCan) {
				// An empty string marks proxies as allowed, which makes isProxy return false at
				// once.
				BasePrefUtil.put(isCanNetProxy, "");
			} else {
				BasePrefUtil.put(isCanNetProxy, "CanNetProxy");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除系统属性中的代理设置
	 */
	public static void clearProperty() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}
}
