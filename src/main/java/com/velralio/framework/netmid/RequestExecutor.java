/*
 * Creates an ElongRequest, attaches a new DebugResponseCallBack, and runs it on a ThreadUtil
 * worker, returning the request at once so the caller can cancel it. The shorter overloads default
 * to no callback and to isForceDomain false.
 */
package com.velralio.framework.netmid;

import com.velralio.base.utils.async.Action;
import com.velralio.base.utils.async.ThreadUtil;
import com.velralio.framework.net.debug.DebugResponseCallBack;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.IResponseCallback;

public class RequestExecutor
{
    /**
     * Has no effect; executeRequest attaches its own debug callback to each request.
     */
    public static void setDefaultRequestDebuger(IResponseCallback callback)
    {
    }

    public static ElongRequest executeRequest(final RequestOption requestOption)
    {
        return RequestExecutor.executeRequest(requestOption, null);
    }

    public static ElongRequest executeRequest(final RequestOption requestOption,
                                              final IResponseCallback callback)
    {
        return RequestExecutor.executeRequest(requestOption, callback,false);
    }

    public static ElongRequest executeRequest(final RequestOption requestOption,
                                              final IResponseCallback callback,final boolean isForceDomain)
    {
        // Checked here so that the exception is thrown on the caller's thread and not inside the
        // worker.
        if (requestOption == null)
        {
            throw new IllegalArgumentException("requestOption can not be null.");
        }

        final ElongRequest request = ElongRequest.create(requestOption, callback);
        request.setDefaultRequestDebuger(new DebugResponseCallBack());
        ThreadUtil.execute(new Action()
        {
            @Override
            public void runs()
            {
                request.executeRequest(isForceDomain);
            }
        }, true);
        return request;
    }
}
