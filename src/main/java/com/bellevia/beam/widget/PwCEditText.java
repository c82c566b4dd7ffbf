/*
 * EditText that drops the font family it is given and shows Helvetica Neue in the style of the
 * requested typeface. The PwCTypeface is looked up on the first setTypeface call.
 */
package com.bellevia.beam.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.utils.PwCTypeface;

public class PwCEditText extends EditText {

    private PwCTypeface mTypeface;

    public PwCEditText(Context context) {
        super(context);
    }

    public PwCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwCEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initTypeface() {
        // In edit mode the fonts are loaded straight from assets. Otherwise they come from the
        // application object, and mTypeface stays null if that object is of another class.
        if (isInEditMode()) {
            mTypeface = new PwCTypeface(getContext());
        } else {
            Context applicateion = getContext().getApplicationContext();
            if (applicateion instanceof PwCApplication) {
                mTypeface = ((PwCApplication) applicateion).getTypeface();
            }
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (mTypeface == null) {
            initTypeface();
        }

        // Only the style is kept. For example, a bold-italic typeface yields BOLD_ITALIC and picks
        // the bold-italic face, while null or any other style uses the regular face.
        int style = tf != null ? tf.getStyle() : Typeface.NORMAL;

        if (style == Typeface.BOLD) {
            super.setTypeface(mTypeface.getHelveticaNeueBoldTypeface());
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(mTypeface.getHelveticaNeueItalicTypeface());
        } else if (style == Typeface.BOLD_ITALIC) {
            super.setTypeface(mTypeface.getHelveticaNeueBoldItalicTypeface());
        } else {
            super.setTypeface(mTypeface.getHelveticaNeueTypeface());
        }
    }
}
