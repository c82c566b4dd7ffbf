/*
 * Draws a list of strings as tags, each text in a filled, rounded box. The boxes flow left to
 * right and wrap onto new rows, and the view grows taller with each row. onMeasure derives box
 * height and baseline from the paint, then initTextListPoint places every box and shortens texts
 * too wide for a row. onDraw only paints the stored boxes. Touch handling reuses that layout: it
 * finds a row through rowHeight and mRow, finds a box by its x-range, and reports a click when the
 * finger lifts soon enough.
 */
package com.bellevia.beam.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;

import java.util.List;

public class PwCFlowTextView extends View {
    private Paint mPaint;
    private Rect mBound;

    /**
     * One box per text in view pixels, index-aligned with mTextList; stays null until a measure
     * pass runs with texts set.
     */
    private Rect[] mTextPoints;
    private Integer[] mColorList;
    /**
     * Texts as drawn, after any shortening to fit a row.
     */
    private String[] mTextList;
    /**
     * The texts as set; each measure shortens copies of them into mTextList.
     */
    private String[] mFullTextList;
    /**
     * Maps a row index, counted from 0, to the index of the first text in that row; row 0 always
     * maps to 0.
     */
    private SparseArray<Integer> mRow;

    private int mTxtColor;
    private int mTxtBGColor;

    private float mTxtSize;

    private float mTxtSpacingVertical;
    private float mTxtSpacingHorizontal;

    private float mTxtPaddingLeft;
    private float mTxtPaddingTop;
    private float mTxtPaddingRight;
    private float mTxtPaddingBottom;
    private float mRadius;

    /**
     * Distance from a box's bottom edge up to the text baseline.
     */
    private float mTextCenterVerticalBaselineY;
    /**
     * Height of every box: the font's ascent-to-descent span rounded up, plus top and bottom text
     * padding.
     */
    private float mTxtHeightMax;

    private Typeface mTypeface;

    private OnFlowItemClickListener mOnFlowItemClickListener;

    public interface OnFlowItemClickListener {
        void onItemClick(int position);
    }

    private static final int DOWN_TIME_OUT = 500;

    private int rowHeight;
    private long downTime = 0;
    private Point touchPoint;
    /**
     * Index of the pressed text, or DEFAULT_TOUCH_POSITION when the press hit none.
     */
    private int touchPosition;

    private static final int DEFAULT_TOUCH_POSITION = -1;


    public PwCFlowTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PwCFlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PwCFlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Sets defaults first (16sp text, 2dp spacing, 5dp box padding), then lets XML or style
     * attributes override them. onMeasure applies mTxtSize to the paint again, so later size
     * changes take effect there.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mRow = new SparseArray<>();
        mTxtColor = Color.BLACK;
        mTxtBGColor = Color.WHITE;

        mTxtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mTxtSpacingVertical = DeviceUtil.dipToPx(getContext(), 2);
        mTxtSpacingHorizontal = DeviceUtil.dipToPx(getContext(), 2);
        mTxtPaddingTop = mTxtPaddingBottom = DeviceUtil.dipToPx(getContext(), 5);
        mTxtPaddingLeft = mTxtPaddingRight = DeviceUtil.dipToPx(getContext(), 5);

        mPaint = new Paint();
        mBound = new Rect();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTxtSize);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PwCFlowTextView,
                defStyle, 0);
        // getIndexCount and getIndex cover only attributes actually given, so an attribute left
        // out keeps the default set above and not the fallback passed below.
        int count = typedArray.getIndexCount();
        // indices into R.styleable.PwCFlowTextView
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.PwCFlowTextView_txtColor) {
                mTxtColor = typedArray.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.PwCFlowTextView_txtBackgroundColor) {
                mTxtBGColor = typedArray.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.PwCFlowTextView_txtSize) {
                mTxtSize = typedArray.getDimensionPixelSize(attr, 16);
            } else if (attr == R.styleable.PwCFlowTextView_txtSpacingVertical) {
                mTxtSpacingVertical = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtSpacingHorizontal) {
                mTxtSpacingHorizontal = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtPaddingLeft) {
                mTxtPaddingLeft = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtPaddingRight) {
                mTxtPaddingRight = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtPaddingTop) {
                mTxtPaddingTop = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtPaddingBottom) {
                mTxtPaddingBottom = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.PwCFlowTextView_txtRadius) {
                mRadius = typedArray.getDimension(attr, 0);
            }
        }
        typedArray.recycle();
    }

    /**
     * Each box's background is painted before its text so the text lies on top; null entries are
     * skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mTextPoints != null) {
            Rect textPoint;
            for (int i = 0; i < mTextPoints.length; i++) {
                textPoint = mTextPoints[i];
                if (textPoint != null) {
                    drawTextBG(canvas, textPoint);
                    drawText(canvas, textPoint, i);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before the layout pass, since box height and baseline feed every box position.
        calculateTextHeightAndBaselineY();

        // Width is always the spec size, whatever its mode. Height comes only from the rows laid
        // out and is 0 when padding leaves no room.
        int widthResult = MeasureSpec.getSize(widthMeasureSpec);
        int heightResult = 0;
        int viewWidth = widthResult - getPaddingRight() - getPaddingLeft();
        if (viewWidth > 0) {
            heightResult = initTextListPoint(widthResult);
        }
        setMeasuredDimension(widthResult, heightResult);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener and laid-out boxes, down, move and up are consumed by returning true,
        // which keeps the rest of the gesture coming here; other actions get the default handling.
        boolean result = true;

        if (mOnFlowItemClickListener == null
                || mTextPoints == null) {
            result = super.onTouchEvent(event);
            return result;
        }

        Point currentPoint = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTextForDownEvent(currentPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                touchTextForMoveEvent(currentPoint);
                break;
            case MotionEvent.ACTION_UP:
                touchTextForUpEvent();
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }


    private void drawText(Canvas canvas, Rect rect, int position) {
        if (mColorList == null) {
            mPaint.setColor(mTxtColor);
        } else {
            // Null or missing entries fall back to the default text colour.
            Integer txtColor = position < mColorList.length ? mColorList[position] : null;
            if (txtColor != null) {
                mPaint.setColor(txtColor);
            } else {
                mPaint.setColor(mTxtColor);
            }
        }

        // x starts inside the box's left padding. y is the baseline, mTextCenterVerticalBaselineY
        // above the box bottom, which centres the text between top and bottom padding.
        String text = mTextList[position];
        canvas.drawText(text, rect.left + mTxtPaddingLeft, rect.bottom - mTextCenterVerticalBaselineY,
                mPaint);
    }


    private void drawTextBG(Canvas canvas, Rect rect) {
        mPaint.setColor(mTxtBGColor);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
    }

    /**
     * Lays texts left to right, wrapping when a box would pass the right padding. Too-long texts
     * are shortened in mTextList, a fresh copy of the texts as set, so each pass starts from the
     * whole texts. Returns total height including vertical padding.
     */
    private int initTextListPoint(int viewWidth) {
        int maxHeight = 0;
        // Texts are null until setTextList runs; until then the height is 0 and no boxes are made.
        if (mTextList != null) {
            mTextList = mFullTextList.clone();
            int currentRowLeft = getPaddingLeft();
            int currentRow = 1;
            int currentRowRight = viewWidth - getPaddingRight();
            // Widest text one box may hold. For example, width 400 with no view padding and 10 px
            // box padding on each side allows 380 px of text.
            int drawMaxWidth = (int) (viewWidth - getPaddingLeft() - getPaddingRight() - mTxtPaddingLeft - mTxtPaddingRight);

            mRow.clear();
            mRow.append(0, 0);
            mTextPoints = new Rect[mTextList.length];
            for (int i = 0; i < mTextList.length; i++) {
                String currentText = mTextList[i];
                mPaint.getTextBounds(currentText, 0, currentText.length(), mBound);

                //if the text is too long, get suitable text for the view
                int currentWidth = (int) mPaint.measureText(currentText);
                if (currentWidth > drawMaxWidth) {
                    SuitableText suitableText = getSuitableText(currentWidth, drawMaxWidth, currentText);
                    currentText = suitableText.text;
                    mTextList[i] = currentText;

                    currentWidth = suitableText.width;
                }

                currentWidth = (int) (currentWidth + (mTxtPaddingLeft + mTxtPaddingRight));
                //right edge of the current text
                if (i == 0) {
                    // Spacing only goes between boxes, so the first box adds none.
                    currentRowLeft = currentRowLeft + currentWidth;
                } else {
                    currentRowLeft = (int) (currentRowLeft + (currentWidth + mTxtSpacingHorizontal));
                }

                // Wraps when the box would end past the right padding, and the wrapped box starts
                // its row with no spacing in front. For example, width 200, no padding, spacing 2
                // and boxes 80 wide give right edges 80, 162, then 244 > 200. The third box
                // therefore moves to row 2 with right edge 80, and mRow maps 1 to 2.
                if (currentRowLeft > currentRowRight) {
                    currentRowLeft = getPaddingLeft() + currentWidth;
                    currentRow += 1;
                    mRow.append(currentRow - 1, i);
                }

                //current text bottom position
                maxHeight = (int) (currentRow * mTxtHeightMax + (currentRow - 1) * mTxtSpacingVertical + getPaddingTop());

                Rect rect = new Rect(currentRowLeft - currentWidth, (int) (maxHeight - mTxtHeightMax), currentRowLeft, maxHeight);
                mTextPoints[i] = rect;
            }

            // Row pitch: box height plus the vertical spacing; touch handling divides by it.
            rowHeight = (int) (mTxtHeightMax + mTxtSpacingVertical);
            maxHeight += getPaddingBottom();
        }
        return maxHeight;
    }

    private void touchTextForDownEvent(Point point) {
        //Reset touch position
        touchPosition = DEFAULT_TOUCH_POSITION;

        //No tag in the touched row
        int touchPositionMin = (point.y - getPaddingTop()) / rowHeight;
        Rect rect;
        // null when the row index is past the last row, which ends the search with no hit.
        Integer touchIndexMin = mRow.get(touchPositionMin);
        if (touchIndexMin != null) {
            rect = mTextPoints[touchIndexMin];
        } else {
            return;
        }

        //Touch in the spacing between rows
        float touchYMin = rect.top;
        float touchYMax = rect.bottom;
        // All boxes in a row share top and bottom, so the row's first box is enough to test y; a
        // point in the spacing below a row misses.
        if (point.y < touchYMin || point.y > touchYMax) {
            return;
        }

        // The next row's first index is the exclusive end of this row; the last row runs to the
        // end of the array.
        Integer touchIndexMax = mRow.get(touchPositionMin + 1);
        if (touchIndexMax == null) {
            touchIndexMax = mTextPoints.length;
        }

        // Edges count as hits, and a point in the spacing between boxes hits nothing.
        for (int i = touchIndexMin; i < touchIndexMax; i++) {
            rect = mTextPoints[i];
            if (point.x >= rect.left &&
                    point.x <= rect.right) {
                touchPosition = i;
                touchPoint = point;
                downTime = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * The check reads the stored point, not the new one, so touchPoint follows the finger until
     * the first move that lands outside the pressed box.
     */
    private void touchTextForMoveEvent(@NonNull Point point) {
        if (touchPosition == DEFAULT_TOUCH_POSITION) {
            return;
        }

        Rect rect = mTextPoints[touchPosition];
        if (rect != null && rect.contains(touchPoint.x, touchPoint.y)) {
            touchPoint = point;
        }
    }

    /**
     * A click needs a box hit on the down event and a release within DOWN_TIME_OUT. Where the
     * finger lifts is not checked, and only the next down resets touchPosition.
     */
    private void touchTextForUpEvent() {
        if (touchPosition == DEFAULT_TOUCH_POSITION
                || (System.currentTimeMillis() - downTime > DOWN_TIME_OUT)) {
            return;
        }
        mOnFlowItemClickListener.onItemClick(touchPosition);
    }

    /**
     * Applies size and typeface, then derives box height and baseline offset. For example, ascent
     * -15, descent 5 and 5 px padding give height 30 and offset (30 - 5 + 5 + 5 - 15) / 2 = 10, so
     * the text spans 25 to 5 px above the box bottom.
     */
    private void calculateTextHeightAndBaselineY() {
        mPaint.setTextSize(mTxtSize);
        if (mTypeface != null) {
            mPaint.setTypeface(mTypeface);
        }

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTxtHeightMax = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + mTxtPaddingTop + mTxtPaddingBottom;
        mTextCenterVerticalBaselineY = (mTxtHeightMax - mTxtPaddingTop + mTxtPaddingBottom + fontMetrics.descent + fontMetrics.ascent) / 2;
    }

    private class SuitableText {
        String text;
        int width;

        SuitableText(String text, int width) {
            this.text = text;
            this.width = width;
        }
    }

    /**
     * Starts from a length scaled by maxWidth/currentWidth, then drops one character per pass,
     * adding "...", until it fits or only "..." is left. E.g. width 300, max 200, 30 chars: tries
     * 19 chars first.
     */
    private SuitableText getSuitableText(int currentWidth, int maxWidth, String text) {
        int length = Math.max((int) (maxWidth / (float) currentWidth * text.length()), 1);
        // Stops once the text fits or length reaches 0. At 0 the result is just "...", returned
        // even if that is still wider than maxWidth; the width returned excludes box padding.
        while (currentWidth > maxWidth && length > 0) {
            length--;
            text = text.substring(0, length) + "...";
            mPaint.getTextBounds(text, 0, text.length(), mBound);
            currentWidth = (int) mPaint.measureText(text);
        }

        return new SuitableText(text, currentWidth);
    }

    public void setOnFlowItemClickListener(OnFlowItemClickListener onFlowItemClickListener) {
        this.mOnFlowItemClickListener = onFlowItemClickListener;
    }

    /**
     * An empty list is ignored and earlier colours stay. Colours affect only drawing, so
     * invalidate is enough.
     */
    public void setColorList(@NonNull List<Integer> colorList) {
        if (!colorList.isEmpty()) {
            Integer[] colors = colorList.toArray(new Integer[colorList.size()]);
            if (colors != this.mColorList) {
                this.mColorList = colors;
                invalidate();
            }
        }
    }

    /**
     * An empty list is ignored. Both fields take the same array, and the next measure clones it
     * before shortening, so the full texts survive repeated passes.
     */
    public void setTextList(@NonNull List<String> textList) {
        if (!textList.isEmpty()) {
            String[] list = textList.toArray(new String[textList.size()]);
            if (list != this.mTextList) {
                this.mTextList = list;
                this.mFullTextList = list;
                requestLayout();
            }
        }
    }

    public void setTextBackGroundColor(@ColorInt int backGroundColor) {
        if (backGroundColor != this.mTxtBGColor) {
            this.mTxtBGColor = backGroundColor;
            invalidate();
        }
    }

    public void setTextColor(@ColorInt int textColor) {
        if (textColor != this.mTxtColor) {
            this.mTxtColor = textColor;
            invalidate();
        }
    }

    /**
     * Spacing and padding move boxes and change the height, so these setters request a layout, not
     * just a redraw.
     */
    public void setTextSpacing(int txtSpacingVertical, int txtSpacingHorizontal) {
        if (txtSpacingVertical != this.mTxtSpacingVertical || txtSpacingHorizontal != this.mTxtSpacingHorizontal) {
            this.mTxtSpacingVertical = txtSpacingVertical;
            this.mTxtSpacingHorizontal = txtSpacingHorizontal;
            requestLayout();
        }
    }

    public void setTextPadding(int txtPaddingLeft, int txtPaddingTop, int txtPaddingRight, int txtPaddingBottom) {
        if (txtPaddingLeft != this.mTxtPaddingLeft || txtPaddingTop != this.mTxtPaddingTop || txtPaddingRight != this.mTxtPaddingRight || txtPaddingBottom != this.mTxtPaddingBottom) {
            this.mTxtPaddingLeft = txtPaddingLeft;
            this.mTxtPaddingTop = txtPaddingTop;
            this.mTxtPaddingRight = txtPaddingRight;
            this.mTxtPaddingBottom = txtPaddingBottom;
            requestLayout();
        }
    }

    public void setTextSize(@FloatRange(from = 8.0, to = 36.0) float textSize) {
        // textSize is in sp and is converted to pixels, using the system display metrics when
        // there is no context.
        float orgTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
        if (orgTextSize != mTxtSize) {
            this.mTxtSize = orgTextSize;
            requestLayout();
        }
    }

    public void setTypeface(@NonNull Typeface typeface) {
        if (typeface != this.mTypeface) {
            this.mTypeface = typeface;
            requestLayout();
        }
    }

    /**
     * Radius only affects drawing, so no layout is requested, and it redraws even when the value
     * is unchanged.
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
        invalidate();
    }
}
