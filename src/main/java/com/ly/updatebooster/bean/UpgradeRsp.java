/*
 * Read-only holder: a response wraps one Content with the version code and name, the force-update
 * flag, release notes and the file URL, exposed only through getters.
 */
package com.ly.updatebooster.bean;

/**
 * The update host's answer to getLatestVersionApp: the latest version of the app, in content.
 */
public class UpgradeRsp {
    private Content content;

    /**
     * Null when the answer held no content, so callers check it before reading its fields.
     */
    public Content getContent() {
        return content;
    }

    public static class Content {
        private int appVersionCode;
        private String appVersionName;
        private int forceUpdate;//1 强制更新
        private String releaseRemark;
        private String uploadFileUrl;

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getReleaseRemark() {
            return releaseRemark;
        }

        public String getUploadFileUrl() {
            return uploadFileUrl;
        }
    }
}
