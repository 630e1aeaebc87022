/*
 * Network helpers. Most methods forward to DeviceInfoUtil, while getProxy builds an HTTP proxy
 * from the platform default or the WAP proxy address. isNewGzipProtocol decides from the URL path
 * and NetConfig whether a request uses the gzip protocol, weakNetMode reads a NetConfig AB key,
 * and getEnString keeps only URLs made of printable ASCII.
 */
package com.velralio.framework.net.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velralio.base.utils.BaseAppInfoUtil;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.framework.net.driver.NetFrameworkManager;
import com.velralio.framework.netmid.NetConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

public class NetUtils {
	
	public static final String NETWORK_TYPE_4G_S = "4g";
    public static final String NETWORK_TYPE_2G_S = "2g";
    
	public static final String TAG = "NetUtils";
	
	public static final Object lock = new Object();

	public static final String NETWORK_TYPE_WIFI_S = "wifi";

	public static final boolean isWap(Context context)
	{
		return getNetworkInfo(context).isWap;
	}
	
	public static boolean isMobileNetwork(Context context){
		return DeviceInfoUtil.isMobileNetwork(context);
	}
	
	public static final boolean isNetworkReady(Context context)
	{
		return DeviceInfoUtil.isNetworkReady(context);
	}

	public static final int getNetworkType(Context context)
	{
		return DeviceInfoUtil.getNetworkType();
	}

	
	public static final String getNetworkTypeS(Context context)
	{
		return DeviceInfoUtil.getNetWorkTypeStr();
	}
	
	public static final String getWapProxyIP(Context context)
	{
		return getNetworkInfo(context).wapProxyServer;
	}

	public static final DeviceInfoUtil.NetworkEntity getNetworkInfo(Context context)
	{
		return DeviceInfoUtil.getNetworkInfo();
	}

	public static final String getCarrier(Context context)
	{
		return DeviceInfoUtil.getCarrier();
	}

	public static final String getCarrierNetworkType(Context context)
	{
		return DeviceInfoUtil.getCarrierNetworkType();
	}

	public static Proxy getProxy(){
		//当前host 和 端口
		String hostip ;
		int port ;

		// The platform default proxy wins; otherwise the WAP proxy address from the current
		// network info is used with port 80.
		if(android.net.Proxy.getDefaultHost() != null)
		{
			hostip = android.net.Proxy.getDefaultHost();
			port = android.net.Proxy.getDefaultPort();
		}
		else{
			hostip = getWapProxyIP(NetFrameworkManager.getInstance().getContext());
			port = 80;
		}
		InetSocketAddress isa = new InetSocketAddress(hostip, port);  
		return new Proxy(Proxy.Type.HTTP, isa);
	}
	
	/**
	 * Path prefixes that each end in "/", so "/globalHotel/" does not match "/globalHotelv2/..."
	 * and the longer entries are listed separately.
	 */
	private static List<String> newProtocol = new ArrayList<String>();
	
	 static {
		 newProtocol.add("/house/account/");
		 newProtocol.add("/mtools/");
		 newProtocol.add("/myelong/");
		 newProtocol.add("/user/");
		 newProtocol.add("/messagecenter/");
		 newProtocol.add("/hotel/");
		 newProtocol.add("/appHotel/");
		 newProtocol.add("/promotion/");
		 newProtocol.add("/globalHotel/");
		 newProtocol.add("/globalHotelv2/");
		 newProtocol.add("/globalHotelv3/");
		 newProtocol.add("/trtc/");
		 newProtocol.add("/wlfrontend/");
	 }
	 /**
	  * 是否是新的启用gzip的 协议
	  * 注：非艺龙产品的协议均启用gzip
	  */
	 public static boolean isNewGzipProtocol(String url){
		 // When isELong() is false the answer is true before the URL is even looked at.
		 if(!BaseAppInfoUtil.isELong()) return true;
		if(!TextUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if(!TextUtils.isEmpty(path)){
				boolean isNewProtocol = false;
				for(String proto : newProtocol){
					if(path.startsWith("//")){
						path = path.replace("//", "/");
					}
					if(path.startsWith(proto)){
						isNewProtocol = true;
						break;
					}
				}
				// A matching prefix still needs NetConfig.isNewGzip(); an empty URL or path gives
				// false.
				return isNewProtocol && NetConfig.isNewGzip();
			}
		}
		return false;
	 }

	 /**
	  * 复杂网络模式，标判定 包括：弱、断网、复杂网
	  * @return true: 复杂网
	  */
	public static boolean weakNetMode() {
        // Calling equals on the constant means a null key gives false rather than throwing.
        return "A".equals(NetConfig.slowNetOptimizeABkey);
	}

	/**
	 * 校验url是否只含可打印的英文字符
	 *
	 * @param url url
	 * @return 原字符串，含其他字符时为空串
	 */
	public static String getEnString(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int length = url.length();
		boolean isEN;
		for (int i = 0; i < length; i++) {
			char c = url.charAt(i);
			// Accepted characters are tab (9) and codes 32 to 126. So "a\tb" is returned whole,
			// while "a\nb" (10) or any non-ASCII character makes the result "". Null or empty
			// input is returned as is.
			isEN = c > 31 || c == 9;
			isEN &= c < 127;
			if (!isEN) {
				return "";
			}
		}
		return url;
	}
}
