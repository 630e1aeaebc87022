package com.velralio.base.http;

import android.content.Context;

import com.velralio.framework.netmid.response.BaseResponse;

import java.lang.ref.WeakReference;

/**
 * Abstract callback for one request's outcome. Subclasses must implement onSuccess and
 * onError(String). onError(T) is an empty hook, and onSuccessPre passes the raw bytes back
 * unchanged unless overridden.
 */
public abstract class ResponseCallBack<T extends BaseResponse> {
    private boolean contextEnable;
    private WeakReference<Context> weakContext;

    public ResponseCallBack(Context context) {
        this.contextEnable = true;
        // The context is held weakly so a pending callback does not keep it alive; getContext
        // returns null once it has been collected. Only this constructor sets contextEnable to
        // true.
        this.weakContext = new WeakReference<>(context);
    }

    public ResponseCallBack() {
    }

    public Context getContext() {
        return this.weakContext != null ? this.weakContext.get() : null;
    }

    public boolean isContextEnable() {
        return this.contextEnable;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    public void onError(T object) {
    }

    public byte[] onSuccessPre(byte[] data) {
        return data;
    }
}
