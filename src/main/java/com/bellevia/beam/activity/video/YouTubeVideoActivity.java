/*
 * Plays one YouTube video, whose id comes from an Intent extra, in a YouTubePlayerView. onCreate
 * reads the id, keeps the screen on, registers the activity with the application's activity
 * manager (removed in onDestroy) and starts asynchronous player setup. onInitializationSuccess
 * then cues and plays the video, and player errors show a dialog. A recoverable setup failure
 * shows the library's error dialog under RECOVERY_REQUEST, and onActivityResult retries setup when
 * that request returns. Leaving fullscreen closes the activity.
 */
package com.bellevia.beam.activity.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUtils;

/**
 * youTube视频播放界面
 */
public class YouTubeVideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {
    /**
     * Request code passed to the recovery dialog and matched in onActivityResult to retry setup.
     */
    private static final int RECOVERY_REQUEST = 1;
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    private YouTubePlayerView mVideoView;
    private YouTubePlayer mPlayer;
    private String mVideoId;
    private String TAG = "YouTubeVideoActivity";

    /**
     * 创建Intent
     *
     * @param videoId 视频id
     * @return intent
     */
    public static Intent newIntent(Activity activity, String videoId) {
        Intent intent = new Intent(activity, YouTubeVideoActivity.class);
        intent.putExtra("KEY_BUNDLE_BY_YOUTUBE_VIDEO_ID", videoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        PwCUtils.setStatusBarColor(this, R.color.black);
        ((PwCApplication) getApplication()).getActivityManager().addActivity(this);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.page_youtube_play);
// 初始化视频id
        try {
            // If there are no extras, the exception is caught and mVideoId stays null; the player
            // then initializes but onInitializationSuccess loads nothing.
            mVideoId = getIntent().getExtras().getString("KEY_BUNDLE_BY_YOUTUBE_VIDEO_ID");
        } catch (Exception e) {
            Log.i(TAG, "VideoId为null!");
        }
        // 初始化播放器
        mVideoView = (YouTubePlayerView) findViewById(R.id.PageVideoPlayer_mVideoView);
        // Setup is asynchronous; the result arrives through onInitializationSuccess or
        // onInitializationFailure on this activity.
        mVideoView.initialize(YOUTUBE_API_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // Without an id the player is neither kept in mPlayer nor given listeners.
        if (mVideoId != null) {
            mPlayer = player;
            mPlayer.setFullscreen(false);//不以全屏开始播放
            mPlayer.setOnFullscreenListener(this);
            // cueVideo only loads the video; the play call below starts playback.
            player.cueVideo(mVideoId);//加载视频
            mPlayer.play();
            mPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {

                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // Any player error reason is logged and shown to the user as a generic
                    // connection-failure dialog.
                    Log.i(TAG, errorReason + "");
                    Dialog dialog = PwCDialog.createDialog(YouTubeVideoActivity.this, getString(R.string.connect_youtube_fail), getString(R.string.ok), null, null, null);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Only errors the library marks as user-recoverable get a dialog; a later result for
        // RECOVERY_REQUEST triggers one retry through onActivityResult.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();

        } else {
            Log.i(TAG, "Init error");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    /**
     * Returns the player view, so the retry reuses the same view that onCreate initialized.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mVideoView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((PwCApplication) getApplication()).getActivityManager().removeActivity(this);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Any exit from fullscreen ends the activity, whether the user or the player left it.
        if (!isFullscreen) {//退出全屏时关闭界面
            finish();
        }

    }
}
