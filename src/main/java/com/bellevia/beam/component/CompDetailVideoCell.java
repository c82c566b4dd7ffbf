/*
 * Shows one video entry as a thumbnail, a title and a play button, and reports play taps as a
 * position index. Usable instances come from newInstance, which inflates a layout whose root is
 * this class and injects the annotated child views into it. setOnVideoClickListener must run
 * before setVideo, because setVideo wires the play button only when a listener is already stored.
 * A tap goes through the shared click listener to the stored OnVideoClickListener with whatever
 * mPosition holds at that moment.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.ArticleContentLocals;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

/**
 * 用于展示视频的组件
 */
public class CompDetailVideoCell extends RelativeLayout {

    @ViewMapping(R.id.CompDetailVideo_mBgImgV)
    private ImageView mBgImgV;

    @ViewMapping(R.id.CompDetailVideo_mContentTxt)
    private PwCTextView mContentTxt;

    @ViewMapping(R.id.CompDetailVideo_mPlayBtn)
    private ImageView mPlayBtn;

    private OnVideoClickListener mOnVideoClickListener;

    private int mPosition;

    /**
     * The constructors neither inflate nor inject, so the annotated views stay null unless the
     * instance comes from newInstance.
     */
    public CompDetailVideoCell(Context context) {
        super(context);
    }

    public CompDetailVideoCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompDetailVideoCell(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast needs the layout's root element to be this class. Inflating with a null parent
     * means the root's XML layout_ attributes are not applied.
     */
    public static CompDetailVideoCell newInstance(Context context) {
        CompDetailVideoCell mCompDetailVideoCell = (CompDetailVideoCell) LayoutInflater
                .from(context).inflate(R.layout.comp_detail_video_cell, null);
        ControllerUtils.injectViews(mCompDetailVideoCell, mCompDetailVideoCell);
        return mCompDetailVideoCell;
    }

    public void setVideo(ArticleContentLocals video) {
        // Without a listener at this point the play button gets no click handler, and a later
        // setOnVideoClickListener does not add one.
        if (mOnVideoClickListener != null) {
            mPlayBtn.setOnClickListener(mOnClickListener);
        }
        // A null video leaves the previous thumbnail and title on screen.
        if (video != null) {
            String imgUrl = PwCUtils.createImageUrl(video.getThumbnail());
            ImageLoader.getInstance().displayImage(imgUrl, mBgImgV);
            mContentTxt.setText(video.getTitle());
        }
    }


    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.mOnVideoClickListener = onVideoClickListener;
    }

    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    private com.bellevia.beam.listener.OnClickListener mOnClickListener = new com.bellevia.beam.listener.OnClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // mPosition is read at tap time, so setPosition may be called before or after
            // setVideo.
            mOnVideoClickListener.onVideoClick(mPosition);
        }
    };

    public void setPosition(int position) {
        this.mPosition = position;
    }
}
