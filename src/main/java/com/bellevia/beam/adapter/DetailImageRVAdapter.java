/*
 * Shows the photos of one article content item as a RecyclerView of CompDetailImageItemCell views.
 * Cell size depends on the photo count. With more than one photo each cell gets the fixed gallery
 * width; a single photo fills the width and uses the taller featured image height. mPosition, set
 * by setPosition, is reported on a click together with the photo index to
 * OnImageItemClickListener.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellevia.beam.R;
import com.bellevia.beam.component.CompDetailImageItemCell;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;

import java.util.ArrayList;
import java.util.List;

public class DetailImageRVAdapter extends RecyclerView.Adapter<RecyclerViewHolder<CompDetailImageItemCell>> {
    private Context mContext;
    private List<ArticleContentLocalsPhotos> mPhotosList;
    private int mPosition;
    private OnImageItemClickListener mOnImageItemClickListener;
    /**
     * Taps arrive through onNoDoubleClick of the project's OnClickListener.
     */
    public OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v instanceof CompDetailImageItemCell) {
                int position = ((CompDetailImageItemCell) v).getPosition();
                // onBindViewHolder attaches this click listener only when
                // mOnImageItemClickListener is non-null.
                mOnImageItemClickListener.onImageItemClick(mPosition, position);
            }
        }
    };

    public DetailImageRVAdapter(Context context) {
        this.mContext = context;
        mPhotosList = new ArrayList<>();
    }


    @Override
    public RecyclerViewHolder<CompDetailImageItemCell> onCreateViewHolder(ViewGroup parent, int viewType) {
        CompDetailImageItemCell cell = CompDetailImageItemCell.newInstance(mContext);
        return new RecyclerViewHolder<>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder<CompDetailImageItemCell> holder, int position) {
        int width;
        int height;
        // With three photos, each cell is detail_gallery_width wide and as tall as the gallery
        // image height plus the text height plus the vertical margin. With one photo the width is
        // MATCH_PARENT, and featured_article_image_height takes the place of the gallery image
        // height.
        if (getItemCount() > 1) {
            width = (int) mContext.getResources().getDimension(R.dimen.detail_gallery_width);
            // The image height is cut to int before the two float dimensions are added, and the
            // sum is cut to int again.
            height = (int) ((int) mContext.getResources().getDimension(R.dimen.detail_gallery_image_height)
                    + mContext.getResources().getDimension(R.dimen.detail_gallery_text_height)
                    + mContext.getResources().getDimension(R.dimen.activity_vertical_margin));
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = (int) ((int) mContext.getResources().getDimension(R.dimen.featured_article_image_height)
                    + mContext.getResources().getDimension(R.dimen.detail_gallery_text_height)
                    + mContext.getResources().getDimension(R.dimen.activity_vertical_margin));
        }
        // The double negation reduces to position == getItemCount() - 1, so the divider flag is
        // true only for the last photo.
        holder.getView().isShowDivider(!(position != getItemCount() - 1));
        // Layout params are set on every bind, so a recycled cell takes the size for the current
        // photo count.
        holder.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        holder.getView().setLocals(mPhotosList.get(position));
        holder.getView().setPosition(position);
        if (mOnImageItemClickListener != null) {
            holder.getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mPhotosList.size();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener mOnImageItemClickListener) {
        this.mOnImageItemClickListener = mOnImageItemClickListener;
    }

    public void setPhotosList(List<ArticleContentLocalsPhotos> photosList) {
        // Null or empty input keeps the old photos.
        if (photosList != null && !photosList.isEmpty()) {
            mPhotosList.clear();
            mPhotosList.addAll(photosList);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stored; nothing is redrawn, and the value is read when a photo is clicked.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    public interface OnImageItemClickListener {
        void onImageItemClick(int itemPosition, int imagePosition);
    }
}
