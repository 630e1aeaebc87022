package com.qualerel.netframe.chain.gateway;

import com.qualerel.net.RealHeaders;

/**
 * Gives the headers to send to an expected url.
 */
public interface HeaderController {

    RealHeaders headers(String expUrl);
}
