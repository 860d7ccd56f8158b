/*
 * Stand-in for ExoPlayer (not served here): only the members VideoDetailActivity uses. It decodes
 * and renders nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the state, the play flag and the position that a real player would; the position advances
 * with the clock while it plays. State changes reach the listeners on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;
    private long playingSince = -1;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        state = STATE_READY;
        update();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        update();
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs;
        if (playingSince >= 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? position : position + SystemClock.elapsedRealtime() - playingSince;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public void release() {
        position = getCurrentPosition();
        state = STATE_IDLE;
        playingSince = -1;
        listeners.clear();
    }

    private void update() {
        playingSince = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        final boolean play = playWhenReady;
        final int playbackState = state;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, playbackState);
                }
            }
        });
    }
}
