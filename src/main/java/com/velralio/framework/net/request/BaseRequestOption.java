/*
 * Holds the settings of one network request: URL, method, headers, body, compression, AES session,
 * queue level, timeout and retry counts. Getters fill in defaults lazily and are marked so
 * fastjson leaves them out of serialization. Header setters either merge the incoming map, keeping
 * entries already present, or replace the whole map.
 */
package com.velralio.framework.net.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.velralio.framework.bean.AesSession;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestOption {
	
	public static final  int QUEUE_LEVEL_WATCH = 0;

	public static final  int QUEUE_LEVEL_BACKGROUND = 1;
	public static final  int QUEUE_LEVEL_FORGROUND = 2;
	public static final  int QUEUE_LEVEL_IMMEDIATE = 3;
	public static final  int QUEUE_LEVEL_FORGROUND_LOW = 4;//消息优先级
	private String compress;
	private int queneLev;
	private boolean isHttps;
	private int method;
	private String url; 
	private Map<String, String> httpHeader;
	private byte[] postData;
	private int customRetryTimes;
	private int currentCustomRetryTimes;
	/**
	 * Upper bound applied by setCustomRetryTimes.
	 */
	private final int maxCustomRetryTimes = 5;
	private long customTimeOut;
	private AesSession aesSession;
	private boolean aesNecessary = true;
	private boolean updataGzip = false;
	

	public void reset()
	{
	}
	
	@JSONField(serialize = false)
	public Map<String, String> getHttpHeader() {
		// Created on first read so callers can put entries without a null check; the returned map
		// is the live field.
		if(httpHeader == null){
			httpHeader = new HashMap<String, String>();
		}
		return httpHeader;
	}
	
	public void setHttpHeader(Map<String, String> httpHeader) {
		// Incoming entries go in first and existing ones overwrite them, so keys already set win:
		// existing {A:1} plus {A:2,B:3} gives {A:1,B:3}. A null argument leaves an existing map
		// unchanged, while with no map yet the argument is stored as given, null included.
		if(this.httpHeader != null){
			if(httpHeader != null){
				Map<String, String> tempMap = new HashMap<String, String>();
				tempMap.putAll(httpHeader);
				tempMap.putAll(this.httpHeader);
				this.httpHeader = tempMap;
			}
		}else{
			this.httpHeader = httpHeader;
		}
	}

	public void setFinalHeader(Map<String, String> httpHeader){
		// Replaces the map outright and drops earlier headers, unlike setHttpHeader.
		this.httpHeader =  httpHeader;
	}
	
	@JSONField(serialize = false)
	public String getUrl() {
		if(!TextUtils.isEmpty(url)&&url.split("//").length>2){//有特殊字符过滤
			url = url.replace("://", "###");
			url = url.replace("//", "/");
			url = url.replace("###", "://");
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@JSONField(serialize = false)
	public byte[] getPostData() {
		return postData;
	}
	
	public void setPostData(byte[] postData) {
		this.postData = postData;
	}	
	
	@JSONField(serialize = false)
	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	@JSONField(serialize = false)
	public int getQueneLev() {
		return queneLev;
	}
	
	public void setQueneLev(int queneLev) {
		this.queneLev = queneLev;
	}

	@JSONField(serialize = false)
	public boolean isHttps() {
		return isHttps;
	}

	public void setHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}
	
	@JSONField(serialize = false)
	public String getCompress() {
		if(compress == null){
			compress = CompressType.GZIP;
		}
		return compress;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	@JSONField(serialize = false)
	public AesSession getAesSession() {
		return aesSession;
	}

	@JSONField(serialize = false)
	public String getAction()
	{
		return null;
	}
	public void setAesSession(AesSession aesSession) {
		this.aesSession = aesSession;
	}

	@JSONField(serialize = false)
	public boolean isAesNecessary() {
		return aesNecessary;
	}

	public void setAesNecessary(boolean aesNecessary) {
		this.aesNecessary = aesNecessary;
	}

	/**
	 * 是否更新Gzip
	 * @return true:更新  false:不更新
	 */
	@JSONField(serialize = false)
	public boolean isUpdataGzip() {
		return updataGzip;
	}

	public void setUpdataGzip(boolean updataGzip) {
		this.updataGzip = updataGzip;
	}

	@JSONField(serialize = false)
	public long getCustomTimeOut() {
		// A zero (unset) timeout reads as 90*1000 = 90000.
		return  customTimeOut==0? 90*1000:customTimeOut;
	}
	
	public void setCustomTimeOut(long customTimeOut) {
		this.customTimeOut = customTimeOut;
	}
	
	@JSONField(serialize = false)
	public int getCustomRetryTimes() {
		return customRetryTimes;
	}
	
	public void setCustomRetryTimes(int customRetryTimes) {
		// Values above 5 are clamped to 5; smaller values, negatives included, are stored
		// unchanged.
		if(customRetryTimes > maxCustomRetryTimes)
			customRetryTimes = maxCustomRetryTimes;
		this.customRetryTimes = customRetryTimes;
	}
	@JSONField(serialize = false)
	public int getCurrentCustomRetryTimes() {
		return currentCustomRetryTimes;
	}
	
	public void setCurrentCustomRetryTimes(int currentCustomRetryTimes) {
		this.currentCustomRetryTimes = currentCustomRetryTimes;
	}
	
	public interface CompressType {
		String GZIP = "gzip";
		String LZSS = "lzss";
		
	}
}
