/*
 * LinearLayout that, once setPaddingColor is called, paints a solid band over its top padding
 * after its own drawing; before that it draws as a plain LinearLayout.
 */
package com.bellevia.beam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
  LinearLayout that fills its top padding with a colour.
*/
public class PwCLinearLayout extends LinearLayout {
    /**
     * null until setPaddingColor runs, which keeps the band off.
     */
    private Integer color;

    public PwCLinearLayout(Context context) {
        super(context);
    }

    public PwCLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwCLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaddingColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (color != null) {
            int paddingTop = getPaddingTop();
            int width = getMeasuredWidth();

            Paint mPaint = new Paint();
            mPaint.setColor(color);
            mPaint.setAntiAlias(true);

            // The band runs the full measured width from the top edge down to the top padding, so
            // with zero top padding nothing shows.
            canvas.drawRect(0, 0, width, paddingTop, mPaint);
        }
    }
}
