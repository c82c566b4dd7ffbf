/*
 * Builds the top of an article detail page from an Article. It shows a header image sized to a
 * computed height, the localized title in a bold Georgia face, the category label with its
 * background color, the start date, and icons for the media the article contains. initView
 * inflates the layout into this view and binds the annotated fields. setArticle then fills them
 * from the article and from the localized entries that LocalUtils.getLocalByLanguage returns.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

public class CompDetailHeaderCell extends RelativeLayout {

    @ViewMapping(R.id.CompArticleDetailItemCell_mArticleImg)
    private ImageView mArticleImg;

    @ViewMapping(R.id.CompArticleDetailItemCell_mTitleTxt)
    private PwCTextView mTitleTxt;

    @ViewMapping(R.id.CompArticleDetailItemCell_mCategoryTxt)
    private PwCTextView mCategoryTxt;

    @ViewMapping(R.id.LeaveComment_mDateTxt)
    private PwCTextView mDateTxt;

    @ViewMapping(R.id.LeaveComment_mVideoImgV)
    private ImageView mVideoImgV;

    @ViewMapping(R.id.LeaveComment_mAudioImgV)
    private ImageView mAudioImgV;

    @ViewMapping(R.id.LeaveComment_mGalleryImgV)
    private ImageView mGalleryImgV;
    
    @ViewMapping(R.id.LeaveComment_mTimeDivisionV)
    private View mTimeDivisionV;

    public CompDetailHeaderCell(Context context) {
        super(context);
        initView();
    }

    public CompDetailHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CompDetailHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children here and returns this
        // view itself, so comp and this are the same object when the views are injected.
        CompDetailHeaderCell comp = (CompDetailHeaderCell) LayoutInflater.from(getContext()).inflate(R.layout.comp_article_detail_item_cell, this);
        ControllerUtils.injectViews(comp, this);
        int height = PwCUtils.getHeightByHeaderView(getContext());
        // Width fills the parent and height comes from PwCUtils.getHeightByHeaderView, replacing
        // whatever size the layout declared for the image.
        mArticleImg.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setArticle(Article article) {
        if (article != null) {
            mDateTxt.setText(PwCUtils.formatTime(article.getStartDatetime()));
            // The divider between the date and the media icons appears only when at least one icon
            // will be shown. For example, an article with only audio shows the divider and the
            // audio icon, and hides the video and gallery icons.
            if (!article.isContainAudio() && !article.isContainGallery() && !article.isContainVideo()) {
            	mTimeDivisionV.setVisibility(View.GONE);
            } else {
            	mTimeDivisionV.setVisibility(View.VISIBLE);
            }
            mVideoImgV.setVisibility(article.isContainVideo() ? View.VISIBLE : View.GONE);
            mAudioImgV.setVisibility(article.isContainAudio() ? View.VISIBLE : View.GONE);
            mGalleryImgV.setVisibility(article.isContainGallery() ? View.VISIBLE : View.GONE);
            // article category
            Category category = article.getCategory();
            if (category != null) {
                // The background changes only for a non-null, non-empty color string; otherwise
                // the label keeps its existing background.
                if (category.getBgColor() != null && !category.getBgColor().isEmpty()) {
                    mCategoryTxt.setBackgroundColor(Color.parseColor(category.getBgColor()));
                }
                CategoryLocal categoryLocal = new LocalUtils<CategoryLocal>().getLocalByLanguage(category.getLocals());
                // With no matching category local, the label text is left as it was.
                if (categoryLocal != null) {
                    mCategoryTxt.setText(PwCUtils.changeString(categoryLocal.getName()));
                }
            }
            // article localization
            ArticleLocal articleLocal = new LocalUtils<ArticleLocal>().getLocalByLanguage(article.getLocals());
            // Typeface, title and header image are all skipped when no article local matches, so a
            // null result leaves those views unchanged.
            if (articleLocal != null) {
                mTitleTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaBoldTypeface(), Typeface.BOLD);
                mTitleTxt.setText(articleLocal.getTitle());
                // The thumbnail value is turned into a full URL before ImageLoader loads it
                // asynchronously into the header image.
                String path = PwCUtils.createImageUrl(articleLocal.getThumbnail());
                ImageLoader.getInstance().displayImage(path, mArticleImg);
            }
        }
    }

}
