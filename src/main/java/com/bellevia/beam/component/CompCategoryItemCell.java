/*
 * Shows a category name as text. When selected, it paints the category's background colour and a
 * bar of its line colour along the bottom edge. setCategory sets or clears those colours and the
 * text, then redraws, and onDraw paints the bar after the text using one reused Paint. The bar's
 * height comes from setLineHeight and starts at 0, so no bar is visible until it is set.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.widget.PwCTextView;

public class CompCategoryItemCell extends PwCTextView
{

    private Paint mPaint;

    /**
     * Null means no bar is drawn; it is a boxed Integer so that this state differs from every
     * colour value.
     */
    private Integer mLineColor;

    private int mLineHeight;

    private int mPosition;

    public CompCategoryItemCell(Context context)
    {
        super(context);
        init();
    }

    public CompCategoryItemCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CompCategoryItemCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mLineColor != null)
        {
            /* Draw line. */
            mPaint.setColor(mLineColor);
            int viewHeight = getMeasuredHeight();
            int viewWidth = getMeasuredWidth();
            // Fills the bottom mLineHeight pixels across the full width; for a height of 100 and a
            // line height of 6, the bar covers y 94 to 100.
            canvas.drawRect(0, viewHeight - mLineHeight, viewWidth, viewHeight, mPaint);
        }
    }

    public void setLineHeight(int lineHeight)
    {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setCategory(Category category, boolean isSelection)
    {
        if (category != null)
        {
            if (isSelection)
            {
                String categoryBgColor = category.getBgColor();
                String categoryLineColor = category.getLineColor();
                // A null or empty colour is skipped, so the cell keeps whatever background and
                // line colour it already had.
                if (categoryBgColor != null && !categoryBgColor.isEmpty())
                {
                    setBackgroundColor(Color.parseColor(categoryBgColor));
                }
                if (categoryLineColor != null && !categoryLineColor.isEmpty())
                {
                    mLineColor = Color.parseColor(categoryLineColor);
                }
            }
            else
            {
                /* Clear style. */
                mLineColor = null;
                // Deselecting clears both the bar and the background drawable.
                setBackground(null);
            }
            /* 显示文本 */
            CategoryLocal categoryLocal = new LocalUtils<CategoryLocal>().getLocalByLanguage(category.getLocals());
            // With no local for the current language, the previous text stays.
            if (categoryLocal != null)
            {
                setText(categoryLocal.getName());
            }
            // The redraw is needed because a change to mLineColor reaches the screen only through
            // onDraw.
            invalidate();
        }
    }

    public int getPosition()
    {
        return mPosition;
    }

    public void setPosition(int position)
    {
        this.mPosition = position;
    }
}
