/*
 * Measures the round-trip time to an IPv4 address by running the system ping command once.
 * speedTest builds the command, and Ping.runcmd times the process from launch to exit. A failure
 * or an input that is not IPv4 leaves MAX_OVERTIME_RTT (9999) in the returned IPTestResult.
 */
package com.velralio.framework.net.dns;

import android.text.TextUtils;

import com.velralio.base.utils.LogUtil;
import com.velralio.framework.net.dns.entity.IPTestResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Ping 检测
 */
public class PingTest {

	private static final String TAG = "PingTest";
	/** 最大超时的网络请求时间 */
	public static final int MAX_OVERTIME_RTT = 9999;

	/**
	 * Sends one packet with a 3-second deadline, so a silent host ends the process after about 3
	 * seconds.
	 */
	private static final String PING_STR = "ping -c 1 -w 3 ";

	public IPTestResult speedTest(final String ip, String domain) {

		IPTestResult ipTestResult = new IPTestResult();
		int rtt = MAX_OVERTIME_RTT;
		try {

			if (!TextUtils.isEmpty(ip) && Tools.isIPV4(ip)) {
				rtt = Ping.runcmd(PING_STR + ip);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		ipTestResult.setIp(ip);
		ipTestResult.setTtl(rtt);
		return ipTestResult;
	}

	public static class Ping {

		private static final String TAG_BYTES_FROM = "bytes from ";

		public static int runcmd(String cmdString) throws Exception {

			Runtime r = Runtime.getRuntime();
			String cmd = cmdString.trim();
			LogUtil.i(TAG, "cmd : " + cmd);
			// 记录开始ping时间
			long start_time = System.currentTimeMillis();
			Process p;
			try {
				p = r.exec(cmd);
			} catch (Exception e) {
				// If starting the command directly throws, it is retried with the same text
				// through su -c.
				p = r.exec(new String[] {
						"su",
						"-c",
						cmd });
			}
			// 等待进程退出
			p.waitFor();
			// 记录结束ping时间
			long end_time = System.currentTimeMillis();
			InputStream input = p.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			String result = sb.toString().toLowerCase().trim();
			LogUtil.i(TAG, "ping result : " + result);
			if (isValidResult(result)) {
				// The figure includes process start-up as well as network time: a launch at 1000
				// ms and an exit at 1042 ms gives 42.
				return (int) (end_time - start_time);
			}
			return MAX_OVERTIME_RTT;
		}

		private static boolean isValidResult(String result) {

			// The result is valid only when the output contains "bytes from " after its first
			// character, as a reply line does.
			return !TextUtils.isEmpty(result) && result.indexOf(TAG_BYTES_FROM) > 0;
		}

	}

}
