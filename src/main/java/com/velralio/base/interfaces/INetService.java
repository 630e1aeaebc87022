/*
 * Contract for the network layer. It runs BaseRequest objects as POST by default or as GET on
 * request, and can parse results with either the request's own bean class or one passed in. It
 * also offers raw request variants and plain GETs by URL. The rest tracks network state: the
 * current status, change listeners, a high-speed check with its threshold and update interval, a
 * trace id, a recent request count and a launch-end marker.
 */
package com.velralio.base.interfaces;

import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.OriginResponseCallBack;
import com.velralio.base.http.ResponseCallBack;
import com.velralio.base.listener.NetStatusChangeListener;
import com.velralio.base.listener.NetStatusInterface;
import com.velralio.framework.netmid.response.BaseResponse;

import java.util.Map;

public interface INetService extends ILibService {

    /**
     * 普通请求 默认为Post
     */
    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> callBack);

    /**
     * 普通请求
     *
     * @param isGet    是否是get
     */
    public <T extends BaseResponse> void execute(BaseRequest request, ResponseCallBack<T> callBack, boolean isGet);


    /**
     * 替换自带的bean去解析 默认为Post
     */
    public <T extends BaseResponse> void execute(BaseRequest request, Class<T> beanClass, ResponseCallBack<T> callBack);

    /**
     * 替换自带的bean去解析
     *
     * @param isGet     是否是get
     */
    public <T extends BaseResponse> void execute(BaseRequest request, Class<T> beanClass, ResponseCallBack<T> callBack, boolean isGet);

    /**
     * 原始请求 默认为Post
     */
    public <T extends BaseResponse> void executeOrigin(BaseRequest request, ResponseCallBack<T> callBack);


    /**
     * Raw GET by URL alone, with no BaseRequest; the result goes to an OriginResponseCallBack.
     */
    public void executeOriginGet(String url, OriginResponseCallBack callBack);

    /**
     * Same as the URL-only form, but the given headers are sent with the request.
     */
    public void executeOriginGet(String url, Map<String, String> headers, OriginResponseCallBack callBack);

    /**
     * 从服务器重新加载数据
     */
    public void requestGet(String url);

    /**
     * 设置本次beatTransid
     */
    public void setTraceId(String traceId);

    /**
     * 设置最近请求数
     */
    public void setRecentReqCount(int recentReqCount);

    /**
     * @return 当前网络状态
     */
    public NetStatusInterface.NetStatus getNetStatus();

    /**
     * Each registered listener is meant to be paired with a call to
     * unregisterNetStatusChangeListener.
     */
    public void registerNetStatusChangeListener(NetStatusChangeListener listener);

    public void unregisterNetStatusChangeListener(NetStatusChangeListener listener);

    /**
     * @return 网络是否是高速
     */
    public boolean isHighSpeed();

    /**
     * 设置高速网络
     */
    public void setHightSpeedLimit(long highSpeedLimit);

    /**
     * 设置获取网络状态的更新时间间隔
     *
     * @param duration ms
     */
    public void setHighSpeedUpdateInervals(int duration);

    /**
     * 设置启动结束
     */
    public void setLaunchEnd();

}
