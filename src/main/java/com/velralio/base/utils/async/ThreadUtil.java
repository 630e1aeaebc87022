/*
 * Runs Producer tasks on a shared cached thread pool, or on the calling background thread, and
 * delivers non-null results to a Consumer on the main thread. Each execute overload fills in
 * defaults and ends in the four-argument form, which wraps the producer in an ERunnable. After the
 * task finishes, the result is stored in the consumer, and the consumer itself is sent as a
 * Message's obj to the main-looper handler, which calls onNext. runOnUiThread delivers a
 * consumer's already stored result through the same handler without running a task.
 */
package com.velralio.base.utils.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工具 调用
 */
public class ThreadUtil {
	/**
	 * Reuses idle threads and creates new ones when none are free, all named by ELTreadFactory.
	 */
	private static final Executor EXECUTOR_CACHE = Executors.newCachedThreadPool(new ELTreadFactory());

	/**
	 * Bound to the main looper, so onNext always runs on the UI thread. msg.obj must be a
	 * Consumer, or the cast throws.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Consumer consumer = (Consumer) msg.obj;
				if (consumer == null) {
					return;
				}
				consumer.onNext(consumer.getResult());
			}
		}
	};

	/**
	 * 一个参数的调用方式
	 * 
	 * @param producer
	 */
	public static void execute(Producer producer) {
		execute(producer, false);
	}

	public static void execute(Producer producer, boolean runDirectly) {
		execute(producer, null, runDirectly);
	}

	/**
	 * 多个参数执行时的回调方式
	 * 
	 * @param producer
	 * @param consumer
	 */
	public static void execute(Producer producer, Consumer consumer) {
		execute(producer, consumer, false);
	}

	/**
	 * 两个参数执行时的回调方式
	 * 
	 * @param producer
	 * @param consumer
	 * @param runDirectly
	 */
	public static <T> void execute(Producer<T> producer, Consumer<T> consumer, boolean runDirectly) {
		execute(false, producer, consumer, runDirectly);
	}

	/**
	 * 完全参数执行时的回调方式
	 * 
	 * @param lowLevel
	 * @param producer
	 * @param consumer
	 * @param runDirectly
	 */
	public static <T> void execute(boolean lowLevel, final Producer<T> producer, final Consumer<T> consumer,
								   boolean runDirectly) {
		ERunnable runnable = new ERunnable() {
			@Override
			public void run() {
				// A low-level task runs at background priority (10), any other at the default (0), on
				// the current thread (the caller's own when run directly), which gets its priority back
				// after the task.
				int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
				android.os.Process.setThreadPriority(lowLevel ? android.os.Process.THREAD_PRIORITY_BACKGROUND : android.os.Process.THREAD_PRIORITY_DEFAULT);
				T result = producer.run();
				android.os.Process.setThreadPriority(priority);
				// A null result skips the callback entirely. Action tasks return null, so they
				// never reach onNext.
				if (consumer != null && result != null) {
					consumer.setResult(result);
					Message msg = handler.obtainMessage();
					msg.obj = consumer;
					handler.sendMessage(msg);
				}
			}
		};
		runnable.setLowLevel(lowLevel);
		// A call from the main thread ignores runDirectly and uses the pool, so the task never
		// runs on the UI thread.
		if (runDirectly && !isMainThread()) {// 在非主线程中调用时直接在当前线程执行
			runnable.run();
		} else {
			EXECUTOR_CACHE.execute(runnable);
		}
	}

	/**
	 * @param consumer
	 */
	@SuppressWarnings("unchecked")
	public static void runOnUiThread(Consumer consumer) {
		if (consumer != null) {
			Message msg = handler.obtainMessage();
			msg.obj = consumer;
			handler.sendMessage(msg);
		}
	}

	/**
	 * @return 返回当前线程池中一共有多少个任务正在执行
	 */
	public static int getRunningThreads() {
		// Counts only pool threads currently running tasks. Tasks run directly on a caller's
		// thread are not included.
		return ((ThreadPoolExecutor) EXECUTOR_CACHE).getActiveCount();
	}

	/**
	 * True only on the thread whose looper is the main looper.
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 自定义线程工厂
	 */
	static class ELTreadFactory implements ThreadFactory {
		/**
		 * Numbers threads el-thread-0, el-thread-1 and so on, and starts them at Java minimum
		 * priority. Each task's run then sets the process priority again.
		 */
		private final AtomicInteger mThreadNum = new AtomicInteger(0);
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r,"el-thread-"+mThreadNum.getAndIncrement());
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}

	}
}
