/*
 * Part of the YouTube Android Player API stand-in (not a class of that API): the player that
 * YouTubePlayerView hands out. It plays nothing; it records the video it was cued with, whether it
 * was told to play, and the full-screen state, telling the full-screen listener when that changes.
 */
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String mVideoId;
    private boolean mPlaying;
    private boolean mFullscreen;
    private OnFullscreenListener mOnFullscreenListener;
    private PlayerStateChangeListener mPlayerStateChangeListener;

    @Override
    public void setFullscreen(boolean fullscreen) {
        boolean changed = mFullscreen != fullscreen;
        mFullscreen = fullscreen;
        if (changed && mOnFullscreenListener != null) {
            mOnFullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mOnFullscreenListener = listener;
    }

    @Override
    public void cueVideo(String videoId) {
        mVideoId = videoId;
        mPlaying = false;
    }

    @Override
    public void play() {
        mPlaying = mVideoId != null;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        mPlayerStateChangeListener = listener;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }
}
