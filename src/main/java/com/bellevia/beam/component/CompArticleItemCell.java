/*
 * Shows one article row, with thumbnail, title, a date-and-category line and media icons, filled
 * either from a live Article or from a DbMyFavourite record. Cells are made through newInstance,
 * which inflates the layout, injects the ViewMapping fields and keeps the context later used for
 * colours. A caller sets the click listener and the position before filling the cell, since the
 * fill methods wire the buttons only when a listener is present. setStatus moves the cell between
 * normal, delete and remove states by showing one button and sliding the article content sideways.
 * The shared click handler reports the stored position back through OnArticleItemClickListener.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.valdator.utils.DeviceUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCFlowTextView;
import com.bellevia.beam.widget.PwCTextView;

import java.util.ArrayList;

public class CompArticleItemCell extends RelativeLayout
{

    /**
     * Each ViewMapping field is filled when newInstance runs ControllerUtils.injectViews on the
     * inflated cell; the constructors do not do this.
     */
    @ViewMapping(R.id.CompArticleItemCell_mArticle)
    private RelativeLayout mArticle;
    @ViewMapping(R.id.CompArticleItemCell_mArticleImgV)
    private ImageView mArticleImgV;
    @ViewMapping(R.id.CompArticleItemCell_mTitleTxt)
    private PwCTextView mTitleTxt;
    @ViewMapping(R.id.CompArticleItemCell_mFlowTextView)
    private PwCFlowTextView mFlowTextView;
    @ViewMapping(R.id.CompArticleItemCell_mDeleteBtn)
    private ImageView mDeleteBtn;
    @ViewMapping(R.id.CompArticleItemCell_mRemoveBtn)
    private PwCTextView mRemoveBtn;
    @ViewMapping(R.id.CompArticleItemCell_mDivider)
    private View mDivider;
    @ViewMapping(R.id.CompArticleItemCell_mPlayBtn)
    private ImageView mPlayBtn;
    @ViewMapping(R.id.CompArticleItemCell_mMultimediaIconImgV)
    private ImageView mMultimediaIconImgV;

    /**
     * The context given to newInstance. The getColor calls in setArticle and setArticleByDb depend
     * on it.
     */
    private Context mContext;
    /**
     * Row index passed to every callback; the adapter resets it on each bind, so a recycled cell
     * reports its current row.
     */
    private int mPosition;

    private OnArticleItemClickListener onArticleItemClickListener;

    public CompArticleItemCell(Context context)
    {
        super(context);
    }

    public CompArticleItemCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CompArticleItemCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public static CompArticleItemCell newInstance(Context context)
    {
        // With a null root, the layout's own root layout parameters are not applied here.
        CompArticleItemCell comp = (CompArticleItemCell) LayoutInflater.from(context).inflate(R.layout.comp_article_item_cell, null);
        // Must run before the cell is used, since every view field comes from this injection.
        ControllerUtils.injectViews(comp, comp);
        comp.mContext = context;
        return comp;
    }

    public void setArticle(Article article)
    {
        if (article != null)
        {
            PwCUtils.setMultimediaIconByByArticle(article, mMultimediaIconImgV);
            // The play button shows when the article holds video or audio, and is GONE when it
            // holds neither.
            mPlayBtn.setVisibility(article.isContainVideo() || article.isContainAudio() ? VISIBLE : GONE);
            // 設置時間、分類
            String mDate = PwCUtils.formatTime(article.getStartDatetime());
            String mCategory = null;
            Integer mColor = null;
            Category category = article.getCategory();
            if (category != null)
            {
                CategoryLocal categoryLocal = new LocalUtils<CategoryLocal>().getLocalByLanguage(category.getLocals());
                if (categoryLocal != null)
                {
                    mCategory = PwCUtils.changeString(categoryLocal.getName());
                    // mColor stays null whenever no local was found, even if the category has a
                    // colour.
                    mColor = Color.parseColor(category.getBgColor());
                }
            }
            // Parallel lists for the flow text. Index 0 is the date and separator in dark grey,
            // and index 1 is the category in its own color. The category text is empty and its
            // colour null when the category has no local for the current language.
            ArrayList<String> mTextList = new ArrayList<String>();
            mTextList.add(mDate + "  | ");
            mTextList.add(mCategory == null ? "" : mCategory);
            ArrayList<Integer> mColorList = new ArrayList<Integer>();
            mColorList.add(mContext.getResources().getColor(R.color.dark_grey));
            mColorList.add(mColor);

            mFlowTextView.setTypeface(PwCApplication.getApplication().getTypeface().getHelveticaNeueTypeface());
            // Only this path resets the flow text's layout params; setArticleByDb leaves them as
            // they are.
            mFlowTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFlowTextView.setTextList(mTextList);
            mFlowTextView.setColorList(mColorList);

            // 標題、縮略圖
            ArticleLocal articleLocal = new LocalUtils<ArticleLocal>().getLocalByLanguage(article.getLocals());
            // With no local for the current language, the title and thumbnail keep whatever they
            // showed before.
            if (articleLocal != null)
            {
                mTitleTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaTypeface(), Typeface.NORMAL);
                mTitleTxt.setText(articleLocal.getTitle());
                String thumbnailImageUrl = PwCUtils.createImageUrl(articleLocal.getThumbnail());
                ImageLoader.getInstance().displayImage(thumbnailImageUrl, mArticleImgV);
            }
            // 點擊監聽事件
            if (onArticleItemClickListener != null)
            {
                // The play button gets the shared handler only when a listener is set and there is
                // media, so setOnArticleItemClickListener must be called first.
                if (article.isContainVideo() || article.isContainAudio())
                {
                    mPlayBtn.setOnClickListener(mOnClickListener);
                }
            }
        }
    }

    public void setArticleByDb(DbMyFavourite dbMyFavourite)
    {
        if (dbMyFavourite != null)
        {
            // [多媒體圖標]
            PwCUtils.setMultimediaIconByByArticleDb(dbMyFavourite, mMultimediaIconImgV);
            // [ 播放按鈕 ]
            mPlayBtn.setVisibility(dbMyFavourite.getContainVideo().equals(1) || dbMyFavourite.getContainAudio().equals(1) ? VISIBLE : GONE);
            // [ Default ]
            String mCategory = null;
            mTitleTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaTypeface(), Typeface.NORMAL);
            // [ 縮略圖 ], [ 標題 ]
            if (Constants.LANGUAGE.CurrentLanguage == Constants.LANGUAGE.English)
            {
                // Only English, Simplified and Traditional Chinese are handled; for any other
                // language the title and thumbnail stay as before and the category text becomes
                // empty.
                mTitleTxt.setText(dbMyFavourite.getTitleEN());
                String thumbnailImageUrl = PwCUtils.createImageUrl(dbMyFavourite.getThumbnailEN());
                ImageLoader.getInstance().displayImage(thumbnailImageUrl, mArticleImgV);
                mCategory = PwCUtils.changeString(dbMyFavourite.getCategoryEN());
            }
            else if (Constants.LANGUAGE.CurrentLanguage == Constants.LANGUAGE.Simplified_Chinese)
            {
                mTitleTxt.setText(dbMyFavourite.getTitleSC());
                String thumbnailImageUrl = PwCUtils.createImageUrl(dbMyFavourite.getThumbnailSC());
                ImageLoader.getInstance().displayImage(thumbnailImageUrl, mArticleImgV);
                mCategory = PwCUtils.changeString(dbMyFavourite.getCategorySC());
            }
            else if (Constants.LANGUAGE.CurrentLanguage == Constants.LANGUAGE.Traditional_Chinese)
            {
                mTitleTxt.setText(dbMyFavourite.getTitleTC());
                String thumbnailImageUrl = PwCUtils.createImageUrl(dbMyFavourite.getThumbnailTC());
                ImageLoader.getInstance().displayImage(thumbnailImageUrl, mArticleImgV);
                mCategory = PwCUtils.changeString(dbMyFavourite.getCategoryTC());
            }
            // [ 時間，分類 ]
            String mDate = PwCUtils.formatTime(dbMyFavourite.getStartDatetime());
            // Same two-part layout as setArticle: the date with its separator, then the category
            // name or an empty string.
            ArrayList<String> mTextList = new ArrayList<String>();
            mTextList.add(mDate + "  | ");
            mTextList.add(mCategory == null ? "" : mCategory);
            // [ 顏色 ]
            ArrayList<Integer> mColorList = new ArrayList<Integer>();
            mColorList.add(mContext.getResources().getColor(R.color.dark_grey));
            // The stored colour is parsed even when no category name was chosen, so it must be a
            // string that Color.parseColor accepts.
            mColorList.add(Color.parseColor(dbMyFavourite.getBgColor()));
            // [ 字體 ]
            mFlowTextView.setTypeface(PwCApplication.getApplication().getTypeface().getHelveticaNeueTypeface());
            mFlowTextView.setTextList(mTextList);
            mFlowTextView.setColorList(mColorList);
            // [ 點擊監聽事件 ]
            if (onArticleItemClickListener != null)
            {
                // The delete and remove buttons get a handler only here, so a cell filled by
                // setArticle never reports those clicks.
                mDeleteBtn.setOnClickListener(mOnClickListener);
                mRemoveBtn.setOnClickListener(mOnClickListener);
                // The flags are boxed numbers compared with equals(1), so only exactly 1 counts as
                // media.
                if (dbMyFavourite.getContainVideo().equals(1) || dbMyFavourite.getContainAudio().equals(1))
                {
                    mPlayBtn.setOnClickListener(mOnClickListener);
                }
            }
        }
    }

    public void setOnArticleItemClickListener(OnArticleItemClickListener onArticleItemClickListener)
    {
        this.onArticleItemClickListener = onArticleItemClickListener;
    }

    public void showDeleteBtn()
    {
        mDeleteBtn.setVisibility(VISIBLE);
        mRemoveBtn.setVisibility(GONE);
        // A positive translation moves the content 50dp to the right; hideDeleteAndRemoveBtn moves
        // it back to 0.
        ViewHelper.setTranslationX(mArticle, DeviceUtil.dipToPx(getContext(), 50));
    }

    public void showRemoveBtn()
    {
        mDeleteBtn.setVisibility(GONE);
        mRemoveBtn.setVisibility(VISIBLE);
        // A negative translation moves the content 80dp to the left.
        ViewHelper.setTranslationX(mArticle, DeviceUtil.dipToPx(getContext(), -80));
    }

    public void hideDeleteAndRemoveBtn()
    {
        mDeleteBtn.setVisibility(GONE);
        mRemoveBtn.setVisibility(GONE);
        ViewHelper.setTranslationX(mArticle, DeviceUtil.dipToPx(getContext(), 0));
    }

    public void setStatus(Constants.ARTICLE_ITEM_CELL_STATUS itemCellStatus)
    {
        setStatus(itemCellStatus, true);
    }

    /**
     * isClickable applies to the delete button only; the adapter passes false to the other rows
     * while one row is in the remove state.
     */
    public void setStatus(Constants.ARTICLE_ITEM_CELL_STATUS itemCellStatus, boolean isClickable)
    {
        mDeleteBtn.setClickable(isClickable);
        // A status other than these three leaves the buttons and the offset unchanged.
        if (itemCellStatus.equals(Constants.ARTICLE_ITEM_CELL_STATUS.NORMAL))
        {
            hideDeleteAndRemoveBtn();
        }
        else if (itemCellStatus.equals(Constants.ARTICLE_ITEM_CELL_STATUS.DELETE))
        {
            showDeleteBtn();
        }
        else if (itemCellStatus.equals(Constants.ARTICLE_ITEM_CELL_STATUS.REMOVE))
        {
            showRemoveBtn();
        }
    }

    public void setPosition(int selectPosition)
    {
        this.mPosition = selectPosition;
    }

    public void setDividerShow(boolean isShow)
    {
        if (isShow)
        {
            mDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            mDivider.setVisibility(View.GONE);
        }
    }


    /**
     * One handler serves the delete, remove and play buttons and tells them apart by identity. It
     * reads the listener field at click time, so a listener set later receives the clicks.
     */
    private View.OnClickListener mOnClickListener = new com.bellevia.beam.listener.OnClickListener()
    {
        @Override
        public void onNoDoubleClick(final View v)
        {
            if (v == mDeleteBtn)
            {
                onArticleItemClickListener.onDeleteClick(mPosition);
                // The cell switches itself to the remove state right after reporting, without
                // waiting for the adapter to rebind.
                showRemoveBtn();
            }
            else if (v == mRemoveBtn)
            {
                onArticleItemClickListener.onRemoveClick(mPosition);
            }
            else if (v == mPlayBtn)
            {
                onArticleItemClickListener.onVideoPlayClick(mPosition);
            }
        }
    };

    /**
     * The callback interface for article item clicks.
     * <ul>
     * <li>{@link #onDeleteClick(int)}</li>
     * <li>{@link #onRemoveClick(int)}</li>
     * <li>{@link #onVideoPlayClick(int)}</li>
     * </ul>
     */
    public interface OnArticleItemClickListener
    {
        /**
         * position is the last value given to setPosition.
         */
        void onRemoveClick(int position);

        void onDeleteClick(int position);

        void onVideoPlayClick(int position);
    }
}
