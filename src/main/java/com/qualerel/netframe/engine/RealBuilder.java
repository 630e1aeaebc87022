package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;

/**
 * Makes the request that is sent of a requester.
 */
public abstract class RealBuilder {

    public abstract RealRequest build(Requester requester);
}
