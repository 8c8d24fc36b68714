/*
 * Registered on the task that loads the defaults, it passes the finished task on whether that task
 * succeeded or failed, so the handler has to check.
 */
package com.calterel.android.calterel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stateless shared instance; completed tasks go to calteRelAppBase.onRemoteConfigDefaultsLoaded.
 */
public final class RemoteConfigDefaultsListener implements OnCompleteListener {
	public static final RemoteConfigDefaultsListener instance = new RemoteConfigDefaultsListener();

	@Override
	public final void onComplete(Task task) {
		calteRelAppBase.onRemoteConfigDefaultsLoaded(task);
	}

	private RemoteConfigDefaultsListener() {
	}
}
