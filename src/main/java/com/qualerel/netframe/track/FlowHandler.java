package com.qualerel.netframe.track;

/**
 * Hears the stages of each request's flow (on the thread that runs it).
 */
public interface FlowHandler {

    /**
     * Hears nothing.
     */
    FlowHandler DEFAULT = new FlowHandler() {
        @Override
        public void onRequestPrepare(RequestFlow flow) {
        }

        @Override
        public void onRequestStart(RequestFlow flow) {
        }

        @Override
        public void onRequestEnd(RequestFlow flow) {
        }
    };

    void onRequestPrepare(RequestFlow flow);

    /**
     * Only requests that go to the network start.
     */
    void onRequestStart(RequestFlow flow);

    void onRequestEnd(RequestFlow flow);
}
