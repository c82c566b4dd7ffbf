/*
 * Renders one page of the featured-article carousel: a background image sized to the header
 * height, a category label, a title, a time and play and multimedia icons. newInstance inflates a
 * layout rooted at this class, injects the child views and stores the context that setArticle
 * needs. setArticle picks the language-specific text with LocalUtils.getLocalByLanguage, for the
 * category and for the article. Taps on the play icon and on the whole cell go through one
 * listener, which picks onFeaturedVideoClick or onFeaturedItemClick by the view tapped and passes
 * mPosition.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.listener.OnFeaturedArticleItemClickListener;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

/**
 * 特色文章轮播中的单篇文章组件
 */
public class CompFeatureArticleItemCell extends RelativeLayout {
    private final static String TAG_LOG = CompFeatureArticleItemCell.class.getSimpleName();

    /**
     * Set by newInstance to the context it was given. setArticle needs newInstance to have run
     * first.
     */
    private Context mContext;

    @ViewMapping(R.id.CompFeaturedArticleCell_mCategoryTxt)
    private PwCTextView mCategoryTxt;

    @ViewMapping(R.id.CompFeaturedArticleCell_mTitleTxt)
    private PwCTextView mTitleTxt;

    @ViewMapping(R.id.CompFeaturedArticleCell_mTimeTxt)
    private PwCTextView mTimeTxt;

    @ViewMapping(R.id.CompFeaturedArticleCell_mBgImgV)
    private ImageView mBgImgV;

    @ViewMapping(R.id.CompFeaturedArticleCell_mPlayImgV)
    private ImageView mPlayImgV;

    @ViewMapping(R.id.CompFeaturedArticleCell_mMultimediaIconImgV)
    private ImageView mMultimediaIconImgV;

    @ViewMapping(R.id.CompFeaturedArticleCell_mImageBgRy)
    private RelativeLayout mImageBgRy;

    private OnFeaturedArticleItemClickListener mOnFeaturedArticleItemClickListener;

    private int mPosition;

    public CompFeatureArticleItemCell(Context context) {
        super(context);
    }

    public CompFeatureArticleItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompFeatureArticleItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CompFeatureArticleItemCell newInstance(Context context) {
        CompFeatureArticleItemCell mCompFeaturedArticleCell = (CompFeatureArticleItemCell) LayoutInflater
                .from(context).inflate(R.layout.comp_featured_article_cell, null);
        ControllerUtils.injectViews(mCompFeaturedArticleCell, mCompFeaturedArticleCell);
        mCompFeaturedArticleCell.mContext = context;
        return mCompFeaturedArticleCell;
    }

    /**
     * setTitle and setTime write the views directly; a later setArticle overwrites both.
     */
    public void setTitle(String title) {
        mTitleTxt.setText(title);
    }

    public void setTime(String time) {
        String formatTime = PwCUtils.formatTime(time);
        mTimeTxt.setText(formatTime);
    }

    public void setArticle(Article featuredArticle) {
        // The image area is resized on every call, even when the article is null.
        int headerHeight = PwCUtils.getHeightByHeaderView(mContext);
        mImageBgRy.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // A null article leaves the previous text and images in place.
        if (featuredArticle != null) {
            mTimeTxt.setText(PwCUtils.formatTime(featuredArticle.getStartDatetime()));
            // The play icon shows when the article contains either video or audio.
            mPlayImgV.setVisibility(featuredArticle.isContainVideo() || featuredArticle.isContainAudio() ? VISIBLE : GONE);
            PwCUtils.setMultimediaIconByByArticle(featuredArticle, mMultimediaIconImgV);
            Category category = featuredArticle.getCategory();
            if (category != null) {
                // A null or empty colour keeps the label's current background. A non-empty string
                // that Color.parseColor cannot read makes it throw IllegalArgumentException.
                if (category.getBgColor() != null) {
                    if (!category.getBgColor().isEmpty()) {
                        mCategoryTxt.setBackgroundColor(Color.parseColor(category.getBgColor()));
                    }
                }
                LocalUtils<CategoryLocal> categoryLocalUtils = new LocalUtils<>();
                // When no local matches, the category label keeps its previous text.
                CategoryLocal categoryLocal = categoryLocalUtils.getLocalByLanguage(category.getLocals());
                if (categoryLocal != null) {
                    mCategoryTxt.setText(PwCUtils.changeString(categoryLocal.getName()));
                }
            }
            LocalUtils<ArticleLocal> articleLocalUtils = new LocalUtils<>();
            ArticleLocal articleLocal = articleLocalUtils.getLocalByLanguage(featuredArticle.getLocals());
            // The title font, title text and background image all change only when an article
            // local is found; otherwise the previous ones remain.
            if (articleLocal != null) {
                mTitleTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaBoldTypeface(), Typeface.BOLD);
                mTitleTxt.setText(articleLocal.getTitle());
                ImageLoader.getInstance().displayImage(PwCUtils.createImageUrl(articleLocal.getThumbnail()), mBgImgV);
            }
        }
    }

    /**
     * mPosition is read at click time, so it can be updated after the listener is set.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    private com.bellevia.beam.listener.OnClickListener onClickListener = new com.bellevia.beam.listener.OnClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Views are compared by identity; the same listener instance is registered on both the
            // play icon and the cell.
            if (v == mPlayImgV) {
                mOnFeaturedArticleItemClickListener.onFeaturedVideoClick(mPosition);
            } else if (v == CompFeatureArticleItemCell.this) {
                mOnFeaturedArticleItemClickListener.onFeaturedItemClick(mPosition);
            }
        }
    };

    /**
     * Click handlers are attached only here, so the cell does not react to taps until this is
     * called.
     */
    public void setOnFeaturedArticleItemClickListener
            (OnFeaturedArticleItemClickListener onFeaturedArticleItemClickListener) {
        this.mOnFeaturedArticleItemClickListener = onFeaturedArticleItemClickListener;
        mPlayImgV.setOnClickListener(onClickListener);
        this.setOnClickListener(onClickListener);
    }
}
