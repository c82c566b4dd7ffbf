package com.bellevia.beam.widget.LoopRecyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView that shows one item per page, each as large as the pager, and settles on whole
 * pages. In loop mode (set before the adapter) the adapter's n items are shown as n + 2 pages: a
 * copy of the last item, the n items, then a copy of the first. Page 1 is the first item. When
 * scrolling stops on a copy, the pager jumps without animation to the item it copies, so paging on
 * from either end goes round. Positions given to and taken from the pager are pages;
 * getRealPosition gives the item.
 */
public class LoopRecyclerViewPager extends RecyclerView {

    private boolean mIsLoop;
    private Adapter mRealAdapter;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    /** The last page scrolled to or settled on; used while no page is laid out. */
    private int mCurrentPosition;

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    public boolean isLoop() {
        return mIsLoop;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mRealAdapter = adapter;
        super.setAdapter(adapter == null ? null : new PageAdapter(adapter));
    }

    /**
     * The page shown now (the one nearest the middle), else the last one scrolled to.
     */
    public int getCurrentPosition() {
        View pageView = getLayoutManager() == null ? null : mSnapHelper.findSnapView(getLayoutManager());
        if (pageView != null) {
            int position = getChildAdapterPosition(pageView);
            if (position != NO_POSITION) {
                return position;
            }
        }
        return mCurrentPosition;
    }

    /**
     * The adapter item on the page shown now.
     */
    public int getRealPosition() {
        return toRealPosition(getCurrentPosition());
    }

    private int getRealCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getItemCount();
    }

    /**
     * Page to item: in loop mode page 0 is the last item, pages 1..n are items 0..n-1 and page
     * n + 1 is item 0.
     */
    int toRealPosition(int position) {
        int count = getRealCount();
        if (!mIsLoop || count == 0) {
            return position;
        }
        return ((position - 1) % count + count) % count;
    }

    @Override
    public void scrollToPosition(int position) {
        mCurrentPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        mCurrentPosition = getCurrentPosition();
        int count = getRealCount();
        if (mIsLoop && count > 0) {
            if (mCurrentPosition == 0) {
                scrollToPosition(count);
            } else if (mCurrentPosition == count + 1) {
                scrollToPosition(1);
            }
        }
    }

    /**
     * Shows the real adapter's items as pages, binding each page with its item's position.
     */
    @SuppressWarnings("unchecked")
    private class PageAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        PageAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = mAdapter.getItemCount();
            return mIsLoop && count > 0 ? count + 2 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(toRealPosition(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
            holder.itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, toRealPosition(position));
        }
    }
}
