package com.qualerel.netframe.entity;

import com.qualerel.net.RealResponse;

/**
 * An answer read as JSON: its header, its body (of the requester's response type) and its text.
 */
public abstract class JsonResponse {
    private final RealResponse mResponse;
    private final ResponseContent.Header mHeader;
    private final ResponseContent<?> mContent;

    public JsonResponse(RealResponse response, Class<?> aClass) {
        mResponse = response;
        mHeader = getResponseHeader(response);
        mContent = getResponseContent(response, aClass);
    }

    /**
     * The header, null when the answer cannot be read.
     */
    public abstract ResponseContent.Header getResponseHeader(RealResponse response);

    /**
     * The content, null when the answer cannot be read.
     */
    public abstract <T> ResponseContent<T> getResponseContent(RealResponse response, Class<T> aClass);

    /**
     * Null when the answer is not the gateway's JSON.
     */
    public ResponseContent.Header getHeader() {
        return mHeader;
    }

    public <T> T getBody() {
        return mContent == null ? null : (T) mContent.getBody();
    }

    /**
     * The answer's text as it came.
     */
    public String getResponseContent() {
        return mResponse.body().string();
    }

    public boolean isBizSuccess() {
        return mHeader != null && mHeader.isSuccess();
    }
}
