package com.velralio.base.listener;

/**
 * Listener handed to ILocationService.requestLocation.
 */
public interface OnLocationChangeListener {
}
