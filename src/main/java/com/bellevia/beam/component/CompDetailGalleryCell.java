/*
 * Shows an article's photos as a horizontally scrolling white strip backed by a
 * DetailImageRVAdapter. The adapter is built in init and receives the photo list, position and
 * item click listener passed to this view. An item decoration adds a fixed right gap after every
 * photo except the last.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bellevia.beam.R;
import com.bellevia.beam.adapter.DetailImageRVAdapter;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;

import java.util.List;

/**
 * photo gallery
 */
public class CompDetailGalleryCell extends RecyclerView {
    private DetailImageRVAdapter mAdapter;

    public CompDetailGalleryCell(Context context) {
        super(context);
        init();
    }

    public CompDetailGalleryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompDetailGalleryCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from each constructor. The decoration reads the adapter's item count at layout time, so
     * mAdapter is assigned before the decoration is added.
     */
    public void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        setLayoutManager(linearLayoutManager);
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
        mAdapter = new DetailImageRVAdapter(getContext());
        addItemDecoration(new ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Example: with three photos, positions 0 and 1 get detail_gallery_item_padding on
                // the right and position 2 gets none, so no trailing gap follows the last photo.
                if (itemPosition < mAdapter.getItemCount() - 1) {
                    outRect.set(0, 0, (int) getContext().getResources().getDimension(R.dimen.detail_gallery_item_padding), 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        setAdapter(mAdapter);
    }

    public void setPhotosList(List<ArticleContentLocalsPhotos> photosList) {
        // A null list changes neither the padding nor the adapter. A non-null list also applies
        // the left detail padding, leaving top, right and bottom at zero.
        if (photosList != null) {
            int detailPadding = (int) getResources().getDimension(R.dimen.detail_padding_left_and_right);
            setPadding(detailPadding, 0, 0, 0);
            mAdapter.setPhotosList(photosList);
        }
    }

    public void setPosition(int position) {
        mAdapter.setPosition(position);
    }

    public void setOnImageItemClickListener(DetailImageRVAdapter.OnImageItemClickListener mOnImageItemClickListener) {
        mAdapter.setOnImageItemClickListener(mOnImageItemClickListener);
    }
}
