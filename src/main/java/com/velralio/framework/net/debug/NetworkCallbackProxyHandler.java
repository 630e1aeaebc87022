/*
 * Wraps an INetworkCallback behind a dynamic proxy so each callback records debug timing and still
 * reaches the wrapped object. invoke picks its action from the method name. onReady stores the
 * start time, while onPost, onCancel and onError build a DebugReqInfo from the request option and
 * pass it to DebugReqManager.
 */
package com.velralio.framework.net.debug;

import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;
import com.velralio.framework.netmid.NetConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class NetworkCallbackProxyHandler implements InvocationHandler {

    /**
     * 被处理的对象
     */
    private INetworkCallback subject;
    private long startTimeStamp = 0;

    public NetworkCallbackProxyHandler(INetworkCallback subject) {
        this.subject = subject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        DebugReqInfo debugReqInfo = null;
        if ("onReady".equals(method.getName())) {
            startTimeStamp = System.currentTimeMillis();
        } else if ("onDoing".equals(method.getName())) {
            // 无需什么操作
        } else if ("onPost".equals(method.getName())) {
            // Arguments are cast by position: the first is taken as the IRequest and the second as
            // the response bytes or the error.
            debugReqInfo = DebugReqManager.createDebugReqInfo(((IRequest) args[0]).getReqOption(), (byte[]) args[1]);
        } else if ("onCancel".equals(method.getName())) {
            debugReqInfo = DebugReqManager.createDebugReqInfo(((IRequest) args[0]).getReqOption(), "canceled");
        } else if ("onError".equals(method.getName())) {
            debugReqInfo = DebugReqManager.createDebugReqInfo(((IRequest) args[0]).getReqOption(), (NetFrameworkError) args[1]);
        }

        if (debugReqInfo != null) {
            debugReqInfo.setTimeStamp(startTimeStamp);
            debugReqInfo.setTakeTime(System.currentTimeMillis() - startTimeStamp);
            DebugReqManager.getInstance(NetConfig.getContext()).recordReqDebugInfo(debugReqInfo);
        }
        // The wrapped callback runs after the recording, and its return value is passed back
        // through the proxy.
        return method.invoke(subject, args);
    }
}
