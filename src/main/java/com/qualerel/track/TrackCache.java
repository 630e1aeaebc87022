package com.qualerel.track;

import android.content.Context;

import com.qualerel.cache.Cache;
import com.qualerel.cache.CacheHandler;

import org.json.JSONArray;

/**
 * Keeps one cached JSON array per event kind (page view, common, resource) as a string file in a
 * permanent inner-storage directory named track_cache. Saving, reading and deleting each go
 * through the one CacheHandler, which selects the file by name on every call.
 */
class TrackCache {
	private static final String FILE_DIR_Track = "track_cache";
	private static final String FILE_NAME_PAGE_EVENT = "track_page_event";
	private static final String FILE_NAME_COMMON = "track_common";
	private static final String FILE_NAME_RESOURCE = "track_resource";

	private CacheHandler mCacheHandler;

	TrackCache(Context context) {
		mCacheHandler = Cache.with(context.getApplicationContext()).load().useInner().forever().dir(FILE_DIR_Track);
	}

	void savePageEvent(JSONArray jsonArray) {
		saveEvent(jsonArray, FILE_NAME_PAGE_EVENT);
	}

	void saveCommonEvent(JSONArray jsonArray) {
		saveEvent(jsonArray, FILE_NAME_COMMON);
	}

	void saveResourceEvent(JSONArray jsonArray) {
		saveEvent(jsonArray, FILE_NAME_RESOURCE);
	}

	private void saveEvent(JSONArray jsonArray, String type) {
		// A null or empty array is not written, so any earlier cache file for that kind is left as
		// it was.
		if (null == jsonArray || jsonArray.length() < 1) {
			return;
		}
		mCacheHandler.name(type).writeString(jsonArray.toString());
	}

	String getPageEventCache() {
		return getEventCache(FILE_NAME_PAGE_EVENT);
	}

	String getCommonEventCache() {
		return getEventCache(FILE_NAME_COMMON);
	}

	String getResourceEventCache() {
		return getEventCache(FILE_NAME_RESOURCE);
	}

	private String getEventCache(String type) {
		// Returns what the cache library reads for that name, which is the array's toString form
		// as written by saveEvent.
		return mCacheHandler.name(type).readString();
	}

	void clearPageEventCache() {
		mCacheHandler.name(FILE_NAME_PAGE_EVENT).delete();
	}

	void clearCommonEventCache() {
		mCacheHandler.name(FILE_NAME_COMMON).delete();
	}

	void clearResourceEventCache() {
		mCacheHandler.name(FILE_NAME_RESOURCE).delete();
	}

}
