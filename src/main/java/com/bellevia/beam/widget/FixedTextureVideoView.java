package com.bellevia.beam.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.valdator.logs.Log;

/**
 * A video view drawn on a TextureView, so that it can be moved and faded like any view, and sized
 * by setFixedSize rather than by its layout. The player opens when the uri is set and shows the
 * picture once the texture is ready. A clip that cannot be played counts as played to its end:
 * the completion listener is told.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG_LOG = "FixedTextureVideoView";

    private MediaPlayer mMediaPlayer;
    private Uri mUri;
    private Surface mSurface;
    private boolean mPrepared;
    /** Whether the video should play once it is prepared. */
    private boolean mStartWhenPrepared;
    /** Position to seek to once prepared, or -1. */
    private int mSeekWhenPrepared = -1;
    private int mFixedWidth;
    private int mFixedHeight;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public FixedTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * The view takes exactly this size in px, whatever its layout asks for.
     */
    public void setFixedSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedWidth > 0 && mFixedHeight > 0) {
            setMeasuredDimension(mFixedWidth, mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = -1;
        openVideo();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mSeekWhenPrepared >= 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = -1;
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onVideoError("what " + what + ", extra " + extra);
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            onVideoError(e.toString());
        }
    }

    private void onVideoError(String reason) {
        Log.e(TAG_LOG, "Cannot play " + mUri + ": " + reason);
        MediaPlayer player = mMediaPlayer;
        mPrepared = false;
        mStartWhenPrepared = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(player);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Length in ms, or -1 while not known.
     */
    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    /**
     * Lets the player go; resume opens the same video again.
     */
    public void suspend() {
        releasePlayer();
    }

    /**
     * Opens the video again after suspend; does nothing while the player is still open.
     */
    public void resume() {
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
