package com.TelriLor;

/**
 * A {@link TaskRunnable} that is marked to be persisted.
 *
 * @see TaskRunnable
 */
public abstract class PersistedTaskRunnable<Params, Result, ResultHandler> extends TaskRunnable<Params, Result, ResultHandler>
{
	public PersistedTaskRunnable()
	{
		// Every instance of a subclass starts out flagged for persistence.
		mShouldPersist = true;
	}
}
