/*
 * Bundles one TaskQueue and one HttpTask with an optional flow handler, strategy and cache, and
 * passes them to each RequestHolder it creates. The optional parts are copied into a holder when
 * it is created, so a setter only affects holders made afterwards. The holder replaces a null part
 * with its DEFAULT. Cancelling goes through the queue, which only marks matching holders as
 * cancelled.
 */
package com.qualerel.netframe.engine;

import com.qualerel.net.HttpTask;
import com.qualerel.net.RealRequest;
import com.qualerel.netframe.cache.HttpCache;
import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.track.FlowHandler;

/**
 * 网络引擎
 */
public class NetEngine {
    private final TaskQueue mTaskQueue;
    private final HttpTask mHttpTask;
    private FlowHandler mFlowHandler;
    private Strategy mStrategy;
    private HttpCache mHttpCache;

    public NetEngine(TaskQueue taskQueue, HttpTask httpTask) {
        mTaskQueue = taskQueue;
        mHttpTask = httpTask;
    }

    public void setFlowHandler(FlowHandler trackHandler) {
        mFlowHandler = trackHandler;
    }

    public void setStrategy(Strategy interceptor) {
        mStrategy = interceptor;
    }

    public void setCache(HttpCache cache) {
        mHttpCache = cache;
    }

    public TaskQueue getTaskQueue() {
        return mTaskQueue;
    }

    public HttpTask getHttpTask() {
        return mHttpTask;
    }

    /**
     * cancel request with specified key
     *
     * @param key the key of request
     */
    public void cancel(String key) {
        // Matching is by request key, so every ready, running or synchronous holder with an equal
        // key is marked.
        getTaskQueue().cancel(key);
    }

    /**
     * cancel all request and release resources
     */
    public void destroy() {
        getTaskQueue().cancelAll();
    }

    /**
     * 创建实际发出请求的类
     *
     * @param request request parameter
     * @return the request holder
     */
    public RequestHolder newRequestHolder(RealRequest request) {
        return new RequestHolder(this, request, mFlowHandler, mHttpCache, mStrategy);
    }
}
