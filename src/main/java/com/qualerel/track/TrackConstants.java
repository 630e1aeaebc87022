/*
 * Holds the shared-preferences file name and keys that TrackUtil reads and writes, the names of
 * the tracking event kinds, and the endpoints built from those names.
 */
package com.qualerel.track;

class TrackConstants {
	static final String PREFERENCE_NAME = "track2_pre";

	/**
	 * The plain device id and the encrypted one are stored under separate keys in the same
	 * preference file, so each form keeps its own value.
	 */
	static final String PREFERENCE_KEY_DEVICE_ID = "track2_device_id";
	static final String PREFERENCE_KEY_DEVICE_ID_AES = "track2_device_id_aes";
	/**
	 * Launch counter incremented by TrackUtil.addStartTimes.
	 */
	static final String PREFERENCE_KEY_START_TIMES = "track2_start_times";
	/**
	 * Location parts written together by saveLocationInfo.
	 */
	static final String PREFERENCE_KEY_COUNTRY = "track2_country";
	static final String PREFERENCE_KEY_PROVINCE = "track2_province";
	static final String PREFERENCE_KEY_CITY = "track2_city";
	static final String PREFERENCE_KEY_COUNTY = "track2_county";

	static final String PAGE_VIEW_EVENT_NAME = "SDKPageViewData";
	static final String START_APP_EVENT_NAME = "SDKStartData";
	static final String COMMON_EVENT_NAME = "SDKSaveEventListData";
	static final String ERROR_DATA_EVENT_NAME = "SDKErrorData";
	static final String MEMBER_EVENT_NAME = "SDKMemberData";
	static final String ORDER_EVENT_NAME = "SDKOrderData";
	static final String RESOURCE_EVENT_NAME = "SDKResourceData";
	static final String DOWNLOAD_DATA_EVENT_NAME = "SDKSaveDownLoadData";

	static final String WIRELESS_TRACE_URL_PRE = "https://vstlog.example/wireless/Trajectory/1/";
	/**
	 * Each event endpoint is the common prefix followed by the event name, so the start event goes
	 * to the prefix plus "SDKStartData".
	 */
	static final String START_APP_EVENT_URL = WIRELESS_TRACE_URL_PRE + START_APP_EVENT_NAME;
	static final String PAGE_VIEW_EVENT_URL = WIRELESS_TRACE_URL_PRE + PAGE_VIEW_EVENT_NAME;
	static final String COMMON_EVENT_URL = WIRELESS_TRACE_URL_PRE + COMMON_EVENT_NAME;
	static final String ERROR_DATA_EVENT_URL = WIRELESS_TRACE_URL_PRE + ERROR_DATA_EVENT_NAME;
	static final String MEMBER_EVENT_URL = WIRELESS_TRACE_URL_PRE + MEMBER_EVENT_NAME;
	static final String ORDER_EVENT_URL = WIRELESS_TRACE_URL_PRE + ORDER_EVENT_NAME;
	static final String RESOURCE_EVENT_URL = WIRELESS_TRACE_URL_PRE + RESOURCE_EVENT_NAME;
	static final String DOWNLOAD_DATA_EVENT_URL = WIRELESS_TRACE_URL_PRE + DOWNLOAD_DATA_EVENT_NAME;

	static final String MATCH_PAGE_NAME_URL = "http://bds.example/biopenapi/pageNameVerify";
	static final String LOCATION_URL = "http://vstlog.example/htbt/__ubt.gif";

}
