package com.velralio.base.interfaces;

/**
 * A service a module publishes in ServiceCenter under a name.
 */
public interface ILibService {
}
