/*
 * One instance with a private constructor serves every caller. Each task it is registered on
 * reaches the static handler when it finishes, whether it succeeded or failed, and no activity is
 * held.
 */
package com.calterel.android.calterel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stateless shared instance; every completed task goes to the static
 * calteRelAppBase.onRemoteConfigActivated.
 */
public final class RemoteConfigActivatedListener implements OnCompleteListener {

    public static final RemoteConfigActivatedListener instance = new RemoteConfigActivatedListener();

    @Override
    public final void onComplete(Task task) {
        calteRelAppBase.onRemoteConfigActivated(task);
    }

    private RemoteConfigActivatedListener() {
    }
}
