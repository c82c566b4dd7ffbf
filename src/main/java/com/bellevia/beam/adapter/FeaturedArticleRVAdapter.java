/*
 * Binds featured articles into a RecyclerView of CompFeatureArticleItemCell views. The item click
 * and touch listeners given to the setters are passed to each cell as it is bound, so they reach
 * only cells bound after they are set. setFeatureArticleList replaces the whole list and refreshes
 * it.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bellevia.beam.component.CompFeatureArticleItemCell;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.listener.OnFeaturedArticleItemClickListener;
import com.bellevia.beam.pojo.basis.Article;

import java.util.ArrayList;
import java.util.List;

public class FeaturedArticleRVAdapter extends
		RecyclerView.Adapter<RecyclerViewHolder<CompFeatureArticleItemCell>> {
	private Context mContext;
	private List<Article> mFeatureArticles;
	private OnFeaturedArticleItemClickListener mOnItemClicklListener;
	private View.OnTouchListener mOnTouchListener;
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			if (v instanceof CompFeatureArticleItemCell) {
				mOnItemClicklListener.onFeaturedItemClick(((CompFeatureArticleItemCell) v)
						.getPosition());
			}
		}
	};

	public FeaturedArticleRVAdapter(Context context) {
		this.mContext = context;
		mFeatureArticles = new ArrayList<>();
	}

	@Override
	public RecyclerViewHolder<CompFeatureArticleItemCell> onCreateViewHolder(ViewGroup parent,
			int viewType) {
		CompFeatureArticleItemCell cell = CompFeatureArticleItemCell.newInstance(mContext);
		return new RecyclerViewHolder<>(cell);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder<CompFeatureArticleItemCell> holder,
			int position) {
		holder.getView().setArticle(mFeatureArticles.get(position));
		holder.getView().setPosition(position);
		// Attached only when set; a cell bound earlier gets no listener until it is bound again.
		if (mOnItemClicklListener != null) {
			holder.getView().setOnFeaturedArticleItemClickListener(mOnItemClicklListener);
		}
		if (mOnTouchListener != null) {
			holder.getView().setOnTouchListener(mOnTouchListener);
		}
	}

	@Override
	public int getItemCount() {
		return mFeatureArticles.size();
	}

	public void setOnItemClicklListener(OnFeaturedArticleItemClickListener onItemClicklListener) {
		this.mOnItemClicklListener = onItemClicklListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.mOnTouchListener = onTouchListener;
	}

	public void setFeatureArticleList(List<Article> featureArticles) {
		// An empty list clears all rows; a null list makes addAll throw NullPointerException.
		mFeatureArticles.clear();
		mFeatureArticles.addAll(featureArticles);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it are not followed by notifyDataSetChanged.
	 */
	public List<Article> getFeatureArticleList() {
		return mFeatureArticles;
	}
}
