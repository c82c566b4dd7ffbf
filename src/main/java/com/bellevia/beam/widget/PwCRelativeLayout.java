package com.bellevia.beam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, while fitsSystemWindows is on, keeps only the bottom window inset (the soft
 * keyboard) as bottom padding, so its content stays above the keyboard. The top inset is left out:
 * the page's action bar already makes room for the status bar.
 */
public class PwCRelativeLayout extends RelativeLayout {

    public PwCRelativeLayout(Context context) {
        super(context);
    }

    public PwCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(fitSystemWindows);
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int bottom = getFitsSystemWindows() ? insets.getSystemWindowInsetBottom() : 0;
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
        return insets;
    }
}
