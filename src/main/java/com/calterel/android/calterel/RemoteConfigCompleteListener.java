package com.calterel.android.calterel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Passes the completed task and the remote config given at construction to
 * calteRelAppBase.onRemoteConfigFetched.
 */
public final class RemoteConfigCompleteListener implements OnCompleteListener {

	public final FirebaseRemoteConfig remoteConfig;

	@Override
	public final void onComplete(Task task) {
		calteRelAppBase.onRemoteConfigFetched(remoteConfig, task);
	}

	public RemoteConfigCompleteListener(FirebaseRemoteConfig firebaseremoteconfig) {
		super();
		remoteConfig = firebaseremoteconfig;
	}
}
