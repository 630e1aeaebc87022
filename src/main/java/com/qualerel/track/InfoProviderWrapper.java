/*
 * Wraps an optional ITrackInfoProvider so that tracking code can read device, push and location
 * fields without null checks. With no provider, the string getters return "", the boolean checks
 * return false, and isPushTokenValid returns "0". Otherwise each call forwards to the provider.
 * The "WithCache" location getters fall back to strings stored under "track2_*" keys in the
 * "track2_pre" SharedPreferences file when the provider value is empty; this class only reads
 * those entries.
 */
package com.qualerel.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class InfoProviderWrapper {
    private ITrackInfoProvider mProvider;

    InfoProviderWrapper(ITrackInfoProvider infoProvider) {
        mProvider = infoProvider;
    }

    String isTest() {
        // Only a missing provider is mapped to "". A provider that returns null passes that null
        // through unchanged.
        return mProvider == null ? "" : mProvider.isTest();
    }

    String appKey() {
        return mProvider == null ? "" : mProvider.appKey();
    }

    String subKey() {
        return mProvider == null ? "" : mProvider.subKey();
    }

    String channelKey() {
        return mProvider == null ? "" : mProvider.channelKey();
    }

    String refId() {
        return mProvider == null ? "" : mProvider.refId();
    }

    String wakeRefid() {
        return mProvider == null ? "" : mProvider.wakeRefId();
    }

    String clientId() {
        return mProvider == null ? "" : mProvider.clientId();
    }

    String externalMemberId() {
        return mProvider == null ? "" : mProvider.externalMemberId();
    }

    String version() {
        return mProvider == null ? "" : mProvider.version();
    }

    String pushType() {
        return mProvider == null ? "" : mProvider.pushType();
    }

    String pushToken() {
        return mProvider == null ? "" : mProvider.pushToken();
    }

    String isPushTokenValid() {
        // Maps the provider's boolean to a flag string: no provider or local push disabled gives
        // "0", enabled gives "1".
        boolean isValid = mProvider != null && mProvider.isLocalPushEnabled();
        return isValid ? "1" : "0";
    }

    String latitude() {
        return mProvider == null ? "" : mProvider.latitude();
    }

    String longitude() {
        return mProvider == null ? "" : mProvider.longitude();
    }

    String country() {
        return mProvider == null ? "" : mProvider.country();
    }

    String countryWithCache(Context context) {
        // For example, if the provider's country is empty and "track2_country" holds a stored
        // value, that value is returned. If neither is set, the result is "".
        return ensureByCache(context, country(), "track2_country");
    }

    String province() {
        return mProvider == null ? "" : mProvider.province();
    }

    String provinceWithCache(Context context) {
        return ensureByCache(context, province(), "track2_province");
    }

    String city() {
        return mProvider == null ? "" : mProvider.city();
    }

    String cityWithCache(Context context) {
        return ensureByCache(context, city(), "track2_city");
    }

    String county() {
        return mProvider == null ? "" : mProvider.county();
    }

    String countyWithCache(Context context) {
        return ensureByCache(context, county(), "track2_county");
    }

    String getIsCacheValue(Context context) {
        String city = mProvider == null ? "" : mProvider.city();
        // Returns "1" only when the provider's city is empty and a cached city exists, which is
        // exactly when cityWithCache would answer from the cache. Every other case, including both
        // empty, returns "2".
        return TextUtils.isEmpty(city) && !TextUtils.isEmpty(getCache(context, "track2_city")) ? "1" : "2";
    }

    boolean needPageNameVerify() {
        return mProvider != null && mProvider.needPageNameVerify();
    }

    private static String ensureByCache(Context context, String value, String key) {
        // TextUtils.isEmpty treats null as empty, so a null provider value also falls back to the
        // cache.
        return TextUtils.isEmpty(value) ? getCache(context, key) : value;
    }

    private static String getCache(Context context, String key) {
        // Uses the app-private "track2_pre" file and returns "" for a key that was never stored.
        SharedPreferences preferences = context.getSharedPreferences("track2_pre", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    public String positionTime() {
        if (mProvider == null) return "";

        // Only the longitude is checked here; with no longitude, no position time is reported even
        // if the provider has one.
        if (TextUtils.isEmpty(longitude())) return "";

        // The provider's raw positionTime is passed through TrackUtil.formatData before it is
        // returned.
        return TrackUtil.formatData(mProvider.positionTime());
    }

    public boolean enableUnRecommendData() {
        return mProvider != null && mProvider.enableUnRecommendData();
    }

}
