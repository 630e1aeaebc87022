/*
 * Converts the engine's asynchronous outcome into IRequestListener calls delivered through a
 * Handler. onResponse parses the raw response into a JsonResponse and reports a parse error, a
 * business success or a business error; onFailure separates cancellation from other errors.
 * ListenerHandler wraps each outcome in a ListenerProcessor and posts it, so listener methods run
 * on the handler's thread, which BaseWrapper creates on the main looper.
 */
package com.qualerel.netframe.wrapper.gateway;

import android.os.Handler;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.Callback;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.netframe.exception.ParseException;
import com.qualerel.netframe.wrapper.gateway.entity.WrapperJsonResponse;

/**
 * Callback to {@link #onResponse(RealResponse)}
 * for gateway system, which parse response data to
 * {@link JsonResponse}.
 *
 */
public class GatewayResponseCallback implements Callback {

    private Requester mRequester;
    private ListenerHandler mListenerHandler;

    GatewayResponseCallback(Requester requester, IRequestListener listener, Handler handler) {
        mRequester = requester;
        mListenerHandler = new ListenerHandler(requester, listener, handler);
    }

    @Override
    public void onResponse(RealResponse realResponse) {
        JsonResponse response = new WrapperJsonResponse(realResponse, mRequester.responseType());
        // A null header means the body could not be read as gateway JSON, so the raw content goes
        // into a ParseException with code -30 instead of being treated as success.
        if (response.getHeader() == null) {
            mListenerHandler.doError(new ParseException(
                    -30,
                    response.getResponseContent(),
                    "The response string can't be format by json !"));
        } else {
            mListenerHandler.doSuccess(response);
        }
    }

    @Override
    public void onFailure(RealRequest request, HttpException exception) {
        // -4 marks a canceled request
        if (exception.getErrorCode() == -4) {
            mListenerHandler.doCanceled();
        } else {
            mListenerHandler.doError(exception);
        }
    }

    private interface ListenerProcessor {
        /**
         * Process the callback with the listener.
         *
         * @param listener the request listener
         */
        void process(IRequestListener listener);
    }

    /**
     * Holds the requester, listener and handler for one request; each do method builds a processor
     * and passes it to process().
     */
    private static class ListenerHandler {
        private Requester mRequester;
        private IRequestListener mListener;
        private Handler mMainHandler;

        private ListenerHandler(Requester requester, IRequestListener listener, Handler handler) {
            mRequester = requester;
            mListener = listener;
            mMainHandler = handler;
        }

        private void doSuccess(final JsonResponse response) {
            process(new ListenerProcessor() {
                @Override
                public void process(IRequestListener listener) {
                    RequestInfo info = new RequestInfo(mRequester);
                    // Transport success is split again by the business flag in the response,
                    // choosing onSuccess or onBizError with the same response and a fresh
                    // RequestInfo.
                    if (response.isBizSuccess()) {
                        listener.onSuccess(response, info);
                    } else {
                        listener.onBizError(response, info);
                    }
                }
            });
        }

        private void doError(final HttpException e) {
            process(new ListenerProcessor() {
                @Override
                public void process(IRequestListener listener) {
                    listener.onError(new ErrorInfo(e), new RequestInfo(mRequester));
                }
            });
        }

        private void doCanceled() {
            process(new ListenerProcessor() {
                @Override
                public void process(IRequestListener listener) {
                    // Cancellation gives the listener only an empty CancelInfo, with no request
                    // details.
                    listener.onCanceled(new CancelInfo());
                }
            });
        }

        private void process(final ListenerProcessor processor) {
            // With no listener nothing is posted, so a request sent without one drops every
            // outcome silently.
            if (mListener != null) {
                // Posting instead of calling directly moves listener code off the thread that
                // delivered the callback; the Runnable runs later, in the handler's queue order.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processor.process(mListener);
                    }
                });
            }
        }
    }
}
