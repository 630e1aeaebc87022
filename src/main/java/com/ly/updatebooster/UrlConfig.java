/*
 * Chooses the update-check endpoint: getUrl returns the QA address while the static isDebug flag
 * is true and the release address otherwise.
 */
package com.ly.updatebooster;

public class UrlConfig {

    private static final String updateUrl_release = "https://updates.example/appversion/api/getLatestVersionApp";
    private static final String updateUrl_qa = "https://updates-qa.example/appversion/api/getLatestVersionApp";
    public static boolean isDebug = false;

    public static String getUrl() {
        return isDebug ? updateUrl_qa : updateUrl_release;
    }

}
