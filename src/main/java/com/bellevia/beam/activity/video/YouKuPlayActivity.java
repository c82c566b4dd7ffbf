/*
 * This page plays a Youku video whose id comes in the launching Intent. newIntent writes two
 * extras that onCreate reads back under the same literal keys. onCreate registers the page with
 * the application's activity manager, and onDestroy removes it, so the manager holds this page
 * only while it is alive.
 */
package com.bellevia.beam.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.youku.player.YoukuPlayerView;
import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.utils.PwCUtils;

/**
 * Youku video page: plays the video whose Youku id it is given, used where the location is China.
 */
public class YouKuPlayActivity extends Activity {

    private static final String TAG = "YouKuPlayActivity";

    private YoukuPlayerView mPlayerView;
    private String mVideoId;

    /**
     * @param videoId      Youku video id
     * @param isFullScreen whether the page starts in full screen
     */
    public static Intent newIntent(Activity activity, String videoId, boolean isFullScreen) {
        Intent intent = new Intent(activity, YouKuPlayActivity.class);
        // These key strings are repeated as literals in onCreate, so renaming one means renaming
        // both.
        intent.putExtra("KEY_BUNDLE_BY_YOUKU_VIDEO_ID", videoId);
        intent.putExtra("KEY_BUNDLE_BY_YOUKU_IS_FULL_SCREEN", isFullScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PwCUtils.setStatusBarColor(this, R.color.black);
        ((PwCApplication) getApplication()).getActivityManager().addActivity(this);
        // This keeps the display awake for as long as the page is open, so the screen timeout does
        // not cut into playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extra defaults to false, so an Intent built without newIntent opens the page in
        // normal mode.
        if (getIntent().getBooleanExtra("KEY_BUNDLE_BY_YOUKU_IS_FULL_SCREEN", false)) {
            PwCUtils.setFullScreen(this);
        }
        setContentView(R.layout.page_youku_play);

        mVideoId = getIntent().getStringExtra("KEY_BUNDLE_BY_YOUKU_VIDEO_ID");
        mPlayerView = (YoukuPlayerView) findViewById(R.id.PageYouKuPlay_mPlayerView);
        // With no id, nothing plays and the page stays open with an empty player; only the log
        // line records the case.
        if (mVideoId != null) {
            mPlayerView.playVideo(mVideoId);
        } else {
            Log.i(TAG, "VideoId is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((PwCApplication) getApplication()).getActivityManager().removeActivity(this);
    }
}
