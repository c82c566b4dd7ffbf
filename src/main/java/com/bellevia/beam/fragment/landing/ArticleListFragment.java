/*
 * Shows the articles of one category in a list that a scrollable container drives through
 * getScrollableView. The category id comes from the arguments, or from saved state when the view
 * is rebuilt; the list is filled from an in-memory cache per category, or by an API call run in
 * the background. A result is shown only if its category matches the current one, and is cached
 * while the fragment is attached. A pull refresh sets a flag that the request's completion
 * callback turns into a finish broadcast, and tapping an article broadcasts it for the detail
 * page.
 */
package com.bellevia.beam.fragment.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.ArticleListLVAdapter;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.listener.OnItemClickListener;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.response.ArticleListResponse;
import com.bellevia.beam.utils.PwCUiFailCallback;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

@LayoutMapping(R.layout.page_article_list)
public class ArticleListFragment extends PwCFragment implements ScrollableHelper.ScrollableContainer {
    private static final String TAG = ArticleListFragment.class.getSimpleName();

    /**
     * Null until onCreate reads the arguments, and again after onDestroyView; Bundle.getInt gives
     * 0 when the key is missing.
     */
    private Integer mCategoryId;

    /**
     * Set only by pullRefresh and cleared in getArticleListFinish, so only refresh-driven loads
     * send the finish broadcast.
     */
    private boolean isPullRefresh;
    @ViewMapping(R.id.PageArticleList_mListView)
    private ListView mListView;
    private ArticleListLVAdapter mAdapter;
    /**
     * The latest request; pullRefresh checks whether it is still pending.
     */
    private Promise<ArticleListResponse, Throwable, Void> mPromise;
    private List<Article> mArticleList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryId = null;
        isPullRefresh = false;
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            mCategoryId = mBundle.getInt("KEY_BUNDLE_BY_CATEGORY_ID");
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Saved state wins over the arguments; onSaveInstanceState writes the key only for a
        // non-null id, and a missing key reads as 0.
        if (savedInstanceState != null) {
            mCategoryId = savedInstanceState.getInt("KEY_SAVE_INSTANCE_BY_CATEGORY_ID");
        } else if (mCategoryId == null && getArguments() != null) {
            // onDestroyView cleared the id; a view rebuilt from the back stack takes it from the
            // arguments again.
            mCategoryId = getArguments().getInt("KEY_BUNDLE_BY_CATEGORY_ID");
        }

        // The adapter outlives the view, so a rebuilt view clears the old rows before they are
        // refilled.
        if (mAdapter == null) {
            mAdapter = new ArticleListLVAdapter(getActivity());
        } else {
            mAdapter.clearArticleList();
        }
        mListView.setAdapter(mAdapter);

        //取cache
        mArticleList = this.getPwCApplication().getArticleListManager().getArticleListByMemoryCache(mCategoryId);
        // 如cache有 則取cache資料 否則 call api
        if (mArticleList != null && !mArticleList.isEmpty()) {
            mAdapter.setArticleList(mArticleList);
        } else {
            getArticleListByApi();
        }
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {

                Article mArticle = mAdapter.getItem(position);
                Activity mActivity = getActivity();
                if (mActivity != null && mArticle != null) {
                    // The fragment only sends the article; opening the detail page is left to
                    // whatever local receiver listens for this action.
                    Intent mIntent = new Intent("KEY_BROADCASTRECEIVER_BY_GOTO_DETAIL_PAGE");
                    mIntent.putExtra("KEY_BUNDLE_BY_ARTICLE_OBJECT", mArticle);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    /**
     * 下拉更新 (讀取中則不重複呼叫API)
     */
    public void pullRefresh() {
        isPullRefresh = true;

        // While a request is pending no second one starts, but the flag stays set, so the running
        // request's completion still sends the finish broadcast.
        if (mPromise != null) {
            if (!mPromise.isPending()) {
                getArticleListByApi();
            }
        } else {
            getArticleListByApi();
        }
    }

    /**
     * 打API拿資料
     */
    public void getArticleListByApi() {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        // Each call builds a new manager and replaces mPromise; the Callable runs in the
        // background rather than on the main thread.
        mPromise = mDeffManager.when(new Callable<ArticleListResponse>() {

            @Override
            public ArticleListResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getArticleList(mCategoryId);
            }
        }).done(new UiDoneCallback<ArticleListResponse>() {

            @Override
            public void onDone(ArticleListResponse result) {
                //校正categoryId
                if (mCategoryId != null && mCategoryId.equals(result.getCategoryId())) {
                    mArticleList = result.getArticles();
                    mAdapter.setArticleList(result.getArticles());
                }
                // The cache is written even when the list was not updated, but only while the
                // fragment is attached to an activity.
                if (isAdded()) {
                    getPwCApplication().getArticleListManager().saveArticleListByMemoryCache(result);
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
                // Runs after success or failure alike, so a pull refresh always gets its finish
                // broadcast.
                getArticleListFinish();

                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The id is cleared together with the rows; onInitViews reads it back from saved state or
        // the arguments.
        mAdapter.clearArticleList();
        mCategoryId = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCategoryId != null) {
            outState.putInt("KEY_SAVE_INSTANCE_BY_CATEGORY_ID", mCategoryId);
        }
    }

    /**
     * 讀取完畢要做的事情
     */
    public void getArticleListFinish() {
        // 下拉更新完成 送廣播出去
        if (isPullRefresh) {
            // Cleared before sending, so each refresh sends one broadcast even when the activity
            // is gone and nothing is sent.
            isPullRefresh = false;
            Intent mIntent = new Intent("KEY_BROADCASTRECEIVER_BY_PULL_REFRESH_FINISH");
            Activity mActivity = this.getActivity();
            if (mActivity != null) {
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(mIntent);
            }
        }
    }
}
