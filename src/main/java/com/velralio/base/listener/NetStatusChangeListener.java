package com.velralio.base.listener;

/**
 * Told by the net service when it re-checks the network: first whether it is high speed, then its
 * status.
 */
public interface NetStatusChangeListener {

    void onChange(boolean highSpeed);

    void onStatus(NetStatusInterface.NetStatus netStatus);
}
