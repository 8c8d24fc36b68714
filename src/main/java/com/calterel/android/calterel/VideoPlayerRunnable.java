/*
 * Runnable that calls startPlayback on the VideoPlayerActivity it holds, deferring playback until
 * whenever it is run.
 */
package com.calterel.android.calterel;

public final class VideoPlayerRunnable implements Runnable {

	public final VideoPlayerActivity activity;

	@Override
	public final void run() {
		activity.startPlayback();
	}

	public VideoPlayerRunnable(final VideoPlayerActivity videoPlayerActivity) {
		super();
		activity = videoPlayerActivity;
	}
}
