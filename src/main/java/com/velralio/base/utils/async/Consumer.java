package com.velralio.base.utils.async;

/**
 * 结果接收器
 */
public abstract class Consumer<T> {
	/**
	 * Holds only one result: a consumer reused for overlapping tasks can be overwritten before
	 * onNext runs.
	 */
	private T result;
	/**
	 * 任务执行完毕后将结果传入
	 * 
	 * @param result
	 */
	public void setResult(T result) {
		this.result = result;
	}

	/**
	 * @return 返回任务执行完毕后的结果
	 */
	T getResult() {
		return result;
	}
	/**
	 * 子线程任务执行完毕后的回调
	 * 
	 * @param result
	 */
	public abstract void onNext(T result);

}
