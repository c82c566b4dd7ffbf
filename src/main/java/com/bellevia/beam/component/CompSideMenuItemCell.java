/*
 * A side menu text cell that, once a line color is set and it is marked selected, draws a solid
 * bar of that color along its left edge and shows its text in that color at full opacity.
 * Unselected cells get white text at 0.7 alpha. onDraw applies both states, so the setters that
 * call invalidate trigger the change.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.widget.PwCTextView;

public class CompSideMenuItemCell extends PwCTextView {
    private Paint mPaint;
    /**
     * Null until setLineColor is called; while null, onDraw draws no bar and leaves text color and
     * alpha unchanged.
     */
    private Integer mLineColor;
    private int mLineWidth;
    private boolean isSelected;

    public CompSideMenuItemCell(Context context) {
        super(context);
        init();
    }

    public CompSideMenuItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompSideMenuItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mLineColor != null) {
            if (isSelected) {
                mPaint.setColor(mLineColor);
                int height = getMeasuredHeight();
                setTextColor(mLineColor);
                setAlpha(1f);
                int padding = DeviceUtil.dipToPx(getContext(), 4);
                // The bar runs from x 0 to mLineWidth and is inset 4dp at top and bottom; for
                // example, a height of 48px with a padding of 8px draws it from y 8 to y 40.
                canvas.drawRect(0, padding, mLineWidth, height - padding, mPaint);
            }else{
                setAlpha(0.7f);
                setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    /**
     * Does not invalidate, so a new color appears only on the next redraw, such as one triggered
     * by setLineWidth or isSelection.
     */
    public void setLineColor(int color) {
        this.mLineColor = color;
    }

    public void setLineWidth(int width) {
        this.mLineWidth = width;
        this.invalidate();
    }

    public void isSelection(boolean isSelected) {
        this.isSelected = isSelected;
        this.invalidate();

    }
}
