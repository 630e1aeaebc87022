/*
 * Plugs the gateway pieces into BaseWrapper: a GatewayHttpCache and a SecureStrategyV4 set once on
 * the engine, plus a new GatewayJsonBuilder and GatewayResponseCallback created for every request.
 */
package com.qualerel.netframe.wrapper.gateway;

import android.os.Handler;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.cache.HttpCache;
import com.qualerel.netframe.chain.gateway.WrapperConfig;
import com.qualerel.netframe.engine.Callback;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.netframe.engine.RealBuilder;
import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.serv.strategy.SecureStrategyV4;
import com.qualerel.netframe.track.FlowHandler;
import com.qualerel.netframe.wrapper.BaseWrapper;

/**
 * The wrapper for gateway system, which creator should pass parameter with
 * {@link WrapperConfig} describing information of the config in this system.
 *
 */
public class GatewayTaskWrapper extends BaseWrapper {

    private final WrapperConfig mWrapperConfig;

    public GatewayTaskWrapper(NetEngine netEngine, FlowHandler flowHandler, WrapperConfig wrapperConfig) {
        // BaseWrapper's constructor calls strategy() and httpCache() before mWrapperConfig is
        // assigned, so those two must not read it; realBuilder() runs only when a request is sent,
        // after the field is set.
        super(netEngine, flowHandler);
        mWrapperConfig = wrapperConfig;
    }

    @Override
    protected HttpCache httpCache() {
        return new GatewayHttpCache();
    }

    @Override
    protected Strategy strategy() {
        return new SecureStrategyV4();
    }

    @Override
    protected Callback callback(Requester requester, IRequestListener requestListener, Handler handler) {
        return new GatewayResponseCallback(requester, requestListener, handler);
    }

    @Override
    protected RealBuilder realBuilder() {
        return new GatewayJsonBuilder(mWrapperConfig);
    }
}
