package com.bellevia.beam.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;

/**
 * Lets a horizontal pager inside the content keep its swipes: while the pane is closed, this
 * layout only starts a drag from the top bar area, or never.
 */
public class PwCPagerEnabledSlidingPaneLayout extends SlidingPaneLayout {
	private float mInitialMotionY;
	private float mInitialMotionX;
	private float mEdgeSlop;
    private boolean isCanSlip = false;
    private boolean isCloseSlip = false;// default is enable Slip to by user

    public PwCPagerEnabledSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public PwCPagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwCPagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs,
                                            int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration config = ViewConfiguration.get(context);
        mEdgeSlop = config.getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isCloseSlip takes precedence over every other check here.
        if (isCloseSlip) {
            return super.onInterceptTouchEvent(ev);
        }
        // Once open, normal handling applies so the pane can still be dragged closed.
        if (isOpen()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (isCanSlip) {
            // The start Y is stored only on ACTION_DOWN, so later events of the same gesture are
            // judged by where it began.
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
                mInitialMotionY = ev.getY();
            }
            // For example, a 56px action bar plus a 24px status bar gives 80px: a gesture starting
            // at y=70 may open the pane, one at y=100 may not.
            float actionbarHeight = getResources().getDimension(R.dimen.action_bar_height)
                    + DeviceUtil.getStatusBarHeight(getContext());
            if (mInitialMotionY <= actionbarHeight) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        // A cancelled copy makes the superclass reset its drag state and not intercept, so the
        // touch goes to the children.
        final MotionEvent disallowEdgeTouch = MotionEvent.obtain(ev);
        disallowEdgeTouch.setAction(MotionEvent.ACTION_CANCEL);
        boolean intercepted = super.onInterceptTouchEvent(disallowEdgeTouch);
        disallowEdgeTouch.recycle();
        return intercepted;
    }

    /**
     * Call method before use
     * set Slip function to isCanSlip
     *
     * @param isCanSlip true : Slip will only take action when the touch starts
     *                  within the action bar and status bar area
     *                  false: Slip is disabled while the pane is closed
     */
    public void isCanSlip(final boolean isCanSlip) {
        this.isCanSlip = isCanSlip;
    }

    /**
     * If you need to close Slip, you can call to true
     * if want to open slip, call to false
     *
     * @param isCloseSlip true : close slip
     *                    false: open slip
     */
    public void isCloseSlip(final boolean isCloseSlip) {
        this.isCloseSlip = isCloseSlip;
    }

    /**
     * Also clears isCanSlip.
     */
    public void setSlip(final boolean isCloseSlip) {
        setSlip(isCloseSlip, false);
    }

    public void setSlip(final boolean isCloseSlip, final boolean isCanSlip) {
        this.isCanSlip = isCanSlip;
        this.isCloseSlip = isCloseSlip;
    }
}
