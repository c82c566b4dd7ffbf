/*
 * Turns detail-screen items into views for an adapter-style list. getViewType classifies an item
 * into a Constants.DETAIL_TYPE value, and createDetailCell builds or reuses the matching cell,
 * binds the item and wires in the listeners set beforehand. Most cell kinds reuse convertView when
 * it has the right class. Text cells are different: they are cached per position in a SparseArray
 * of soft references. The first header cell measures the space left below it after layout, and the
 * next new text cell takes that space as its bottom padding. Localized content for text, gallery
 * and video cells comes from getContentLocalsByLanguage.
 */
package com.bellevia.beam.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdator.logs.Log;
import com.bellevia.beam.Constants;
import com.bellevia.beam.adapter.DetailImageRVAdapter;
import com.bellevia.beam.component.CompCommentItemCell;
import com.bellevia.beam.component.CompDetailGalleryCell;
import com.bellevia.beam.component.CompDetailHeaderCell;
import com.bellevia.beam.component.CompDetailLeaveCommentItemCell;
import com.bellevia.beam.component.CompDetailTagCell;
import com.bellevia.beam.component.CompDetailTextCell;
import com.bellevia.beam.component.CompDetailVideoCell;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.ArticleContentLocals;
import com.bellevia.beam.pojo.ArticleTag;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.widget.PwCFlowTextView;

import java.lang.ref.SoftReference;
import java.util.List;

public class DetailCellFactory {

    private static final String TAG_LOG = "DetailCellFactory";

    private Context mContext;
    /**
     * The text cell cache, keyed by adapter position. Soft references let the cells be reclaimed
     * under memory pressure. When that happens, a new cell is built on the next call for that
     * position.
     */
    private SparseArray<SoftReference<CompDetailTextCell>> mWebViewList;
    private NavigationFragment mNavigationFragment;
    private CompCommentItemCell.OnCommentClickListener mOnCommentClickListener;
    private DetailImageRVAdapter.OnImageItemClickListener mOnImageItemClickListener;
    private CompDetailVideoCell.OnVideoClickListener mOnVideoClickListener;
    private PwCFlowTextView.OnFlowItemClickListener mOnFlowItemClickListener;
    private OnClickListener mOnClickListener;
    /**
     * The padding for the next newly created text cell. The header's posted Runnable sets it, and
     * creating a text cell resets it to 0, so only one text cell receives it.
     */
    private int mWebViewPaddingBottom;

    /**
     * Makes sure the header-height measurement is posted only once over the factory's lifetime,
     * even when the header is rebound.
     */
    private boolean isFirstInit = true;

    public DetailCellFactory(Context context) {
        this.mContext = context;
        mWebViewList = new SparseArray<>();
    }

    /**
     * An ArticleContent is classified by comparing its type string with each DETAIL_TYPE's
     * toString; a string matching none of TEXT, VIDEO, AUDIO or GALLERY falls through to OTHER.
     * Any List counts as TAG whatever its elements are. A String counts only when it equals
     * LEAVE_COMMENT. null and every other class give OTHER.
     */
    public int getViewType(Object object) {
        if (object != null) {
            if (object instanceof ArticleContent) {
                ArticleContent content = (ArticleContent) object;
                if (content.getType().equals(Constants.DETAIL_TYPE.TEXT.toString())) {
                    return Constants.DETAIL_TYPE.TEXT.getValue();
                } else if (content.getType().equals(Constants.DETAIL_TYPE.VIDEO.toString())) {
                    return Constants.DETAIL_TYPE.VIDEO.getValue();
                } else if (content.getType().equals(Constants.DETAIL_TYPE.AUDIO.toString())) {
                    return Constants.DETAIL_TYPE.AUDIO.getValue();
                } else if (content.getType().equals(Constants.DETAIL_TYPE.GALLERY.toString())) {
                    return Constants.DETAIL_TYPE.GALLERY.getValue();
                }
            } else if (object instanceof Comment) {
                return Constants.DETAIL_TYPE.COMMENT.getValue();
            } else if (object instanceof Article) {
                return Constants.DETAIL_TYPE.HEAD.getValue();
            } else if (object instanceof List) {
                return Constants.DETAIL_TYPE.TAG.getValue();
            } else if (object instanceof String) {
                String type = (String) object;
                if (type.equals(Constants.DETAIL_TYPE.LEAVE_COMMENT.toString())) {
                    return Constants.DETAIL_TYPE.LEAVE_COMMENT.getValue();
                }
            }
        }
        return Constants.DETAIL_TYPE.OTHER.getValue();
    }

    /**
     * Dispatches on viewType, which should come from getViewType for the same object, because each
     * branch casts object to the type that classification implies. Unknown types get a centered
     * TextView carrying an error message.
     */
    public View createDetailCell(int position, View convertView, ViewGroup parent, Object object, int viewType) {
        Log.i(TAG_LOG, "position:" + position + " Object:" + object + " viewType:" + viewType);
        View resultView;

        if (viewType == Constants.DETAIL_TYPE.TEXT.getValue()) {
            CompDetailTextCell textItemCell = null;
            // Text cells ignore convertView. A cell cached for this position is reused as is and
            // is not rebound to the current object. A new cell is built and stored only when the
            // cache misses or the soft reference has been cleared.
            SoftReference<CompDetailTextCell> softCell = mWebViewList.get(position);
            if (softCell != null) {
                textItemCell = softCell.get();
            }
            if (textItemCell == null) {
                textItemCell = new CompDetailTextCell(mContext);
                // Takes the pending header padding and then zeroes it. For example, if the header
                // set 1320, this cell gets 1320 and any later new text cell gets 0.
                textItemCell.setPaddingBottom(mWebViewPaddingBottom);
                mWebViewPaddingBottom = 0;
                textItemCell.setNavigationFragment(mNavigationFragment);
                ArticleContentLocals local = getContentLocalsByLanguage(object);
                textItemCell.setText(local.getText());
                // The old entry, possibly with a cleared reference, is replaced by a fresh soft
                // reference to the new cell.
                mWebViewList.remove(position);
                mWebViewList.put(position, new SoftReference<>(textItemCell));
            }
            resultView = textItemCell;
        } else if (viewType == Constants.DETAIL_TYPE.COMMENT.getValue()) { // CompCommentItemCell
            CompCommentItemCell commentItem;
            // convertView is reused only when it is already a comment cell. Otherwise a recycled
            // view of another kind would be cast wrongly.
            if (convertView != null && convertView instanceof CompCommentItemCell) {
                commentItem = (CompCommentItemCell) convertView;
            } else {
                commentItem = CompCommentItemCell.newInstance(mContext);
            }
            // The listener and position are set again on every bind, because a recycled cell still
            // carries the values from its previous item.
            commentItem.setOnCommentClickListener(mOnCommentClickListener);
            Comment comment = (Comment) object;
            commentItem.setComment(comment, false);
            commentItem.setPosition(position);
            resultView = commentItem;
        } else if (viewType == Constants.DETAIL_TYPE.GALLERY.getValue()) {  // CompDetailGalleryCell
            if (convertView != null && convertView instanceof CompDetailGalleryCell) {
                resultView = convertView;
            } else {
                resultView = new CompDetailGalleryCell(mContext);
            }
            ((CompDetailGalleryCell) resultView).setOnImageItemClickListener(mOnImageItemClickListener);
            ((CompDetailGalleryCell) resultView).setPosition(position);

            ArticleContentLocals local = getContentLocalsByLanguage(object);
            ((CompDetailGalleryCell) resultView).setPhotosList(local.getPhotos());
        } else if (viewType == Constants.DETAIL_TYPE.HEAD.getValue()) { // CompDetailHeaderCell
            if (convertView != null && convertView instanceof CompDetailHeaderCell) {
                resultView = convertView;
            } else {
                resultView = new CompDetailHeaderCell(mContext);
            }
            Article article = (Article) object;
            ((CompDetailHeaderCell) resultView).setArticle(article);
            // Only the first header ever bound posts the measurement. Later headers are bound but
            // leave the padding alone.
            if (isFirstInit) {
                isFirstInit = false;
                final View headItemCell = resultView;
                // Once laid out, remember the space left below the header as bottom padding for the next text cell
                resultView.post(new Runnable() {
                    @Override
                    public void run() {
                        View topView = (View) headItemCell.getParent();
                        if (topView != null) {
                            int topViewHeight = topView.getHeight();
                            int headerItemCellHeight = headItemCell.getHeight();
                            // The value is the parent's height minus the header's height; a 1920
                            // px parent and a 600 px header give 1320. Because this runs after
                            // layout, only text cells created after it runs get the padding. If
                            // the parent is missing, the padding is left unchanged.
                            mWebViewPaddingBottom = topViewHeight - headerItemCellHeight;
                        }
                    }
                });
            }
        } else if (viewType == Constants.DETAIL_TYPE.AUDIO.getValue() || viewType == Constants.DETAIL_TYPE.VIDEO.getValue()) {
            if (convertView != null && convertView instanceof CompDetailVideoCell) {
                resultView = convertView;
            } else {
                resultView = CompDetailVideoCell.newInstance(mContext);
            }
            ((CompDetailVideoCell) resultView).setOnVideoClickListener(mOnVideoClickListener);
            ((CompDetailVideoCell) resultView).setVideo(getContentLocalsByLanguage(object));
            ((CompDetailVideoCell) resultView).setPosition(position);
        } else if (viewType == Constants.DETAIL_TYPE.LEAVE_COMMENT.getValue()) {
            CompDetailLeaveCommentItemCell myCommentItemCell;
            if (convertView != null && convertView instanceof CompDetailLeaveCommentItemCell) {
                myCommentItemCell = (CompDetailLeaveCommentItemCell) convertView;
            } else {
                myCommentItemCell = CompDetailLeaveCommentItemCell.newInstance(mContext);
            }
            // The listener is set only when one was supplied. A recycled cell with no new listener
            // keeps whatever listener it had before.
            if (mOnClickListener != null) {
                myCommentItemCell.setOnClickListener(mOnClickListener);
            }
            resultView = myCommentItemCell;
        } else if (viewType == Constants.DETAIL_TYPE.TAG.getValue()) {
            // getViewType sends any List here, so the elements are assumed to be ArticleTag.
            List<ArticleTag> list = (List<ArticleTag>) object;
            if (convertView != null && convertView instanceof CompDetailTagCell) {
                resultView = convertView;
            } else {
                resultView = CompDetailTagCell.newInstance(mContext);
            }
            ((CompDetailTagCell) resultView).setTagList(list, mOnFlowItemClickListener);
        } else {
            // The fallback for OTHER and unknown view types reuses convertView only if it is a
            // TextView.
            if (convertView != null && convertView instanceof TextView) {
                resultView = convertView;
            } else {
                resultView = new TextView(mContext);
            }
            ((TextView) resultView).setGravity(Gravity.CENTER);
            ((TextView) resultView).setText("====== Error:No suitable type ======");
        }

        return resultView;
    }

    public void setOnCommentClickListener(CompCommentItemCell.OnCommentClickListener onCommentClickListener) {
        this.mOnCommentClickListener = onCommentClickListener;
    }

    public void setOnImageItemClickListener(DetailImageRVAdapter.OnImageItemClickListener onImageItemClickListener) {
        this.mOnImageItemClickListener = onImageItemClickListener;
    }

    public void setOnVideoClickListener(CompDetailVideoCell.OnVideoClickListener onVideoClickListener) {
        this.mOnVideoClickListener = onVideoClickListener;
    }

    public void setOnTagViewItemClickListener(PwCFlowTextView.OnFlowItemClickListener onFlowItemClickListener) {
        this.mOnFlowItemClickListener = onFlowItemClickListener;
    }

    public void setNavigationFragment(NavigationFragment navigationFragment) {
        this.mNavigationFragment = navigationFragment;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Never returns null. If the object is not an ArticleContent, or LocalUtils finds no entry for
     * the current language, a new empty ArticleContentLocals is returned, so the text, gallery and
     * video branches can read it without null checks.
     */
    @NonNull
    private ArticleContentLocals getContentLocalsByLanguage(Object object) {
        ArticleContentLocals localArticleContentLocals = new ArticleContentLocals();
        if (object instanceof ArticleContent) {
            ArticleContent articleContent = (ArticleContent) object;
            LocalUtils<ArticleContentLocals> localUtils = new LocalUtils<>();
            ArticleContentLocals tempLocals = localUtils.getLocalByLanguage(articleContent.getLocals());
            if (tempLocals != null) {
                localArticleContentLocals = tempLocals;
            }
        }
        return localArticleContentLocals;
    }

    /**
     * Drops every cached text cell. Later TEXT calls build new cells, which only get bottom
     * padding if the header has set some since.
     */
    public void destroyWebView() {
        if (mWebViewList != null) {
            mWebViewList.clear();
        }
    }
}
