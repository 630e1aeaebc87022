/*
 * Keeps three in-memory JSONArray queues of tracking events (page views, common events, resource
 * events) and persists them as strings through a TrackCache. populateEventCache reloads each queue
 * from its stored copy, and saveEvent writes all three back. clearEventCache wipes only the stored
 * copies, so the in-memory queues survive until the next saveEvent. Callers append events, read
 * sizes or the live arrays, and clear a single queue by replacing its array.
 */
package com.qualerel.track;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Track2事件的封装和存储
 */

class EventController {
    /**
     * Created in the constructor and used by every load, save and clear.
     */
    private TrackCache mCache;
    /**
     * Each queue starts empty, so add and size work even if populateEventCache is never called.
     */
    private JSONArray mPageViewEventArray = new JSONArray();
    private JSONArray mCommonEventArray = new JSONArray();
    private JSONArray mResourceEventArray = new JSONArray();

    EventController(Context context) {
        initTrackCache(context);
    }

    private void initTrackCache(Context context) {
        mCache = new TrackCache(context);
    }

    /**
     * 初始化三个缓存
     */
    void populateEventCache() {
        // The three loads are independent of each other. A failure in one leaves the other two
        // unaffected.
        populatePageEventCache();
        populateCommonEventCache();
        populateResourceEventCache();
    }

    /**
     * 清除三个事件缓存
     */
    void clearEventCache() {
        // The in-memory arrays are not touched here. A later saveEvent will write their contents
        // back to storage.
        mCache.clearPageEventCache();
        mCache.clearCommonEventCache();
        mCache.clearResourceEventCache();
    }

    /**
     * 初始化pageview事件缓存
     */
    private void populatePageEventCache() {
        try {
            String cache = mCache.getPageEventCache();
            // A non-empty stored string replaces the current array, which drops any page events
            // added before this call. An empty or missing string keeps the array as it is.
            if (!TextUtils.isEmpty(cache)) {
                mPageViewEventArray = new JSONArray(cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化commonEvent事件缓存
     */
    private void populateCommonEventCache() {
        try {
            String cache = mCache.getCommonEventCache();
            if (!TextUtils.isEmpty(cache)) {
                // Same rules as the page-view load: replacement on success, no change on empty
                // input or a parse error.
                mCommonEventArray = new JSONArray(cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化资源位事件缓存
     */
    private void populateResourceEventCache() {
        try {
            String cache = mCache.getResourceEventCache();
            if (!TextUtils.isEmpty(cache)) {
                mResourceEventArray = new JSONArray(cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存trackEvent
     */
    void saveEvent() {
        mCache.savePageEvent(mPageViewEventArray);
        mCache.saveCommonEvent(mCommonEventArray);
        mCache.saveResourceEvent(mResourceEventArray);
    }

    /**
     * 添加pageView事件
     *
     * @param event 待添加的事件
     */
    void addPageEvent(JSONObject event) {
        // JSONArray.put appends; there is no duplicate check or size limit here.
        mPageViewEventArray.put(event);
    }

    /**
     * 清空PageView事件
     */
    void clearPageViewEvent() {
        // The old array is replaced, not emptied. An array already handed out by
        // getPageViewEventArray keeps its events and no longer sees new adds.
        mPageViewEventArray = new JSONArray();
    }

    /**
     * 获取当前存储的pageview事件的个数
     *
     * @return 当前存储的pageview事件的个数
     */
    int getPageViewEventSize() {
        return mPageViewEventArray.length();
    }

    /**
     * 获得pageView事件数组
     *
     * @return pageView事件数组
     */
    JSONArray getPageViewEventArray() {
        // Returns the live array, not a copy. Changes made by the caller alter the queue and what
        // saveEvent persists.
        return mPageViewEventArray;
    }

    /**
     * 添加commonEvent事件
     *
     * @param event 待添加的事件
     */
    void addCommonEvent(JSONObject event) {
        mCommonEventArray.put(event);
    }

    /**
     * 清空CommonEvent事件
     */
    void clearCommonEvent() {
        // Replaces the array in the same way as clearPageViewEvent.
        mCommonEventArray = new JSONArray();
    }

    /**
     * 获取当前存储的commonEvent事件的个数
     *
     * @return 当前存储的commonEvent事件的个数
     */
    int getCommonEventSize() {
        return mCommonEventArray.length();
    }

    /**
     * 获得commonEvent事件数组
     *
     * @return commonEvent事件数组
     */
    JSONArray getCommonEventArray() {
        return mCommonEventArray;
    }

    /**
     * 添加resourceEvent事件
     *
     * @param event 待添加的事件
     */
    void addResourceEvent(JSONObject event) {
        mResourceEventArray.put(event);
    }

    /**
     * 清空ResourceEvent事件
     */
    void clearResourceEvent() {
        // Replaces the array in the same way as clearPageViewEvent.
        mResourceEventArray = new JSONArray();
    }

    /**
     * 获取当前存储的resourceEvent事件的个数
     *
     * @return 当前存储的resourceEvent事件的个数
     */
    int getResourceEventSize() {
        return mResourceEventArray.length();
    }

    /**
     * 获得resourceEvent事件数组
     *
     * @return resourceEvent事件数组
     */
    JSONArray getResourceEventArray() {
        return mResourceEventArray;
    }
}
