/*
 * Starts a BackgroundTask thread for the runnable at once and returns it.
 */
package com.TelriLor;

public class AsyncManager {

	public static BackgroundTask runBackgroundTask(TaskRunnable<?, ?, ?> runnable) {
		BackgroundTask task = new BackgroundTask(runnable);
		task.start();
		return task;
	}
}
