/*
 * Runnable carrying a low-priority flag, which ThreadUtil.execute sets before running it.
 */
package com.velralio.base.utils.async;

/**
 * 线程优先级封装
 */
public abstract class ERunnable implements Runnable {
	private boolean lowLevel;

	public boolean isLowLevel() {
		return lowLevel;
	}

	public void setLowLevel(boolean lowLevel) {
		this.lowLevel = lowLevel;
	}
}
