/*
 * Runs the landing screen: a featured-article carousel above a horizontal category strip and a
 * pager of per-category article lists, all inside a pull-to-refresh frame. A refresh asks for the
 * featured articles and tells the current page's ArticleListFragment to reload. Two flags track
 * the two parts, and the spinner closes only once both are true: the featured flag is set by the
 * request's always callback, and the list flag by a local broadcast. The pager, the strip, the
 * side menu listener and the scroll container are kept on the same category. setOnSideMenuListener
 * must be called before onInitViews, which reads the category list from that listener without a
 * null check.
 */
package com.bellevia.beam.fragment.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.adapter.ArticleCategoryFragmentAdapter;
import com.bellevia.beam.adapter.CategoryRVAdapter;
import com.bellevia.beam.component.CompFeatureArticleCell;
import com.bellevia.beam.component.CompPullRefreshHeaderCell;
import com.bellevia.beam.fragment.ActionBarFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.listener.OnFeaturedArticleItemClickListener;
import com.bellevia.beam.listener.OnSideMenuListener;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.response.ArticleListResponse;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCUiFailCallback;
import com.bellevia.beam.utils.PwCUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * The view fields marked ViewMapping are never assigned in this class, so they must be bound
 * before onInitViews uses them.
 */
@LayoutMapping(R.layout.page_landing)
public class LandingFragment extends ActionBarFragment implements OnFeaturedArticleItemClickListener {

	private static final String TAG_LOG = "LandingFragment";
    @ViewMapping(R.id.PageLanding_mFeaturedArticle)
    private CompFeatureArticleCell mFeaturedArticle;
    @ViewMapping(R.id.PageLanding_mViewPager)
    private ViewPager mViewPager;
    @ViewMapping(R.id.PageLanding_mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewMapping(R.id.PageLanding_mScrollableLayout)
    private ScrollableLayout mScrollableLayout;
    @ViewMapping(R.id.PageLanding_mPtrFrameLayout)
    private PtrFrameLayout mPtrFrameLayout;

    private CategoryRVAdapter mRecyclerViewAdapter;
    private ArticleCategoryFragmentAdapter mFragmentAdapter;

    private ImageView mMenuBtn;
    private ImageView mSearchBtn;

    private OnSideMenuListener mOnSideMenuListener;

    private ArrayList<Category> mCategoryList;

    /**
     * True once the featured-article request has finished, whether it succeeded or failed; reset
     * when any refresh begins.
     */
    private boolean getFeaturedArticleFinish;

    /**
     * True once the current page's list reports it has finished refreshing; reset only by a manual
     * pull.
     */
    private boolean getArticleListFinish;

    /**
     * The refresh-finish action records that the list part is done and may close the spinner. The
     * detail action opens the Parcelable article carried in the intent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("KEY_BROADCASTRECEIVER_BY_PULL_REFRESH_FINISH")) {
                getArticleListFinish = true;
                onPullRefreshFinish();
            }else if(intent.getAction().equals("KEY_BROADCASTRECEIVER_BY_GOTO_DETAIL_PAGE")){
                Article article = intent.getParcelableExtra("KEY_BUNDLE_BY_ARTICLE_OBJECT");
                gotoDetailPage(article);
            }
        }
    };

    /**
     * The menu button opens the side menu only if a listener is set. The search button pushes a
     * SearchFragment with fade animations. Buttons are matched by identity, which works because
     * onCreateLeftButton and onCreateRightButton create them once.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mMenuBtn) {
                if (mOnSideMenuListener != null) {
                    mOnSideMenuListener.onOpenMenu();
                }
            }else if(v == mSearchBtn){
                getNavigationFragment().pushFragment(new SearchFragment(), true,
                        R.anim.fade_in, R.anim.fade_invariant);

            }
        }
    };

    /**
     * Called from onInitListeners and undone in onDestroyView, so each view lifetime has exactly
     * one registration.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("KEY_BROADCASTRECEIVER_BY_PULL_REFRESH_FINISH");
        myIntentFilter.addAction("KEY_BROADCASTRECEIVER_BY_GOTO_DETAIL_PAGE");
        // Both actions come from ArticleListFragment in this app. The local manager keeps them
        // inside it on every API level, so other apps can neither send nor receive them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

	@Override
	protected void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
        // The carousel is as tall as the header view plus 87dp; for example, a 600px header on a
        // device with density 2 gives 600 + 174 = 774px.
        int featuredHeight = PwCUtils.getHeightByHeaderView(getActivity()) + DeviceUtil.dipToPx(getActivity(), 87);
        mFeaturedArticle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, featuredHeight));

        // A list saved in the state takes precedence. Only when none was saved is it rebuilt from
        // the side menu listener.
        if(savedInstanceState != null){
            mCategoryList = savedInstanceState.getParcelableArrayList("KEY_SAVE_INSTANCE_BY_LANDING_PAGE_CATEGORY");
        }

        if(mCategoryList == null) {
            mCategoryList = new ArrayList<>();
            mCategoryList.addAll(mOnSideMenuListener.getCategoryList());
            // The favourites entry is dropped from this copy only; the listener's own list is not
            // changed.
            removeCategoryByMyFavourite(mCategoryList);
        }

        setActionBarBackgroundColor(android.R.color.white);
        // The grey status bar is applied only on API 19 through 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarBackgroundColor(R.color.grey);
        }

        // Both adapters are kept across view recreation on the same fragment instance and are
        // attached again to the new views.
        if(mFragmentAdapter == null){
            mFragmentAdapter = new ArticleCategoryFragmentAdapter(getChildFragmentManager(), mCategoryList);
        }
        mViewPager.setAdapter(mFragmentAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if(mRecyclerViewAdapter == null){
            mRecyclerViewAdapter = new CategoryRVAdapter(getActivity(), mCategoryList, getCurrentPosition());
        }
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        CompPullRefreshHeaderCell pullRefreshHeader = new CompPullRefreshHeaderCell(getActivity());
        // Horizontal swipes across the pager or strip must not start a pull.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setHeaderView(pullRefreshHeader);
        mPtrFrameLayout.addPtrUIHandler(pullRefreshHeader);

		// Jumps the pager to the category chosen in the side menu, or to 0 if that index is out of
		// range.
		setCurrentPosition(getCurrentPosition());

        // Runs after the views and handlers are set, so the first refresh goes through
        // onRefreshBegin like a manual pull.
        autoRefresh();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mCategoryList != null){
            outState.putParcelableArrayList("KEY_SAVE_INSTANCE_BY_LANDING_PAGE_CATEGORY", mCategoryList);
        }
    }

    /**
     * Removes every entry whose id equals the favourites id and keeps entries with a null id. The
     * iterator's remove lets entries be dropped during the loop without a
     * ConcurrentModificationException.
     */
    private void removeCategoryByMyFavourite(List<Category> categoryList) {
        Iterator<Category> iterator = categoryList.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next().getId();
            if(id != null && id.equals(PwCUtils.CATEGORY_ID_MY_FAVOURITE)){
                iterator.remove();
            }
        }
    }

    @Override
	protected void onInitListeners(Bundle savedInstanceState) {
		super.onInitListeners(savedInstanceState);
		mMenuBtn.setOnClickListener(mOnClickListener);
        mSearchBtn.setOnClickListener(mOnClickListener);
        mFeaturedArticle.setOnItemClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the scrollable layout reports it can be pulled.
                return mScrollableLayout.canPtr();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // An auto refresh keeps getArticleListFinish as it is, so a list that already
                // reported done is not requested again. Only a manual pull resets it. The featured
                // articles are requested again on every refresh.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    getArticleListFinish = false;
                }
                getFeaturedArticleFinish = false;
                onPullRefreshStart();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records one analytics screen for the category index of the selected page.
                getPwCApplication().getPwCAnalyticsTracker().sendScreenByCategory(position);
                mRecyclerViewAdapter.setSectionPosition(position);
                PwCUtils.setItemViewSelectToCenter(getActivity(), position, mRecyclerView);
                if(mOnSideMenuListener != null){
                    mOnSideMenuListener.onSelectCategory(position);
                }
                // instantiateItem returns the page for this position, and the cast requires every
                // page to be an ArticleListFragment. That page then becomes the container whose
                // scrolling the layout follows.
                mScrollableLayout.getHelper().setCurrentScrollableContainer((ArticleListFragment) mFragmentAdapter.instantiateItem(mViewPager, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRecyclerViewAdapter.setOnItemClickListener(new CategoryRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the strip only moves the pager. The strip highlight and side menu are
                // then updated by onPageSelected.
                setCurrentPosition(position);
            }
        });

        registerBroadcastReceiver();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Points the scrollable layout at the current page again, since the page may have changed
        // while the fragment was paused.
        mScrollableLayout.getHelper().setCurrentScrollableContainer((ArticleListFragment) mFragmentAdapter.instantiateItem(mViewPager, getCurrentPosition()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);

        // Clears the shared article list manager when this screen's view goes away.
        getPwCApplication().getArticleListManager().clear();
    }

    /**
     * Posting defers the refresh until the frame's message queue runs, and the isRefreshing check
     * stops a running refresh from being restarted. The catch covers a frame that has not been
     * bound yet.
     */
    public void autoRefresh() {
        try {
            mPtrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!mPtrFrameLayout.isRefreshing()) {
                        mPtrFrameLayout.autoRefresh();
                    }
                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the opposite of autoRefresh: it closes the spinner only if a refresh is running, again
     * on the frame's queue.
     */
    public void stopRefresh() {
        try {
            mPtrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mPtrFrameLayout.isRefreshing()) {
                        mPtrFrameLayout.refreshComplete();
                    }
                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Null checks let these calls arrive before the carousel view is bound.
	 */
	public void pauseCarousel() {
		if (mFeaturedArticle != null) {
			mFeaturedArticle.pauseCarousel();
		}
	}

	public void restoreCarousel() {
		if (mFeaturedArticle != null) {
			mFeaturedArticle.restoreCarousel();
		}
	}

    private void onPullRefreshStart() {
        // Each part is requested only while its flag is false. getFeaturedArticleFinish is set to
        // true in the always callback and back to false when a refresh begins.
        if(!getFeaturedArticleFinish){
            getFeatureArticle();
        }
        if(!getArticleListFinish){
            ArticleListFragment fragment = ((ArticleListFragment) mFragmentAdapter.instantiateItem(mViewPager, getCurrentPosition()));
            fragment.pullRefresh();
        }
    }

    /**
     * Both completion paths call this, and whichever arrives second closes the spinner. For
     * example, featured done first gives true and false, so nothing happens; the later list
     * broadcast makes both true and completes the refresh.
     */
    private void onPullRefreshFinish() {
        Log.i(TAG_LOG, "getArticleListFinish");
        if(getFeaturedArticleFinish && getArticleListFinish && mPtrFrameLayout != null){
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // Refreshes the strip, pager, carousel and scroll target, so a change in the category data
        // or language shows everywhere.
        mRecyclerViewAdapter.notifyDataSetChanged();
        mFragmentAdapter.notifyDataSetChanged();
        mFeaturedArticle.onRefreshUI();
        mScrollableLayout.getHelper().setCurrentScrollableContainer((ArticleListFragment) mFragmentAdapter.instantiateItem(mViewPager, getCurrentPosition()));
    }

    @Override
    protected View onCreateLeftButton() {
        // Created once and then reused, so the click listener can compare views by identity.
        if(mMenuBtn == null){
            mMenuBtn = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_btn_sidemenu);
        }
        return mMenuBtn;
    }

    @Override
    protected View onCreateRightButton() {
        if(mSearchBtn == null){
            mSearchBtn =  PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_search_black);
        }
        return mSearchBtn;
    }

    @Override
    protected ImageView onCreateCenterIcon() {
        // A new logo view is built on each call.
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.mipmap.general_pic_logo);
        return imageView;
    }

    private void getFeatureArticle() {
        // The Callable runs off the UI thread. The done, fail and always callbacks are UI
        // variants, so view updates happen on the main thread.
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<ArticleListResponse>() {
            @Override
            public ArticleListResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getFeatureArticleList();
            }
        }).done(new UiDoneCallback<ArticleListResponse>() {
            @Override
            public void onDone(ArticleListResponse result) {
                // The carousel may already be unbound when the response arrives.
                if(mFeaturedArticle != null){
                    mFeaturedArticle.setFeatureArticle(result.getArticles());
                }
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<ArticleListResponse, Throwable>() {
            @Override
            public void onAlways(Promise.State state, ArticleListResponse resolved, Throwable rejected) {
                // Set in always so that a failed request still lets the refresh finish.
                getFeaturedArticleFinish = true;
                onPullRefreshFinish();
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * Switches page without animation. It does nothing before the pager is bound.
     */
    public void setCurrentPosition(int currentPosition) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(currentPosition, false);
		}
	}

    public void setOnSideMenuListener(OnSideMenuListener sideMenuListener) {
        mOnSideMenuListener = sideMenuListener;
    }

    /**
     * Uses the side menu's selection, falling back to 0 when there is no listener or the index is
     * not below the page count. For example, selection 5 with 4 pages gives 0.
     */
    private int getCurrentPosition() {
        int currentPosition = 0;
        if(mOnSideMenuListener != null){
            currentPosition = mOnSideMenuListener.getSelectCategory();
        }
        if(currentPosition >= mFragmentAdapter.getCount()){
            currentPosition = 0;
        }
        return currentPosition;
    }

    /**
     * These getters expose the refresh flags to callers.
     */
    public boolean isGetFeaturedArticleFinish() {
        return getFeaturedArticleFinish;
    }

    public boolean isGetArticleListFinish() {
        return getArticleListFinish;
    }

    @Override
    public void onFeaturedItemClick(int position) {
        // The position indexes the carousel's current featured list.
        DetailFragment fragment = DetailFragment.newInstance(mFeaturedArticle.getFeatureArticle().get(position));
        getNavigationFragment().pushFragment(fragment);
    }

    @Override
    public void onFeaturedVideoClick(int position) {
        try {
            Article article = mFeaturedArticle.getFeatureArticle().get(position);
            if(article != null){
                ArticleVideo articleVideo = article.getVideo();
                ArticleVideoLocal articleVideoLocal = new LocalUtils<ArticleVideoLocal>().getLocalByLanguage(articleVideo.getLocals());

                if(articleVideoLocal != null){
                    Intent intent;
                    if (Constants.LOCATION.CurrentLocation.equals(Constants.LOCATION.CHINA_LOCATION)) {
                        String videoId = articleVideoLocal.getYoukuLink();
                        intent = YouKuPlayActivity.newIntent(getActivity(), videoId, false);
                    } else {
                        String videoId = articleVideoLocal.getYoutubeLink();
                        intent = YouTubeVideoActivity.newIntent(getActivity(), videoId);
                    }
                    getActivity().startActivity(intent);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the article sent by the detail broadcast in the same navigation stack as carousel
     * taps.
     */
    private void gotoDetailPage(Article article){
        DetailFragment fragment = DetailFragment.newInstance(article);
        getNavigationFragment().pushFragment(fragment);
    }
}
