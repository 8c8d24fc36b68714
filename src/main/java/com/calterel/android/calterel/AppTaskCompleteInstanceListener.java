package com.calterel.android.calterel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stateless shared instance; completed tasks go to calteRelAppBase.onRemoteConfigDefaultsLoaded.
 */
public final class AppTaskCompleteInstanceListener implements OnCompleteListener {
	public static final AppTaskCompleteInstanceListener instance = new AppTaskCompleteInstanceListener();

	@Override
	public final void onComplete(Task task) {
		calteRelAppBase.onRemoteConfigDefaultsLoaded(task);
	}

	private AppTaskCompleteInstanceListener() {
	}
}
