/*
 * Implements the network service interface. Status, speed-limit, listener and origin-request calls
 * are forwarded to the ELongOkHttp singleton. BaseRequest executions are converted into a
 * RequestOption for ElongHttpClient. The execute overloads funnel into the four-argument form,
 * which defaults the bean class to the request's own and isForceDomain to false. Responses come
 * back through a wrapper: on the main thread it drops a callback whose Activity is gone or
 * finishing, and off the main thread it always delivers. The class holds no fields.
 */
package com.velralio.lib.net.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.OriginResponseCallBack;
import com.velralio.base.http.ResponseCallBack;
import com.velralio.base.interfaces.INetService;
import com.velralio.base.listener.NetStatusChangeListener;
import com.velralio.base.listener.NetStatusInterface;
import com.velralio.base.utils.async.ThreadUtil;
import com.velralio.common.http.ElongHttpClient;
import com.velralio.common.http.ElongReponseCallBack;
import com.velralio.framework.net.okhttp.ELongOkHttp;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.netmid.response.IResponseCallback;

import java.util.Map;

public class NetServiceImpl implements INetService {


    @Override
    public void setLaunchEnd() {
        ELongOkHttp.getInstance().setLanchEnd();
    }

    @Override
    public boolean isHighSpeed() {
        return ELongOkHttp.getInstance().isHighSpeed();
    }

    @Override
    public NetStatusInterface.NetStatus getNetStatus() {
        return ELongOkHttp.getInstance().getNetStatus();
    }

    @Override
    public void setRecentReqCount(int recentReqCount) {
        ELongOkHttp.getInstance().setRecentReqCount(recentReqCount);
    }

    @Override
    public void setHightSpeedLimit(long limit) {
        ELongOkHttp.getInstance().setHightSpeedLimit(limit);
    }

    @Override
    public void setHighSpeedUpdateInervals(int updateInervals) {
        ELongOkHttp.getInstance().setHighSpeedUpdateInervals(updateInervals);
    }

    @Override
    public void registerNetStatusChangeListener(NetStatusChangeListener listener) {
        ELongOkHttp.getInstance().registerNetStatusChangeListener(listener);
    }

    @Override
    public void unregisterNetStatusChangeListener(NetStatusChangeListener listener) {
        ELongOkHttp.getInstance().unregisterNetStatusChangeListener(listener);
    }

    @Override
    public <T extends BaseResponse> void executeOrigin(BaseRequest request, ResponseCallBack<T> responseCallBack) {
        ELongOkHttp.getInstance().executeOrigin(request, responseCallBack);
    }

    @Override
    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> responseCallBack) {
        // The bean class is taken from the request; if that is null, the check in the full
        // overload leaves the option's class unset.
        execute(request, request.getBeanClass(), responseCallBack);
    }

    @Override
    public <T extends BaseResponse> void execute(BaseRequest request, Class<T> beanClass, ResponseCallBack<T> responseCallBack) {
        // Overloads without isForceDomain pass false, so DNS may replace the host with an address.
        execute(request, beanClass, responseCallBack, false);
    }

    @Override
    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> responseCallBack, boolean isForceDomain) {
        execute(request, request.getBeanClass(), responseCallBack, isForceDomain);
    }

    @Override
    public <T extends BaseResponse> void execute(BaseRequest req, Class<T> beanClass, ResponseCallBack<T> responseCallBack, boolean isForceDomain) {

        // A fresh option is built for every call, and only fields the request actually sets are
        // copied, so RequestOption's defaults stay for the rest.
        RequestOption requestOption = new RequestOption();
        if (req.getHeaders() != null) {
            requestOption.addHeader(req.getHeaders());
        }

        if (req.getHusky() != null) {
            requestOption.setHusky(req.getHusky());
        }

        if (beanClass != null) {
            requestOption.setBeanClass(beanClass);
        }

        if (req.getJsonParam() != null) {
            requestOption.setJsonParam(req.getJsonParam());
        }

        // Only true is copied, so a false flag leaves whatever the option starts with.
        if (req.isUpdateGzip()) {
            requestOption.setUpdataGzip(req.isUpdateGzip());
        }

        if (req.getTag() != null) {
            requestOption.setTag(req.getTag());
        }

        if (req.getCompress() != null) {
            requestOption.setCompress(req.getCompress());
        }
        // Timeout and retry count are copied without a check, unlike the fields above.
        requestOption.setCustomTimeOut(req.getCustomTimeOut());
        requestOption.setCustomRetryTimes(req.getCustomRetryTimes());
        // The bean class comes from the option, so a null beanClass leaves the class to whatever
        // RequestOption holds.
        ElongHttpClient.requestHttp(requestOption, requestOption.getBeanClass(), (IResponseCallback) new ElongReponseCallBack<T>() {

            // All three callbacks share one rule: a null callback gets nothing, a background
            // thread delivers directly, and the main thread delivers only while isViewAlive holds.
            @Override
            public void onSuccess(T result) {
                if (responseCallBack != null) {
                    if (!ThreadUtil.isMainThread()) {
                        responseCallBack.onSuccess(result);
                    } else {
                        if (isViewAlive(responseCallBack))
                            responseCallBack.onSuccess(result);
                    }

                }
            }

            // Error reported as a message string, as opposed to the overload below that carries a
            // parsed response.
            @Override
            public void onError(String errorMsg) {
                if (responseCallBack != null) {
                    if (!ThreadUtil.isMainThread()) {
                        responseCallBack.onError(errorMsg);
                    } else {
                        if (isViewAlive(responseCallBack))
                            responseCallBack.onError(errorMsg);
                    }

                }

            }

            // Error carrying a parsed response object of the requested bean type.
            @Override
            public void onError(T result) {
                if (responseCallBack != null) {
                    if (!ThreadUtil.isMainThread()) {
                        responseCallBack.onError(result);
                    } else {
                        if (isViewAlive(responseCallBack))
                            responseCallBack.onError(result);
                    }

                }
            }
        }, isForceDomain);

    }

    /**
     * 回调不检查上下文时视为存活，否则要求其所属 Activity 存在且未结束
     */
    private boolean isViewAlive(ResponseCallBack responseCallBack) {

        // Callbacks that do not ask for context checking are always delivered.
        if (!responseCallBack.isContextEnable())
            return true;
        Context context = responseCallBack.getContext();
        Activity activity = findActivity(context);

        // A context with no Activity in its wrapper chain counts as dead, e.g. an Application
        // context makes findActivity return null and the main-thread callback is dropped.
        return activity != null && !activity.isFinishing();

    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found; a themed
     * wrapper around an Activity yields that Activity, and a null or non-wrapper context yields
     * null.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            if (context instanceof ContextWrapper) {
                return findActivity(((ContextWrapper) context).getBaseContext());
            }
            return null;
        }
    }

    /**
     * 发起 GET 请求
     */
    @Override
    public void requestGet(String url) {
        // No callback is taken and nothing is returned, so the caller cannot see the outcome.
        ElongHttpClient.requestGet(url);
    }

    @Override
    public void setTraceId(String traceId) {
        // The trace id goes into static NetConfig state, not into any single request.
        NetConfig.setTraceId(traceId);
    }

    @Override
    public void executeOriginGet(String uri, OriginResponseCallBack responseCallBack) {
        ELongOkHttp.getInstance().executeOriginGet(uri, responseCallBack);
    }

    @Override
    public void executeOriginGet(String url, Map<String, String> getParams, OriginResponseCallBack responseCallBack) {
        // Same as the one-argument form, with query parameters given as a map.
        ELongOkHttp.getInstance().executeOriginGet(url, getParams, responseCallBack);
    }
}
