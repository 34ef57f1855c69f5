package com.TelriLor;

/**
 * A long operation run off the main thread by {@link AsyncManager}; its result is handed to
 * {@link #callback(Object)} on the main thread.
 */
public abstract class TaskRunnable<Params, Result, ResultHandler> {

	protected boolean mShouldPersist;

	public abstract Result doLongOperation(Params params) throws InterruptedException;

	public void callback(Result result) {
	}
}
