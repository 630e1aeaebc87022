package com.velralio.base.interfaces;

/**
 * A module's entry hook: ServiceCenter.init() creates it by class name and calls onCreate, where the
 * module registers its services.
 */
public interface ILibAppLike {

    void onCreate();

    void onDestroy();
}
