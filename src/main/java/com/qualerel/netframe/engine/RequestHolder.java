/*
 * Runs one RealRequest either synchronously through executed() or on the queue's executor through
 * an AsyncRequestHolder, and reports each stage to a RequestFlow through the flow handler. Both
 * paths share request(): prepare the flow, let the strategy inspect the request, try the cache,
 * fall back to the network, then let the strategy inspect the response. Synchronous runs stay
 * registered in the TaskQueue for their whole duration, and each asynchronous run ends by calling
 * dequeue so waiting work can be promoted. Fresh responses are cached, but cache hits are not
 * written back.
 */
package com.qualerel.netframe.engine;

import com.velralio.base.service.DnsService;
import com.velralio.framework.net.dns.Tools;
import com.qualerel.net.HttpTask;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.cache.HttpCache;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.exception.NetworkException;
import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.track.FlowHandler;
import com.qualerel.netframe.track.RequestFlow;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * the real request class
 */
public class RequestHolder {
    /**
     * Shared by all holders and keyed by host string, so error counts outlive individual requests;
     * read and written only while holding the map's own lock.
     */
    public static HashMap<String, Integer> ipv4ErrTimes = new HashMap<>();
    private final NetEngine mNetEngine;
    private final RealRequest mRequest;
    private final RequestFlow mRequestFlow;
    private final FlowHandler mFlowHandler;
    private final HttpCache mHttpCache;
    private Strategy mInterceptor;
    private String mHost;
    private boolean isCanceled;

    RequestHolder(NetEngine netEngine, RealRequest request,
                  FlowHandler flowHandler, HttpCache httpCache, Strategy interceptor) {
        mNetEngine = netEngine;
        mRequest = request;
        mRequestFlow = new RequestFlow(request);
        mFlowHandler = get(flowHandler, FlowHandler.DEFAULT);
        mHttpCache = get(httpCache, HttpCache.DEFAULT);
        mInterceptor = get(interceptor, Strategy.DEFAULT);

        // Parsed once; the host drives the queue's per-host limit and the IPv4 error counts.
        mHost = splitUrl(mRequest.url());
    }

    /**
     * execute request synchronized
     *
     * @return the response
     */
    public RealResponse executed() throws HttpException {
        RealResponse response;
        try {
            // The holder is registered before the request and removed in finally, so it can be
            // cancelled by key while it runs and is unregistered even when request() throws.
            taskQueue().executed(this);
            response = request();
            if (!response.getCacheFlag()) {
                toCache(response);
            }
        } finally {
            handleRequestEnd();
            taskQueue().finished(this);
        }
        return response;
    }

    /**
     * real request with interceptor
     */
    private RealResponse request() throws HttpException {
        RealResponse response;
        // Prepare is reported before the strategy sees the request, so the flow has started even
        // if interceptRequest throws.
        handleRequestPrepare();
        interceptRequest();
        response = withCache();
        if (response == null) {
            response = withNetwork();
        }
        // Taken before interception so the fallback below knows whether the rejected response came
        // from the cache.
        boolean cacheResponse = response.getCacheFlag();

        try {
            interceptResponse(response);
        } catch (HttpException e) {
            // 特殊处理，使用 Cache 抛出异常则重新请求 Network
            if (cacheResponse) {
                // Example: a cached response the strategy rejects triggers one network request,
                // and if that one is rejected too, its exception propagates. A rejected network
                // response is rethrown without a retry.
                response = withNetwork();
                interceptResponse(response);
            } else {
                throw e;
            }
        }
        return response;
    }

    /**
     * enqueue asynchronously request to generic thread pool
     *
     * @param responseCallback the callback of response result
     */
    public void enqueue(Callback responseCallback) {
        taskQueue().enqueue(new AsyncRequestHolder(responseCallback));
    }

    /**
     * canceled request
     */
    public boolean cancel() {
        // Only sets the flag; it does not stop an HTTP call already in progress.
        isCanceled = true;
        return true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * return key of request
     */
    public String key() {
        return mRequest.key();
    }

    public String host() {
        // A malformed URL already yields an empty host, so such requests share one per-host bucket
        // in TaskQueue.
        return mHost != null ? mHost : "";
    }

    private void handleRequestPrepare() {
        mRequestFlow.prepare();
        mFlowHandler.onRequestPrepare(mRequestFlow);
    }

    private void handleRequestStart() {
        mFlowHandler.onRequestStart(mRequestFlow);
    }

    private void handleRequestEnd() {
        mFlowHandler.onRequestEnd(mRequestFlow);
    }

    private void interceptRequest() throws HttpException {
        mInterceptor.interceptRequest(mRequest);
    }

    private void interceptResponse(RealResponse response) throws HttpException {
        mInterceptor.interceptResponse(response);
        // The flow is marked finished only after the strategy accepts the response.
        mRequestFlow.setFinished(response);
    }

    private void toCache(RealResponse response) {
        if (mRequest.isUseCache()) {
            mHttpCache.write(mRequest, response);
        }
    }

    private RealResponse withCache() {
        if (!mRequest.isUseCache()) {
            return null;
        }
        RealResponse response = mHttpCache.read(mRequest);
        if (response != null) {
            response.setCacheFlag();
        }
        return response;
    }

    /**
     * 使用实际网络请求数据
     */
    private RealResponse withNetwork() throws HttpException {
        // 断网提前抛出异常
        checkNetwork();

        // Start is reported only after the connectivity check passes, so an offline request
        // produces prepare and end events without a start event.
        handleRequestStart();
        long before = -1;
        long after;
        long rtt;
        RealResponse response;
        try {
            before = System.currentTimeMillis();
            response = httpTask().executed(mRequest);
            after = System.currentTimeMillis();
        } catch (Throwable e) {
            // The round-trip time is recorded on both paths; on failure it is measured up to the
            // throw, and the exception is rethrown unchanged.
            rtt = System.currentTimeMillis() - before;
            mRequestFlow.addProperties(RequestFlow.KEY_TIME_RTT, rtt);
            throw e;
        }
        rtt = after - before;
        if (rtt == -1) {
            rtt = System.currentTimeMillis() - before;
        }
        mRequestFlow.addProperties(RequestFlow.KEY_TIME_RTT, rtt);
        return response;
    }

    private HttpTask httpTask() {
        return mNetEngine.getHttpTask();
    }

    private TaskQueue taskQueue() {
        return mNetEngine.getTaskQueue();
    }

    private void checkNetwork() throws NetworkException {
        // Fails before any start callback or HTTP call when the checker reports no connection.
        if (!ChainContext.networkChecker().isConnected()) {
            throw new NetworkException(-50,
                    "Check your network !");
        }
    }

    private String splitUrl(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            // ignore e
        }
        return host;
    }

    private static <T> T get(T value, T defValue) {
        if (value == null) {
            return defValue;
        }
        return value;
    }

    /**
     * 发出异步请求并回调结果
     */
    public class AsyncRequestHolder implements Runnable {
        private final Callback responseCallback;
        private final String threadName;

        AsyncRequestHolder(Callback responseCallback) {
            this.responseCallback = responseCallback;
            threadName = mRequest.url();
        }

        public String key() {
            return RequestHolder.this.key();
        }

        public void cancel() {
            RequestHolder.this.cancel();
        }

        public boolean isCanceled() {
            return RequestHolder.this.isCanceled();
        }

        public String host() {
            return RequestHolder.this.host();
        }

        /**
         * The callback comes first and dequeue comes last, so a waiting request is promoted only
         * after this one has fully reported.
         */
        private void handleCanceled(String msg) {
            HttpException e = new HttpException(-4, msg);
            responseCallback.onFailure(mRequest, e);
            mRequestFlow.setCanceled(e);
            handleRequestEnd();
            taskQueue().dequeue(this);
        }

        private void handleError(HttpException e) {
            // 统计 IPv4 主机的错误次数，仅对已有计数的主机累加
            synchronized (ipv4ErrTimes) {
                // Example: after a success stores 0, three failures raise the count to 1, 2 and 3.
                // The third failure and every later one remove the IP from DnsService's memory
                // cache until a success resets the count. Hosts with no entry are not counted.
                if (Tools.isIPV4(host()) && ipv4ErrTimes.get(host()) != null) {
                    int times = ipv4ErrTimes.get(host());
                    times++;
                    if (times >= 3) {
                        // 错误次数达到 3 次及以上时，从内存缓存中移除该 IP
                        DnsService.getInstance().removeIpFromMemoryCache(host());
                    }
                    ipv4ErrTimes.put(host(), times);
                }
            }

            responseCallback.onFailure(mRequest, e);
            mRequestFlow.setError(e);
            handleRequestEnd();
            taskQueue().dequeue(this);
        }

        private void handleSuccess(RealResponse response) throws HttpException {
            if (Tools.isIPV4(host())) {
                // Storing 0 also starts counting for this IP, since handleError only updates hosts
                // already in the map.
                synchronized (ipv4ErrTimes) {
                    ipv4ErrTimes.put(host(), 0);
                }
            }
            responseCallback.onResponse(response);
            if (!response.getCacheFlag()) {
                toCache(response);
            }
            handleRequestEnd();
            taskQueue().dequeue(this);
        }

        void execute() {
            // Cancellation is checked before the request, after a failure and after a success, and
            // each outcome goes to the cancel, error or success handler.
            if (isCanceled()) {
                handleCanceled("Canceled before!");
                return;
            }

            RealResponse response;
            try {
                response = request();
            } catch (HttpException e) {
                // A failure on a cancelled holder is reported as a cancellation, not as an error.
                if (isCanceled()) {
                    handleCanceled("Canceled after!");
                    return;
                }
                handleError(e);
                return;
            }

            // A response for a cancelled holder is dropped: there is no onResponse call and no
            // cache write.
            if (isCanceled()) {
                handleCanceled("Canceled after!");
            } else {
                try {
                    handleSuccess(response);
                } catch (HttpException e) {
                    handleError(e);
                }
            }
        }

        @Override
        public void run() {
            String oldName = Thread.currentThread().getName();
            // Pool threads are reused, so the original name is restored even if execute() throws.
            Thread.currentThread().setName(oldName + " " + threadName);
            try {
                execute();
            } finally {
                Thread.currentThread().setName(oldName);
            }
        }
    }
}
