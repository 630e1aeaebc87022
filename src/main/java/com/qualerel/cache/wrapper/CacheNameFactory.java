/*
 * Builds a cache entry name from a url and a validity: -1 gives the bare url, -2 adds a forever
 * prefix, and any other value adds a limit prefix.
 */
package com.qualerel.cache.wrapper;

import android.text.TextUtils;

/**
 * 创建cache的名字
 */
public class CacheNameFactory {

    public static final String PREFIX_NORMAL = "nor";
    public static final String PREFIX_FOREVER = "fer";
    public static final String PREFIX_LIMIT = "lim";

    public static final String CHAR_SPACING = "_";

    /**
     * 获取cache的名字
     *
     * @param url      cache对应的url
     * @param validity cache的有效期
     * @return cache的名字，url为空时返回空串
     */
    public String get(String url, long validity) {
        // A null or empty url returns early, so no prefix is ever produced for it.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuffer builder = new StringBuffer();
        String prefix = getPrefix(validity);
        builder.append(prefix);
        // Only a positive validity is embedded, so 3600 and "a" give "lim_3600_a", while 0 or -5
        // give "lim_a".
        if (validity > 0) {
            builder.append(validity);
            builder.append(CHAR_SPACING);
        }
        builder.append(url);
        return builder.toString();
    }

    /**
     * 获取名字的前缀
     *
     * @param validity cache的有效期，-2 为永久，-1 为普通
     * @return 前缀
     */
    protected String getPrefix(long validity) {
        switch ((int) validity) {
            case -2:
                return PREFIX_FOREVER + CHAR_SPACING;
            case -1:
                return "";
            default:
                break;
        }
        return PREFIX_LIMIT + CHAR_SPACING;
    }


}
