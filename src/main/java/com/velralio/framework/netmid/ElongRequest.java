/*
 * Wraps one network call: executeRequest processes the RequestOption, asks the NetFrameworkManager
 * driver for an IRequest with this object as its INetworkCallback, and runs it unless already
 * canceled. The driver's callbacks are relayed to the IResponseCallback and, when set, to the
 * debug callback; onPost first parses the bytes into the option's bean class and logs them. After
 * a terminal event (post, error or cancel) the response callback is cleared, so later terminal
 * events do not reach it. The volatile canceled flag set by cancel() suppresses ready, doing, post
 * and error relays, but not onCancel.
 */
package com.velralio.framework.netmid;

import com.velralio.base.service.BaseRemoteService;
import com.velralio.base.utils.LogUtil;
import com.velralio.framework.net.driver.NetFrameworkManager;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;
import com.velralio.framework.netmid.parser.ParseUtils;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.IResponse;
import com.velralio.framework.netmid.response.IResponseCallback;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ElongRequest implements INetworkCallback
{

    /**
     * Set to null by the first terminal callback, which is how duplicate terminal events are kept
     * from the caller.
     */
    private IResponseCallback responseCallback;
    protected RequestOption requestOption;
    protected IRequest request;
    private boolean showDialog;
    /**
     * Written by cancel() on the caller's thread and read by driver callbacks on other threads,
     * hence volatile.
     */
    private volatile boolean canceled;

    /**
     * URL substrings whose successful responses are not logged in onPost.
     */
    private static List<String> ignoreLogUrls = new ArrayList<String>();

    static
    {
        ignoreLogUrls.add("mtools/uploadMvtLog");
        ignoreLogUrls.add("newLog/upload");
        ignoreLogUrls.add("mtools/abtesting/elong/shunt/result");
    }

    /**
     * Receives a copy of each relayed event, but only while responseCallback is still non-null.
     */
    private IResponseCallback requestDebuger;

    public ElongRequest(RequestOption requestOption, IResponseCallback responseCallback)
    {
        this.requestOption = requestOption;
        this.responseCallback = responseCallback;
    }

    public RequestOption getRequestOption()
    {
        return requestOption;
    }

    public static ElongRequest create(RequestOption requestOption, IResponseCallback responseCallback)
    {
        return new ElongRequest(requestOption, responseCallback);
    }

    public ElongRequest executeRequest()
    {
        return this.executeRequest(false);
    }

    /**
     * The flag is passed straight to the driver's getRequest. Failures are logged rather than
     * thrown, and this object is returned either way so the caller can still cancel it.
     */
    public ElongRequest executeRequest(boolean isForceDomain)
    {
        if (requestOption == null)
        {
            throw new IllegalArgumentException("requestOption can not be null.");
        }

        try
        {
            request = NetFrameworkManager.getInstance().getRequestDriver().getRequest(getRequestOption().process(), this, isForceDomain);
            if (null != request)
            {
                // A cancel() that arrives before the driver returns the request stops it from
                // being executed at all.
                if (!this.canceled)
                {
                    request.execute();
                }
            } else
            {
                BaseRemoteService.logErrorException("ElongRequest", new Exception("BaseRemoteService.getRequest == null"));
            }
        } catch (Exception e)
        {
            BaseRemoteService.logErrorException("ElongRequest", e);
        }
        return this;
    }


    @Override
    public void onReady(IRequest iRequest)
    {
        if (this.canceled)
            return;
        if (responseCallback != null)
        {
            responseCallback.onTaskReady(this);
            if (requestDebuger != null)
                requestDebuger.onTaskReady(this);
        }
    }

    @Override
    public void onDoing(IRequest iRequest)
    {
        if (this.canceled)
            return;
        if (responseCallback != null)
        {
            responseCallback.onTaskDoing(this);
            if (requestDebuger != null)
                requestDebuger.onTaskDoing(this);
        }
    }

    //格式化Json
    public static String formatJson(String jsonStr) {
        if (null == jsonStr)
            return "";
        return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(jsonStr));
    }

    private boolean containsIgnoreLogUrl(String url)
    {
        for (String urlunit : ignoreLogUrls)
        {
            if (url.contains(urlunit))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPost(IRequest iRequest, byte[] bytes)
    {
        if (this.canceled)
            return;
        if (responseCallback != null)
        {
            // A null parse result is treated as bad data: onError is called with the body text, or
            // with a fallback message when there is no body, and code -1.
            IResponse result = ParseUtils.parse(this.requestOption.getBeanClass(), bytes);
            if (result != null)
            {
                // Logging sits in its own try so that a formatting failure, such as a non-JSON
                // body, still lets the result be delivered below.
                try
                {

                    if (iRequest != null && iRequest.getReqOption() != null)
                    {
                        String url = iRequest.getReqOption().getUrl();
                        if (!containsIgnoreLogUrl(url))
                            LogUtil.i("method " + iRequest.getReqOption().getMethod() + " api " + url + " param " + this.requestOption.build()
                                    + "\n" + formatJson(new String(bytes)));
                    } else
                    {
                        onError(iRequest, new NetFrameworkError("未知错误", -1));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (responseCallback != null)
                    responseCallback.onTaskPost(this, result);
                if (requestDebuger != null)
                    requestDebuger.onTaskPost(this, result);
                // Clearing the callback here means a later onError or onCancel from the driver is
                // not forwarded to the caller.
                responseCallback = null;
            } else
            {
                String tip = bytes != null ? (new String(bytes)) : "数据格式有误";
                onError(iRequest, new NetFrameworkError(tip, -1));
            }
        }
    }

    @Override
    public void onCancel(IRequest iRequest)
    {
        if (iRequest != null && iRequest.getReqOption() != null)
        {
            LogUtil.i("api " + iRequest.getReqOption().getUrl() + " canceled");
        }
        if (responseCallback != null)
        {
            responseCallback.onTaskCancel(this);
            if (requestDebuger != null)
                requestDebuger.onTaskCancel(this);
            responseCallback = null;
        }
    }

    @Override
    public void onError(IRequest iRequest, NetFrameworkError error)
    {
        if (this.canceled)
            return;
        if (iRequest != null && iRequest.getReqOption() != null)
        {
            // Building the parameters may throw; that is caught so the error is still reported
            // below.
            try
            {
                LogUtil.i("api " + iRequest.getReqOption().getUrl() + " param " + this.requestOption.build() + " error: " + error.getMessage());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (responseCallback != null)
        {
            // 102: request timeout
            if (error.getErrorCode() == 102)
            {
                responseCallback.onTaskTimeoutMessage(this);
            } else
            {
                responseCallback.onTaskError(this, error);
            }
            // The debug callback receives onTaskError even when the caller was given a timeout
            // message instead.
            if (requestDebuger != null)
                requestDebuger.onTaskError(this, error);
            responseCallback = null;
        }
    }


    /**
     * Returns 0 until executeRequest has obtained a request from the driver.
     */
    public int getId()
    {
        if (request != null)
            return request.getId();
        return 0;
    }

    public void cancel()
    {
        // The flag is set before cancelling the request so that callbacks racing with the
        // cancellation are dropped.
        this.canceled = true;
        if (request != null)
            request.cancel();
    }

    public void retry()
    {
        if (request != null)
            request.retry();
    }

    /**
     * Returns true before any request exists, so a request that has not started yet counts as in
     * progress.
     */
    public boolean isProcess()
    {
        if (this.request == null)
            return true;
        return request.isProcess();
    }

    public boolean isInNetworkProcess()
    {
        return this.isProcess();
    }

    public Boolean isShowDialog()
    {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
    }

    public void setDefaultRequestDebuger(IResponseCallback requestDebuger)
    {
        this.requestDebuger = requestDebuger;
    }
}
