/*
 * Holds gateway request settings: an account made of version, id and key, and an abstract factory
 * whose subclasses build a map of client parameters through create(). Both are set by plain
 * setters with no locking or validation, and the getters return null until they are set.
 */
package com.qualerel.netframe.chain.gateway;

import android.content.Context;

import java.util.Map;

public class WrapperConfig {
    /**
     * 设置接入请求的账户信息
     */
    public void setRequestAccount(RequestAccount account) {
        mAccount = account;
    }

    /**
     * 设置接入请求的客户端信息
     * factory用于构造参数信息, 描述请求的客户端信息, 如: 密钥, 版本, 客户端类型等
     */
    public void setRequestClientInfoFactory(RequestClientInfoFactory factory) {
        mClientInfoFactory = factory;
    }

    public RequestAccount requestAccount() {
        return mAccount;
    }

    public RequestClientInfoFactory clientInfoFactory() {
        return mClientInfoFactory;
    }

    /**
     * Value holder: all three fields are final and set only in the constructor.
     */
    public static class RequestAccount {
        public RequestAccount(String version, String accountId, String accountKey) {
            mVersion = version;
            mAccountId = accountId;
            mAccountKey = accountKey;
        }

        public String version() {
            return mVersion;
        }

        public String accountId() {
            return mAccountId;
        }

        public String accountKey() {
            return mAccountKey;
        }

        private final String mVersion;
        private final String mAccountId;
        private final String mAccountKey;
    }

    /**
     * Subclasses supply create(); the constructor keeps only version, key and client type, which
     * the getters expose for building that map.
     */
    public static abstract class RequestClientInfoFactory {
        private final String version;
        private final String aesKey;
        private final String clientType;

        public RequestClientInfoFactory(Context context, String versionNumber, String aesKey, String clientType) {
            this.aesKey = aesKey;
            this.version = versionNumber;
            this.clientType = clientType;
        }

        public abstract Map<String, String> create();

        public String getVersionNumber() {
            return version;
        }

        public String getAesKey() {
            return aesKey;
        }

        public String getClientType() {
            return clientType;
        }
    }

    private RequestAccount mAccount;
    private RequestClientInfoFactory mClientInfoFactory;
}
