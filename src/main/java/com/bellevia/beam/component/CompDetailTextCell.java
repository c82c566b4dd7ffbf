/*
 * Renders an article's HTML body in a WebView that init adds to this white RelativeLayout, with
 * zoom, scrollbars and drag scrolling of the WebView turned off. Tapped links never load inside
 * the cell. Instead the WebViewClient opens each one in a PwCInnerBrowserFragment pushed onto the
 * NavigationFragment given to setNavigationFragment, and ignores further taps for one second.
 * Shortly after each page finishes, setPaddingBottom sets the side padding and clears the bottom
 * padding.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bellevia.beam.R;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.fragment.innerBrowser.PwCInnerBrowserFragment;

public class CompDetailTextCell extends RelativeLayout {

    private static final String TAG_LOG = "CompDetailTextCell";

    private WebView mWebView;

    /**
     * Set when a link tap is handled and cleared one second later by the runnable posted in the
     * WebViewClient.
     */
    private boolean isClick;
    private NavigationFragment mNavigationFragment;

    public CompDetailTextCell(Context context) {
        super(context);
        init();
    }

    public CompDetailTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompDetailTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.white));
        mWebView = new WebView(getContext());
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached content is used when present, falling back to the network, and the narrow-column
        // algorithm rewraps text to the view's width.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // Removes these three named JavaScript interface objects from the WebView.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");

        // swallow move events so the WebView itself never scrolls
        mWebView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Down, up and all other actions return false, so the WebView still receives taps
                // and link clicks.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;

                    case MotionEvent.ACTION_DOWN:
                        return false;
                    case MotionEvent.ACTION_UP:
                        return false;
                }
                return false;
            }
        });

        addView(mWebView);


    }

    public void setText (String safe_text) {
        // The string is loaded as text/html in UTF-8 with null base and history URLs.
        mWebView.loadDataWithBaseURL( null, safe_text, "text/html",  "utf-8", null);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
      
        // Returning true for every URL stops the WebView from navigating itself. The first URL
        // sets isClick and opens the browser fragment when a NavigationFragment is set. A Handler
        // on the calling thread clears isClick 1000 ms later, so a second link tapped within that
        // second is ignored.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isClick) {
                isClick = true;
                if (mNavigationFragment != null) {
                    PwCInnerBrowserFragment fragment = PwCInnerBrowserFragment.newInstance(url, null);
                    mNavigationFragment.pushFragment(fragment);
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isClick = false;
                    }
                    
                }, 1000);

            }
            
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            // Posted 100 ms after the page finishes, so the padding change runs after this
            // callback has returned.
            CompDetailTextCell.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPaddingBottom(0);
                }
            }, 100);
        }
    };

    public void setNavigationFragment(NavigationFragment navigationFragment) {
        mNavigationFragment = navigationFragment;
    }
    
    public void setPaddingBottom(int height) {
        // Left and right padding each equal detail_padding_left_and_right minus
        // detail_text_webview_cut_padding, truncated to int; top is 0 and bottom is the given
        // height. For example, pixel values of 16 and 4 give 12 on each side.
        setPadding((int) (getResources().getDimension(R.dimen.detail_padding_left_and_right) - getResources().getDimension(R.dimen.detail_text_webview_cut_padding)), 0, (int) (getResources().getDimension(R.dimen.detail_padding_left_and_right) - getResources().getDimension(R.dimen.detail_text_webview_cut_padding)), height);
    }
}
