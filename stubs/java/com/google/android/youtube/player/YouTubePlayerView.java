/*
 * Stand-in for YouTubePlayerView of the YouTube Android Player API, which no registry serves and
 * which needs the YouTube app. A black view; initialize answers, on the main thread, with success
 * and a StandInYouTubePlayer that records what it is asked to play.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInYouTubePlayer mPlayer;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (mPlayer == null) {
            mPlayer = new StandInYouTubePlayer();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, mPlayer, false);
            }
        });
    }

    /**
     * The player handed out by initialize; null before it.
     */
    public StandInYouTubePlayer getPlayer() {
        return mPlayer;
    }
}
