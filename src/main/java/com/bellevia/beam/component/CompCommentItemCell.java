/*
 * Renders one comment row (author name, text and formatted creation time) and, when the text is
 * cut to two lines, a "more" button. A tap on the content area of a cut comment is reported to an
 * OnCommentClickListener. newInstance inflates the layout and binds the annotated views. Callers
 * set the listener and position before calling setComment, because setComment wires click handling
 * only when a listener is already present. The isMore flag is shared between the deferred ellipsis
 * check in setComment and the click handler, so a tap fires the callback only once the cut state
 * has been detected.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

public class CompCommentItemCell extends RelativeLayout {

    @ViewMapping(R.id.CompCommentItemCell_mRootRy)
    private RelativeLayout mRootRy;

    @ViewMapping(R.id.CompCommentItemCell_mContentRy)
    private RelativeLayout mContentRy;

    @ViewMapping(R.id.CompCommentItemCell_mNameTxt)
    private PwCTextView mNameTxt;

    @ViewMapping(R.id.CompCommentItemCell_mCommentTxt)
    private PwCTextView mCommentTxt;

    @ViewMapping(R.id.CompCommentItemCell_mTimeTxt)
    private PwCTextView mTimeTxt;

    @ViewMapping(R.id.CompCommentItemCell_mMoreBtn)
    private PwCTextView mMoreBtn;

    private OnCommentClickListener mOnCommentClickListener;

    private Comment mComment;
    /**
     * Index handed back unchanged in onCommentMoreClick; it is set only through setPosition.
     */
    private int mPosition;
    /**
     * True only after the posted layout check found an ellipsis on the last visible line; every
     * setComment call with a non-null comment first resets it to false.
     */
    private boolean isMore;

    public CompCommentItemCell(Context context) {
        super(context);
    }

    public CompCommentItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompCommentItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CompCommentItemCell newInstance(Context context) {
        // Inflating with a null root returns the layout's root element, so that element must be
        // this class for the cast to hold; injectViews then fills the @ViewMapping fields from its
        // children.
        CompCommentItemCell comp = (CompCommentItemCell) LayoutInflater.from(context).inflate(R.layout.comp_comment_item_cell, null);
        ControllerUtils.injectViews(comp, comp);
        return comp;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_comment_item_cell, this);
        ControllerUtils.injectViews(this, view);
        initListener();
    }

    private void initListener() {
        mRootRy.setOnClickListener(mOnClickListener);
        mContentRy.setOnClickListener(mOnClickListener);
    }

    /**
     * Root and content areas share this handler, but only a content tap on a cut comment reaches
     * the callback; a root tap does nothing further.
     */
    private com.bellevia.beam.listener.OnClickListener mOnClickListener = new com.bellevia.beam.listener.OnClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (mOnCommentClickListener != null) {
                if (v == mContentRy && isMore) {
                    mOnCommentClickListener.onCommentMoreClick(mPosition, mComment);
                }
            }
        }
    };

    public void setComment(Comment comment, boolean isShowAllChar) {
        // Click handling is attached only when a listener is already set, so
        // setOnCommentClickListener has to run before setComment for taps to be reported.
        if (mOnCommentClickListener != null) {
            initListener();
        }
        // A null comment leaves the previous name, text, time and "more" state on screen
        // untouched.
        if (comment != null) {
            mComment = comment;
            mNameTxt.setText(comment.getName());
            mCommentTxt.setText(comment.getComment());
            mTimeTxt.setText(PwCUtils.formatTime(comment.getCreateDatetime(), true));
            if (isShowAllChar) {
                // A reused cell may still carry the previous comment's cut and "more" state.
                mCommentTxt.setMaxLines(Integer.MAX_VALUE);
                mCommentTxt.setEllipsize(null);
                isMore = false;
                mMoreBtn.setVisibility(View.GONE);
            } else {
                // Start from the not-cut state; the posted check below is the only place that
                // switches the cell to cut.
                mCommentTxt.setMaxLines(2);
                mCommentTxt.setEllipsize(TextUtils.TruncateAt.END);
                isMore = false;
                mMoreBtn.setVisibility(View.GONE);
                // show the "more" button only when the last visible line is ellipsized
                mCommentTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the next layout pass, when getLayout is available. For
                        // example, a four-line comment capped at two lines lays out two lines, and
                        // line index 1 reports a non-zero ellipsis count, so the button appears. A
                        // null layout or zero lines leaves the button hidden.
                        Layout l = mCommentTxt.getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();
                            if (lines > 0) {
                                if (l.getEllipsisCount(lines - 1) > 0) {
                                    isMore = true;
                                    mMoreBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }

        }
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        mOnCommentClickListener = onCommentClickListener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public interface OnCommentClickListener {
        void onCommentMoreClick(int position, Comment comment);
    }
}
