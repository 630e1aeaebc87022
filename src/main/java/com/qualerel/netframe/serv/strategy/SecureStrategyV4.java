/*
 * Adds a session header and a body signature to each outgoing request, and stores the session id
 * that responses send back so the next request carries it. The session id lives in an inner cache
 * entry under the config/session path with no expiry: request interception reads it and response
 * interception writes it. Both intercept methods run the parent strategy first.
 */
package com.qualerel.netframe.serv.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.qualerel.cache.Cache;
import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.security.sign.SecuritySign;

/**
 * The secure strategy v4.
 *
 */
public class SecureStrategyV4 extends ResponseSecureStrategy {

    private static final String HTTP_HEAD_SECURITY_SIGN = "secsign";
    private static final String HTTP_HEAD_SESSION_ID = "sxx";
    private static final String SERVER_CONFIG = "config";
    private static final String SERVER_SESSION = "session";
    private static final String DEFAULT_0 = "0";

    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        super.interceptRequest(request);

        // add sessionId header
        request.headers().addHeader(HTTP_HEAD_SESSION_ID, restore(ChainContext.context()));
        // add signature header
        String content = request.body().string();
        String md5 = MD5.getMD5(content);
        String signature;
        try {
            // The signature is SecuritySign over the body text, keyed by the lowercase MD5 hex of
            // that text; a null digest yields "0" instead of failing the request.
            signature = md5 == null ? DEFAULT_0 : SecuritySign.sign(content, md5.toLowerCase());
        } catch (Exception e) {
            // Any signing failure also falls back to "0", so the signature header is added on
            // every request.
            signature = DEFAULT_0;
        }
        request.headers().addHeader(HTTP_HEAD_SECURITY_SIGN, signature);
    }

    @Override
    public void interceptResponse(RealResponse response) throws HttpException {
        super.interceptResponse(response);

        String sessionId = response.header(HTTP_HEAD_SESSION_ID);
        // An empty or missing header keeps the session id already stored instead of clearing it.
        if (!TextUtils.isEmpty(sessionId)) {
            save(ChainContext.context(), sessionId);
        }
    }

    //-------------------------------- Cache session --------------------------------

    public void save(Context context, String sessionId) {
        Cache.with(context).load().useInner()
                .path(SERVER_CONFIG, SERVER_SESSION)
                .forever()
                .writeString(sessionId);
    }

    public String restore(Context context) {
        String sessionId = Cache.with(context).load().useInner()
                .path(SERVER_CONFIG, SERVER_SESSION)
                .forever()
                .readString();
        // Turning null into an empty string keeps the header value non-null before any session has
        // been saved.
        return sessionId == null ? "" : sessionId;
    }

    //-------------------------------- Register strategy-items --------------------------------

    @Override
    protected int secureVersion() {
        return 4;
    }

    @Override
    protected String responseKey() {
        return "YOUR_RESPONSE_KEY";
    }
}
