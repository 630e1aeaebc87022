package com.qualerel.netframe;

import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.entity.JsonResponse;

/**
 * Sends requesters to their services.
 */
public interface TaskWrapper {

    /**
     * Sends and waits for the answer on the calling thread.
     */
    JsonResponse sendRequest(Requester request) throws HttpException;

    /**
     * Sends in the background; the listener hears the outcome on the main thread.
     *
     * @return the key to cancel the request with
     */
    String sendRequest(Requester request, IRequestListener listener);

    void cancelRequest(String key);

    void destroyRequests();
}
