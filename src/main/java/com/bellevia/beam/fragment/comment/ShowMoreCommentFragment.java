/*
 * Shows one comment below the thumbnail and title of its article. newInstance packs both objects
 * as parcelables into the arguments. onInitViews reads them back, sets up the action bar, adds a
 * comment cell to the root layout, and fills the image and title from the article's
 * language-specific local. A missing argument leaves its part of the screen unfilled.
 */
package com.bellevia.beam.fragment.comment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevia.beam.R;
import com.bellevia.beam.component.CompCommentItemCell;
import com.bellevia.beam.fragment.ActionBarBackFragment;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

@LayoutMapping(R.layout.page_show_more_comment)
public class ShowMoreCommentFragment extends ActionBarBackFragment {
    @ViewMapping(R.id.ShowMoreComment_mArticleTitleTxt)
    private PwCTextView mArticleTitleTxt;
    @ViewMapping(R.id.ShowMoreComment_mArticleImgV)
    private ImageView mArticleImgV;
    @ViewMapping(R.id.ShowMoreComment_mRootLy)
    private LinearLayout mRootLy;

    /**
     * These two key strings must match the ones read back in onInitViews, or both values come back
     * null.
     */
    public static ShowMoreCommentFragment newInstance(Article article, Comment comment) {
        ShowMoreCommentFragment fragment = new ShowMoreCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_BUNDLE_BY_SHOW_MORE_COMMENT_DETAIL", article);
        bundle.putParcelable("KEY_BUNDLE_BY_SHOW_MORE_COMMENT_COMMENT", comment);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        PwCUtils.setStatusBarDarkMode(getActivity());
        DeviceUtil.hideInputKeyboard(getActivity());
        // Title text uses the Georgia typeface held by the application. This needs an attached
        // activity, because getPwCApplication returns null otherwise.
        mArticleTitleTxt.setTypeface(getPwCApplication().getTypeface().getGeorgiaTypeface(), Typeface.NORMAL);

        setTitle(R.string.comment);
        setActionBarBackgroundColor(R.color.setting);

        // Both stay null when there are no arguments. The cell is then added without a comment,
        // and the image and title are left unset.
        Article article = null;
        Comment comment = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            article = bundle.getParcelable("KEY_BUNDLE_BY_SHOW_MORE_COMMENT_DETAIL");
            comment = bundle.getParcelable("KEY_BUNDLE_BY_SHOW_MORE_COMMENT_COMMENT");
        }

        // The cell is added before the null check, so the layout always holds exactly one comment
        // cell.
        CompCommentItemCell mCommentItemCell = CompCommentItemCell.newInstance(getActivity());
        mRootLy.addView(mCommentItemCell);
        if (comment != null)
            mCommentItemCell.setComment(comment, true);

        if (article != null) {
            LocalUtils<ArticleLocal> utils = new LocalUtils<>();
            // The local is picked from the article's list for the current language. If it is null,
            // neither the thumbnail nor the title is set.
            ArticleLocal local = utils.getLocalByLanguage(article.getLocals());
            if (local != null) {
                // The stored thumbnail path is turned into a full URL, then loaded into the image
                // view asynchronously by the image loader.
                String url = PwCUtils.createImageUrl(local.getThumbnail());
                ImageLoader.getInstance().displayImage(url, mArticleImgV);
                mArticleTitleTxt.setText(local.getTitle());
            }
        }

    }

    /**
     * No listeners of its own are added; only the parent class's setup runs.
     */
    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
    }
}
