package com.qualerel.netframe;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.engine.RealBuilder;

import java.util.UUID;

/**
 * One call of a service: its data and the class its answer's body is read into. Each requester
 * has a key of its own, which {@link TaskWrapper#cancelRequest(String)} takes.
 */
public class Requester {
    private final IService mService;
    private final Object mData;
    private final Class<?> mResponseType;
    private final String mKey = UUID.randomUUID().toString();
    private RealBuilder mRealBuilder;

    public Requester(IService service, Object data, Class<?> responseType) {
        mService = service;
        mData = data;
        mResponseType = responseType;
    }

    public IService service() {
        return mService;
    }

    public Object data() {
        return mData;
    }

    public Class<?> responseType() {
        return mResponseType;
    }

    public String key() {
        return mKey;
    }

    public void bindRealBuilder(RealBuilder realBuilder) {
        mRealBuilder = realBuilder;
    }

    /**
     * The request the bound builder makes of this requester.
     */
    public RealRequest build() {
        return mRealBuilder.build(this);
    }
}
