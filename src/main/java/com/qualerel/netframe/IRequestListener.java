package com.qualerel.netframe;

import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;

/**
 * Hears the outcome of an asynchronous request, on the main thread; exactly one method is called.
 */
public interface IRequestListener {

    /**
     * The service answered and its header says success.
     */
    void onSuccess(JsonResponse response, RequestInfo requestInfo);

    /**
     * The service answered with a header that is not success.
     */
    void onBizError(JsonResponse response, RequestInfo requestInfo);

    /**
     * No readable answer: network failure, HTTP error or an answer that is not the gateway's JSON.
     */
    void onError(ErrorInfo errorInfo, RequestInfo requestInfo);

    void onCanceled(CancelInfo cancelInfo);
}
