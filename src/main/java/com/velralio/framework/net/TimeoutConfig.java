/*
 * Chooses a connection timeout in milliseconds from the network type that NetUtils reports: 30 s
 * for wifi or 4g, 45 s for 2g, and 30 s otherwise. The fields are public and non-final, so callers
 * can change these values at runtime.
 */
package com.velralio.framework.net;

import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.NetConfig;

public class TimeoutConfig {
	public static int TIMEOUT_OTHERS = 30 * 1000;

	public static int TIMEOUT_WIFIOR4G = 30 * 1000;

	public static int TIMEOUT_2G = 45 * 1000;

	public static int TIME_OUT = 30 * 1000;

	/***
	 * 根据当前网络类型返回网络连接超时时间
	 */
	public static int getTimeout() {
		String type = NetUtils.getNetworkTypeS(NetConfig.getContext());
		if ("wifi".equals(type) || "4g".equals(type)) {
			return TIMEOUT_WIFIOR4G;
		} else if ("2g".equals(type)) {
			return TIMEOUT_2G;
		} else {
			return TIMEOUT_OTHERS;
		}
	}
}
