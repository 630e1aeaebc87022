/*
 * Runs Action callbacks in the background on one shared cached thread pool, which starts threads
 * on demand and reuses idle ones; a null action is ignored.
 */
package com.fenvadex.tct.hegui.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final Executor EXECUTOR_CACHE = Executors.newCachedThreadPool();

    public static void execute(Action action) {
        if (action == null) {
            return;
        }

        EXECUTOR_CACHE.execute(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    public interface Action {
        void run();
    }
}
