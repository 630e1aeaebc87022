package com.qualerel.netframe.serv;

/**
 * The HTTP method of a service.
 */
public enum RequestType {
    POST
}
