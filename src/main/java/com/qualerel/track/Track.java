/*
 * Singleton facade that turns app calls into records handed to one NTrack object, stamping the
 * event calls with the string TraceTag.getTag() returns at that moment. init and setCustomSender
 * must run before the first getInstance, because the constructor hands their current values to
 * NTrack and later changes never reach it. Lifecycle calls drive caching and sessions:
 * notifyAppHome saves pending events and the time, and notifyAppHomeBack flushes the cache and may
 * start a new session. notifyAppStart flushes the cache and notifyAppExit refreshes the session.
 * Static helpers join fields with '^' and expose device ids.
 */
package com.qualerel.track;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerel.track.data.PageExtra;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 行为收集，统计
 */
public class Track {
	/** 启用Log的开关 */
    public static boolean log = false;
    /**
     * Passed with every page view, as is tctmz; both keep whatever value the app last assigned.
     */
    public static boolean bFromScheme = false;
    public static String tctmz;
    
    public final static String ASSEMBLY_SYMBOL = "^";
    
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile Track sTrack;
    
	/** 与APP切面相关的信息，确保每次发送的信息都一致 **/
	private static ITrackInfoProvider sInfoProvider;
	/** 如果使用自定义的发送器 */
	private static ITrackSender trackSender;
	/** 打点对象 */
	private NTrack mNTrack;
	/** app 是否退出 */
	private boolean mAppExit = false;
    /** 上传位置信息标志 */
    private String locationDataType = "3";
    
    /**
     * Set by notifyAppHome and read by notifyAppHomeBack. It stays 0 until the first home event,
     * so a return without one always counts as a long absence.
     */
    private long  timeInMill;

    private Track(Context context) {
    	mNTrack = new NTrack(context.getApplicationContext(), Track.sInfoProvider, Track.trackSender);
    }

    /**
     * The context matters only on the first call, when its application context builds the NTrack;
     * later calls return the same instance whatever context they pass.
     */
    public static Track getInstance(Context context) {
        if(Track.sTrack == null) {
        	synchronized (Track.class) {
        		if (Track.sTrack == null) {
        			if (log) {
        				Log.v("Track", "Track instance");
        			}
        			sTrack = new Track(context);
        		}
			}
        }
        return Track.sTrack;
    }
    
    //从系统中是否使用miit标识的一个动作
    public static void setIgnoreMiitFlag(boolean  ignoreMiit) {
    	TrackUtil.setIgnoreMiitFlag(ignoreMiit);
    }

	/**
	 * 必须在使用该sdk前设置，请在Application中调用
	 * @param infoProvider
	 */
	public static void init(ITrackInfoProvider infoProvider) {
		Track.sInfoProvider = infoProvider;
	}

	/**
	 * 如果您不想使用我们的http发送器，可以替换自定Sender
	 * @param sender 实现ITrackSender接口的类
	 */
	public static void setCustomSender(ITrackSender sender) {
		Track.trackSender = sender;
	}

	/**
	 * 设置SDK的log开关
	 * @param log
	 */
	public static void log(boolean log) {
		Track.log = log;
	}
	
	/**
	 * 记录资源事件
	 * @param eventcode 事件点
	 * @param tag		来源标记
	 * @param resourceName	资源名称
	 */
	public void sendResourceEvent(String eventcode, String tag, String resourceName) {
		// The caller's source tag travels beside the trace string, not inside it; this overload
		// sends an empty remark.
		mNTrack.addResourceEvent(TraceTag.getTag(), eventcode, resourceName, tag, "");
	}
	
	/**
	 * 记录资源事件
	 * @param eventcode 事件点
	 * @param tag		来源标记
	 * @param resourceName	资源名称
	 * @param remark	备注
	 */
	public void sendResourceEvent(String eventcode, String tag, String resourceName, String remark) {
		mNTrack.addResourceEvent(TraceTag.getTag(), eventcode, resourceName, tag, remark);
	}
	
	/**
	 * 记录订单事件
	 * @param orderSerialid 订单流水号
	 * @param productId		产品id
	 */
	public void sendOrderEvent(String orderSerialid, String productId){
		mNTrack.sendOrderEvent(TraceTag.getTag(), productId, orderSerialid, "1");
	}
	
	/**
	 * 记录登录事件
	 * @param memberId
	 */
	public void sendMemberEvent(String memberId) {
		mNTrack.sendMemberEvent(TraceTag.getTag(), memberId);
	}
	
	/**
	 * 发送Webapp传上来的埋点数据（无自定义参数）
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param eventcode
	 */
	public void postWebappData(String p1, String p2, String p3 ,String p4,
			String eventcode) {
		mNTrack.addCommonEvent(TraceTag.getTag(), p1, p2, p3, p4, eventcode, null);
	}	
	
	/**
	 * 发送Webapp传上来的埋点数据（有自定义参数）
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @param eventcode
	 * @param value
	 */
	public void postWebappData(String p1, String p2, String p3 ,
			String p4, String eventcode, String value) {
		mNTrack.addCommonEvent(TraceTag.getTag(), p1, p2, p3, p4, eventcode, value);
	}	
	
	/**
	 * 发送页面view埋点数据
	 * @param uri
	 */
	public void trackPageView(String uri) {
		trackPageView(uri, null, null);
	}

	public void trackPageView(String uri, PageExtra extra) {
		trackPageView(uri, extra, null);
	}

	/**
	 * An empty uri drops the view. A null extra is replaced by a default PageExtra so its
	 * resourceId and rCity can be read, and the assist value is always empty.
	 */
	public void trackPageView(String uri, PageExtra extra, String webtag) {
		if(TextUtils.isEmpty(uri))
			return;
		String assist = "";
		if (extra == null) {
			extra = new PageExtra();
		}
		mNTrack.addPageViewEvent(uri, TraceTag.getTag(), bFromScheme, assist, tctmz, extra.resourceId, extra.rCity,webtag);
	}
	
	/*************************************老apk使用方式兼容*************************************************/
	/**
	 * 记录页面事件
	 * @param target
	 * @param p1
	 * @param p2
	 */
	public void sendCommonEvent(Activity target, String p1, String p2) {
		// Here p1 and p2 become the eventCode and eventTime arguments of the longer overload, and
		// that overload's own p1 and p2 are left empty.
		sendCommonEvent(target, "" ,"", p1, p2, null);
	}
	
	/**
	 * 记录页面事件
	 * @param target
	 * @param p1
	 * @param p2
	 * @param eventTime
	 */
	public void sendCommonEvent(Activity target, String p1, String p2,
			String eventTime) {
		sendCommonEvent(target, "" ,"", p1, p2, eventTime);
	}



	/**
	 * 记录页面事件
	 * @param target
	 * @param p1
	 * @param p2
	 * @param eventCode
	 * @param eventTime
	 */
	public void sendCommonEvent(Activity target, String p1, String p2,
			String eventCode, String eventTime) {
		sendCommonEvent(target, p1, p2, eventCode, eventTime, null);
	}

	/**
	 * 记录页面事件
	 * @param target
	 * @param p1
	 * @param p2
	 * @param eventCode
	 * @param eventTime
	 * @param remark
	 */
	public void sendCommonEvent(final Activity target, final String p1, 
			final String p2, final String eventCode, final String eventTime,
			String remark) {
		// The page id is the activity's simple class name, or empty for a null activity.
		String pageId = target == null ? "" : target.getClass().getSimpleName();
		sendCommonEvent(pageId, p1, p2, eventCode, eventTime, remark);
	}
	/**
	 * 记录页面事件(新)
	 * @param pageId
	 * @param p1
	 * @param p2
	 * @param eventCode
	 * @param eventTime
	 */
	public void sendCommonEvent(String pageId, String p1, 
			String p2, String eventCode, String eventTime) {
		sendCommonEvent(pageId, p1, p2, eventCode, eventTime, null);
	}
	public void sendCommonEvent(String pageCode,
			String module, String key, String type, String data,
			String remark) {
		// Arguments shift slots here: pageCode goes where postWebappData puts its event code, and
		// module, key, type and data fill the four leading slots.
		mNTrack.addCommonEvent(TraceTag.getTag(), module, key, type, data, pageCode, remark);
	}
	
	/*************************************老apk使用方式兼容*************************************************/

	/**
	 * 批量记录行为事件
	 * @param eventlist
	 */
	public void sendEventList(JSONArray eventlist) {
		//保护空数组，APP传递信息错误
		if(eventlist == null || eventlist.length() == 0)
			return;
		
		// Events go out in batches of at most 15, each stamped with the trace tag read at send
		// time; for example, 32 events make batches of 15, 15 and 2.
		JSONArray posttemp = new JSONArray();
		int i = 0;
		for (; i < eventlist.length(); i++) {
			try {
				posttemp.put(eventlist.get(i));
				if (posttemp.length() == 15) {
					mNTrack.sendList(TraceTag.getTag(), posttemp);
					posttemp = new JSONArray();
				}
			} catch (JSONException e) {
				// A JSONException (a null entry) skips that entry; the rest are still sent.
				continue;
			}

		}
		// Sends the leftover partial batch; nothing is sent here when the count was an exact
		// multiple of 15.
		if (posttemp.length() > 0) {
			mNTrack.sendList(TraceTag.getTag(), posttemp);
		}
	}
	
	/**
	 * 发送启动事件数据
	 * @param isPush 是否为推送事件
	 */
	public void postStartAppEvent(boolean isPush) {
		// A push launch is marked "1", and any other launch with an empty string.
		mNTrack.startAppEvent(isPush ? "1" : "", 0);
	}

	/**
	 * 处理App启动事件 和app 用户自定义事件<br>
	 * 
	 * @param type
	 */
	public void postStartAppEvent(int type){
	    // Unlike the boolean overload, this also reports a location record with kind "1" and the
	    // same type.
	    mNTrack.startAppEvent("",type);
        mNTrack.location("1", type);
	}
	
	public void sendLocationData() {
		// locationDataType is "2" only for the first call after a return from the background, then
		// drops back to the default "3".
		mNTrack.location(locationDataType, 0);
		if ("2".equals(locationDataType)) {
			locationDataType = "3";
		}
	}
	
	public void notifyAppStart() {
		// app启动，处理缓存事件
		dealCacheData();
		mAppExit = false;
	}
	
	/**
     * 处理本地缓存事件
     */
    public void dealCacheData(){
    	// The cache is cleared only after populateCache has run with it.
    	mNTrack.populateCache();
    	mNTrack.clearCache();
    }

	public void notifyAppExit() {
		// 刷新session id
		refreshSession();
		mAppExit = true;
	}
	
	public void notifyAppHome() {
		timeInMill = System.currentTimeMillis();
		mNTrack.saveAllEvent();
	}	

	public void notifyAppHomeBack() {
		dealCacheData();
		if (System.currentTimeMillis() - timeInMill > 1800000L) {
			// 超过30分钟切换session
			refreshSession();
			postStartAppEvent(false);
		}
		// Marks the next sendLocationData call as the first one after returning.
		locationDataType = "2";
	}
	
	
	// --------------- getter ----------------
	public boolean getIsAppExit(){
		return mAppExit;
	}
	
	public String getSessionId(){
		return mNTrack.getSessionId();
	}
	
	public int getSessionCount(){
		return mNTrack.getSessionCount();
	}
	
	public String getOaId() {
		return mNTrack.getOaId();
	}
	
	public void refreshSession() {
	    mNTrack.refreshSession();
	}

	/**
	 * @param args
	 * @return ^p1^p2^p3^p4.....^
	 */
    public static String packagData(String [] args) {
        // Puts '^' before, between and after the values, so {"a","b"} gives "^a^b^". Null or empty
        // input gives "", and a null element is written as "null".
        String returnStr = "";
        if (args == null || args.length == 0){
            return returnStr;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ASSEMBLY_SYMBOL);
        for (String str : args){
            builder.append(str);
            builder.append(ASSEMBLY_SYMBOL);
        }
        
        returnStr = builder.toString();
        return returnStr;
    }
    
    
    /**
     * Same output as packagData but takes varargs, so packageData("a","b") also yields "^a^b^".
     */
    public static String packageData(String ...args) {
        String returnStr = "";
        if (args == null || args.length <= 0){
            return returnStr;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ASSEMBLY_SYMBOL);
        for (String str : args){
            builder.append(str);
            builder.append(ASSEMBLY_SYMBOL);
        }
        
        returnStr = builder.toString();
        return returnStr;
    }
    
    
    public void setShowEventToastEnabled(boolean enabled){
        mNTrack.setShowEventToastEnabled(enabled);
    }
    
    
    public boolean isShowEventToastEnabled(){
        return mNTrack.isShowEventToastEnabled();
    }
    
    
    public static void initMiit(Context context) {
		
	}
    
    public static String getDeviceId(Context context) {
    	return TrackUtil.getDeviceId(context);
    }
    
    public static String getOriginalDeviceId(Context context){
    	return TrackUtil.getOriginalDeviceId(context);
    }
    
	public static void isOriginalDeviceId(boolean isOriginalDeviceId){
		TrackUtil.originalDeviceId = isOriginalDeviceId;
	}
    
}
