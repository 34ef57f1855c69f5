package com.TelriLor;

/**
 * Runs a {@link TaskRunnable} on its own thread and posts the result to the main thread.
 */
public class BackgroundTask extends Thread {

	private final TaskRunnable<?, ?, ?> mRunnable;

	BackgroundTask(TaskRunnable<?, ?, ?> runnable) {
		mRunnable = runnable;
	}

	@Override
	public void run() {
		execute(mRunnable);
	}

	private static <Params, Result> void execute(final TaskRunnable<Params, Result, ?> runnable) {
		try {
			final Result result = runnable.doLongOperation(null);
			UIThreadUtility.post(new Runnable() {
				@Override
				public void run() {
					runnable.callback(result);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
