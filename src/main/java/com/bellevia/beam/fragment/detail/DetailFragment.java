/*
 * Shows the detail page for one article. It fetches the article detail and then its comment list
 * in the background through jdeferred, and passes both to a DetailLVAdapter that backs a ListView
 * with a loading footer. Data reaches the adapter only after the response has arrived and the
 * enter animation has ended, which is why setDataByDetail and setDataByComment run from the
 * network callbacks, from onFragmentAnimationEnd and from onResume. A bottom bar handles like,
 * favourite (local database plus server), a share dialog and a switch into a comment-writing mode.
 * That mode is held by the adapter's comment-page flag and changes the action bar, status bar and
 * back handling. Keyboard visibility is inferred from layout changes of a monitor view.
 */
package com.bellevia.beam.fragment.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.BuildSettings;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.gallery.GalleryActivity;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.adapter.DetailImageRVAdapter;
import com.bellevia.beam.adapter.DetailLVAdapter;
import com.bellevia.beam.component.CompCommentItemCell;
import com.bellevia.beam.component.CompDetailLeaveCommentItemCell;
import com.bellevia.beam.component.CompDetailLoadingCell;
import com.bellevia.beam.component.CompDetailVideoCell;
import com.bellevia.beam.fragment.ActionBarFragment;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.comment.ShowMoreCommentFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.listener.OnClickListener;
import com.bellevia.beam.listener.OnTagItemClickListener;
import com.bellevia.beam.manager.ShareManager;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.ArticleContentLocals;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;
import com.bellevia.beam.pojo.ArticleTag;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.TagLocals;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;
import com.bellevia.beam.pojo.response.ArticleFavouriteResponse;
import com.bellevia.beam.pojo.response.ArticleLikeResponse;
import com.bellevia.beam.pojo.response.CommentListResponse;
import com.bellevia.beam.pojo.response.CommentPostResponse;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.PwCDialog;
import com.bellevia.beam.utils.PwCUiFailCallback;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCEditText;
import com.bellevia.beam.widget.PwCRelativeLayout;
import com.bellevia.beam.widget.PwCTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * 文章详情页
 */
@LayoutMapping(R.layout.page_detail)
public class DetailFragment extends ActionBarFragment implements CompCommentItemCell.OnCommentClickListener,
        DetailImageRVAdapter.OnImageItemClickListener, CompDetailVideoCell.OnVideoClickListener {

    /**
     * Tag passed to Log.i by the tag click listener and onVideoClick.
     */
    private final static String TAG_LOG = "DetailFragment";

    @ViewMapping(R.id.PageDetail_mRootRy)
    private PwCRelativeLayout mRootRy;
    @ViewMapping(R.id.PageDetail_mInputNameEdTxt)
    private PwCEditText mInputNameEdTxt;
    @ViewMapping(R.id.PageDetail_mInputCommentEdTxt)
    private PwCEditText mInputCommentEdTxt;
    @ViewMapping(R.id.PageDetail_mMonitorKeyboardView)
    private View mMonitorKeyboardView;
    @ViewMapping(R.id.PageDetail_mPostBtn)
    private PwCTextView mPostBtn;
    @ViewMapping(R.id.PageDetail_mLikeTxt)
    private PwCTextView mLikeTxt;
    @ViewMapping(R.id.PageDetail_mCommentTxt)
    private PwCTextView mCommentTxt;
    @ViewMapping(R.id.PageDetail_mLikeBtn)
    private ImageView mLikeBtn;
    @ViewMapping(R.id.PageDetail_mCommentBtn)
    private ImageView mCommentBtn;
    @ViewMapping(R.id.PageDetail_mFavouriteBtn)
    private ImageView mFavouriteBtn;
    @ViewMapping(R.id.PageDetail_mShareBtn)
    private ImageView mShareBtn;
    @ViewMapping(R.id.PageDetail_mPostCommentRy)
    private RelativeLayout mPostCommentRy;
    @ViewMapping(R.id.PageDetail_mBottomLy)
    private RelativeLayout mBottomLy;
    @ViewMapping(R.id.PageDetail_mListView)
    private ListView mListView;

    /**
     * Footer shown while loading. It is created once in onInitViews and removed after the comment
     * request ends or the detail request fails.
     */
    private CompDetailLoadingCell mLoadingView;
    /**
     * Set only by getDetail's done callback. While it is null, like and share clicks do nothing.
     */
    private ArticleDetailResponse mDataByDetail;
    private CommentListResponse mDataByComment;
    /**
     * True after the monitor view's bottom moves up by more than a fifth of the screen height,
     * false after it moves back down by as much. Read to reopen the keyboard and to decide what
     * the back key does.
     */
    private boolean keyboardStatus;
    /**
     * Stays false until onFragmentAnimationEnd. Until then setDataByDetail and setDataByComment
     * keep the responses but do not touch the adapter.
     */
    private boolean isAnimFinish;
    /**
     * Toggled in the click handler before the local and server favourite calls run, and read by
     * both of them at call time.
     */
    private boolean isFavourite;
    /**
     * These four buttons are created together with mShareDialog. Before that they are null, so the
     * identity checks in mOnClickListener cannot match them.
     */
    private PwCTextView mShareWeChatBtn;
    private PwCTextView mShareLinkedInBtn;
    private PwCTextView mShareMoreBtn;
    private PwCTextView mShareCancelBtn;
    private Dialog mShareDialog;

    /**
     * Comes from the arguments, or from mArticle's id when only an Article was passed. isFavourite
     * parses it with Integer.valueOf, so it must be numeric text.
     */
    private String mArticleId;
    /**
     * Null when the page was opened by id alone, until the detail response fills it in.
     */
    private Article mArticle;

    private DetailLVAdapter mAdapter;

    private ImageView mBackBtn;
    private ImageView mSearchBtn;

    /**
     * Registered in onInitViews and unregistered in onDestroyView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-adds the layout listener that onPause removed, and reopens the keyboard only if
            // comment mode was active with the keyboard showing.
            if (intent.getAction().equals("KEY_BROADCASTRECEIVER_BY_BLACK_TO_DETAIL_PAGE")) {
                mMonitorKeyboardView.addOnLayoutChangeListener(mOnLayoutChangeListener);
                if (mAdapter != null && mAdapter.isCommentPage() && keyboardStatus) {
                    DeviceUtil.showInputKeyboard(getActivity());
                }
            }
        }
    };

    /**
     * Routes every click on this page by comparing the clicked view with the stored button
     * instances, or by the leave-comment cell's type.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            if (v == mBackBtn) {
                // In comment mode the back button leaves comment mode (possibly after a confirm
                // dialog) rather than the page.
                if (mAdapter.isCommentPage()) {
                    showBackDialog();
                } else {
                    // When this page is the navigation root, a broadcast is sent in place of
                    // popFragment.
                    PwCFragment fragment = getNavigationFragment().getRootFragment();
                    if (fragment instanceof DetailFragment) {
                        Intent intent = new Intent("KEY_BROADCASTRECEIVER_BY_GALLERY_CLOSE_DETAIL");
                        getActivity().sendBroadcast(intent);
                    } else {
                        getNavigationFragment().popFragment();
                    }
                }
            } else if (v == mSearchBtn) {
                getNavigationFragment().pushFragment(new SearchFragment(), true, R.anim.fade_in, R.anim.fade_invariant);
            } else if (v == mLikeBtn) {
                if (mDataByDetail != null) {
                    // Requests the opposite of the current liked state. mDataByDetail itself
                    // changes only after the server reports success.
                    likeOrUnLike(mDataByDetail.getLiked() ? false : true);
                }
            } else if (v == mCommentBtn) {
                showViewByPostComment();
            } else if (v == mFavouriteBtn) {
                // The flip must come first because both calls below read isFavourite. The local
                // save and the server request run independently, and neither waits for the other.
                isFavourite = isFavourite ? false : true;
                saveOrDeleteMyFavourite();
                favouriteOrDeleteFavourite();
            } else if (v == mShareBtn) {
                showShareDialog();
            } else if (v == mPostBtn) {
                postComments();
            } else if (v == mShareWeChatBtn) {
                ShareManager.share(getActivity(), Constants.SHARE_TYPE.SHARE_WECHAT, mDataByDetail);
                hideShareDialog();
            } else if (v == mShareLinkedInBtn) {
                ShareManager.share(getActivity(), Constants.SHARE_TYPE.SHARE_LINKEDIN, mDataByDetail);
                hideShareDialog();
            } else if (v == mShareMoreBtn) {
                ShareManager.share(getActivity(), Constants.SHARE_TYPE.SHARE_NATIVE, mDataByDetail);
                hideShareDialog();
            } else if (v == mShareCancelBtn) {
                hideShareDialog();
            } else if (v instanceof CompDetailLeaveCommentItemCell) {
                showViewByPostComment();
            }
        }
    };

    private OnTagItemClickListener mOnTagItemClickListener = new OnTagItemClickListener() {

        @Override
        public void onNoDoubleItemClick(int position) {
            Log.i(TAG_LOG, "onItemClick:" + position);
            if (mDataByDetail != null) {
                List<ArticleTag> tagList = mDataByDetail.getTags();
                // The position counts the shown tags only: a tag with no local for the current
                // language has no chip (see CompDetailTagCell).
                TagLocals tagLocals = null;
                for (ArticleTag tag : tagList) {
                    TagLocals local = new LocalUtils<TagLocals>().getLocalByLanguage(tag.getLocals());
                    // position-- compares before it decrements, so only tags with a local use up a
                    // count. Example: position 1 with tags A (no local), B and C. A is skipped, B
                    // checks 1 == 0 and leaves 0, and C matches.
                    if (local != null && position-- == 0) {
                        tagLocals = local;
                        break;
                    }
                }
                if (tagLocals != null) {
                    SearchFragment fragment = SearchFragment.newInstance(tagLocals.getName());
                    getNavigationFragment().pushFragment(fragment, true, R.anim.fade_in, R.anim.fade_invariant);
                }
            }
        }
    };

    /**
     * Turns the post button blue only when both the name and the comment are non-empty after
     * trimming, otherwise grey. This matches the empty check in postComments.
     */
    private TextWatcher mTextChangedListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(mInputNameEdTxt.getText().toString().trim()) && !TextUtils.isEmpty(mInputCommentEdTxt.getText().toString().trim())) {
                // The getColor(int, Theme) overload exists from API 23. Older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPostBtn.setTextColor(getResources().getColor(R.color.blue, null));
                } else {
                    mPostBtn.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPostBtn.setTextColor(getResources().getColor(R.color.grey, null));
                } else {
                    mPostBtn.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Threshold is a fifth of screen height. Example: on a 1920 px screen the threshold is
            // 384. If bottom goes from 1800 to 1000 the drop is 800, so the keyboard counts as
            // open. If it goes back by 800 it counts as closed. A zero bottom on either side is
            // ignored.
            int keyHeight = DeviceUtil.getScreenHeight(getActivity()) / 5;
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                keyboardStatus = true;
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                keyboardStatus = false;
            }
        }
    };

    /**
     * Stores the whole Article as a Parcelable. onCreate then derives the id from it.
     */
    public static DetailFragment newInstance(Article article) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_BUNDLE_BY_DETAIL_PAGE_ARTICLE_POJO", article);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens by id only. mArticle stays null until getDetail builds it from the response.
     */
    public static DetailFragment newInstance(String articleId) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_BY_DETAIL_PAGE_ARTICLE_ID", articleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mArticle = bundle.getParcelable("KEY_BUNDLE_BY_DETAIL_PAGE_ARTICLE_POJO");
            mArticleId = bundle.getString("KEY_BUNDLE_BY_DETAIL_PAGE_ARTICLE_ID");
        }

        // Requires at least one argument. With neither, mArticle is null here and getId throws.
        if (mArticleId == null) {
            mArticleId = String.valueOf(mArticle.getId());
        }

        //发送埋点
        getPwCApplication().getPwCAnalyticsTracker().sendScreenByArticleDetails(mArticle);

        // Starts loading before the views exist. The results are stored and applied once the
        // animation has finished.
        getDetail();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        // Registers the broadcast receiver on each view creation. onDestroyView unregisters it
        // each time.
        super.onInitViews(savedInstanceState);
        registerBroadcastReceiver();
        setTitle(R.string.comment);
        updateStatusBarAndActionBar(true);
        // The adapter and loading footer are created only once. A recreated view gets the
        // existing adapter and its data, without the footer.
        if (mAdapter == null) {
            mAdapter = new DetailLVAdapter(getActivity(), this, this, this, mOnTagItemClickListener, mOnClickListener);
            mLoadingView = new CompDetailLoadingCell(getActivity());
            mAdapter.setDetailArticle(mArticle);
            mAdapter.setNavigationFragment(getNavigationFragment());
            mListView.addFooterView(mLoadingView);
        }
        // The adapter is set on every view creation so that a recreated ListView shows the
        // retained data.
        mListView.setAdapter(mAdapter);
        // updateStatusBarAndActionBar(true) above has just made the bottom bar visible, so this
        // hide must come after it to take effect.
        if (BuildSettings.peding) {
            mBottomLy.setVisibility(View.GONE);
        }

        // Loads the stored favourite state in the background and updates the bookmark icon when it
        // returns.
        isFavourite();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        mBackBtn.setOnClickListener(mOnClickListener);
        mSearchBtn.setOnClickListener(mOnClickListener);
        mLikeBtn.setOnClickListener(mOnClickListener);
        mCommentBtn.setOnClickListener(mOnClickListener);
        mFavouriteBtn.setOnClickListener(mOnClickListener);
        mShareBtn.setOnClickListener(mOnClickListener);
        mPostBtn.setOnClickListener(mOnClickListener);
        mInputCommentEdTxt.addTextChangedListener(mTextChangedListener);
        mInputNameEdTxt.addTextChangedListener(mTextChangedListener);
        // This listener is removed in onPause and re-added by onHiddenChanged and by the broadcast
        // receiver.
        mMonitorKeyboardView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, this restores window insets and the status bar mode for the current
        // mode: dark in comment mode, light otherwise.
        if (!hidden) {
            mRootRy.setFitsSystemWindows(true);
            mMonitorKeyboardView.addOnLayoutChangeListener(mOnLayoutChangeListener);
            if (mAdapter.isCommentPage()) {
                PwCUtils.setStatusBarDarkMode(getActivity());
                if (keyboardStatus) {
                    DeviceUtil.showInputKeyboard(getActivity());
                }
            } else {
                PwCUtils.setStatusBarLightMode(getActivity());
            }
        } else {
            mRootRy.setFitsSystemWindows(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies stored data to the adapter. Both setters do nothing until the animation has
        // finished.
        setDataByDetail();
        setDataByComment();
        mRootRy.setFitsSystemWindows(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMonitorKeyboardView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mRootRy.setFitsSystemWindows(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onInitViews.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        mAdapter.destroyView();
    }

    @Override
    protected void onFragmentAnimationEnd() {
        super.onFragmentAnimationEnd();
        // Applies any response that arrived during the animation. Example: if the detail arrives
        // mid-animation, setDataByDetail returns without effect at that point, and the data is
        // shown here instead.
        isAnimFinish = true;
        setDataByDetail();
        setDataByComment();
    }

    @Override
    protected View onCreateLeftButton() {
        // Created once and cached, so the instance that gets the click listener is the same one
        // the identity checks compare against.
        if (mBackBtn == null) {
            mBackBtn = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_btn_back_black, 16);
        }
        return mBackBtn;
    }

    @Override
    protected View onCreateRightButton() {
        if (mSearchBtn == null) {
            mSearchBtn = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_search_black, 16);
        }
        return mSearchBtn;
    }

    @Override
    protected ImageView onCreateCenterIcon() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.mipmap.general_pic_logo);
        return imageView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, and repeats go to super. With the keyboard
        // showing, the press also goes to super. In comment mode without a keyboard, the back
        // dialog is shown and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboardStatus) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (mAdapter.isCommentPage()) {
                    showBackDialog();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取文章详情
     */
    private void getDetail() {
        // The Callable runs through the deferred manager off the calling thread. Its result
        // reaches the done, fail and always callbacks below.
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<ArticleDetailResponse>() {

            @Override
            public ArticleDetailResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getArticleDetail(mArticleId);
            }
        }).done(new UiDoneCallback<ArticleDetailResponse>() {

            @Override
            public void onDone(ArticleDetailResponse result) {
                try {
                    // When the page was opened by id, this builds the Article from the response,
                    // gives it to the adapter and sends the screen event with it.
                    if (mArticle == null) {

                        mArticle = createArticleByArticleResponse(result);

                        //设置文章
                        mAdapter.setDetailArticle(mArticle);

                        //发送埋点
                        getPwCApplication().getPwCAnalyticsTracker().sendScreenByArticleDetails(mArticle);
                    }

                    mDataByDetail = result;

                    setDataByDetail();

                    // Comments are requested only after the detail succeeds. On a detail failure
                    // the fail callback removes the footer itself, because getComment never runs.
                    getComment();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

            @Override
            public void onFail(Throwable result) {
                // Removes the footer before the shared fail handling in the superclass runs.
                removeFooterView();
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<ArticleDetailResponse, Throwable>() {

            @Override
            public void onAlways(Promise.State state, ArticleDetailResponse resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getComment() {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<CommentListResponse>() {

            @Override
            public CommentListResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().getCommentList(mArticleId);
            }
        }).done(new UiDoneCallback<CommentListResponse>() {

            @Override
            public void onDone(CommentListResponse result) {
                mDataByComment = result;
                setDataByComment();
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<CommentListResponse, Throwable>() {

            @Override
            public void onAlways(Promise.State state, CommentListResponse resolved, Throwable rejected) {
                // The footer is removed whether the comment request succeeds or fails.
                removeFooterView();
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * 点赞接口
     */
    private void likeOrUnLike(final boolean isLike) {
        if (mLikeBtn != null) {
            // Disabled for the whole request so that a second tap cannot send a conflicting like.
            // The always callback turns it back on.
            mLikeBtn.setClickable(false);
        }
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<ArticleLikeResponse>() {

            @Override
            public ArticleLikeResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().articleLikeOrUnLike(mArticleId, isLike);
            }
        }).done(new UiDoneCallback<ArticleLikeResponse>() {

            @Override
            public void onDone(ArticleLikeResponse result) {
                // Local state changes only for a "success" message. Example: with likeNumber 10, a
                // like makes it 11 and an unlike makes it 9. isLike then redraws the icon and
                // count.
                if (result.getMsg().equals("success")) {
                    mDataByDetail.setLiked(isLike);
                    mDataByDetail.setLikeNumber(isLike ? mDataByDetail.getLikeNumber() + 1 : mDataByDetail.getLikeNumber() - 1);
                    isLike(isLike);
                }
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<ArticleLikeResponse, Throwable>() {

            @Override
            public void onAlways(Promise.State state, ArticleLikeResponse resolved, Throwable rejected) {
                if (mLikeBtn != null) {
                    mLikeBtn.setClickable(true);
                }
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * 收藏（取消收藏）接口
     */
    private void favouriteOrDeleteFavourite() {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<ArticleFavouriteResponse>() {

            @Override
            public ArticleFavouriteResponse call() throws Exception {
                // Sends the already-toggled isFavourite as the desired state.
                return getPwCApplication().getPwCApiManager().articleFavouriteOrDeleteFavourite(mArticleId, isFavourite);
            }
        }).done(new UiDoneCallback<ArticleFavouriteResponse>() {

            // Nothing is done on success. The bookmark icon follows the local database save
            // instead.
            @Override
            public void onDone(ArticleFavouriteResponse result) {
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<ArticleFavouriteResponse, Throwable>() {

            @Override
            public void onAlways(Promise.State state, ArticleFavouriteResponse resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * 保存（删除）我的收藏
     */
    private void saveOrDeleteMyFavourite() {
        // Without mArticle nothing is saved locally and the button stays enabled, though the
        // server request from the click handler still goes out.
        if (mArticle != null) {
            if (mFavouriteBtn != null) {
                mFavouriteBtn.setClickable(false);
            }
            DeferredManager mDeffManager = new AndroidDeferredManager();
            mDeffManager.when(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    // isFavourite has already been flipped by the click handler, so true means
                    // save and false means delete.
                    if (isFavourite) {
                        getPwCApplication().getDatabaseManager().saveMyFavouriteByArticle(mArticle);
                    } else {
                        getPwCApplication().getDatabaseManager().deleteMyFavouriteByArticleId(mArticle.getId());
                    }
                    return null;
                }
            }).done(new UiDoneCallback<Object>() {

                @Override
                public void onDone(Object result) {
                    //发送埋点
                    getPwCApplication().getPwCAnalyticsTracker().sendEventByBookmark(mArticle);

                    // The icon changes only after the database write succeeds.
                    setFavourite();
                }
            }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

                @Override
                public void onFail(Throwable result) {
                    super.onFail(result);
                }
            }).always(new UiAlwaysCallback<Object, Throwable>() {

                @Override
                public void onAlways(Promise.State state, Object resolved, Throwable rejected) {
                    if (mFavouriteBtn != null) {
                        mFavouriteBtn.setClickable(true);
                    }
                    Log.i("", "onAlways  >>> state  " + state);
                    Log.i("", "onAlways  >>> resolved  " + resolved);
                    Log.i("", "onAlways  >>> rejected  " + rejected);
                }
            });
        }
    }

    /**
     * 判断这篇文章是否被收藏过
     */
    private void isFavourite() {
        DeferredManager mDeffManager = new AndroidDeferredManager();
        mDeffManager.when(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // Integer.valueOf throws for non-numeric text, which rejects the promise and
                // reaches the fail callback.
                return getPwCApplication().getDatabaseManager().isSaveFavouriteArticle(Integer.valueOf(mArticleId));
            }
        }).done(new UiDoneCallback<Boolean>() {

            @Override
            public void onDone(Boolean result) {
                isFavourite = result;
                setFavourite();
            }
        }).fail(new PwCUiFailCallback<Throwable>(getActivity()) {

            @Override
            public void onFail(Throwable result) {
                super.onFail(result);
            }
        }).always(new UiAlwaysCallback<Boolean, Throwable>() {

            @Override
            public void onAlways(Promise.State state, Boolean resolved, Throwable rejected) {
                Log.i("", "onAlways  >>> state  " + state);
                Log.i("", "onAlways  >>> resolved  " + resolved);
                Log.i("", "onAlways  >>> rejected  " + rejected);
            }
        });
    }

    /**
     * 发表评论
     */
    private void postComments() {
        final String name = mInputNameEdTxt.getText().toString();
        final String comment = mInputCommentEdTxt.getText().toString();

        // Nothing is sent when either field is blank after trimming.
        if (name.trim().isEmpty() || comment.trim().isEmpty()) {
            return;
        }

        // Limits apply to the untrimmed text: at most 3000 characters of comment and 100 of name.
        // Longer input only shows a dialog.
        if (comment.length() > 3000 || name.length() > 100) {
            Dialog dialog = PwCDialog.createDialog(getActivity(), getString(R.string.comment_too_long), getString(R.string.ok), null, null, null);
            dialog.show();
            return;
        }

        // Disabled until the always callback runs, so the same comment cannot be sent twice while
        // a request is pending.
        mPostBtn.setClickable(false);
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        Promise promise = mDeferredManager.when(new Callable<CommentPostResponse>() {
            @Override
            public CommentPostResponse call() throws Exception {
                return getPwCApplication().getPwCApiManager().commentPost(mArticleId, name, comment);
            }
        });

        promise.done(new UiDoneCallback<CommentPostResponse>() {
                    @Override
                    public void onDone(CommentPostResponse result) {
                        // On success a dialog is shown. Its button leaves comment mode and clears
                        // both fields. The comment list is not reloaded here.
                        Dialog dialog = PwCDialog.createDialog(getActivity(), getString(R.string.comment_success), getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideViewByPostComment();
                            }
                        }, null, null);
                        dialog.show();
                    }
                })
                .fail(new PwCUiFailCallback<Throwable>(getActivity()) {
                    @Override
                    public void onFail(Throwable result) {
                        super.onFail(result);
                    }
                })
                .always(new UiAlwaysCallback<CommentPostResponse, Throwable>() {
                    @Override
                    public void onAlways(Promise.State state, CommentPostResponse resolved, Throwable rejected) {
                        if (mPostBtn != null) {
                            mPostBtn.setClickable(true);
                        }
                    }
                });
    }

    /**
     * 设置文章详情信息
     */
    public void setDataByDetail() {
        // Does nothing until the detail response exists and the enter animation has ended. Both
        // are needed so the adapter is filled once, after the animation.
        if (mDataByDetail != null && isAnimFinish) {
            mAdapter.setDetailContent(mDataByDetail);
            isLike(mDataByDetail.getLiked());

            int commentNumber = mDataByDetail.getCommentNumber();

            // Caps the shown count. Example: 1234 comments display as 999.
            if (commentNumber > 999) {
                commentNumber = 999;
            }

            // Callbacks can arrive after the fragment has been detached, so view text is set only
            // while it is added.
            if (isAdded()) {
                mCommentTxt.setText(String.valueOf(commentNumber));
            }
        }
    }

    /**
     * 设置评论列表数据
     */
    public void setDataByComment() {
        if (mDataByComment != null && isAnimFinish) {
            // Only the comment list is passed on. The rest of the response stays in
            // mDataByComment.
            mAdapter.setDetailComment(mDataByComment.getComment());
        }
    }

    /**
     * 设置收藏外观
     */
    public void setFavourite() {
        if (isAdded()) {
            mFavouriteBtn.setImageResource(isFavourite ? R.mipmap.general_btn_action_bookmark_on : R.mipmap.general_btn_action_bookmark_off);
        }
    }

    /**
     * 设置点赞外观
     *
     * @param isLike
     */
    public void isLike(boolean isLike) {
        // Reads mDataByDetail, so it must be non-null. Each caller in this class calls it only
        // after that field is set.
        int icon = 0;
        int textColor = 0;

        if (isLike) {
            icon = R.mipmap.general_btn_action_like_on;
            textColor = R.color.orange;
        } else {
            icon = R.mipmap.general_btn_action_like_off;
            textColor = R.color.deep_grey;
        }

        // Same 999 cap as the comment count.
        int likeNumber = mDataByDetail.getLikeNumber();
        if (likeNumber > 999) {
            likeNumber = 999;
        }
        if (isAdded()) {
            mLikeTxt.setText(String.valueOf(likeNumber));
            mLikeBtn.setImageResource(icon);
            mLikeTxt.setTextColor(getResources().getColor(textColor));
        }
    }

    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        // Listens only for the action that marks a return to this page. That action is handled by
        // mBroadcastReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("KEY_BROADCASTRECEIVER_BY_BLACK_TO_DETAIL_PAGE");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 更改上下文场景
     */
    private void updateStatusBarAndActionBar(boolean isDetailPage) {
        // True sets the reading mode: white action bar, light status bar, search and bottom bar
        // visible, comment input hidden. False sets the reverse for comment mode.
        if (isDetailPage) {
            showTextTitleOrIconTitle(false);
            PwCUtils.setStatusBarLightMode(getActivity());
            setActionBarBackgroundColor(R.color.white);
            // An explicit status bar color is set only on API 19 to 22.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setStatusBarBackgroundColor(R.color.grey);
            }

            mBackBtn.setImageResource(R.mipmap.general_btn_back_black);
            mSearchBtn.setVisibility(View.VISIBLE);
            mBottomLy.setVisibility(View.VISIBLE);
            mPostCommentRy.setVisibility(View.GONE);
        } else {
            showTextTitleOrIconTitle(true);
            PwCUtils.setStatusBarDarkMode(getActivity());
            setActionBarBackgroundColor(R.color.setting);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setStatusBarBackgroundColor(R.color.setting);
            }

            mBackBtn.setImageResource(R.mipmap.general_btn_back_white);
            mSearchBtn.setVisibility(View.INVISIBLE);
            mBottomLy.setVisibility(View.GONE);
            mPostCommentRy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示发送评论界面
     */
    private void showViewByPostComment() {
        // Switches the chrome first, then opens the keyboard and focuses the name field. The
        // adapter's comment flag, which the back handling reads, is set last.
        updateStatusBarAndActionBar(false);
        DeviceUtil.showInputKeyboard(getActivity());
        mInputNameEdTxt.requestFocus();
        mAdapter.setIsCommentPage(true);
    }

    /**
     * 隐藏发送评论界面
     */
    private void hideViewByPostComment() {
        // Clearing the fields fires the text watcher, which turns the post button grey again.
        mInputNameEdTxt.setText("");
        mInputCommentEdTxt.setText("");
        updateStatusBarAndActionBar(true);
        DeviceUtil.hideInputKeyboard(getActivity());
        mAdapter.setIsCommentPage(false);
    }

    /**
     * 显示返回弹窗
     */
    private void showBackDialog() {
        String name = mInputNameEdTxt.getText().toString();
        String comment = mInputCommentEdTxt.getText().toString();

        // Uses untrimmed text, so whitespace-only input still brings up the confirm dialog.
        if (name.isEmpty() && comment.isEmpty()) {
            hideViewByPostComment();
        } else {
            Dialog dialog = PwCDialog.createDialog(getActivity(), getString(R.string.back_previous_page), getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideViewByPostComment();
                }
            }, getString(R.string.cancel), null);
            dialog.show();
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        if (mDataByDetail != null) {

            //发送埋点
            getPwCApplication().getPwCAnalyticsTracker().sendEventByShare(mArticle);

            // The dialog and its buttons are built once and reused. Each button goes to
            // mOnClickListener, which shares and then dismisses the dialog.
            if (mShareDialog == null) {
                mShareDialog = new Dialog(getActivity(), R.style.Dialog);
                mShareDialog.setContentView(R.layout.comp_share);

                mShareWeChatBtn = (PwCTextView) mShareDialog.findViewById(R.id.CompShare_mWeChatBtn);
                mShareLinkedInBtn = (PwCTextView) mShareDialog.findViewById(R.id.CompShare_mLinkedInBtn);
                mShareMoreBtn = (PwCTextView) mShareDialog.findViewById(R.id.CompShare_mMoreBtn);
                mShareCancelBtn = (PwCTextView) mShareDialog.findViewById(R.id.CompShare_mCancelBtn);

                mShareWeChatBtn.setOnClickListener(mOnClickListener);
                mShareLinkedInBtn.setOnClickListener(mOnClickListener);
                mShareMoreBtn.setOnClickListener(mOnClickListener);
                mShareCancelBtn.setOnClickListener(mOnClickListener);
            }

            // The window width is set after show() to the full display width. Display.getWidth is
            // the deprecated pixel-width getter.
            mShareDialog.show();
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = mShareDialog.getWindow().getAttributes();
            lp.width = display.getWidth();
            mShareDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 取消分享弹窗
     */
    private void hideShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 删除LoadingView
     */
    private void removeFooterView() {
        if (mListView != null) {
            // The footer is removed only while one is attached. A repeat call, or a recreated view
            // that never got the footer, does nothing.
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mLoadingView);
            }
        }
    }

    public Article createArticleByArticleResponse(ArticleDetailResponse mArticleResponse) {
        // A null response yields null. Otherwise only the fields listed below are copied into the
        // new Article; its video is the first video or audio content's locals.
        Article mArticle = null;
        if (mArticleResponse != null) {
            mArticle = new Article();
            mArticle.setId(mArticleResponse.getId());
            mArticle.setContainVideo(mArticleResponse.getContainVideo());
            mArticle.setContainAudio(mArticleResponse.getContainAudio());
            mArticle.setContainGallery(mArticleResponse.getContainGallery());
            mArticle.setStartDatetime(mArticleResponse.getStartDatetime());
            mArticle.setFeature(mArticleResponse.getFeatured());
            mArticle.setCategory(mArticleResponse.getCategory());
            mArticle.setLocals(mArticleResponse.getLocals());
            for (ArticleContent content : mArticleResponse.getArticleContent()) {
                // Compares the content's type string with the enum constant names. Only the first
                // video or audio item is used.
                if (content.getType().equals(Constants.DETAIL_TYPE.VIDEO.toString()) || content.getType().equals(Constants.DETAIL_TYPE.AUDIO.toString())) {
                    ArticleVideo video = new ArticleVideo();
                    video.setLocals(new ArrayList<ArticleVideoLocal>(content.getLocals()));
                    mArticle.setVideo(video);
                    break;
                }
            }
        }
        return mArticle;
    }

    public String getArticleId() {
        return mArticleId;
    }

    @Override
    public void onCommentMoreClick(int position, Comment comment) {
        // Passes the adapter's article, which is set even when the page was opened by id.
        ShowMoreCommentFragment fragment = ShowMoreCommentFragment.newInstance(mAdapter.getDetailArticle(), comment);
        getNavigationFragment().pushFragment(fragment);
    }

    @Override
    public void onImageItemClick(int parentPosition, int position) {
        try {
            List<ArticleContent> articleContents = mDataByDetail.getArticleContent();

            //现在的数据位置，从1开始
            int currentPosition = parentPosition - 1;

            // parentPosition is the list row, so the content index is one less. Example: row 3
            // maps to content index 2. position then picks the photo within that content's
            // localized photos, and that photo's id tells the gallery where to start.
            ArticleContent articleContent = articleContents.get(currentPosition);

            ArticleContentLocals local = new LocalUtils<ArticleContentLocals>().getLocalByLanguage(articleContent.getLocals());
            if (local != null) {
                List<ArticleContentLocalsPhotos> photos = local.getPhotos();
                int CurrentPhotosId = photos.get(position).getId();
                getActivity().startActivity(GalleryActivity.newIntent(getActivity(), photos, CurrentPhotosId));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onVideoClick(int position) {
        String videoId = null;
        // position is an adapter position. Only ArticleContent rows with a local for the current
        // language start a player.
        Object object = mAdapter.getItem(position);
        Intent intent;

        if (object instanceof ArticleContent) {
            ArticleContentLocals local = new LocalUtils<ArticleContentLocals>().getLocalByLanguage(((ArticleContent) object).getLocals());
            if (local != null) {
                // When the current location is the China location, the Youku link and player are
                // used. Otherwise the YouTube link and player are used.
                if (Constants.LOCATION.CurrentLocation.equals(Constants.LOCATION.CHINA_LOCATION)) {
                    videoId = local.getYoukuLink();
                    intent = YouKuPlayActivity.newIntent(getActivity(), videoId, false);
                } else {
                    videoId = local.getYoutubeLink();
                    intent = YouTubeVideoActivity.newIntent(getActivity(), videoId);
                }
                getActivity().startActivity(intent);
            }
        }
        // videoId is still null in the log when no player was started.
        Log.i(TAG_LOG, "Position:" + position + " videoId:" + videoId);
    }
}
