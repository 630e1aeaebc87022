/*
 * Keeps one static base header map that is built on first use and then updated on every read, plus
 * a channel id cached in SharedPreferences. BaseProcess copies this map into each request before
 * adding its own headers.
 */
package com.velralio.framework.netmid.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.velralio.base.BaseApplication;
import com.velralio.base.service.TrackService;
import com.velralio.base.utils.BaseAppInfoUtil;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.lib.net.RemoteService;

import java.util.HashMap;
import java.util.Map;

public class HttpHeader {
	private static final String SP_FILE_NAME = "HttpHeader";

	private static Map<String, String> httpHeader;
	public static final Map<String, String> getHttpHeader() {

		// The fixed fields are filled only once; later calls reuse the same map object.
		if(httpHeader == null) {

			httpHeader = new HashMap<>();
			httpHeader.put("ChannelId" , getChannelId());
			httpHeader.put("ClientType", "3");
			httpHeader.put("Version"   , BaseAppInfoUtil.getVerName());
			httpHeader.put("AuthCode"  , "");
			httpHeader.put("OsVersion" , "android_" + Build.VERSION.RELEASE);
			httpHeader.put("AppName"   , BaseAppInfoUtil.getPkgName());
		}

		// Retried on every call until the tracking service returns a non-empty OAID; after that
		// the cached value is kept.
		if (TextUtils.isEmpty(httpHeader.get("oaid"))) {
			httpHeader.put("oaid", TrackService.getInstance().getOAID(BaseApplication.getContext()));
		}

		// Refreshed on each call, so each copy carries the time of its own request.
		httpHeader.put("LocalTime" , String.valueOf(System.currentTimeMillis()));

		return httpHeader;
	}
	public static final String getChannelId() {

		String result = getLocalChannelId();
		// A missing or empty stored value triggers a lookup, and the result is saved so that later
		// calls read it from preferences.
		if(result == null || result.length() < 1) {
			result = getXMLChannelId();
			saveChannelId(result);
		}
		return result;
	}
	private static final String getLocalChannelId() {

		SharedPreferences share = NetConfig.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return (share.getString("channelId" , ""));
	}
	private static final void saveChannelId(String channelId) {

		SharedPreferences share = NetConfig.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("channelId" , channelId);
		// commit writes synchronously, so the value is stored before getChannelId returns.
		editor.commit();
	}
	private static final String getXMLChannelId() {

		String defaultXML = "ewandroid", result = defaultXML;
		Context context   = NetConfig.getContext();
		try {
			PackageManager packageManager = context.getPackageManager();
			// The metadata lookup only detects a missing package. On success the channel comes
			// from RemoteService; on NameNotFoundException the fixed default is kept.
			packageManager.getApplicationInfo(context.getPackageName() ,
					PackageManager.GET_META_DATA);
			result = RemoteService.getChannel();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = defaultXML;
		}
		return result;
	}
	public static final String getDeviceId() {
		return DeviceInfoUtil.getIMEI(NetConfig.getContext());
	}
	public static final int getClientType() {
		// Parses the ClientType entry set above, which gives 3.
		return Integer.valueOf(getHttpHeader().get("ClientType"));
	}
}
