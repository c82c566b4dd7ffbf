/*
 * Holds the mixed rows of an article detail screen in one Object list and leaves view types and
 * cell building to DetailCellFactory. Rows are appended in call order. setDetailContent adds the
 * content items, the tag list and a LEAVE_COMMENT string marker, and comments and Article entries
 * come from their own setters. setIsCommentPage removes the marker or puts it back at the index it
 * first had. destroyView asks the factory to release its web view.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellevia.beam.BuildSettings;
import com.bellevia.beam.Constants;
import com.bellevia.beam.component.CompCommentItemCell;
import com.bellevia.beam.component.CompDetailVideoCell;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.ArticleTag;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;
import com.bellevia.beam.utils.DetailCellFactory;
import com.bellevia.beam.widget.PwCFlowTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailLVAdapter extends BaseAdapter {

  private static final String TAG_LOG = "DetailLVAdapter";
  private DetailCellFactory detailCellFactory;
  /**
   * ArticleContent items, one tag List, the LEAVE_COMMENT string, Comment and Article objects sit
   * side by side here, and DetailCellFactory.getViewType tells them apart.
   */
  private List<Object> mData = new ArrayList<>();
  /**
   * Index the marker got when first appended; it stays 0 until then.
   */
  private int mLeaveCommentPosition;
  private boolean isCommentPage;

  public DetailLVAdapter(Context context, CompCommentItemCell.OnCommentClickListener onCommentClickListener,
      DetailImageRVAdapter.OnImageItemClickListener onImageItemClickListener,
      CompDetailVideoCell.OnVideoClickListener onVideoClickListener,
      PwCFlowTextView.OnFlowItemClickListener onFlowItemClickListener, OnClickListener onClickListener) {
    detailCellFactory = new DetailCellFactory(context);
    detailCellFactory.setOnCommentClickListener(onCommentClickListener);
    detailCellFactory.setOnImageItemClickListener(onImageItemClickListener);
    detailCellFactory.setOnVideoClickListener(onVideoClickListener);
    detailCellFactory.setOnTagViewItemClickListener(onFlowItemClickListener);
    detailCellFactory.setOnClickListener(onClickListener);
    isCommentPage = false;
  }

  public void setDetailContent(ArticleDetailResponse detailArticle) {
    if (detailArticle != null) {
      boolean isRefresh = false;
      List<ArticleContent> data = detailArticle.getArticleContent();
      // containsAll uses the items' equals. A second call with the same content adds nothing, but
      // a list with even one new item is appended whole, including items already present.
      if (data != null && !data.isEmpty() && !mData.containsAll(data)) {
        mData.addAll(data);
        isRefresh = true;
      }

      List<ArticleTag> tags = detailArticle.getTags();
      // Tags are expected non-null, as isEmpty is called without a null check. The whole tag list
      // is stored as one row, and contains compares it with list equality.
      if (!tags.isEmpty() && !mData.contains(tags)) {
        mData.add(tags);
        isRefresh = true;
      }

      String leaveCommentKey = Constants.DETAIL_TYPE.LEAVE_COMMENT.toString();
      // The marker is added once, after content and tags, and not while BuildSettings.peding is
      // set or the comment page is on. With three content items and a tag list, the marker gets
      // position 4.
      if (!mData.contains(leaveCommentKey) && !BuildSettings.peding && !isCommentPage) {
        mLeaveCommentPosition = mData.size();
        mData.add(leaveCommentKey);
        isRefresh = true;
      }

      // One notification covers all the changes above.
      if (isRefresh){
        notifyDataSetChanged();
      }
    }
  }

  public void setIsCommentPage(boolean isLeaveComment) {
    isCommentPage = isLeaveComment;
    if (isCommentPage){
      // Removal compares by String equals, so any equal string matches the marker.
      removeObject(Constants.DETAIL_TYPE.LEAVE_COMMENT.toString());
    } else {
      // Put back at the saved index, or at the top if the marker was never appended; addObject
      // skips it if it is already present.
      addObject(Constants.DETAIL_TYPE.LEAVE_COMMENT.toString(), mLeaveCommentPosition);
    }
  }

  public boolean isCommentPage() {
    return isCommentPage;
  }

  public void removeObject(Object object) {
    // The non-short-circuit & still evaluates contains for null, which ArrayList.contains accepts,
    // so the outcome is the same as with &&.
    if (object != null & mData.contains(object)) {
      mData.remove(object);
      notifyDataSetChanged();
    }
  }

  public void addObject(Object object, int position) {
    if (object != null && !mData.contains(object)) {
      // position must lie between 0 and the current size, as List.add requires.
      mData.add(position, object);
      notifyDataSetChanged();
    }
  }

  public void setDetailComment(List<Comment> comment) {
    // The same containsAll rule as for content applies: an all-known list is skipped, otherwise
    // the whole list is appended.
    if (comment != null && !comment.isEmpty() && !mData.containsAll(comment)) {
      mData.addAll(comment);
      notifyDataSetChanged();
    }
  }

  public void setDetailArticle(Article article) {
    if (article != null && !mData.contains(article)) {
      mData.add(article);
      notifyDataSetChanged();
    }
  }

  public Article getDetailArticle() {
    // The first Article entry, wherever setDetailArticle put it, or null when there is none.
    for (Object item : mData) {
      if (item instanceof Article) {
        return (Article) item;
      }
    }
    return null;
  }

  public List<Object> getData() {
    return mData;
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public int getViewTypeCount() {
    // The factory's view type numbers must stay in 0 to TOTAL minus 1, as ListView requires values
    // below getViewTypeCount.
    return Constants.DETAIL_TYPE.TOTAL.getValue();
  }

  @Override
  public int getItemViewType(int position) {
    return detailCellFactory.getViewType(getItem(position));
  }

  @Override
  public Object getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The factory gets the position, the recycled view, the row object and its view type; ListView
    // only hands back a convertView of that same type.
    return detailCellFactory
        .createDetailCell(position, convertView, parent, getItem(position),
            getItemViewType(position));
  }

  public int getLeaveCommentPosition() {
    return mLeaveCommentPosition;
  }

  public void setNavigationFragment(final NavigationFragment navFragment) {
    detailCellFactory.setNavigationFragment(navFragment);
  }

  public void destroyView() {
    if (detailCellFactory != null) {
      detailCellFactory.destroyWebView();
    }
  }
}
