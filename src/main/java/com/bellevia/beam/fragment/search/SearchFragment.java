/*
 * A search screen that slides its whole view down from above, runs a keyword search off the
 * calling thread and lists the matching articles. On opening, the fragment reads an optional
 * preset text from its arguments. Without one, it focuses the field and shows the keyboard. With
 * one, it fills the field and searches once the slide-in animation ends. Each search clears
 * mSearchList and adds a loading header, and the deferred callbacks then refill the list, set the
 * result count text and remove the header. The adapter, the detail navigation and the video
 * playback all index into mSearchList. Cancel or back pops the fragment and slides the view back
 * up.
 */
package com.bellevia.beam.fragment.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.component.CompDetailLoadingCell;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.listener.OnItemClickListener;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUiFailCallback;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCEditText;
import com.bellevia.beam.widget.PwCTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

@LayoutMapping(R.layout.page_search)
public class SearchFragment extends PwCFragment {
    private String TAG = "SearchFragment";
    @ViewMapping(R.id.PageSearch_mWholeView)
    private LinearLayout mWholeView;
    @ViewMapping(R.id.PageSearch_mTopBar)
    private LinearLayout mTopBar;
    @ViewMapping(R.id.SearchFragment_mSearchBtn)
    private ImageView mSearchBtn;
    @ViewMapping(R.id.SearchFragment_mCleanBtn)
    private ImageView mCleanBtn;
    @ViewMapping(R.id.SearchFragment_mCancelBtn)
    private PwCTextView mCancelBtn;
    @ViewMapping(R.id.SearchFragment_mEditText)
    private PwCEditText mEditText;
    @ViewMapping(R.id.SearchFragment_mNumberTxt)
    private PwCTextView mNumberTxt;
    @ViewMapping(R.id.SearchFragment_mListView)
    private ListView mListView;
    @ViewMapping(R.id.SearchFragment_mHintTxt)
    private PwCTextView mHintTxt;


    /**
     * Backing data for mAdapter and for both click handlers. It is cleared at the start of each
     * search and replaced only when a search returns a non-empty result.
     */
    private List<Article> mSearchList;
    /**
     * Header row shown while a search runs. Its height is the screen height minus the status bar
     * and the action bar dimension, so it fills the area below the bars.
     */
    private CompDetailLoadingCell mLoadingView;

    /**
     * Full screen height in pixels, filled in onInitViews.
     */
    private int mWholeHeight;
    /**
     * 44dp plus the status bar height: the distance both slide animations travel and the extra
     * height given to mWholeView. Example: at density 2 with a 48px status bar, 88 + 48 = 136px.
     */
    private int mHeadHeight;

    /**
     * Shared by the four views registered in onInitListeners, though only the clean and cancel
     * buttons act here; taps on the search button or the count text fall through.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCleanBtn) {
                // Skipping setText on an empty field avoids a needless text-change callback. When
                // text is cleared, the watcher hides the clean button.
                if (!mEditText.getText().toString().isEmpty()) {
                    mEditText.setText("");
                }
            } else if (v == mCancelBtn) {
                openEndAnimation();
            }
        }
    };

    /**
     * The text is stored under the key that onInitViews reads back. Passing null opens the page in
     * typing mode instead of searching at once.
     */
    public static SearchFragment newInstance(String searchText) {
        SearchFragment mFragment = new SearchFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("KEY_BUNDLE_BY_SEARCH_CONTENT", searchText);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchList = new ArrayList<Article>();
        // Computed here because onInitViews needs it for the footer height and the animations.
        // This requires the fragment to be attached to an activity.
        mHeadHeight = DeviceUtil.dipToPx(getActivity(), 44) + DeviceUtil.getStatusBarHeight(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        PwCUtils.setStatusBarDarkMode(getActivity());
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        mHintTxt.setTypeface(PwCApplication.getApplication().getTypeface().getGeorgiaTypeface());

        // Sizes the top bar before the list and the animation are set up.
        onMeasure();

        mLoadingView = new CompDetailLoadingCell(getActivity());
        mLoadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenHeight(getActivity()) - (DeviceUtil.getStatusBarHeight(getActivity())) - getResources().getDimension(R.dimen.action_bar_height))));
        // White footer as tall as mHeadHeight, padding the list end by the same amount that
        // setWholeViewHeight later adds to mWholeView.
        View view = new View(getActivity());
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeadHeight));
        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        mListView.addFooterView(view);
        mListView.setAdapter(mAdapter);

        mWholeHeight = DeviceUtil.getScreenHeight(getActivity());
        // After 200 ms, the whole view is grown to the screen height plus mHeadHeight, for example
        // 1920 + 136 = 2056px.
        mWholeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWholeViewHeight(mWholeHeight + mHeadHeight);

            }
        }, 200);
        // A missing arguments bundle or key both leave searchText null, which selects the keyboard
        // path below.
        final String searchText;
        Bundle mBundle = getArguments();
        if (null != mBundle) {
            searchText = mBundle.getString("KEY_BUNDLE_BY_SEARCH_CONTENT");
        } else {
            searchText = null;
        }

        openStartAnimation(searchText);

    }

    private void openStartAnimation(final String searchText) {
        // Starts the view shifted up by mHeadHeight and moves it down to its resting place.
        ObjectAnimator mStartAnimator = ObjectAnimator.ofFloat(mWholeView, "translationY", new float[]{-mHeadHeight, 0});
        mStartAnimator.setDuration(getResources().getInteger(R.integer.fragment_animation_duration));
        mEditText.requestFocus();
        // With no preset text, the keyboard opens at once. Otherwise, filling the field and
        // searching wait for the animation end. Setting the text also fires the watcher, which
        // shows the clean button as well.
        if (null == searchText) {
            DeviceUtil.showInputKeyboard(getActivity());
        } else {
            mStartAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditText.setText(searchText);
                    search(searchText);
                    mCleanBtn.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        mStartAnimator.start();
    }

    private void openEndAnimation() {
        // Reverse of the start animation: the view slides up by mHeadHeight.
        ObjectAnimator mEndAnimator = ObjectAnimator.ofFloat(mWholeView, "translationY", new float[]{0, -mHeadHeight});
        mEndAnimator.setDuration(getResources().getInteger(R.integer.fragment_animation_duration));
        // The pop is requested before the slide starts, with the fade animations passed as the
        // transition resources.
        getNavigationFragment().popFragment(null, true, R.anim.fade_invariant, R.anim.fade_out);
        DeviceUtil.hideInputKeyboard(getActivity());
        mEndAnimator.start();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        mSearchBtn.setOnClickListener(mOnClickListener);
        mCleanBtn.setOnClickListener(mOnClickListener);
        mCancelBtn.setOnClickListener(mOnClickListener);
        mNumberTxt.setOnClickListener(mOnClickListener);

        // Keeps the clean button visible only while the field holds at least one character.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    mCleanBtn.setVisibility(View.VISIBLE);
                } else {
                    mCleanBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isEnter = false;
                // Acting only on ACTION_DOWN makes one Enter press search once instead of twice.
                // The key-up event returns false and is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The text is trimmed, so a field of spaces counts as empty and shows the
                    // prompt dialog.
                    String searchText = mEditText.getText().toString().trim();
                    if (!searchText.isEmpty()) {
                        // The keyword is reported to analytics before the search starts.
                        getPwCApplication().getPwCAnalyticsTracker().sendEventBySearchKeyword(searchText);
                        search(searchText);
                    } else {
                        // The dialog's OK button makes the field focusable again and refocuses it
                        // so the user can type.
                        Dialog mDialog = PwCDialog.createDialog(getActivity(), getString(R.string.input_keyword), getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEditText.setFocusable(true);
                                mEditText.setFocusableInTouchMode(true);
                                mEditText.requestFocus();
                            }
                        }, null, null);
                        mDialog.show();
                    }
                    isEnter = true;
                }
                return isEnter;
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the footer, or on any position past the current results, are ignored.
                // The keyboard is hidden after the detail page is pushed.
                if (position < mSearchList.size()) {
                    DetailFragment mFragment = DetailFragment.newInstance(mSearchList.get(position));
                    getNavigationFragment().pushFragment(mFragment);
                    DeviceUtil.hideInputKeyboard(getActivity());
                }
            }
        });
    }

    /**
     * Writes the layout params back only when the height changes, so repeated calls with the same
     * value do not trigger a new layout.
     */
    public void setWholeViewHeight(int height) {
        ViewGroup.LayoutParams mWholeParams = mWholeView.getLayoutParams();
        if (mWholeParams.height != height) {
            mWholeParams.height = height;
            mWholeView.setLayoutParams(mWholeParams);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The dark status bar mode is reapplied whenever the fragment becomes visible again, just
        // as it is in onResume.
        if (!hidden) {
            PwCUtils.setStatusBarDarkMode(getActivity());
        }
    }

    // Extends the top bar under the status bar and pads its content below it.
    private void onMeasure() {
        // Below KitKat, the top bar keeps the height the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getActivity());
            mTopBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight + DeviceUtil.dipToPx(getActivity(), 44)));
            mTopBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void search(final String searchText) {
        DeviceUtil.hideInputKeyboard(getActivity());
        // Clearing the list and notifying the adapter removes old rows while the loading header
        // shows.
        mSearchList.clear();
        // A header is added on every search and removed in the always callback. removeHeaderView
        // only removes mLoadingView.
        mListView.addHeaderView(mLoadingView);
        mAdapter.notifyDataSetChanged();
        mHintTxt.setVisibility(View.GONE);
        mNumberTxt.setVisibility(View.GONE);

        DeferredManager mDeffManager = new AndroidDeferredManager();
        // The Callable fetches the articles for the keyword through the application's API manager
        // and hands the list to the callbacks below.
        mDeffManager.when(new Callable<List<Article>>() {
            @Override
            public List<Article> call() throws Exception {
                return getPwCApplication().getPwCApiManager().search(searchText).getArticles();
            }
        }).done(new UiDoneCallback<List<Article>>() {
            @Override
            public void onDone(final List<Article> result) {
                try {
                    // A result can arrive after the fragment has been detached. Skipping the
                    // update then avoids getString and getResources calls that need an attached
                    // fragment.
                    if (isAdded()) {
                        String searchCount = "";
                        // On a null or empty result, the list stays empty from the clear in
                        // search, so count below is 0 and the hint appears.
                        if (null != result && !result.isEmpty()) {
                            mSearchList.clear();
                            mSearchList.addAll(result);
                        } else {
                            mHintTxt.setVisibility(View.VISIBLE);
                        }
                        int count = mSearchList.size();
                        // Count text examples: with 0 results in English, it is "0 " plus
                        // no_results; in other languages, just no_results; with 3 results, "3 "
                        // plus number_results.
                        if (count == 0) {
                            if (Constants.LANGUAGE.CurrentLanguage.equals(Constants.LANGUAGE.English)) {
                                searchCount = count + " " + getString(R.string.no_results);
                            } else {
                                searchCount = getString(R.string.no_results);
                            }
                        } else {
                            searchCount = count + " " + getResources().getString(R.string.number_results);
                        }
                        mNumberTxt.setText(searchCount);
                        mAdapter.notifyDataSetChanged();
                        mNumberTxt.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    Log.i(TAG, "NullPointerException");
                }
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {
            @Override
            public void onFail(Throwable result) {
                // Failure handling is left entirely to PwCUiFailCallback, built with the current
                // activity.
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<List<Article>, Throwable>() {
            @Override
            public void onAlways(final Promise.State state, final List<Article> resolved, final Throwable rejected) {
                // Runs after both success and failure, so the loading header never outlives a
                // search.
                removeHeaderView();
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the exit. Returning true for every key code marks all keys passed here as
        // handled, not just back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openEndAnimation();
        }
        return true;
    }


    /**
     * Rows come straight from mSearchList, and the item id is simply the position.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mSearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompArticleItemCell mCell;
            // A recycled view is reused only if it is an article cell. The divider is set on new
            // cells only and carries over when a cell is reused.
            if (convertView != null && convertView instanceof CompArticleItemCell) {
                mCell = (CompArticleItemCell) convertView;
            } else {
                mCell = CompArticleItemCell.newInstance(getActivity());
                mCell.setDividerShow(true);
            }
            Article mArticle = mSearchList.get(position);

            // The listener and position are set on every bind because a reused cell may still hold
            // another row's position.
            mCell.setOnArticleItemClickListener(mOnArticleItemClickListener);
            mCell.setPosition(position);
            mCell.setArticle(mArticle);
            return mCell;
        }
    };

    private void removeHeaderView() {
        // The count check avoids a removal call when no header is present, for example if always
        // runs twice.
        if (null != mListView && mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(mLoadingView);
        }
    }

    /**
     * Handles actions raised from inside a row. The position is the one stored on the cell in
     * getView.
     */
    private CompArticleItemCell.OnArticleItemClickListener mOnArticleItemClickListener = new CompArticleItemCell.OnArticleItemClickListener() {

        @Override
        public void onVideoPlayClick(int position) {
            // Looks up the article by the cell's position. Nothing plays if the article, its video
            // or the local entry for the current language is missing.
            Article mArticle = mSearchList.get(position);
            if (null != mArticle) {
                ArticleVideo mArticleVideo = mArticle.getVideo();
                if (null != mArticleVideo) {
                    LocalUtils<ArticleVideoLocal> mLocalUtils = new LocalUtils<ArticleVideoLocal>();
                    ArticleVideoLocal mArticleVideoLocal = mLocalUtils.getLocalByLanguage(mArticleVideo.getLocals());
                    if (null != mArticleVideoLocal) {
                        Intent mIntent;
                        String videoId;
                        // In the China location, the Youku link opens in YouKuPlayActivity with a
                        // false flag. Everywhere else, the YouTube link opens in
                        // YouTubeVideoActivity.
                        if (Constants.LOCATION.CurrentLocation.equals(Constants.LOCATION.CHINA_LOCATION)) {
                            videoId = mArticleVideoLocal.getYoukuLink();
                            mIntent = YouKuPlayActivity.newIntent(getActivity(), videoId, false);
                        } else {
                            videoId = mArticleVideoLocal.getYoutubeLink();
                            mIntent = YouTubeVideoActivity.newIntent(getActivity(), videoId);
                        }
                        getActivity().startActivity(mIntent);
                    }
                }
            }
        }


        // Remove and delete actions from a row have no effect on this page.
        @Override
        public void onRemoveClick(int position) {

        }

        @Override
        public void onDeleteClick(int position) {

        }
    };


}
