/*
 * Replaces whatever face a layout or caller gives the text with one of four custom faces of the
 * same style, taken from a shared holder. Each constructor re-applies the face the base
 * constructor set, through the one-argument override, which loads the holder on first use and
 * picks bold, italic, bold-italic or regular by the incoming face's style.
 */
package com.bellevia.beam.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.utils.PwCTypeface;

public class PwCTextView extends TextView {

    /**
     * Filled on first use by initTypeface, then reused by every later setTypeface call.
     */
    private PwCTypeface mTypeface;

    public PwCTextView(Context context) {
        super(context);
        // getTypeface returns the face the base constructor applied; passing it back swaps it for
        // the custom face of the same style.
        setTypeface(getTypeface());
    }

    public PwCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface());
    }

    public PwCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface());
    }

    private void initTypeface() {
        // In edit mode a fresh holder is built from the view's context; otherwise the
        // application's holder is reused, only when the application is a PwCApplication.
        if (isInEditMode()) {
            mTypeface = new PwCTypeface(getContext());
        } else {
            final Context applicateion = getContext().getApplicationContext();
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
        // A null face counts as NORMAL; any style other than the three checked below, such as
        // NORMAL (0), gets the regular face.
        int style = Typeface.NORMAL;
        if (tf != null) {
            style = tf.getStyle();
        }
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

    /**
     * tf is kept, in the style asked for. TextView's constructor passes the layout's face and text
     * style here; the constructors above then turn that into the custom face of the same style,
     * through the override above.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(Typeface.create(tf, style));
    }
}
