package EvbeTro;

import com.TelriLor.TaskRunnable;

public abstract class PersistedTaskRunnable<Params, Result, ResultHandler> extends TaskRunnable<Params, Result, ResultHandler> {
    public PersistedTaskRunnable() {
        mShouldPersist = true;
    }
}
