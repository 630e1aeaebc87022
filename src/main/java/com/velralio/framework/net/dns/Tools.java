package com.velralio.framework.net.dns;

import android.text.TextUtils;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL and address helpers of the DNS policy.
 */
public class Tools {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * The host of the URL, e.g. "a.example" for "https://a.example:8443/x"; text that is no URL
     * comes back unchanged.
     */
    public static String getHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return url;
        }
    }

    public static boolean isIPV4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * The URL with its host replaced by the address: ("http://a.example/x", "a.example", "1.2.3.4")
     * gives "http://1.2.3.4/x".
     */
    public static String getIpUrl(String url, String hostName, String ip) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hostName) || TextUtils.isEmpty(ip)) {
            return url;
        }
        return url.replaceFirst(Pattern.quote(hostName), Matcher.quoteReplacement(ip));
    }
}
