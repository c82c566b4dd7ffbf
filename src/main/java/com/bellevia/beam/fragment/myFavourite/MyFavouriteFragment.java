/*
 * Shows the user's saved favourites as a list that is first read from the local database and then
 * checked against the server before display. onInitViews adds a full-height loading header, sets
 * up the adapter and calls getMyFavouriteByDb. That read passes non-empty results to getArticle,
 * which fetches the articles in one request, drops rows the server reports as late, updates stored
 * end dates, fills the adapter and removes the header. In edit mode, rows removed through
 * onRemoveClick are queued in mRemoveFavouriteList. When the edit button turns edit mode off,
 * refreshActionBar sends the queued rows to a database delete and to the API.
 */
package com.bellevia.beam.fragment.myFavourite;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.bellevia.beam.adapter.MyFavouriteLVAdapter;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.component.CompDetailLoadingCell;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.fragment.ActionBarFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.listener.OnItemClickListener;
import com.bellevia.beam.listener.OnSideMenuListener;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.response.ArticleListResponse;
import com.bellevia.beam.utils.PwCUiFailCallback;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * Implements the cell click listener so the adapter can report row delete, remove and video-play
 * taps back to this fragment.
 */
@LayoutMapping(value = R.layout.page_my_favourite)
public class MyFavouriteFragment extends ActionBarFragment implements CompArticleItemCell.OnArticleItemClickListener {
    /**
     * True while the list is in edit mode. It decides whether a row tap opens the detail page or
     * clears the delete position, and whether video taps are ignored.
     */
    private boolean isEditModel = false;

    /**
     * Filled from the layout id by the mapping annotation; this class never assigns it.
     */
    @ViewMapping(R.id.PageMyFavourite_mListView)
    private ListView mListView;
    private MyFavouriteLVAdapter mAdapter;
    /**
     * Rows removed during edit mode that still wait for the database delete. onRemoveClick adds to
     * it and only a successful database delete takes items out.
     */
    private List<DbMyFavourite> mRemoveFavouriteList;

    /**
     * Both action-bar buttons are created lazily by onCreateLeftButton and onCreateRightButton,
     * and the click listener tells them apart by identity.
     */
    private ImageView mMenuBtn;
    private PwCTextView mEdtBtn;

    /**
     * A header sized to the visible area under the action bar, shown until loading ends;
     * removeHeaderView takes it out.
     */
    private CompDetailLoadingCell mLoadingView;

    /**
     * Set from outside; refreshActionBar calls it without a null check, so it must be set before
     * the edit button is used.
     */
    private OnSideMenuListener mOnSideMenuListener;


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mMenuBtn) {
                // On this path refreshActionBar is not called, so only the flag, the label and a
                // redraw change here; the adapter's edit flag and the pending removals stay as
                // they are.
                if (isEditModel == true) {
                    isEditModel = false;
                    mEdtBtn.setText(getResources().getString(R.string.edit));
                    mAdapter.notifyDataSetChanged();
                }
                if (mOnSideMenuListener != null) {
                    mOnSideMenuListener.onOpenMenu();
                }
            } else if (v == mEdtBtn) {
                // refreshActionBar runs before the adapter redraws, so leaving edit mode sends the
                // queued removals first.
                isEditModel = !isEditModel;

                refreshActionBar();
                refreshButtonWidth();

                mAdapter.setEditModel(isEditModel);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The header is added before setAdapter, an order that older platform versions require for
     * header views.
     */
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        setTitle(R.string.my_favourite);
        // The edit button may not exist yet, because onCreateRightButton creates it on demand.
        if (mEdtBtn != null) {
            mEdtBtn.setText(getResources().getString(R.string.edit));
        }

        // A fresh pending list each time the views are built, so removals from an earlier view are
        // not carried over.
        mRemoveFavouriteList = new ArrayList<>();
        setActionBarBackgroundColor(R.color.setting);
        mLoadingView = new CompDetailLoadingCell(getActivity());
        // Height fills the space under the status bar and action bar,
        // e.g. 1920 - 75 - 144 = 1701 px.
        mLoadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenHeight(getActivity()) - DeviceUtil.getStatusBarHeight(getActivity()) - getResources().getDimension(R.dimen.action_bar_height))));
        mListView.addHeaderView(mLoadingView);

        mAdapter = new MyFavouriteLVAdapter(getActivity());
        mAdapter.setOnArticleItemClickListener(this);
        mListView.setAdapter(mAdapter);

        getMyFavouriteByDb();
    }

    /**
     * Uses both action-bar buttons without null checks, so onCreateLeftButton and
     * onCreateRightButton must already have run.
     */
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        mMenuBtn.setOnClickListener(mOnClickListener);
        mEdtBtn.setOnClickListener(mOnClickListener);

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode the tapped row is turned into an Article and pushed as a
                // detail page. In edit mode a tap only clears the delete position, with -1 meaning
                // no row.
                if (!isEditModel) {
                    DbMyFavourite myFavourite = mAdapter.getItem(position);
                    Article article = PwCUtils.createArticleBeamByDbMyFavourite(myFavourite);
                    DetailFragment detailFragment = DetailFragment.newInstance(article);
                    getNavigationFragment().pushFragment(detailFragment);
                } else {
                    mAdapter.setDeletePosition(-1);
                }
            }
        });
    }

    @Override
    protected View onCreateLeftButton() {
        // The same view is returned on every call, so the listener set on it and the identity
        // checks in mOnClickListener refer to one instance.
        if (mMenuBtn == null) {
            mMenuBtn = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_btn_sidemenu_white);
        }
        return mMenuBtn;
    }

    @Override
    protected View onCreateRightButton() {
        if (mEdtBtn == null) {
            mEdtBtn = PwCUtils.createActionBarButtonByText(getActivity(), getResources().getString(R.string.edit), R.color.white);
        }
        return mEdtBtn;
    }

    /**
     * Entering edit mode stops the side menu from sliding, hides the menu button and shows the
     * done label. Leaving edit mode undoes these and submits the queued removals.
     */
    private void refreshActionBar() {
        if (isEditModel) {
            mOnSideMenuListener.setSlip(false);
            mMenuBtn.setVisibility(View.INVISIBLE);
            mEdtBtn.setText(getResources().getString(R.string.done));
        } else {
            mOnSideMenuListener.setSlip(true);
            mMenuBtn.setVisibility(View.VISIBLE);
            mEdtBtn.setText(getResources().getString(R.string.edit));
            deleteMyFavouriteListByDb(new ArrayList<>(mRemoveFavouriteList));
            // The database task takes its deleted items out of mRemoveFavouriteList when done, so
            // each task works on its own copy
            deleteMyFavouriteListByApi(new ArrayList<>(mRemoveFavouriteList));
        }
    }

    /**
     * Reloads from the database; the loading header is not added again here.
     */
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        getMyFavouriteByDb();
    }

    /**
     * Runs the batch delete in the background through the deferred manager. On success the done
     * callback takes the deleted rows out of the pending list.
     */
    private void deleteMyFavouriteListByDb(final List<DbMyFavourite> myFavourites) {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                getPwCApplication().getDatabaseManager().deleteMyFavouriteList(myFavourites);
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {
                // Only the deleted items are taken out, and only on success, so a failed database
                // delete, or an item removed meanwhile, stays pending for the next time edit mode
                // is left.
                mRemoveFavouriteList.removeAll(myFavourites);
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * Sends one request per row, in list order; if a call throws, the rest are not sent and the
     * fail callback runs. This task never changes mRemoveFavouriteList, so nothing is kept for a
     * later attempt.
     */
    private void deleteMyFavouriteListByApi(final List<DbMyFavourite> myFavourites) {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (DbMyFavourite dbMyFavourite : myFavourites) {
                    // The numeric id is sent as a string, e.g. 42 becomes "42".
                    getPwCApplication().getPwCApiManager().articleFavouriteOrDeleteFavourite(String.valueOf(dbMyFavourite.getId()), false);
                }
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * Reads every favourite row in the background. A non-empty result goes on to getArticle, which
     * removes the header itself when it finishes.
     */
    private void getMyFavouriteByDb() {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<List<DbMyFavourite>>() {
            @Override
            public List<DbMyFavourite> call() throws Exception {
                return getPwCApplication().getDatabaseManager().findAllMyFavouriteList();
            }
        }).done(new UiDoneCallback<List<DbMyFavourite>>() {
            @Override
            public void onDone(List<DbMyFavourite> result) {
                // With no favourites there is nothing to request, so the loading header is removed
                // and the list emptied.
                if (result != null && !result.isEmpty()) {
                    getArticle(result);
                } else {
                    mAdapter.setFavouriteList(new ArrayList<DbMyFavourite>());
                    removeHeaderView();
                }
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
                // On a database failure the adapter keeps whatever it showed before and only the
                // loading header goes.
                removeHeaderView();
            }
        }).always(new UiAlwaysCallback<List<DbMyFavourite>, Throwable>() {
            @Override
            public void onAlways(Promise.State state, List<DbMyFavourite> resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * Builds one comma-joined id string for a single request and a map from id to row. The map is
     * used to find the row for each article the server reports as late.
     */
    private void getArticle(final List<DbMyFavourite> favourites) {
        String articleIds = "";
        final SparseArray<DbMyFavourite> dbMyFavouriteSparseArray = new SparseArray<>();
        for (int i = 0; i < favourites.size(); i++) {
            DbMyFavourite dbMyFavourite = favourites.get(i);
            // A comma goes before every id but the first, e.g. rows 12, 7 and 30 give "12,7,30".
            if (i != 0) {
                articleIds += ("," + dbMyFavourite.getId());
            } else {
                articleIds += dbMyFavourite.getId();
            }
            // append is fast for ascending keys and otherwise acts like put, so a repeated id
            // keeps only the last row while the id string lists it twice.
            dbMyFavouriteSparseArray.append(dbMyFavourite.getId(), dbMyFavourite);
        }

        // A final copy is needed because the anonymous Callable can only capture final locals.
        final String finalArticleIds = articleIds;
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<ArticleListResponse>() {
            @Override
            public ArticleListResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getArticleListByArticleIds(finalArticleIds);
            }
        }).done(new UiDoneCallback<ArticleListResponse>() {
            @Override
            public void onDone(ArticleListResponse result) {
                List<Article> articles = result.getArticles();
                for (Article article : articles) {
                    // Late articles are deleted from the database and dropped from the list in
                    // place. Every other article has its stored end date updated from the
                    // response.
                    if (article.isLate()) {
                        getPwCApplication().getDatabaseManager().deleteMyFavouriteByArticleId(article.getId());
                        // intValue matches the int keys used when the map was filled. If no row
                        // matches, get returns null and remove leaves the list unchanged.
                        DbMyFavourite dbMyFavourite = dbMyFavouriteSparseArray.get(article.getId().intValue());
                        favourites.remove(dbMyFavourite);
                    } else {
                        getPwCApplication().getDatabaseManager().updateEndDateByMyFavouriteList(article.getId(), article.getEndDatetime());
                    }
                }
                dbMyFavouriteSparseArray.clear();
                mAdapter.setFavouriteList(favourites);
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
                // If the request fails, the database rows are shown unfiltered and without updated
                // end dates.
                mAdapter.setFavouriteList(favourites);
            }
        }).always(new UiAlwaysCallback<ArticleListResponse, Throwable>() {
            @Override
            public void onAlways(Promise.State state, ArticleListResponse resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
                // Removing the header here covers both outcomes, after done or fail has already
                // set the list.
                removeHeaderView();
            }
        });
    }

    public void setOnSideMenuListener(OnSideMenuListener onSideMenuListener) {
        this.mOnSideMenuListener = onSideMenuListener;
    }

    /**
     * Records this row as the adapter's delete position; nothing is removed yet.
     */
    @Override
    public void onDeleteClick(int position) {
        mAdapter.setDeletePosition(position);
    }

    /**
     * Clears the delete position, queues the row and takes it out of the adapter at once. The
     * database and API deletes wait until edit mode is turned off with the edit button.
     */
    @Override
    public void onRemoveClick(int position) {
        mAdapter.setDeletePosition(-1);
        DbMyFavourite myFavourite = mAdapter.getItem(position);
        if (myFavourite != null) {
            mRemoveFavouriteList.add(myFavourite);
            mAdapter.removeFavourite(myFavourite);
        }
    }

    /**
     * Ignored in edit mode. English uses the EN links and Simplified Chinese the SC links, while
     * any other language falls back to the TC links. The China location plays the YouKu id and
     * every other location plays the YouTube id.
     */
    @Override
    public void onVideoPlayClick(int position) {
        if (!isEditModel) {
            DbMyFavourite favourite = mAdapter.getItem(position);
            if (favourite != null) {
                String videoYoutubeId = "";
                String videoYouKuId = "";
                if (Constants.LANGUAGE.CurrentLanguage.equals(Constants.LANGUAGE.English)) {
                    videoYoutubeId = favourite.getYoutubeLinkEN();
                    videoYouKuId = favourite.getYoukuLinkEN();
                } else if (Constants.LANGUAGE.CurrentLanguage.equals(Constants.LANGUAGE.Simplified_Chinese)) {
                    videoYoutubeId = favourite.getYoutubeLinkSC();
                    videoYouKuId = favourite.getYoukuLinkSC();
                } else {
                    videoYoutubeId = favourite.getYoutubeLinkTC();
                    videoYouKuId = favourite.getYoukuLinkTC();
                }
                Intent intent;
                if (Constants.LOCATION.CurrentLocation.equals(Constants.LOCATION.CHINA_LOCATION)) {
                    intent = YouKuPlayActivity.newIntent(getActivity(), videoYouKuId, false);
                } else {
                    intent = YouTubeVideoActivity.newIntent(getActivity(), videoYoutubeId);
                }
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Several load paths call this; the header-count check makes calls after the first do nothing.
     */
    private void removeHeaderView() {
        if (mListView != null && mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(mLoadingView);
        }
    }
}
