/*
 * Static settings shared by the request processors: compression choices, content headers and a
 * global trace id.
 */
package com.velralio.framework.netmid.process;

public class ProcessConfig {

	public static String  apiKey = "YOUR_API_KEY";	//.net key
	public interface CompressType{
		String GZIP = "gzip";
		String LZSS = "lzss";
	}
	/**
	 * One day in milliseconds: 1000 × 3600 × 24 = 86,400,000.
	 */
	public static final long CACHE_EXPIRETIME = 1000L * 3600 * 24;
	public static String compressType = CompressType.GZIP;
	/**
	 * When true, ProcessDotNetPost switches requests to lzss and sends compress=true.
	 */
	public static boolean isCompressForDotNetResponse = true;//.net post 返回数据 是否做了压缩

	public static final String CONTENT_TYPE   = "application/x-www-form-urlencoded";
	public static final String ACCEPT_CHARSET = "utf-8";
	public static String traceId;//请求ID
}
