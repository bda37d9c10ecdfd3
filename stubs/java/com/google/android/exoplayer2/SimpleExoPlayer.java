// Stand-in for ExoPlayer 2.4, which no registry reachable here serves: no decoding, no rendering.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

// Its position advances with the clock while it is prepared and set to play.
public class SimpleExoPlayer implements ExoPlayer {
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long startedAt;

    SimpleExoPlayer() {
    }

    private boolean running() {
        return playWhenReady && state == STATE_READY;
    }

    private void setState(boolean play, int newState, long at) {
        position = at;
        playWhenReady = play;
        state = newState;
        startedAt = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Goes straight to STATE_READY at position 0 and ignores the source, unlike the library, which
     * loads it and passes through STATE_BUFFERING first.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        setState(playWhenReady, STATE_READY, 0);
    }

    public void setPlayWhenReady(boolean play) {
        if (play != playWhenReady) {
            setState(play, state, getCurrentPosition());
        }
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return running() ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    public void stop() {
        setState(playWhenReady, STATE_IDLE, getCurrentPosition());
    }

    public void release() {
        position = getCurrentPosition();
        state = STATE_IDLE;
        listeners.clear();
    }
}
