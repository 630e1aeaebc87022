package com.qualerel.netframe.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.TaskWrapper;
import com.qualerel.netframe.cache.HttpCache;
import com.qualerel.netframe.engine.Callback;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.netframe.engine.RealBuilder;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.track.FlowHandler;
import com.qualerel.netframe.wrapper.gateway.entity.WrapperJsonResponse;

/**
 * The wrapper layer before sending request, which is mainly
 * to build the {@link com.qualerel.net.RealRequest} according to specific implementation.
 *
 */
public abstract class BaseWrapper implements TaskWrapper {

    private final NetEngine mNetEngine;
    private final Handler mHandler;

    public BaseWrapper(NetEngine netEngine, FlowHandler flowHandler) {
        mNetEngine = netEngine;
        // These run before the subclass constructor body. strategy() and httpCache() must not read
        // subclass fields, which are still unset at this point.
        mNetEngine.setFlowHandler(flowHandler);
        mNetEngine.setStrategy(strategy());
        mNetEngine.setCache(httpCache());
        // Listener callbacks are delivered on the main thread through this handler.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public JsonResponse sendRequest(Requester request) throws HttpException {
        // The builder must be bound before build(). realBuilder() is called per request, after
        // construction, so it may use subclass fields.
        request.bindRealBuilder(realBuilder());

        // Blocks the calling thread until the engine returns.
        RealResponse response = mNetEngine.newRequestHolder(request.build()).executed();
        return new WrapperJsonResponse(response, request.responseType());
    }

    @Override
    public String sendRequest(Requester request, IRequestListener listener) {
        request.bindRealBuilder(realBuilder());

        mNetEngine.newRequestHolder(request.build()).enqueue(callback(request, listener, mHandler));
        // The returned key is the one cancelRequest(String) expects.
        return request.key();
    }

    @Override
    public void cancelRequest(String key) {
        mNetEngine.cancel(key);
    }

    @Override
    public void destroyRequests() {
        mNetEngine.destroy();
    }

    /**
     * The callback to handler response.
     *
     * @param requester       the requester
     * @param requestListener the callback to listen request status
     * @param handler         the handler to get response in main thread
     * @return the callback
     */
    protected abstract Callback callback(Requester requester, IRequestListener requestListener, Handler handler);

    /**
     * The strategy to process request and response.
     *
     * @return the strategy
     */
    protected abstract Strategy strategy();

    /**
     * The cache to save and read response data.
     *
     * @return the cache
     */
    protected abstract HttpCache httpCache();

    /**
     * Builder to create a special request by sub-classes' implementations.
     *
     * @return the builder
     */
    protected abstract RealBuilder realBuilder();
}
