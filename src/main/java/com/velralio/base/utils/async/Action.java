package com.velralio.base.utils.async;

/**
 * A task without a result.
 */
public abstract class Action implements Producer {

    /**
     * Always returns null, so ThreadUtil never calls a Consumer for an Action.
     */
    @Override
    public Object run() {
        this.runs();
        return null;
    }

    /**
     * Runs the task.
     */
    public abstract void runs();
}
