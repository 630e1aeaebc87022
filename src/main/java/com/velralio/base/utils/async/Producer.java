package com.velralio.base.utils.async;

/**
 * A task that yields a result; ThreadUtil runs it and hands a non-null result to its Consumer.
 */
public interface Producer<T> {

    T run();
}
