/*
 * Lays out one settings row with a title, a content text and two images, mMoreImgV and
 * mPitchOnImgV. newInstance inflates a layout rooted at this class and injects the child views.
 * The plain constructors do neither, so the setters need an instance made by newInstance.
 * openSettingModel and openLanguageOrLocation set up two row styles by hiding views, and the
 * remaining methods toggle single views or set text.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;
import com.bellevia.beam.widget.PwCTextView;

/**
 * 用来自定义设置界面样式
 */
public class CompSettingItemCell extends LinearLayout {

    @ViewMapping(R.id.CompSettingItemCell_mSettingListTxt)
    private PwCTextView mSettingListTxt;

    @ViewMapping(R.id.CompSettingItemCell_mMoreImgV)
    private ImageView mMoreImgV;

    @ViewMapping(R.id.CompSettingItemCell_mContentTxt)
    private PwCTextView mContentTxt;

    @ViewMapping(R.id.CompSettingItemCell_mPitchOnImgV)
    private ImageView mPitchOnImgV;

    public CompSettingItemCell(Context context) {
        super(context);
    }

    public CompSettingItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompSettingItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast needs the layout's root element to be this class.
     */
    public static CompSettingItemCell newInstance(Context context) {
        CompSettingItemCell mCompSettingItemCell = (CompSettingItemCell)
                LayoutInflater.from(context).inflate(R.layout.comp_setting_item_cell, null);
        ControllerUtils.injectViews(mCompSettingItemCell, mCompSettingItemCell);
        return mCompSettingItemCell;
    }

    /**
     * showPitchOnImgV(true) can show mPitchOnImgV again later.
     */
    public void openSettingModel() {
        mPitchOnImgV.setVisibility(GONE);
    }

    /**
     * GONE removes both views from the layout, so they take no space. setMoreImgVShow(true) can
     * bring mMoreImgV back.
     */
    public void openLanguageOrLocation() {
        mMoreImgV.setVisibility(GONE);
        mContentTxt.setVisibility(GONE);
    }

    public void showPitchOnImgV(boolean isViewDisplay) {
        if (isViewDisplay) {
            mPitchOnImgV.setVisibility(VISIBLE);
        } else {
            mPitchOnImgV.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // Defaults to no all-caps, undoing any earlier all-caps setting.
        setTitle(title, false);
    }

    public void setTitle(String title, boolean isAllCaps) {
        mSettingListTxt.setAllCaps(isAllCaps);
        mSettingListTxt.setText(title);
    }

    public void setContent(String content) {
        mContentTxt.setText(content);
    }

    /**
     * Hides with INVISIBLE, so the image keeps its space, unlike the GONE used in
     * openLanguageOrLocation.
     */
    public void setMoreImgVShow(boolean show) {
        if (show) {
            mMoreImgV.setVisibility(VISIBLE);
        } else {
            mMoreImgV.setVisibility(INVISIBLE);
        }
    }
}
