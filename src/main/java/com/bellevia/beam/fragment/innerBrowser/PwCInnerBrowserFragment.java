/*
 * Shows a web page inside a fragment, under a top bar with a title, a close button, back and
 * forward buttons and a progress bar. newInstance stores the URL and an optional title in the
 * arguments; onInitViews reads them, sets the title, sizes the bar and configures the WebView, and
 * onInitListeners wires the buttons and the WebView callbacks. The page loads only after the
 * fragment's enter animation ends, so both init steps have run by then. Each finished load hides
 * the progress bar, shows the new URL as title when no title was given, and dims the back and
 * forward buttons by history.
 */
package com.bellevia.beam.fragment.innerBrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

/**
 * 檔案連結訊息webView
 */
@LayoutMapping(R.layout.page_inner_browser)
public class PwCInnerBrowserFragment extends PwCFragment {

    private static final String TAG_LOG = PwCInnerBrowserFragment.class.getSimpleName();


    @ViewMapping(R.id.PageInnerBrowser_mTopBar)
    private FrameLayout mTopBar;
    @ViewMapping(R.id.PageInnerBrowser_mLeftBtn)
    private ImageView mLeftBtn;
    @ViewMapping(R.id.PageInnerBrowser_mRightBtn)
    private ImageView mRightBtn;
    @ViewMapping(R.id.PageInnerBrowser_mBackBtn)
    private ImageView mBackBtn;
    @ViewMapping(R.id.PageInnerBrowser_mNextBtn)
    private ImageView mNextBtn;
    @ViewMapping(R.id.PageInnerBrowser_mTitleTxt)
    private PwCTextView mTitleTxt;
    @ViewMapping(R.id.PageInnerBrowser_mProgressBar)
    private ProgressBar mProgressBarByTop;
    @ViewMapping(R.id.PageInnerBrowser_mWebView)
    private WebView mWebView;
    /**
     * Null means no title was passed, so the URL is shown and replaced after every finished page
     * load.
     */
    @Nullable
    private String mTitle;
    /**
     * Filled from the arguments in onInitViews and loaded in onFragmentAnimationEnd, so it must be
     * set before the animation ends.
     */
    @NonNull
    private String mUrl;

    /**
     * One listener serves every button, telling them apart by reference; a view that matches no
     * branch is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLeftBtn) {
                // Closing pops this fragment off the navigation stack rather than navigating the
                // WebView.
                getNavigationFragment().popFragment();
            } else if (v == mBackBtn) {
                // The checks keep a tap that has no history behind or ahead from doing anything.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            } else if (v == mNextBtn) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        }
    };

    /**
     * 建立新頁
     *
     * @param url   訪問連結
     * @param title 標題 (null = 以網址為標題)
     */
    public static PwCInnerBrowserFragment newInstance(@NonNull String url, String title) {
        PwCInnerBrowserFragment mFragment = new PwCInnerBrowserFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("KEY_INNER_BROWSER_URL", url);
        // A null title is left out of the bundle, so getString later returns null and the URL
        // becomes the title.
        if (title != null) {
            mBundle.putString("KEY_INNER_BROWSER_TITLE", title);
        }
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("KEY_INNER_BROWSER_URL");
            mTitle = bundle.getString("KEY_INNER_BROWSER_TITLE");
        }

        // title未設定 則 setting 網址
        if (mTitle == null) {
            // A URL is shown as typed at 14sp; a given title is shown at 18sp in capitals.
            setTitle(mUrl, 14, false);
        } else {
            setTitle(mTitle, 18, true);
        }

        PwCUtils.setStatusBarDarkMode(this.getActivity());
        initActionBar();

        WebSettings mSettings = mWebView.getSettings();
        mSettings.setSavePassword(false);
        mSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when nothing is cached.
        mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        // Pinch zoom works but the on-screen zoom buttons are hidden; wide viewport with overview
        // mode opens pages zoomed out to fit the width.
        mSettings.setDisplayZoomControls(false);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        // Removes these named bridges from the WebView, since JavaScript is enabled above and page
        // scripts could otherwise reach any that are present.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    @SuppressWarnings("deprecation")
    private void initActionBar() {
        // The bar covers the status bar plus a 44dp action area; for example a 24px status bar
        // with 44dp at density 2 (88px) gives 112px, with 24px of top padding pushing the content
        // below the status bar.
        int statusHeight = DeviceUtil.getStatusBarHeight(getActivity());
        int actionHeight = DeviceUtil.dipToPx(getActivity(), 44);
        // 狀態列(系統) + ActionBar高度
        int barHeight = statusHeight + actionHeight;

        // 設定topBar大小
        android.widget.RelativeLayout.LayoutParams topBarParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        mTopBar.setLayoutParams(topBarParams);

        // topBar底邊
        mTopBar.setPadding(0, statusHeight, 0, 0);

        // measure(0, 0) asks for the view's natural size with no limit, so the width read next is
        // the image's own width.
        mLeftBtn.measure(0, 0);
        int leftBtnWidth = mLeftBtn.getMeasuredWidth();

        mRightBtn.measure(0, 0);
        int rightBtnWidth = mRightBtn.getMeasuredWidth();

        // Both side buttons get the wider of the two widths, e.g. 40px and 56px give 56px each, so
        // the space on each side of the title is equal.
        int imgWidth = leftBtnWidth > rightBtnWidth ? leftBtnWidth : rightBtnWidth;

        android.widget.LinearLayout.LayoutParams imgParams =
                new LinearLayout.LayoutParams(imgWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftBtn.setLayoutParams(imgParams);
        mRightBtn.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        mLeftBtn.setOnClickListener(mOnClickListener);
        mRightBtn.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);
        mNextBtn.setOnClickListener(mOnClickListener);

        mWebView.setWebViewClient(new WebViewClient() {

            // A web or file link loads in this same WebView, which follows a redirect itself
            // without a new history entry, so navigation stays inside the fragment and its
            // back/forward history. Any other scheme (mail, phone) goes to the app that handles it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself.
                if (URLUtil.isValidUrl(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme the error is only logged, and true is still
                    // returned so the WebView does not try to load the link.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is shown again by onProgressChanged on the next load.
                if (mProgressBarByTop != null) {
                    mProgressBarByTop.setVisibility(View.GONE);
                }

                // title未設定 則 setting 網址
                if (mTitle == null) {
                    setTitle(url, 14, false);
                }

                // History can change with every load, so the button dimming is recomputed here.
                refreshBtnAlpha();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // Progress runs from 0 to 100; each update makes the bar visible, and
                    // onPageFinished hides it.
                    mProgressBarByTop.setVisibility(View.VISIBLE);
                    mProgressBarByTop.setProgress(newProgress);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onFragmentAnimationEnd() {
        super.onFragmentAnimationEnd();
        // The load waits until the enter animation ends.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean _result;
        // The back key walks the WebView history first and leaves the page only when no earlier
        // page exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            _result = true;
        } else {
            _result = super.onKeyDown(keyCode, event);
        }
        return _result;
    }

    /**
     * 設定標題字樣
     *
     * @param title       字樣
     * @param textSizeSP  大小
     * @param isUppercase 是否為全大寫
     */
    public void setTitle(String title, int textSizeSP, boolean isUppercase) {
        // Before the views are mapped this does nothing; a null or empty title keeps the current
        // text but still applies the caps and size.
        if (mTitleTxt != null) {
            mTitleTxt.setAllCaps(isUppercase);
            mTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
            if (title != null && !title.isEmpty()) {
                mTitleTxt.setText(title);
            }
        }
    }

    /**
     * 重新設定按鈕透明方
     */
    private void refreshBtnAlpha() {
        if (mBackBtn != null) {
            // Alpha 1.0 means the move is possible and 0.2 dims it; the buttons stay clickable,
            // and the click guards ignore them.
            mBackBtn.setAlpha(mWebView.canGoBack() ? 1.0f : 0.2f);
        }
        if (mNextBtn != null) {
            mNextBtn.setAlpha(mWebView.canGoForward() ? 1.0f : 0.2f);
        }
    }

    /**
     * 取得Url
     */
    public String getUrl() {
        // Returns the URL the page was opened with, not the page currently shown.
        return mUrl;
    }
}
