/*
 * Shows featured articles in a horizontally scrolling, looping carousel with a row of dot
 * indicators under it. init inflates the layout into this view, sets up a looping
 * LoopRecyclerViewPager backed by FeaturedArticleRVAdapter, and creates an AutoLoopHandler that
 * holds this cell through a WeakReference. setFeatureArticle loads the data, rebuilds the dots and
 * schedules MSG_START, while setCurrentPosition advances one page. Touches on items send pause or
 * restore messages to the handler, and every scroll re-highlights the dot given by
 * getRealPosition. Detaching from the window drops all pending handler messages.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.FeaturedArticleRVAdapter;
import com.bellevia.beam.listener.OnFeaturedArticleItemClickListener;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.utils.AutoLoopHandler;
import com.bellevia.beam.widget.LoopRecyclerView.LoopRecyclerViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 轮播展示特色文章的组件
 */
public class CompFeatureArticleCell extends RelativeLayout {
    private final static String TAG = "CompFeaturedArticleCell";

    @ViewMapping(R.id.CompHeaderArticleCell_mLoopRecyclerView)
    private LoopRecyclerViewPager mLoopRecyclerView;

    @ViewMapping(R.id.CompHeaderArticleCell_mIndicatorView)
    private LinearLayout mIndicatorView;

    private FeaturedArticleRVAdapter mAdapter;

    private AutoLoopHandler mHandler;

    public CompFeatureArticleCell(Context context) {
        super(context);
        init();
    }

    public CompFeatureArticleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompFeatureArticleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.comp_header_article_cell, this);
        ControllerUtils.injectViews(this, mView);
        // The grey background shows until setFeatureArticle receives data and clears it with
        // setBackgroundResource(0).
        setBackgroundColor(getContext().getResources().getColor(R.color.grey));
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mLoopRecyclerView.setLayoutManager(layout);
        mAdapter = new FeaturedArticleRVAdapter(getContext());
        mLoopRecyclerView.setIsLoop(true);
        mLoopRecyclerView.setAdapter(mAdapter);
        mLoopRecyclerView.setHasFixedSize(true);
        // The handler reaches this cell only through the WeakReference.
        mHandler = new AutoLoopHandler(new WeakReference<>(this));
        mAdapter.setOnTouchListener(mOnTouchListener);
        mLoopRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void setCurrentPosition() {
        // Moves one page past the current one. With looping on, the index is passed on unclamped.
        // With looping off it wraps, for example 5 items at position 4 gives 5, which is at least
        // 5, so it scrolls to 0.
        int position = mLoopRecyclerView.getCurrentPosition() + 1;
        if (!mLoopRecyclerView.isLoop()) {
            if (position >= mAdapter.getItemCount()) {
                position = 0;
            }
        }
        mLoopRecyclerView.smoothScrollToPosition(position);
    }

    public AutoLoopHandler getHandler() {
        return mHandler;
    }

    /**
     * pauseCarousel and restoreCarousel only enqueue messages; AutoLoopHandler decides what they
     * do.
     */
    public void pauseCarousel() {
        mHandler.sendEmptyMessage(AutoLoopHandler.MSG_PAUSE);
    }

    public void restoreCarousel() {
        mHandler.sendEmptyMessage(AutoLoopHandler.MSG_RESTORE);
    }

    /**
     * Rebuilds the dots from scratch, with the first at full alpha and the rest at 0.45.
     */
    public void initIndicatorView(int count) {
        mIndicatorView.removeAllViews();
        LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast applies to getDimension before the division, so both steps truncate, for
        // example 9.6px becomes 9, then 4. Each dot gets that margin on both sides, so neighbours
        // end up about one full interval apart.
        int paddingDp = (int) getResources().getDimension(R.dimen.featured_article_indicator_interval) / 2;
        mLp.setMargins(paddingDp, 0, paddingDp, 0);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.feature_indicator);
            if (i == 0) {
                imageView.setAlpha(1.0f);
            } else {
                imageView.setAlpha(0.45f);
            }
            mIndicatorView.addView(imageView, mLp);
        }
    }

    /**
     * A position outside 0..childCount-1 leaves every dot dimmed.
     */
    public void setSelected(int position) {
        int index = mIndicatorView.getChildCount();
        for (int i = 0; i < index; i++) {
            ImageView imageView = (ImageView) mIndicatorView.getChildAt(i);
            if (position == i) {
                imageView.setAlpha(1.0f);
            } else {
                imageView.setAlpha(0.45f);
            }
        }
    }

    public void setFeatureArticle(List<Article> featureArticleList) {
        // A null or empty list changes nothing: the grey background stays, no dots are built and
        // no MSG_START is queued.
        if (featureArticleList == null || featureArticleList.isEmpty()) {
            return;
        }
        mLoopRecyclerView.scrollToPosition(1);
        mAdapter.setFeatureArticleList(featureArticleList);
        // The dot count comes from the adapter's item count, not from the list size.
        initIndicatorView(mAdapter.getItemCount());
        this.setBackgroundResource(0);
        // Each call queues another delayed MSG_START after MSG_DELAY; earlier ones are not removed.
        mHandler.sendEmptyMessageDelayed(AutoLoopHandler.MSG_START, AutoLoopHandler.MSG_DELAY);
    }

    public List<Article> getFeatureArticle() {
        return mAdapter.getFeatureArticleList();
    }

    public void onRefreshUI() {
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnFeaturedArticleItemClickListener onItemClickListener) {
        mAdapter.setOnItemClicklListener(onItemClickListener);
    }

    /**
     * Any action other than up or cancel sends MSG_PAUSE. Up or cancel sends MSG_RESTORE.
     * Returning false lets the touch continue to item click handling.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        // Returning false leaves the event unconsumed, so item clicks still work.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.sendEmptyMessage(AutoLoopHandler.MSG_RESTORE);
                    break;
                default:
                    mHandler.sendEmptyMessage(AutoLoopHandler.MSG_PAUSE);
                    break;
            }
            return false;
        }
    };

    /**
     * onScrollStateChanged only calls super; all indicator work happens in onScrolled.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs on every scroll step, so the highlighted dot follows the drag.
            int position = mLoopRecyclerView.getRealPosition();
            CompFeatureArticleCell.this.setSelected(position);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This also drops a queued MSG_START. Nothing in this class queues a new one on reattach
        // except another setFeatureArticle call.
        mHandler.removeCallbacksAndMessages(null);
    }
}
