package com.fenvadex.tct.hegui.interfaces;

/**
 * The answer of an HttpUtil request: the response body, or the reason it failed.
 */
public interface INetCallBack {

    void onSuccess(String result);

    void onFail(String errorMsg);
}
