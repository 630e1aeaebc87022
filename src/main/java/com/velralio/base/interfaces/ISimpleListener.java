package com.velralio.base.interfaces;

/**
 * Listener handed to a service that notifies it (see IAbtService.setAbRefreshListener).
 */
public interface ISimpleListener {
}
