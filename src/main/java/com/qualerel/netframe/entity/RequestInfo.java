package com.qualerel.netframe.entity;

import com.qualerel.netframe.IService;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.serv.gateway.GatewayService;

/**
 * Holds the information of this request.
 *
 */
public class RequestInfo {

    private final Requester mRequest;

    public RequestInfo(Requester request) {
        mRequest = request;
    }

    /**
     * Get the content of the request.
     *
     * @param <T> the type of {@link Requester#data()}
     * @return the request content
     */
    public <T> T getRequestContent() {
        // Unchecked cast: a type mismatch throws ClassCastException where the caller assigns the
        // result, not here.
        return (T) mRequest.data();
    }

    /**
     * Get the {@link Requester} of this request.
     *
     * @return the requester
     */
    public Requester getRequester() {
        // The same Requester passed in, so callers can read fields RequestInfo does not expose.
        return mRequest;
    }

    /**
     * Get the service name of this request.
     *
     * @return the service name or null if the request isn't gateway-like
     */
    public String getServiceName() {
        // Any GatewayService subclass, such as WebJsonGatewayService, also yields its name; other
        // services give null.
        IService service = mRequest.service();
        if (service instanceof GatewayService) {
            return ((GatewayService) service).serviceName();
        }
        return null;
    }

    /**
     * Get the unique key of this request.
     *
     * @return the unique key
     */
    public String getRequestKey() {
        return mRequest.key();
    }
}
