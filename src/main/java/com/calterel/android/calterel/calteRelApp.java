package com.calterel.android.calterel;

/**
 * All behaviour comes from calteRelAppBase; this subclass only adds the TAG name.
 */
public class calteRelApp extends calteRelAppBase {

	public static String TAG = calteRelApp.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
