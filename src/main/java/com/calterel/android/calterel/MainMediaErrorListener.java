/*
 * MediaPlayer error listener that delegates to MainActivity.onBgVideoError and returns its result,
 * which tells MediaPlayer whether the error counts as handled.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;

public final class MainMediaErrorListener implements MediaPlayer.OnErrorListener {

	public final MainActivity activity;

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		return activity.onBgVideoError(mediaplayer, what, extra);
	}

	public MainMediaErrorListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}
}
