/*
 * Backs a ListView of article rows, each drawn by a CompArticleItemCell that reports clicks to one
 * shared listener. Only the video play click does work. It takes the article's video entry chosen
 * by LocalUtils from its locals. It then opens the Youku player when the current location equals
 * the China location, or the YouTube activity otherwise. setArticleList replaces the rows and
 * clearArticleList empties them.
 */
package com.bellevia.beam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellevia.beam.Constants;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.utils.LocalUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListLVAdapter extends BaseAdapter {
	private Context mContext;

	private List<Article> mArticleList;
	private CompArticleItemCell.OnArticleItemClickListener mOnArticleItemClickListener = new CompArticleItemCell.OnArticleItemClickListener() {
		@Override
		public void onRemoveClick(int position) {
			// Nothing
		}

		@Override
		public void onVideoPlayClick(int position) {
			Article articleItem = getItem(position);
			if (articleItem != null) {
				ArticleVideo articleVideo = articleItem.getVideo();
				if (articleVideo != null) {
					LocalUtils<ArticleVideoLocal> localUtils = new LocalUtils<>();
					ArticleVideoLocal localVideo = localUtils.getLocalByLanguage(articleVideo.getLocals());
					// When the article has no video, or the lookup yields no local entry, the
					// click does nothing.
					if (localVideo != null) {
						Intent intent;
						if (Constants.LOCATION.CurrentLocation.equals(Constants.LOCATION.CHINA_LOCATION)) {
							String link = localVideo.getYoukuLink();
							// The context is cast to Activity, so this adapter must be built with
							// an Activity context or the cast throws ClassCastException.
							intent = YouKuPlayActivity.newIntent((Activity) mContext, link, false);
						} else {
							String link = localVideo.getYoutubeLink();
							intent = YouTubeVideoActivity.newIntent((Activity) mContext, link);
						}
						mContext.startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onDeleteClick(int position) {
			// Nothing
		}
	};

	public ArticleListLVAdapter(Context context) {
		this.mContext = context;
		mArticleList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mArticleList.size();
	}

	@Override
	public Article getItem(int position) {
		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompArticleItemCell cell;
		// A recycled view is reused only if it is already a CompArticleItemCell. It still gets the
		// listener, article and position again, since it may have shown another row.
		if (convertView != null && convertView instanceof CompArticleItemCell) {
			cell = (CompArticleItemCell) convertView;
		} else {
			cell = CompArticleItemCell.newInstance(mContext);
		}
		cell.setOnArticleItemClickListener(mOnArticleItemClickListener);
		cell.setArticle(mArticleList.get(position));
		// The stored position is what the cell passes back to the click callbacks, which look the
		// article up again with getItem.
		cell.setPosition(position);
		return cell;
	}

	public void setArticleList(List<Article> articleList) {
		// Null or empty input is ignored and leaves the old rows; clearArticleList is the way to
		// empty the list.
		if (articleList != null && !articleList.isEmpty()) {
			mArticleList.clear();
			mArticleList.addAll(articleList);
			notifyDataSetChanged();
		}
	}

	public void clearArticleList() {
		mArticleList.clear();
		notifyDataSetChanged();
	}
}
