package com.velralio.base.interfaces;

/**
 * A component registered and unregistered at runtime through ServiceCenter.registerComponent and
 * unregisterComponent, stored under its class name.
 */
public interface IApplicationLike extends ILibService {

    void onCreate();

    void onStop();
}
