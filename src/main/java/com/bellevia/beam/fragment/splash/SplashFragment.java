/*
 * Runs the app's launch screen: a background video plays while the init request runs on a
 * background thread, and when the video ends a welcome text fades in. On a first launch the user
 * then goes through a privacy statement, a tutorial pager and a choice between China and outside
 * China; on later launches the screen moves straight on. Navigation is a broadcast sent by
 * gotoHomePage, which several paths call. It sends only once the response is loaded, the animation
 * chain has set isAnimFinish and no update dialog is blocking. The video position, the response
 * and the dialog flag survive recreation through the saved-state bundle.
 */
package com.bellevia.beam.fragment.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.AppUtils;
import com.valdator.utils.DeviceUtil;
import com.nineoldandroids.view.ViewHelper;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.TutorialViewPagerAdapter;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.gcm.PwCRegistrationIntentService;
import com.bellevia.beam.manager.AppInfoManager;
import com.bellevia.beam.pojo.AppInitInfoVersion;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.InfoVersionLocal;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;
import com.bellevia.beam.utils.DialogUtils;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUiFailCallback;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.FixedTextureVideoView;
import com.bellevia.beam.widget.PwCTextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * onInitViews and the later callbacks use the ViewMapping fields directly, so they rely on those
 * views being bound before the callbacks run.
 */
@LayoutMapping(R.layout.page_splash)
public class SplashFragment extends PwCFragment {

    private static final String TAG_LOG = "SplashFragment";

    // UI references.
    @ViewMapping(R.id.PageSplash_mRoot)
    private RelativeLayout mRoot;
    @ViewMapping(R.id.PageSplash_mVideoLy)
    private LinearLayout mVideoLy;
    @ViewMapping(R.id.PageSplash_mVideoView)
    private FixedTextureVideoView mVideoView;
    @ViewMapping(R.id.PageSplash_mWelcomeTxt)
    private PwCTextView mWelcomeTxt;
    @ViewMapping(R.id.PageSplash_mDescriptionTxt)
    private PwCTextView mDescriptionTxt;
    @ViewMapping(R.id.PageSplash_mChinaBtn)
    private PwCTextView mChinaBtn;
    @ViewMapping(R.id.PageSplash_mNonChinaBtn)
    private PwCTextView mNonChinaBtn;
    @ViewMapping(R.id.PageSplash_mSkipBtn)
    private PwCTextView mSkipBtn;
    @ViewMapping(R.id.PageSplash_mAskLocationTxt)
    private PwCTextView mAskLocationTxt;
    @ViewMapping(R.id.PageSplash_mPrivacyStatementTxt)
    private PwCTextView mPrivacyStatementTxt;
    @ViewMapping(R.id.PageSplash_mAgreeBtn)
    private PwCTextView mAgreeBtn;
    @ViewMapping(R.id.PageSplash_mNext)
    private PwCTextView mNextBtn;
    @ViewMapping(R.id.PageSplash_mViewPager)
    private ViewPager mViewPager;
    @ViewMapping(R.id.PageSplash_mWebView)
    private WebView mWebView;
    @ViewMapping(R.id.PageSplash_mPrivacyStatement)
    private LinearLayout mPrivacyStatement;

    /**
     * Tracks the agree toggle; while true the Next button carries the click listener, otherwise it
     * has none and ignores taps.
     */
    private boolean isAgree = false;

    /**
     * Video position in milliseconds to resume from; -1 means none recorded, so onResume simply
     * starts playback, and after completion it holds the full duration.
     */
    private Integer mPlayPosition;

    /**
     * Pixels the video is shifted upward, and also its overflow below the screen; see
     * initVideoView for a worked value.
     */
    private int scrollY;

    /**
     * Height given to the video container: the screen height plus scrollY on each side.
     */
    private int videoHeight;

    /**
     * Init response with the two extra categories added; being non-null is one of the three
     * conditions checked in gotoHomePage.
     */
    private AppInitInfoResponse mAppInitInfoResponse;

    /**
     * Set when the welcome animation starts, so a second video completion does not replay it.
     */
    private boolean isAnim1Finish;

    /**
     * Set only where the animation chain ends (location choices faded in, or the welcome sequence
     * on a non-first launch); gotoHomePage does nothing until it is true.
     */
    private boolean isAnimFinish;

    /**
     * Created lazily by showLoadingDialog and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /**
     * True while an update dialog is up; it blocks gotoHomePage and is saved so the dialog is
     * shown again after recreation.
     */
    private boolean isShowUpdateDialog;

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, and the position is saved only when it is not
        // -1, so a restored fragment with no saved position gets 0 here and the null check below
        // does not apply.
        if (savedInstanceState != null) {
            mPlayPosition = savedInstanceState.getInt("KEY_SAVE_INSTANCE_BY_SPLASH_VIDEO_PLAY_POSITION");
            mAppInitInfoResponse = savedInstanceState.getParcelable("KEY_SAVE_INSTANCE_BY_SPLASH_APPINITINFORESPONSE");
        }
        // Null only on a fresh start; -1 then marks that no position exists yet.
        if (mPlayPosition == null) {
            mPlayPosition = -1;
        }
        PwCUtils.setStatusBarLightMode(getActivity());
        // Only KitKat through Lollipop get the coloured status bar and a top padding equal to its
        // height, so the content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //设置 StatusBar 颜色 并为 StatusBar 留出高度
            PwCUtils.setStatusBarColor(getActivity(), R.color.grey);
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getActivity());
            mRoot.setPadding(0, statusBarHeight, 0, 0);
        }
        // The request is skipped when a response was restored, so rotation does not call the
        // backend again. An update dialog that was showing is shown again from that response.
        if (mAppInitInfoResponse == null) {
            appInitInfo();
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_SAVE_INSTANCE_BY_SPLASH_UPDATE_DIALOG")) {
            // versionCheck sets isShowUpdateDialog again if it opens a dialog, which keeps
            // navigation blocked as before.
            versionCheck(mAppInitInfoResponse);
        }
        //获取 GCM 的设备Token
        if (PwCUtils.checkPlayServices(getActivity())) {
            // The registration service starts only when the Play Services check passes; otherwise
            // no device token is requested.
            Intent intent = new Intent(getActivity(), PwCRegistrationIntentService.class);
            getActivity().startService(intent);
        }
        initVideoView();
        initTxtFont();
        initPrivacyPolicy();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        // Next is left out here; the agree toggle in mOnClickListener attaches and removes its
        // listener.
        super.onInitListeners(savedInstanceState);
        mChinaBtn.setOnClickListener(mOnClickListener);
        mNonChinaBtn.setOnClickListener(mOnClickListener);
        mAgreeBtn.setOnClickListener(mOnClickListener);
        mSkipBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unlock receiver is registered here and removed in onDestroyView.
        registeredBroadcastReceiver();
        // A recorded position is restored inside a post, so resume, seek and start run on a later
        // pass of the UI thread; for example, 4200 saved in onPause resumes playback at 4200 ms.
        if (mPlayPosition != -1) {
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoView.resume();
                    mVideoView.seekTo(mPlayPosition);
                    mVideoView.start();
                }
            });
        } else {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is recorded only if the video was playing, so a finished video keeps the
        // duration set by the completion listener.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.suspend();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real position is saved; see onInitViews for how a missing key reads back as 0.
        if (mPlayPosition != -1) {
            outState.putInt("KEY_SAVE_INSTANCE_BY_SPLASH_VIDEO_PLAY_POSITION", mPlayPosition);
        }
        if (mAppInitInfoResponse != null) {
            outState.putParcelable("KEY_SAVE_INSTANCE_BY_SPLASH_APPINITINFORESPONSE", mAppInitInfoResponse);
        }
        // Saved in every case, so a force or optional dialog that was open is opened again after
        // recreation.
        outState.putBoolean("KEY_SAVE_INSTANCE_BY_SPLASH_UPDATE_DIALOG", isShowUpdateDialog);
    }

    /**
     * 初始化字体
     */
    @SuppressWarnings("deprecation")
    private void initTxtFont() {
        // The bold italic Georgia face goes to the welcome and privacy headings and the plain face
        // to the body texts.
        mWelcomeTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaBoldItalicTypeface(), Typeface.BOLD_ITALIC);
        mDescriptionTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaTypeface(), Typeface.NORMAL);
        mAskLocationTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaTypeface(), Typeface.NORMAL);
        mPrivacyStatementTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaBoldItalicTypeface(), Typeface.BOLD_ITALIC);
    }

    /**
     * 初始化 隐私声明 的 WebView
     */
    private void initPrivacyPolicy() {
        WebSettings webSettings = mWebView.getSettings();
        // File access lets the WebView load the page packaged in the assets below.
        webSettings.setAllowFileAccess(true);
        //设置  WebView 页面加载的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置 缓存的类型
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //使得WebView  根据页面的大小去 加载 适应 scale
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        //不保存 密码
        webSettings.setSavePassword(false);
        // Opens the page at 250 percent scale; with zoom support off, the user cannot change it.
        mWebView.setInitialScale(250);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //避免 searchBoxJavaBridge_ 漏洞
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");
        // The privacy text is a page packaged with the app, so showing it needs no network.
        mWebView.loadUrl("file:///android_asset/privacyPolicy.html ");
    }

    /**
     * 初始化初始的 VideoView 布局
     */
    private void initVideoView() {
        // Worked example: a screen height of 1920 px with 150 dp = 450 px gives scrollY = 960 -
        // 450 = 510 and videoHeight = 510 * 2 + 1920 = 2940, so after the 510 px shift upward the
        // video overflows the screen by 510 px above and below.
        int screenHeight = DeviceUtil.getScreenHeight(getActivity());
        scrollY = (screenHeight / 2) - (DeviceUtil.dipToPx(getActivity(), 150));
        videoHeight = scrollY * 2 + screenHeight;
        ViewHelper.setTranslationY(mVideoView, -scrollY);
        mVideoLy.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight));
        mVideoView.post(new Runnable() {  //初始的加载 VideoView 的值 不然 width 和 height 初始都是 0
            @Override
            public void run() {
                // The measured width is known only once the post runs; the size is fixed before
                // the video URI is set.
                mVideoView.setFixedSize(mVideoView.getWidth(), videoHeight);
                mVideoView.invalidate();
                mVideoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.leaves));
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Storing the duration makes later resumes seek to the end instead of replaying
                // from the start.
                mPlayPosition = mVideoView.getDuration();
                // The guard lets the welcome sequence start only once for each fragment instance.
                if (!isAnim1Finish) {
                    showWelcomeAnimator();
                }
            }
        });
    }

    /**
     * 初始化APP 并请求BackEnd 接口
     */
    private void appInitInfo() {
        // AndroidDeferredManager.when runs the Callable on a background thread, so the network
        // call stays off the UI thread.
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<AppInitInfoResponse>() {  //并发 即开 线程去处理 异步任务
            @Override
            public AppInitInfoResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getAppInitInfo();
            }
        }).done(new UiDoneCallback<AppInitInfoResponse>() {
            @Override
            public void onDone(AppInitInfoResponse result) {
                // All News goes to index 0 and My Favourite to the end, so a list of n categories
                // becomes n + 2 before the response is stored.
                List<Category> categoryList = result.getCategories();
                //添加 all News
                categoryList.add(0, PwCUtils.createCategoryByAllNews(getActivity()));
                //添加 myfavorite
                categoryList.add(PwCUtils.createCategoryByMyFavourite(getActivity()));
                mAppInitInfoResponse = result;
                // versionCheck runs before gotoHomePage, so a dialog it opens sets
                // isShowUpdateDialog first and holds navigation back.
                versionCheck(result);
                gotoHomePage();
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                // Failure handling is left to PwCUiFailCallback; the response stays null, so
                // gotoHomePage cannot navigate from this instance.
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<AppInitInfoResponse, Throwable>() {
            @Override
            public void onAlways(Promise.State state, AppInitInfoResponse resolved, Throwable rejected) {
                String tag = "";
                Log.i(tag, "onAlways  >>> state  " + state);
                Log.i(tag, "onAlways  >>> resolved  " + resolved);
                Log.i(tag, "onAlways  >>> rejected  " + rejected);
            }
        });  //最后的 completely 即 不管成功 还是 失败 都会 调用
    }

    /**
     * 在 VideoView 播放 结束后 初始化的 动画
     */
    private void showWelcomeAnimator() {
        isAnim1Finish = true;
        // Places the welcome text 100 dp below the middle of the screen; a 1920 px screen at 3 px
        // per dp gives a top margin of 960 + 300 = 1260 px.
        int top = DeviceUtil.getScreenHeight(getActivity()) / 2 + DeviceUtil.dipToPx(getActivity(), 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, top, 0, 0);
        mWelcomeTxt.setLayoutParams(params);
        //两个 textView 动画
        mWelcomeTxt.setVisibility(View.VISIBLE);
        mDescriptionTxt.setVisibility(View.VISIBLE);
        ObjectAnimator mWelcomeAnim = ObjectAnimator.ofFloat(mWelcomeTxt, "alpha", 0f, 1f);
        ObjectAnimator mDescriptionAnim = ObjectAnimator.ofFloat(mDescriptionTxt, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // before() chains the two fades, and setDuration applies to each child, so the welcome
        // text fades in over one second and the description over the next.
        animatorSet.play(mWelcomeAnim).before(mDescriptionAnim);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {  //1 秒后 显示 隐私声明动画
                    @Override
                    public void run() {
                        // A first launch continues to the privacy statement; later launches mark
                        // the chain finished and try to navigate, which still waits for the
                        // response if it has not arrived.
                        if (AppInfoManager.getInstance(getPwCApplication()).isFirstLaunchAppSetting()) {
                            showPrivacyStatementAnimator();
                        } else {
                            isAnimFinish = true;
                            gotoHomePage();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏 Welcome 显示地址信息的动画
     */
    private void hideWelcomeAnimator() {
        try {
            // Reached from the skip button on the tutorial. The video fades back in while skip and
            // pager fade out, then the video slides up by scrollY, and only after the slide does
            // the location choice appear.
            ObjectAnimator mAlphaVideoViewAnim = ObjectAnimator.ofFloat(mVideoView, "alpha", 0f, 1f);
            ObjectAnimator mAlphaSkipTxtAnim = ObjectAnimator.ofFloat(mSkipBtn, "alpha", 1f, 0f);
            ObjectAnimator mAlphaViewPager = ObjectAnimator.ofFloat(mViewPager, "alpha", 1f, 0f);
            ObjectAnimator translationYVideoAnim = ObjectAnimator.ofFloat(mVideoView, "translationY", mVideoView.getY(), mVideoView.getY() - scrollY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(mAlphaVideoViewAnim).with(mAlphaSkipTxtAnim).with(mAlphaViewPager).before(translationYVideoAnim);
            animatorSet.setDuration(1000);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showSelectLocationAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 隐私声明的 动画
     */
    private void showPrivacyStatementAnimator() {
        try {
            // The panel becomes visible at alpha 0, so it takes its place without flashing before
            // its fade-in.
            mPrivacyStatement.setVisibility(View.VISIBLE);
            mPrivacyStatement.setAlpha(0f);
            ObjectAnimator mAlphaWelcomeTxtAnim = ObjectAnimator.ofFloat(mWelcomeTxt, "alpha", 1f, 0f);
            ObjectAnimator mAlphaDescriptionTxtAnim = ObjectAnimator.ofFloat(mDescriptionTxt, "alpha", 1f, 0f);
            ObjectAnimator mAlphaVideoViewAnim = ObjectAnimator.ofFloat(mVideoView, "alpha", 1f, 0f);
            ObjectAnimator mAlphaPrivacyStatementAnim = ObjectAnimator.ofFloat(mPrivacyStatement, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            // The welcome texts and the video fade out together over one second, then the
            // statement fades in over one more.
            animatorSet.play(mAlphaWelcomeTxtAnim).with(mAlphaDescriptionTxtAnim).with(mAlphaVideoViewAnim).before(mAlphaPrivacyStatementAnim);
            animatorSet.setDuration(1000);
            animatorSet.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏 隐私声明 显示 ViewPager 动画
     */
    private void hidePrivacyStatementAnimator() {
        try {
            // Reached from Next once the user has agreed; the tutorial pages are attached only at
            // this point.
            mViewPager.setAdapter(new TutorialViewPagerAdapter(getActivity()));
            mSkipBtn.setVisibility(View.VISIBLE);
            ObjectAnimator mAlphaPrivacyStatementAnim = ObjectAnimator.ofFloat(mPrivacyStatement, "alpha", 1f, 0f);
            ObjectAnimator mAlphaViewPagerAnim = ObjectAnimator.ofFloat(mViewPager, "alpha", 0f, 1f);
            ObjectAnimator mAlphaSkipBtnAnim = ObjectAnimator.ofFloat(mSkipBtn, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(mAlphaPrivacyStatementAnim).with(mAlphaViewPagerAnim).with(mAlphaSkipBtnAnim);
            animatorSet.setDuration(1000);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set to GONE after the fade, so the transparent panel stops taking layout
                    // space and touches over the pager.
                    mPrivacyStatement.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAlphaPrivacyStatementAnim.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏 ViewPager 显示地址信息的动画
     */
    private void showSelectLocationAnimator() {
        try {
            // Pager and skip are removed at once, while the two location choices and their
            // question fade in together.
            mSkipBtn.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mChinaBtn.setVisibility(View.VISIBLE);
            mNonChinaBtn.setVisibility(View.VISIBLE);
            mAskLocationTxt.setVisibility(View.VISIBLE);
            ObjectAnimator mAlphaChinaBtnAnim = ObjectAnimator.ofFloat(mChinaBtn, "alpha", 0f, 1f);
            ObjectAnimator mAlphaNonChinaBtnAnim = ObjectAnimator.ofFloat(mNonChinaBtn, "alpha", 0f, 1f);
            ObjectAnimator mAlphaAskLocationTxtAnim = ObjectAnimator.ofFloat(mAskLocationTxt, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(mAlphaChinaBtnAnim).with(mAlphaNonChinaBtnAnim).with(mAlphaAskLocationTxtAnim);
            animatorSet.setDuration(1000);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The first-launch path sets isAnimFinish only here, so the location buttons
                    // cannot navigate until this fade has ended.
                    isAnimFinish = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到 Home Page
     */
    private void gotoHomePage() {
        // Callers are the init success, the welcome end, the location buttons, the optional
        // dialog's No and screen unlock; a call broadcasts only when all three conditions hold, so
        // whichever event completes the set triggers navigation.
        if (mAppInitInfoResponse != null && isAnimFinish && !isShowUpdateDialog) {
            try {
                //将 首次安装APP的flag  设置为 false
                AppInfoManager.getInstance(getPwCApplication()).completeFirstLaunchAppSetting(false);
                Intent intent = new Intent("KEY_BROADCASTRECEIVER_BY_SPLASH_GO_TO_LANDING_PAGE");
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_Bundle_BY_SPLASH_APPINFORESPONSE", mAppInitInfoResponse);
                intent.putExtras(bundle);
                // The screen change is left to whatever receives this action; this fragment only
                // sends the response with it.
                getActivity().sendBroadcast(intent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 版本更新检查
     *
     * @param appInitInfoResponse
     */
    private void versionCheck(AppInitInfoResponse appInitInfoResponse) {
        if (appInitInfoResponse != null) {
            AppInitInfoVersion initInfoVersion = appInitInfoResponse.getVersion();
            // LocalUtils picks the entry for the current language; if none matches, no message is
            // taken from the list.
            List<InfoVersionLocal> localList = initInfoVersion.getLocals();
            String msg = "";
            LocalUtils<InfoVersionLocal> localUtils = new LocalUtils<InfoVersionLocal>();
            InfoVersionLocal local = localUtils.getLocalByLanguage(localList);
            if (local != null) {
                msg = local.getMessage();
            }
            Activity activity = getActivity();
            if (activity != null) {
                String appVersion = AppUtils.getVersionName(activity);
                // The installed version name is compared with the server's version number.
                int result = AppUtils.compareVersion(appVersion, initInfoVersion.getVersionNumber());
                // Only a result of exactly -1 opens a dialog; among update statuses only FORCE and
                // OPTIONAL show one, and any other status leaves navigation unblocked.
                if (result == -1) {
                    //这里要显示弹出框 让 用户 下载最新APK 如果有强制性的 更新
                    if (initInfoVersion.getUpdateStatus().equals("FORCE")) {
                        showForceDialog(msg, initInfoVersion.getUrl());
                    } else if (initInfoVersion.getUpdateStatus().equals("OPTIONAL")) {
                        showOptionalDialog(msg, initInfoVersion.getUrl());
                    }
                }
            }
        }
    }

    /**
     * 强制性的 弹出框
     *
     * @param msg
     * @param url
     */
    private void showForceDialog(final String msg, final String url) {
        // The flag is not cleared here: the only button opens the download and finishes the
        // activity, so navigation stays blocked.
        isShowUpdateDialog = true;
        final AlertDialog dialog = DialogUtils.createDialog(getActivity(), msg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApp(url);
            }
        });
        dialog.show();
    }

    /**
     * 选择性的 弹出框
     *
     * @param msg
     * @param url
     */
    private void showOptionalDialog(final String msg, final String url) {
        isShowUpdateDialog = true;
        final AlertDialog dialog = DialogUtils.createDialog(getActivity(), msg, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApp(url);
            }
        }, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining clears the block. On a first launch, navigation is left to the
                // location buttons, which call gotoHomePage themselves.
                isShowUpdateDialog = false;
                if (!AppInfoManager.getInstance(getPwCApplication()).isFirstLaunchAppSetting()) {
                    gotoHomePage();
                }
            }
        });
        dialog.show();
    }

    /**
     * 下载APP
     *
     * @param url
     */
    private void downLoadApp(String url) {
        // Opens the download URL with whichever app handles ACTION_VIEW, then finishes the host
        // activity.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 初始化异步的对话框
     */
    private void showLoadingDialog() {
        // Built once and reused; the key listener consumes every key so Back cannot dismiss it,
        // and touches outside do not cancel it.
        if (progressDialog == null && getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage(getActivity().getString(R.string.loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        progressDialog.show();
    }

    //broadcastReceiver--------------------------------------------------------
    private void registeredBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the unlock action is listened for.
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Retries navigation after the device is unlocked; gotoHomePage still checks all its
     * conditions.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) // 开屏
            {
                gotoHomePage();
            }
        }
    };

    /**
     * One listener serves every button and dispatches on view identity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mChinaBtn) {
                //更新地域标示
                getPwCApplication().saveLocation(Constants.LOCATION.CHINA_LOCATION);
                //发送GA事件
                getPwCApplication().getPwCAnalyticsTracker().sendEventBySettingSelectionChina();
                // The location is saved and the event sent before gotoHomePage, which may navigate
                // at once.
                gotoHomePage();
            } else if (v == mNonChinaBtn) {
                getPwCApplication().saveLocation(Constants.LOCATION.NOT_CHINA_LOCATION);
                getPwCApplication().getPwCAnalyticsTracker().sendEventBySettingSelectionOutsideOfChina();
                gotoHomePage();
            } else if (v == mNextBtn) {
                hidePrivacyStatementAnimator();
            } else if (v == mAgreeBtn) {
                // Toggling agree swaps the check icon and attaches or detaches Next's listener, so
                // Next works only while agreed.
                if (isAgree) {
                    isAgree = false;
                    mAgreeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.splash_btn_unselect, 0, 0, 0);
                    mNextBtn.setOnClickListener(null);
                } else {
                    isAgree = true;
                    mAgreeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.splash_btn_selected, 0, 0, 0);
                    mNextBtn.setOnClickListener(mOnClickListener);
                }
            } else if (v == mSkipBtn) {
                // Skip leaves the tutorial and goes to the location choice.
                hideWelcomeAnimator();
            }
        }
    };
}
