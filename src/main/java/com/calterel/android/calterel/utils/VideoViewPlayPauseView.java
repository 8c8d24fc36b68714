/*
 * Extends VideoView to report play and pause to a listener and, while playing, pass the current
 * position once a second. start reports onPlay only on the first start after a pause or
 * setStarted(false), and then schedules a repeating task on a shared Timer. pause reports onPause
 * and cancels that task but keeps the Timer thread for reuse. The per-second callback runs on the
 * Timer's background thread, not the UI thread.
 */
package com.calterel.android.calterel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom class to manage video playback.
 *
 */
public class VideoViewPlayPauseView  extends VideoView{

    public VideoViewPlayPauseView(Context context) {
        super(context);
    }
    public VideoViewPlayPauseView(Context context, AttributeSet attrs) {//NOSONAR
        super(context,attrs);
    }
    public VideoViewPlayPauseView(Context context, AttributeSet attrs, int defStyle) {//NOSONAR
        super(context,attrs,defStyle);
    }

    /**
     * One Timer per view. cancelTimer sets it to null, and startTimer creates it again when
     * needed.
     */
    Timer timerSecond = new Timer();

    private TimerTask mTimerTaskSecond;
    public interface PlayPauseListener{
        public void onPlay(VideoViewPlayPauseView videoViewPlayPauseView);
        public void onPause();
        public void onSecondElapsed(int currentPosition);
    }

    public PlayPauseListener mPlayPauseListener;
    /**
     * True from a start that had a listener until the next pause. It stops repeated start calls
     * from scheduling duplicate tasks.
     */
    private boolean isStarted = false;
    public void setPlayPauseListener(PlayPauseListener listener){
        mPlayPauseListener = listener;
    }
    public void setStarted(boolean isStarted){
        this.isStarted = isStarted;
    }
    private TimerTask taskSecondElapsed(){
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, once per second while the task is scheduled.
                mPlayPauseListener.onSecondElapsed(getCurrentPosition());
            }
        };
    }
    @Override
    public void start() {
        super.start();
        // If no listener is set, playback starts but isStarted stays false and no timer task is
        // scheduled.
        if(mPlayPauseListener != null && !isStarted){
            isStarted = true;
            mPlayPauseListener.onPlay(this);
            startTimer();
        }
    }

    @Override
    public void pause() {
        super.pause();
        isStarted = false;
        if(mPlayPauseListener != null) {
            mPlayPauseListener.onPause();
        }
        // Only the task is cancelled; the Timer itself stays alive for the next start.
        if(mTimerTaskSecond != null){
            mTimerTaskSecond.cancel();
        }
    }
    public void startTimer() {
        mTimerTaskSecond = taskSecondElapsed();
        if(timerSecond == null){
            timerSecond = new Timer();
        }
        // Delay 0 reports the position at once, then every 1000 ms.
        timerSecond.schedule(mTimerTaskSecond, 0, 1000);
    }
    public void stopTimer(){
        if(mTimerTaskSecond != null) {
            mTimerTaskSecond.cancel();
        }
    }
    public void cancelTimer(){
        if(timerSecond != null) {
            // cancel ends the timer thread; the next startTimer creates a new Timer.
            timerSecond.cancel();
            timerSecond = null;
        }
    }

}
