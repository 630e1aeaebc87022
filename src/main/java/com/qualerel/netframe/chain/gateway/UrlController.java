package com.qualerel.netframe.chain.gateway;

/**
 * Gives the url to use for an expected url.
 */
public interface UrlController {

    String url(String expUrl);
}
