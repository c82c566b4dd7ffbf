/*
 * Drives the header of a PtrFrameLayout pull-to-refresh through the PtrUIHandler callbacks. While
 * the user pulls, onUIPositionChange swaps step images by pull percentage. When refresh begins, a
 * handler message starts the frame animation mAnim1 and posts START_ANIM_2 after mAnim1's total
 * frame time, which shows a fixed image and runs the view animation mAnim2. onUIRefreshComplete
 * only sets a flag; once the header is back at 0%, the pending START_ANIM_2 is removed and mAnim2
 * is cleared. onUIRefreshPrepare resets the state through initView before each pull.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部组件
 */
public class CompPullRefreshHeaderCell extends FrameLayout implements PtrUIHandler {
    private static final String TAG_LOG = CompPullRefreshHeaderCell.class.getSimpleName();

    @ViewMapping(R.id.CompPullRefreshHeaderCell_mLoadingImgV)
    private ImageView mLoadingImgV;

    private AnimationDrawable mAnim1;
    private Animation mAnim2;
    /**
     * Sum of all frame durations in ms, filled once in init. For example, 3 frames of 100 ms give
     * 300.
     */
    private int anim1Duration = 0;
    /**
     * True from startAnim1 until stopAnim2. While it is true, pulling does not change the image.
     */
    private boolean isRunningAnim = false;
    /**
     * Set by onUIRefreshComplete and cleared by initView.
     */
    private boolean isRefreshFinish;

    /**
     * Message codes handled by mHandler.
     */
    private static final int START_ANIM_1 = 0x101;
    private static final int STOP_ANIM_1 = 0x102;
    private static final int START_ANIM_2 = 0x103;
    private static final int STOP_ANIM_2 = 0x104;

    public CompPullRefreshHeaderCell(Context context) {
        super(context);
        init();
    }

    public CompPullRefreshHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompPullRefreshHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.comp_pull_refresh_header_cell, this);
        ControllerUtils.injectViews(this, mView);
        //First animation
        mAnim1 = (AnimationDrawable) getResources().getDrawable(R.drawable.pull_refresh_anim_1, null);
        if (mAnim1 != null) {
            for (int i = 0; i < mAnim1.getNumberOfFrames(); i++) {
                anim1Duration += mAnim1.getDuration(i);
            }
        }
        //Second animation
        mAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.pull_refresh_anim_2);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps mAnim2 at a constant rate.
        mAnim2.setInterpolator(lin);
    }

    /**
     * Resets both flags, shows the first step image and clears mAnim2. The new image also replaces
     * any mAnim1 drawable.
     */
    public void initView() {
        isRunningAnim = false;
        isRefreshFinish = false;
        mLoadingImgV.setImageResource(R.mipmap.step0_xhdpi);
        stopAnim2();
    }

    private void startAnim1() {
        // AnimationDrawable.start does nothing while already running, so stopping first makes it
        // replay from the first frame.
        mAnim1.stop();
        mLoadingImgV.setImageDrawable(mAnim1);
        mAnim1.start();
        isRunningAnim = true;
        // The delay equals mAnim1's full frame sequence, so mAnim2 begins as mAnim1 ends.
        mHandler.sendEmptyMessageDelayed(START_ANIM_2, anim1Duration);
    }

    private void stopAnim1() {
        if (mAnim1 != null && mAnim1.isRunning()) {
            mAnim1.stop();
        }
    }

    private void startAnim2() {
        if (mLoadingImgV != null) {
            // A fixed image replaces the frame drawable before mAnim2 runs on it.
            mLoadingImgV.setImageResource(R.mipmap.step14_xhdpi);
            mLoadingImgV.startAnimation(mAnim2);
        }
    }

    private void stopAnim2() {
        if (mLoadingImgV != null) {
            mLoadingImgV.clearAnimation();
            isRunningAnim = false;
        }
    }

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     *
     * @param frame PtrFrameLayout
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    /**
     * Preparation for refresh.
     *
     * @param frame PtrFrameLayout
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Runs before every pull, so each refresh starts from step0 with both flags false.
        initView();
    }

    /**
     * When refresh begins
     *
     * @param frame PtrFrameLayout
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The animation is started through mHandler's queue rather than called directly.
        mHandler.sendEmptyMessage(START_ANIM_1);
    }

    /**
     * When refresh completes
     *
     * @param frame PtrFrameLayout
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The animation keeps running; it is stopped in onUIPositionChange once the header is
        // fully retracted.
        isRefreshFinish = true;
    }

    /**
     * When position of header changes
     *
     * @param frame          PtrFrameLayout
     * @param isUnderTouch   isUnderTouch
     * @param status         current status
     * @param ptrIndicator   ptrIndicator
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        float pullPercent = ptrIndicator.getCurrentPercent();
        // When the header reaches 0% after completion, the pending START_ANIM_2 is removed first,
        // so mAnim2 cannot start after this stop.
        if (pullPercent == 0 && isRefreshFinish) {
            mHandler.removeMessages(START_ANIM_2);
            stopAnim2();
        }
        if (isUnderTouch && !isRunningAnim && !isRefreshFinish) {
            // For example, 0.75 shows step2. Below 0.6 the image stays step0, and at 1.0 or above
            // the last image set stays, normally step4.
            if (pullPercent >= 0.6f && pullPercent < 0.7f) {
                mLoadingImgV.setImageResource(R.mipmap.step1_xhdpi);
            } else if (pullPercent >= 0.7f && pullPercent < 0.8f) {
                mLoadingImgV.setImageResource(R.mipmap.step2_xhdpi);
            } else if (pullPercent >= 0.8f && pullPercent < 0.9f) {
                mLoadingImgV.setImageResource(R.mipmap.step3_xhdpi);
            } else if (pullPercent >= 0.9f && pullPercent < 1f) {
                mLoadingImgV.setImageResource(R.mipmap.step4_xhdpi);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so every
     * message runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ANIM_1:
                    startAnim1();
                    break;
                case STOP_ANIM_1:
                    stopAnim1();
                    break;
                case START_ANIM_2:
                    startAnim2();
                    break;
                case STOP_ANIM_2:
                    stopAnim2();
                    break;
            }
        }
    };
}
