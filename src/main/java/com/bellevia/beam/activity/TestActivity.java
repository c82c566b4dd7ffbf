/*
 * A test screen whose buttons start requests through managers reached from the application object,
 * or open video screens. onCreate inflates the page layout, binds the @ViewMapping fields to views
 * in it, registers this activity as the one click listener and appends an article cell component.
 * onClick then routes each click, by view identity, to a private action method. Most action
 * methods hand a Callable to a new AndroidDeferredManager, which runs it off the main thread, and
 * attach done, fail and always callbacks. Only the article-detail action uses its result, opening
 * a gallery for the first photo-slide content it finds.
 */
package com.bellevia.beam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdator.deferred.UiAlwaysCallback;
import com.valdator.deferred.UiDoneCallback;
import com.valdator.deferred.UiFailCallback;
import com.valdator.logs.Log;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.gallery.GalleryActivity;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * Implementing View.OnClickListener lets this single instance serve as the listener for every
 * button, so all clicks arrive in onClick.
 */
public class TestActivity extends PwCActivity implements View.OnClickListener {

    /**
     * Root container of the page; onCreate appends the article cell component to it after the
     * mapped views.
     */
    @ViewMapping(R.id.PageTest_mRootLy)
    private LinearLayout mRootLy;

    @ViewMapping(R.id.PageTest_mTxt)
    private TextView mTxt;

    @ViewMapping(R.id.PageTest_mCategoryBtn)
    private Button mCategoryBtn;

    /**
     * Triggers the article list request with the fixed category argument 1.
     */
    @ViewMapping(R.id.PageTest_mArticleListByCategoryBtn)
    private Button mArticleListByCategoryBtn;

    /**
     * Triggers the feature article list request, which has no callbacks attached.
     */
    @ViewMapping(R.id.PageTest_mGetFeatureArticleListBtn)
    private Button GetFeatureArticleListBtn;

    @ViewMapping(R.id.PageTest_mArticleDetailBtn)
    private Button mArticleDetailBtn;

    /**
     * Reads favourites through the database manager rather than the API manager.
     */
    @ViewMapping(R.id.PageTest_mFavouriteList)
    private Button mFavouriteList;

    /**
     * Like and unlike both target the fixed article id "2"; only the boolean flag differs.
     */
    @ViewMapping(R.id.PageTest_ArticleLike)
    private Button ArticleLike;

    @ViewMapping(R.id.PageTest_ArticleUnLike)
    private Button ArticleUnLike;

    /**
     * Favourite and delete-favourite both target the fixed article id "1" with opposite flags.
     */
    @ViewMapping(R.id.PageTest_ArticleFavourite)
    private Button ArticleFavourite;

    @ViewMapping(R.id.PageTest_ArticleDeleteFavourite)
    private Button ArticleDeleteFavourite;

    @ViewMapping(R.id.PageTest_mArticleSearch)
    private Button mArticleSearch;

    @ViewMapping(R.id.PageTest_getCommentList)
    private Button getCommentList;

    @ViewMapping(R.id.PageTest_PostComment)
    private Button PostComment;

    @ViewMapping(R.id.PageTest_mDeviceTokenupload)
    private Button mDeviceTokenupload;

    @ViewMapping(R.id.PageTest_mGetVersionInfo)
    private Button mGetVersionInfo;

    @ViewMapping(R.id.PageTest_mGetAppInitInfo)
    private Button mGetAppInitInfo;

    @ViewMapping(R.id.PageTest_mYouTubeVideoBtn)
    private Button mYouTubeVideoBtn;

    @ViewMapping(R.id.PageTest_mPlayYouku)
    private Button mPlayYouku;

    /**
     * Clicks on this button run the article-ids list request, not a key hash routine.
     */
    @ViewMapping(R.id.PageTest_mGetKeyHash)
    private Button mGetKeyHash;

    @ViewMapping(R.id.PageTest_mCreateKeyFile)
    private Button mCreateKeyFile;

    private String TAG = TestActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No parent is passed to inflate, so the view is built detached and is attached to the
        // window only by setContentView below.
        View view = LayoutInflater.from(this).inflate(R.layout.page_test, null);
        // This receives this activity and the inflated view and runs before initListener, which
        // dereferences every mapped button; if a mapped field is still null at that point,
        // initListener throws NullPointerException.
        ControllerUtils.injectViews(this, view);
        setContentView(view);
        initListener();
        // The component is created with this activity as its context; addView without an index
        // places it after the root layout's existing children.
        CompArticleItemCell comp = CompArticleItemCell.newInstance(this);
        mRootLy.addView(comp);
    }

    /**
     * Registers this activity on all 19 mapped buttons; a button that is added to the layout but
     * not registered here never reaches onClick.
     */
    private void initListener() {
        mCategoryBtn.setOnClickListener(this);
        mArticleListByCategoryBtn.setOnClickListener(this);
        GetFeatureArticleListBtn.setOnClickListener(this);
        mArticleDetailBtn.setOnClickListener(this);
        mFavouriteList.setOnClickListener(this);
        ArticleLike.setOnClickListener(this);
        ArticleUnLike.setOnClickListener(this);
        ArticleFavourite.setOnClickListener(this);
        ArticleDeleteFavourite.setOnClickListener(this);
        mArticleSearch.setOnClickListener(this);
        getCommentList.setOnClickListener(this);
        PostComment.setOnClickListener(this);
        mDeviceTokenupload.setOnClickListener(this);
        mGetVersionInfo.setOnClickListener(this);
        mGetAppInitInfo.setOnClickListener(this);
        mYouTubeVideoBtn.setOnClickListener(this);
        mPlayYouku.setOnClickListener(this);
        mGetKeyHash.setOnClickListener(this);
        mCreateKeyFile.setOnClickListener(this);
    }

    /**
     * Matching uses reference equality against the bound fields, so only the exact injected
     * instances are recognised; a click from any other view falls through every branch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mCategoryBtn) {
            getCategory();
        } else if (v == mArticleListByCategoryBtn) {
            getArticleListByCategory();
        } else if (v == GetFeatureArticleListBtn) {
            getFeatureArticleList();
        } else if (v == mArticleDetailBtn) {
            getArticleDetail();
        } else if (v == mFavouriteList) {
            getFavouriteList();
        } else if (v == ArticleLike) {
            ArticleLike();
        } else if (v == ArticleUnLike) {
            ArticleUnLike();
        } else if (v == ArticleFavourite) {
            ArticleFavourite();
        } else if (v == ArticleDeleteFavourite) {
            ArticleDeleteFavourite();
        } else if (v == mArticleSearch) {
            mArticleSearch();
        } else if (v == getCommentList) {
            getCommentList();
        } else if (v == PostComment) {
            PostComment();
        } else if (v == mDeviceTokenupload) {
            mDeviceTokenupload();
        } else if (v == mGetVersionInfo) {
            mGetVersionInfo();
        } else if (v == mGetAppInitInfo) {
            GetAppInitInfo();
        } else if (v == mYouTubeVideoBtn) {
            openYouTubeVideo();
        } else if (v == mPlayYouku) {
            playYouKu();
        } else if (v == mGetKeyHash) {

            // The key hash button is routed to the article-ids request.
            getArticleListByArticleIds();

        } else if (v == mCreateKeyFile) {

        }
    }

    private void playYouKu() {
        // The receiving activity must read the extra under this exact key string, so both sides
        // have to change together.
        Intent i = new Intent(this, YouKuPlayActivity.class);
        i.putExtra("KEY_BUNDLE_BY_YOUKU_VIDEO_ID", "XMTU0MzY2ODQ5Ng==");
        startActivity(i);
    }

    private void openYouTubeVideo() {
        // The factory method builds the intent and its extras inside the video activity, keeping
        // the extra key private to it.
        Intent intent = YouTubeVideoActivity.newIntent(this, "9yzckyN0CHc");
        startActivity(intent);
    }

    /**
     * Template for the request actions: the Callable returns null, so onDone always receives null,
     * while an exception thrown by the API call rejects the promise and reaches onFail instead.
     */
    private void GetAppInitInfo() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Runs on a background thread from the deferred manager, so this blocking call
                // does not stall the UI.
                getPwCApplication().getPwCApiManager().getAppInitInfo();
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                // The log message is the Throwable's toString, which gives the exception class and
                // message but no stack trace.
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            // AndroidDeferredManager invokes always after done or fail, with state telling which;
            // here nothing is done in either case.
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });

    }

    /**
     * Unlike the other actions this one is public; it requests comments with the fixed argument
     * "1".
     */
    public void getCommentList() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                getPwCApplication().getPwCApiManager().getCommentList("1");
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });

    }

    private void mGetVersionInfo() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The version info call's return value, if any, is dropped because the Callable
                // returns null.
                getPwCApplication().getPwCApiManager().getVersionInfo();
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void mDeviceTokenupload() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Uploads the fixed placeholder string "token" rather than a real device token.
                getPwCApplication().getPwCApiManager().deviceTokenUpload("token");
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void PostComment() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Posts a comment with three fixed string arguments; a failure shows up only in
                // the onFail log.
                getPwCApplication().getPwCApiManager().commentPost("10", "PwCTest", "Test Comment Content");
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });

    }

    private void mArticleSearch() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Searches with the fixed query "china"; the results are not shown.
                getPwCApplication().getPwCApiManager().search("china");
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void ArticleDeleteFavourite() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The false flag selects removing the favourite on the same shared method that
                // adding uses.
                getPwCApplication().getPwCApiManager().articleFavouriteOrDeleteFavourite("1", false);
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });

    }

    private void ArticleFavourite() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The true flag selects adding the favourite for article "1".
                getPwCApplication().getPwCApiManager().articleFavouriteOrDeleteFavourite("1", true);
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void ArticleUnLike() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The false flag selects unliking article "2".
                getPwCApplication().getPwCApiManager().articleLikeOrUnLike("2", false);
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void ArticleLike() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The true flag selects liking article "2".
                getPwCApplication().getPwCApiManager().articleLikeOrUnLike("2", true);
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    /**
     * The Callable returns the category list, so the promise resolves with it, but no callbacks
     * are attached, so both the value and any exception are dropped and only the request's side
     * effects remain.
     */
    private void getCategory() {
        new AndroidDeferredManager().when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getPwCApplication().getPwCApiManager().getCategoryList();
            }
        });
    }

    /**
     * Same fire-and-forget shape as getCategory, passing the int 1 to the article list request.
     */
    private void getArticleListByCategory() {
        new AndroidDeferredManager().when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getPwCApplication().getPwCApiManager().getArticleList(1);
            }
        });
    }

    /**
     * Same fire-and-forget shape as getCategory; the feature list result is discarded.
     */
    private void getFeatureArticleList() {
        new AndroidDeferredManager().when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getPwCApplication().getPwCApiManager().getFeatureArticleList();
            }
        });
    }

    /**
     * The only action whose result reaches the UI: the detail response is returned from the
     * Callable and handled in onDone.
     */
    private void getArticleDetail() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Returning the response here is what makes it the result argument of onDone
                // below.
                return getPwCApplication().getPwCApiManager().getArticleDetail("10");
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {
                // Any result that is not an ArticleDetailResponse, including null, is ignored and
                // nothing opens.
                if (null != result && result instanceof ArticleDetailResponse) {
                    ArticleDetailResponse respone = (ArticleDetailResponse) result;
                    List<ArticleContent> contents = respone.getArticleContent();
                    // open the gallery for the first photo slide found
                    for (ArticleContent articleContent : contents) {
                        // Comparing from the literal side means a content item with a null type
                        // simply fails the match instead of throwing.
                        if ("photoSlide".equals(articleContent.getType())) {
                            // Takes the third local entry's photo list and starts the gallery at
                            // the id of that list's second photo; for example, with locals [a, b,
                            // c] and c's photos [p0, p1, p2], the gallery receives c's list and
                            // opens on p1. It needs at least three locals and at least two photos
                            // in the third, or get throws IndexOutOfBoundsException.
                            Intent intent = GalleryActivity.newIntent(TestActivity.this, articleContent.getLocals().get(2).getPhotos(), articleContent.getLocals().get(2).getPhotos().get(1).getId());
                            startActivity(intent);
                            // Returning after the first photo-slide match ensures at most one
                            // gallery is opened per click; later matches are never examined.
                            return;
                        }

                    }
                }
            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    /**
     * Runs the favourite lookup through the database manager on a background thread; the returned
     * list is passed to onDone but not used there.
     */
    private void getFavouriteList() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return getPwCApplication().getDatabaseManager().findAllMyFavouriteList();
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

    private void getArticleListByArticleIds() {
        DeferredManager mDeferredManager = new AndroidDeferredManager();
        mDeferredManager.when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The ids are sent as a single comma-separated string, here four ids, not as a
                // list.
                getPwCApplication().getPwCApiManager().getArticleListByArticleIds("1,2,3,4");
                return null;
            }
        }).done(new UiDoneCallback<Object>() {
            @Override
            public void onDone(Object result) {

            }
        }).fail(new UiFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Log.i("", "onFail  >>>  " + result);
            }
        }).always(new UiAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {

            }
        });
    }

}
