package com.velralio.base.interfaces;

/**
 * Two-way choice callback of a dialog.
 */
public interface IActions {

    void action1();

    void action2();
}
