/*
 * Inflates the comment entry layout through newInstance and binds its views; the class declares no
 * fields or logic of its own beyond that.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;

/**
 * Comment Edit Box
 */
public class CompDetailLeaveCommentItemCell extends LinearLayout {

    public CompDetailLeaveCommentItemCell(Context context) {
        super(context);
    }

    public CompDetailLeaveCommentItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompDetailLeaveCommentItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CompDetailLeaveCommentItemCell newInstance(Context context) {
        // The cast needs the layout's root element to be this class, since inflating with a null
        // root returns that element.
        CompDetailLeaveCommentItemCell comp = (CompDetailLeaveCommentItemCell) LayoutInflater.from(context).inflate(R.layout.comp_leave_comment, null);
        ControllerUtils.injectViews(comp, comp);
        return comp;
    }
}
