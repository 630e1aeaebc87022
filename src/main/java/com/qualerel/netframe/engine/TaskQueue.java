/*
 * Schedules asynchronous holders under a total limit and a per-host limit, and tracks synchronous
 * holders so they can be cancelled by key. enqueue starts a holder at once when both limits allow
 * and otherwise parks it in the ready queue. Each finished holder calls dequeue, which promotes
 * ready holders in order. Cancellation only sets flags, and the holders themselves report it and
 * leave the queue. Every queue access happens under this object's lock.
 */
package com.qualerel.netframe.engine;

import android.text.TextUtils;

import com.qualerel.netframe.engine.RequestHolder.AsyncRequestHolder;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度控制请求的执行
 */
public class TaskQueue {
    /**
     * 就绪队列
     */
    private final Deque<AsyncRequestHolder> readyQueue = new ArrayDeque<>();
    /**
     * 进行中队列，包括正在取消的请求
     */
    private final Deque<AsyncRequestHolder> runningQueue = new ArrayDeque<>();
    /**
     * 已执行队列（同步请求）
     */
    private final Deque<RequestHolder> executedQueue = new ArrayDeque<>();
    private final String mTaskQueueName;
    private final int maxRequests;
    private final int maxRequestsPerHost;
    private ExecutorService executorService;

    public TaskQueue(String taskQueueName, int maxRequests, int maxRequestsPerHost) {
        mTaskQueueName = taskQueueName;
        this.maxRequests = maxRequests;
        this.maxRequestsPerHost = maxRequestsPerHost;
    }

    /**
     * Returns the NetFrame executor service.
     */
    synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // The pool has no core threads and a hand-off queue, so each task gets an idle or new
            // thread, and idle threads exit after 60 seconds. The number of running tasks is
            // bounded by maxRequests in this class, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread result = new Thread(runnable, "Raz-NetFrame-" + mTaskQueueName);
                    result.setDaemon(false);
                    return result;
                }
            });
        }
        return executorService;
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public synchronized int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    synchronized void enqueue(AsyncRequestHolder asyncRequestHolder) {
        // Example: with maxRequests 4 and maxRequestsPerHost 2, a third holder for a host that
        // already has two running waits in the ready queue, even though only two of the four slots
        // are used.
        if (runningQueue.size() < maxRequests && runningHoldersForHost(asyncRequestHolder) < maxRequestsPerHost) {
            runningQueue.add(asyncRequestHolder);
            getExecutorService().execute(asyncRequestHolder);
        } else {
            readyQueue.add(asyncRequestHolder);
        }
    }

    /**
     * 主动取消任务
     */
    synchronized void cancel(String key) {
        // Ready 队列任务标记取消，执行时直接回调取消
        for (AsyncRequestHolder asyncRequestHolder : readyQueue) {
            if (TextUtils.equals(key, asyncRequestHolder.key())) {
                asyncRequestHolder.cancel();
            }
        }
        // 正在执行的任务仅标记取消状态，执行结束时回调取消
        for (AsyncRequestHolder asyncRequestHolder : runningQueue) {
            if (TextUtils.equals(key, asyncRequestHolder.key())) {
                asyncRequestHolder.cancel();
            }
        }
        // 已执行任务仅标记取消状态
        for (RequestHolder requestHolder : executedQueue) {
            if (TextUtils.equals(key, requestHolder.key())) {
                requestHolder.cancel();
            }
        }
    }

    /**
     * 主动取消队列中的所有任务
     */
    synchronized void cancelAll() {
        for (AsyncRequestHolder asyncRequestHolder : readyQueue) {
            asyncRequestHolder.cancel();
        }
        for (AsyncRequestHolder asyncRequestHolder : runningQueue) {
            asyncRequestHolder.cancel();
        }
        for (RequestHolder requestHolder : executedQueue) {
            requestHolder.cancel();
        }
    }

    /**
     * 执行完毕后移除异步请求
     */
    synchronized void dequeue(AsyncRequestHolder call) {
        // Each started async holder must dequeue exactly once; a second call, or a holder that was
        // never started, throws AssertionError.
        if (!runningQueue.remove(call)) {
            throw new AssertionError("AsyncCall wasn't running!");
        }
        promoteHolders();
    }

    /**
     * Runs only under dequeue's lock. Ready holders are scanned in insertion order. One whose host
     * is at its limit stays queued and later holders may pass it, and scanning stops once the
     * total limit is reached. Cancelled holders are promoted like any others and report their
     * cancellation when run.
     */
    private void promoteHolders() {
        if (runningQueue.size() >= maxRequests) {
            // 执行队列中数量达上限
            return;
        }

        if (readyQueue.isEmpty()) {
            // 准备队列已空
            return;
        }

        for (Iterator<AsyncRequestHolder> iterator = readyQueue.iterator(); iterator.hasNext(); ) {
            AsyncRequestHolder next = iterator.next();
            if (runningHoldersForHost(next) < maxRequestsPerHost) {
                iterator.remove();
                runningQueue.add(next);
                getExecutorService().execute(next);
            }

            // 检查执行队列已达上限
            if (runningQueue.size() >= maxRequests) {
                return;
            }
        }
    }

    /**
     * Returns the number of running holders that share a host with {@code asyncRequestHolder}.
     */
    private int runningHoldersForHost(AsyncRequestHolder asyncRequestHolder) {
        // Called with the lock held. Hosts are compared as strings, so the empty host of an
        // unparsable URL counts toward one shared bucket.
        int result = 0;
        for (AsyncRequestHolder a : runningQueue) {
            if (TextUtils.equals(a.host(), asyncRequestHolder.host())) {
                result++;
            }
        }
        return result;
    }

    /**
     * 已开始同步执行
     */
    synchronized void executed(RequestHolder requestHolder) {
        executedQueue.add(requestHolder);
    }

    /**
     * 已执行完毕（同步请求）
     */
    synchronized void finished(RequestHolder requestHolder) {
        // Must pair with executed(); removing a holder that was never added throws AssertionError.
        if (!executedQueue.remove(requestHolder)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }

    public synchronized int getRunningQueueCount() {
        return runningQueue.size();
    }

    public synchronized int getReadyQueueCount() {
        return readyQueue.size();
    }
}
