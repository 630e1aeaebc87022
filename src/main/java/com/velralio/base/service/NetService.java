/*
 * Resolves the networking service from ServiceCenter, repeating the lookup on each synchronized
 * getInstance call until a registered implementation exists. The fallback accepts every request
 * overload, GET, listener registration and tuning setter and does nothing with them, so a
 * ResponseCallBack or OriginResponseCallBack handed to it is not invoked. isHighSpeed reports
 * false and getNetStatus returns null, so status checks against the fallback need a null guard.
 */
package com.velralio.base.service;

import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.OriginResponseCallBack;
import com.velralio.base.http.ResponseCallBack;
import com.velralio.base.interfaces.INetService;
import com.velralio.base.listener.NetStatusChangeListener;
import com.velralio.base.listener.NetStatusInterface;
import com.velralio.base.utils.LogUtil;
import com.velralio.framework.netmid.response.BaseResponse;

import java.util.Map;

public class NetService {

    /**
     * Holds either the registered service or the fallback; reassigned under the class lock
     * whenever init is false.
     */
    private volatile static INetService iNetService;
    private volatile static boolean init;

    private NetService() {
    }

    public static synchronized INetService getInstance() {
        // init turns true only after a non-null lookup; until then each call queries the registry
        // again and builds a new fallback.
        if (!init || iNetService == null) {
            iNetService = (INetService) ServiceCenter.getService("ELong_SDK_Net");
            if (iNetService != null) {
                init = true;
            } else {
                init = false;
                LogUtil.e("====================== error : can not find NetService, please check it  ===================");
                // Methods taking a callback return without calling it, so code that waits for a
                // response hears nothing while this fallback is in place.
                iNetService = new INetService() {
                    @Override
                    public void setTraceId(String traceId) {

                    }

                    @Override
                    public <T extends BaseResponse> void executeOrigin(BaseRequest request, ResponseCallBack<T> callBack) {

                    }

                    @Override
                    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> callBack) {

                    }

                    // enableCookie is ignored here, as in the other overload that takes it.
                    @Override
                    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> callBack, boolean enableCookie) {

                    }

                    @Override
                    public <T extends BaseResponse> void execute(BaseRequest request, Class<T> clazz, ResponseCallBack<T> callBack) {

                    }

                    @Override
                    public <T extends BaseResponse> void execute(BaseRequest request, Class<T> clazz, ResponseCallBack<T> callBack, boolean enableCookie) {

                    }

                    @Override
                    public void executeOriginGet(String url, Map<String, String> headers, OriginResponseCallBack originResponseCallBack) {

                    }

                    @Override
                    public void executeOriginGet(String url, OriginResponseCallBack originResponseCallBack) {

                    }

                    @Override
                    public void unregisterNetStatusChangeListener(NetStatusChangeListener netStatusChangeListener) {

                    }

                    @Override
                    public boolean isHighSpeed() {
                        return false;
                    }

                    @Override
                    public void registerNetStatusChangeListener(NetStatusChangeListener netStatusChangeListener) {

                    }

                    @Override
                    public void setHighSpeedUpdateInervals(int accessSpeedUpdateInervals) {

                    }

                    @Override
                    public void setHightSpeedLimit(long accessSpeedHight) {

                    }

                    @Override
                    public void setRecentReqCount(int recentReqCount) {

                    }

                    @Override
                    public void setLaunchEnd() {

                    }

                    @Override
                    public NetStatusInterface.NetStatus getNetStatus() {
                        // Null rather than a status value, so code that dereferences or switches
                        // on the result must handle null when the service is missing.
                        return null;
                    }

                    // Does nothing, so BaseRemoteService.requestGet is silent too without a
                    // registered service.
                    @Override
                    public void requestGet(String url) {

                    }
                };
            }
        }
        return iNetService;
    }
}
