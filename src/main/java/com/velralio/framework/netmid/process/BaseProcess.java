/*
 * Prepares a RequestOption before it is sent: process sets the queue level, HTTP method, HTTPS
 * rewrite, a freshly built header map and the RSA options, in that order. The headers merge the
 * shared base map from HttpHeader with per-request values and with fields read from the static
 * sessionInit client. Each setHeaders call stores a new traceID in the instance, and subclasses
 * read it after super.process to tag their URLs or bodies.
 */
package com.velralio.framework.netmid.process;

import android.os.Build;
import android.text.TextUtils;

import com.velralio.base.utils.BaseAppInfoUtil;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.rsasupport.RsaSupportManager;
import com.velralio.lib.net.RemoteService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseProcess implements IProcess {

	/**
	 * Query suffix used by the GET, PUT, DELETE and URL-style processors: the URL-encoded
	 * encrypted parameters, then the trace id as randomId.
	 */
	protected static final String JAVA_PREFIX = "?req=%1$s&randomId=%2$s";

	//请求的序列号
	protected String traceID;
	
	/**
	 * .Net ?action=** &comress=** &randomId=** &version=**&req=**
	 */
	protected static final String DOTNET_PREFIX = "action=%1$s&compress=%2$b&randomId=%3$s&version=1.2&req=";

	private int method;
	public BaseProcess(int method) {
		this.method = method;
	}

	@Override
	public void process(RequestOption requestOption) {

		setQueneLev(requestOption);

		setMethod(requestOption);

		setHttps(requestOption);

		setHeaders(requestOption);
		// Last step; subclasses build the URL and body only after this returns.
		RsaSupportManager.getInstance().setRsaSupportOption(requestOption);
	}

	// A level the caller set is kept; an unset one (0) takes the husky's.
	private void setQueneLev(RequestOption requestOption) {
		if (requestOption.getQueneLev() == 0)
			requestOption.setQueneLev(requestOption.getHusky().getQueneLev());
	}

	private void setMethod(RequestOption requestOption) {

		requestOption.setMethod(this.method);
	}

	private void setHttps(RequestOption requestOption) {

		String url = requestOption.getHusky().getUrl();
		if(requestOption.isHttps() && url.startsWith("http://")) {

			requestOption.getHusky().setUrl(url.replace("http://", "https://"));
		}
	}
	protected void setHeaders(RequestOption requestOption) {

		// A new map for each request, so the per-request values below never reach the shared map
		// that HttpHeader returns.
		HashMap<String,String>headers=new HashMap<String, String>();
		headers.putAll(HttpHeader.getHttpHeader());

		//添加独有的header
		traceID=UUID.randomUUID().toString();
		headers.put("TraceId",traceID);
		headers.put("compress", requestOption.getCompress());
		headers.put("Content-Type", ProcessConfig.CONTENT_TYPE);
		headers.put("Accept-Charset", ProcessConfig.ACCEPT_CHARSET);
		headers.put("SessionToken", getSessionToken());
		headers.put("DeviceId", getDeviceId());
		headers.put("Guest_DeviceId", DeviceInfoUtil.getGuestDeviceId());
		headers.put("isGuest", BaseAppInfoUtil.isGuest() + "");
		// sessionInit is used here with no null check, so SetSessionClient must run before any
		// request is processed.
		headers.put("UserTraceId", sessionInit.getUserTraceId());
		headers.put("Guid", sessionInit.getIMEI());
		headers.put("PhoneBrand", NetUtils.getEnString(Build.BRAND));
		headers.put("PhoneModel", NetUtils.getEnString(Build.MODEL));
		headers.put("Network", NetUtils.getNetworkTypeS(NetConfig.getContext()));
		headers.put("longitude", sessionInit.getLongitude() + "");
		headers.put("latitude", sessionInit.getLatitude() + "");
        // refid uses the proxy's own ref id when it is non-empty and otherwise falls back to the
        // channel from RemoteService.
        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getTCRefId()))
            headers.put("refid", ((SessionClientProxy) sessionInit).getTCRefId());
        else
            headers.put("refid", RemoteService.getChannel());
		// Optional source and channel fields are sent only when non-empty; otherwise the key is
		// removed so that no empty value goes out.
		if(!TextUtils.isEmpty(sessionInit.getOuterFrom()))
			headers.put("OuterFrom",sessionInit.getOuterFrom());
		else
			headers.remove("OuterFrom");
		if(!TextUtils.isEmpty(sessionInit.getInnerFrom()))
			headers.put("InnerFrom",sessionInit.getInnerFrom());
		else
			headers.remove("InnerFrom");
		if(!TextUtils.isEmpty(sessionInit.getChannel()))
			headers.put("Channel",sessionInit.getChannel());
		else
			headers.remove("Channel");
		if(!TextUtils.isEmpty(sessionInit.getChanneldId()))
			headers.put("ChId",sessionInit.getChanneldId());
		else
			headers.remove("ChId");

		if(!TextUtils.isEmpty(sessionInit.getMvtInfo()))
			headers.put("MvtConfig",sessionInit.getMvtInfo());
		else
			headers.remove("MvtConfig");

		if(!TextUtils.isEmpty(sessionInit.getCoorsys())){
			headers.put("coorsys",sessionInit.getCoorsys());
		}else{
			headers.remove("coorsys");
		}
		if(!TextUtils.isEmpty(sessionInit.getPositioning())){
			headers.put("positioning",sessionInit.getPositioning());
		}else{
			headers.remove("positioning");
		}
		// Replaces the base ChannelId from HttpHeader with the session's channel id when it is
		// set, and otherwise with a fixed default.
		if (!TextUtils.isEmpty(sessionInit.getChanneldId())) {
			headers.put("ChannelId", sessionInit.getChanneldId());
		} else {
			headers.put("ChannelId", "ewandroid");
		}
		if (!TextUtils.isEmpty(ProcessConfig.traceId)) {
			headers.put("saviortraceid", ProcessConfig.traceId);
		}
        headers.put("dimension", sessionInit.getDimension());
        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getShuMeiId()))
            headers.put("SMDeviceId", ((SessionClientProxy) sessionInit).getShuMeiId());

        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getFingerPrintTokenAes()))
            headers.put("FPT", ((SessionClientProxy) sessionInit).getFingerPrintTokenAes());

        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getTCMemberId()))
            headers.put("memberid", ((SessionClientProxy) sessionInit).getTCMemberId());

		// A fixed default that a non-empty cloud type from the proxy overrides.
		headers.put("cloudType", "eLong");
        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getCloudType()))
            headers.put("cloudType", ((SessionClientProxy) sessionInit).getCloudType());

        // Overwrites the base Version header with getVersionName, while versionnumber always
        // carries the app's own version name.
        headers.put("Version", getVersionName());
        headers.put("versionnumber", BaseAppInfoUtil.getVerName());

        if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getNewMemberId()))
            headers.put("memberIdNew", ((SessionClientProxy) sessionInit).getNewMemberId());

		if (sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getDuhuId()))
			headers.put("DuhuId", ((SessionClientProxy) sessionInit).getDuhuId());
		
		requestOption.setHttpHeader(headers);
	}

	/**
	 * A SessionClientProxy can supply its own version name; any other client, or an empty value,
	 * falls back to the app version.
	 */
	public static String getVersionName() {
		if(sessionInit instanceof SessionClientProxy && !TextUtils.isEmpty(((SessionClientProxy) sessionInit).getVersionName())) {
			return ((SessionClientProxy) sessionInit).getVersionName();
		} else {
			return BaseAppInfoUtil.getVerName();
		}
	}

	/**
	 * Static and shared by every processor instance, so the last client passed to SetSessionClient
	 * supplies the session fields for all later requests.
	 */
	public static ISessionClient sessionInit;
	public static final void SetSessionClient(ISessionClient sc) {
		sessionInit = sc;
	}
	private static final String getSessionToken() {

		if (sessionInit != null) {
			return sessionInit.getSession();
		}
		return null;
	}
	/**
	 * Decrypts the session client's device id with DeviceInfoUtil, or returns null when no client
	 * is set.
	 */
	public static final String getDeviceId() {

		if (sessionInit != null) {
			return DeviceInfoUtil.decryptAndroidId(sessionInit.getDeviceId());
		}
		return null;
	}
	public static final String getIMEI() {
		if (sessionInit != null) {
			return sessionInit.getIMEI();
		}
		return null;
	}
	
	/**
	 * Key that the subclasses use to encrypt request parameters, looked up from RsaSupportManager
	 * for this request.
	 */
	public String getAesKey(RequestOption requestOption) {
		return RsaSupportManager.getAesKey(requestOption);
	}
}
