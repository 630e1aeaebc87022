package com.velralio.base.listener;

/**
 * Holds the network status values the net service reports.
 */
public interface NetStatusInterface {

    enum NetStatus {
        GOOD, BAD, OFFLINE
    }
}
