/*
 * Builds the signed header for gateway requests. The factory takes an account's version, id and
 * key plus a service name, and stamps the current time as the request time. The constructor then
 * computes digitalSign from these values. The signature is an MD5 of the four "Name=value" pairs,
 * sorted with String.compareTo and joined with "&", with the account key appended directly; the
 * key is not kept in any field.
 */
package com.qualerel.netframe.wrapper.gateway.entity;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.netframe.chain.gateway.WrapperConfig;

public class RequestHead {
	public String version;
	public String accountID;
	public String serviceName;
	public String reqTime;
	public String digitalSign;

	private RequestHead(String version, String accountID, String accountKey, String serviceName, String reqTime) {
		this.version = version;
		this.accountID = accountID;
		this.serviceName = serviceName;
		this.reqTime = reqTime;
		digitalSign = sign(accountKey, version, accountID, serviceName, reqTime);
	}

	/**
	 * Because each pair starts with a different name, the sorted order is fixed whatever the
	 * values are. 'A' < 'R' < 'S' < 'V', so the pairs always come out as AccountID, ReqTime,
	 * ServiceName, Version.
	 */
	private static String sign(String accountKey, String version, String accountID, String serviceName, String reqTime) {
		String parm1 = "Version=" + version;
		String parm2 = "AccountID=" + accountID;
		String parm3 = "ServiceName=" + serviceName;
		String parm4 = "ReqTime=" + reqTime;
		String sortStr[] = bubbleSort(parm1, parm2, parm3, parm4);
		return getMD5ByArray(sortStr, accountKey);
	}

	// 冒泡法排序
	private static String[] bubbleSort(String... strings) {
		for (int i = 0; i < strings.length; i++) {
			Boolean sortFlag = false;

			// Each pass walks from the end toward index i and pulls the smallest remaining string
			// down into position i. The array is sorted in place. A pass with no swaps means the
			// array is already ordered.
			for (int j = strings.length - 2; j >= i; j--) {
				if ((strings[j + 1]).compareTo(strings[j]) < 0) {
					String tString = strings[j + 1];
					strings[j + 1] = strings[j];
					strings[j] = tString;
					sortFlag = true;
				}
			}

			// 是否进行了交换，如果没有就终止
			if (!sortFlag)
				break;
		}

		return strings;
	}

	/**
	 * 用"&"连接数组字符串，追加accountKey后计算MD5
	 */
	private static String getMD5ByArray(String[] sortStrArr, String accountKey) {
		StringBuilder builder = new StringBuilder();

		// Only the last element gets no trailing "&". For ["a","b"] and key "K", the hashed text
		// is "a&bK".
		for (int i = 0; i < sortStrArr.length; i++) {
			if (i == sortStrArr.length - 1) {
				builder.append(sortStrArr[i]);
			} else {
				builder.append(sortStrArr[i] + "&");
			}
		}
		builder.append(accountKey);
		return MD5.getMD5(builder.toString());
	}

	public static class Factory {
		public static RequestHead create(String serviceName, WrapperConfig.RequestAccount requestAccount) {
			// reqTime is System.currentTimeMillis() as a decimal string, so calls made in
			// different milliseconds get different signatures.
			return new RequestHead(requestAccount.version(), requestAccount.accountId(), requestAccount.accountKey(), serviceName, String.valueOf(System.currentTimeMillis()));
		}
	}
}
