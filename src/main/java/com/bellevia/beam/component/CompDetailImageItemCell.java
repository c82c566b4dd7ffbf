/*
 * Shows one photo from an article's gallery with its caption and an optional divider below it.
 * newInstance inflates the cell and setLocals fills it. The cell also keeps a position value that
 * callers set and read back, and lets callers fix the image's size.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

public class CompDetailImageItemCell extends RelativeLayout {
    
    @ViewMapping(R.id.CompDetailImageItemCell_mImgV)
    private ImageView mImgV;

    @ViewMapping(R.id.CompDetailImageItemCell_mContentTxt)
    private PwCTextView mContentTxt;
    
    @ViewMapping(R.id.CompDetailImageItemCell_mDivider)
    private View mDivider;

    private int mPosition;

    public CompDetailImageItemCell(Context context) {
        super(context);
    }

    public CompDetailImageItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompDetailImageItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CompDetailImageItemCell newInstance(Context context) {
        CompDetailImageItemCell comp = (CompDetailImageItemCell) LayoutInflater.from(context).inflate(R.layout.comp_detail_image_item_cell, null);
        ControllerUtils.injectViews(comp, comp);
        return comp;
    }

    public void setLocals(ArticleContentLocalsPhotos photos) {
        // A null photo leaves the current image and caption as they were.
        if (photos != null) {
            String imageUrl = PwCUtils.createImageUrl(photos.getImage());
            ImageLoader.getInstance().displayImage(imageUrl, mImgV);
            // Line breaks in the caption become spaces, so a description split over two lines
            // shows as a single run of text.
            String description = photos.getDescription().replaceAll("\n", " ");
            mContentTxt.setText(description);
        }
    }
    
    /**
     * Uses GONE rather than INVISIBLE, so a hidden divider takes up no space.
     */
    public void isShowDivider(boolean isShow) {
        mDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Arguments arrive height first and then width, while RelativeLayout.LayoutParams takes width
     * first; they are passed in swapped order so each lands in the right slot.
     */
    public void setImageWidthAndHeight(int height, int width) {
        mImgV.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

}
