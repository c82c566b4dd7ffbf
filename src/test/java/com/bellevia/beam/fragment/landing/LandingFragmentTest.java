/*
 * Robolectric tests drive the main activity's home page with real clicks and touch gestures and
 * check the featured carousel, the per-category article lists, pull-to-refresh, rebuilding from
 * the back stack, and opening articles and videos. setUp reads the backend data from
 * AppDriver.prepare and keeps references to two JSON objects inside it, article 10's first local
 * and the category at index 1, which pullingTheListDownFetchesItAgain edits in place. restoreTitle
 * puts the saved title and names back after every test. Each test starts from launchHome, then
 * waits for asynchronous loads with runUntil conditions and lets queued work finish with
 * AppDriver.run.
 */
package com.bellevia.beam.fragment.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.adapter.CategoryRVAdapter;
import com.bellevia.beam.component.CompFeatureArticleCell;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.widget.LoopRecyclerView.LoopRecyclerViewPager;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.youku.player.YoukuPlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {

    /**
     * First entry of article 10's "locals" array, held by reference so that a test can change the
     * title the backend serves.
     */
    private JSONObject englishLocal;
    /**
     * Title read in setUp, written back by restoreTitle.
     */
    private String titleBefore;
    /**
     * Category at index 1 of the backend's "categories" array, with its original "locals" array
     * kept so a replaced array can be put back.
     */
    private JSONObject technology;
    private JSONArray technologyNames;

    @Before
    public void setUp() throws Exception {
        JSONObject data = AppDriver.prepare().getData().getJson();
        JSONArray articles = data.getJSONArray("articles");
        technology = data.getJSONArray("categories").getJSONObject(1);
        technologyNames = technology.getJSONArray("locals");
        // The loop keeps the last article with id 10; if there is none, englishLocal stays null
        // and the getString below fails the setup.
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getInt("id") == 10) {
                englishLocal = articles.getJSONObject(i).getJSONArray("locals").getJSONObject(0);
            }
        }
        titleBefore = englishLocal.getString("title");
    }

    @After
    public void restoreTitle() throws Exception {
        // Puts the original values back into the same objects a test edited, so the edits don't
        // stay in the data after the test.
        englishLocal.put("title", titleBefore);
        technology.put("locals", technologyNames);
    }

    /** A returning user's home screen, with the featured articles and the first list loaded. */
    public static ActivityController<MainActivity> launchHome() {
        // Clears the first-launch flag, giving the returning user this helper describes.
        PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        AppDriver.show(activity);
        runUntil("home", 15000, () -> home(activity).getRootFragment() instanceof SlidingMenuFragment);
        // Waits until the carousel and the list both have items and the refresh header is closed,
        // so no test begins in the middle of the first load.
        runUntil("featured and list", 10000, () -> featured(activity).getAdapter().getItemCount() > 0
                && list(activity).getCount() > 0 && closed(activity.findViewById(R.id.PageLanding_mPtrFrameLayout)));
        return controller;
    }

    /** The pull-to-refresh header is back up and ready for the next pull. */
    public static boolean closed(PtrFrameLayout ptr) {
        // A content top of 0 means the pulled content has returned to its resting place.
        return !ptr.isRefreshing() && ptr.getContentView().getTop() == 0;
    }

    public static LoopRecyclerViewPager featured(MainActivity activity) {
        return activity.findViewById(R.id.CompHeaderArticleCell_mLoopRecyclerView);
    }

    /** The list on the category page shown now. */
    public static ListView list(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.PageLanding_mViewPager);
        for (ListView list : AppDriver.find(pager, ListView.class)) {
            // The pager's pages sit side by side, so the visible one starts where the pager is
            // scrolled: page 2 has left 2 × width and scrollX 2 × width, giving 0. While the pager
            // is between pages no list matches and null is returned.
            if (list.getLeft() - pager.getScrollX() == 0) return list;
        }
        return null;
    }

    public static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // Reads every adapter item, not just the rows on screen, and casts each one to Article.
        for (int i = 0; i < list.getCount(); i++) ids.add(((Article) list.getItemAtPosition(i)).getId());
        return ids;
    }

    /**
     * Waits up to 4 s for an added DetailFragment on top of home and returns its article id as a
     * string.
     */
    static String openedArticle(MainActivity activity) {
        // a popped detail keeps its tag, which the next push reuses, until the push is done
        runUntil("detail", 4000, () -> home(activity).getCurrentFragment() instanceof DetailFragment
                && home(activity).getCurrentFragment().isAdded());
        return ((DetailFragment) home(activity).getCurrentFragment()).getArticleId();
    }

    @Test
    public void homeShowsTheFeaturedCarouselMovingOnAndTheAllNewsList() {
        MainActivity activity = launchHome().get();
        LoopRecyclerViewPager carousel = featured(activity);
        List<Integer> featuredIds = new ArrayList<>();
        for (Article article : activity.<CompFeatureArticleCell>findViewById(R.id.PageLanding_mFeaturedArticle).getFeatureArticle()) {
            featuredIds.add(article.getId());
        }
        // The featured cell holds articles 10, 1 and 2 in that order, and the carousel starts on
        // the first.
        assertEquals(Arrays.asList(10, 1, 2), featuredIds);
        assertEquals(0, carousel.getRealPosition());
        // "All News": every published article, newest first.
        assertEquals(Arrays.asList(10, 1, 2, 3, 4, 5), ids(list(activity)));

        // Opening search and popping back to home checks that the carousel still advances by
        // itself after home returns.
        click(((ViewGroup) activity.findViewById(R.id.PageActionbar_mRightBtnHolder)).getChildAt(0));
        runUntil("search", 2000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
        AppDriver.run(600);
        home(activity).popFragment();

        // Real position 1 is the second featured article, id 1, which the later click on the
        // current page opens.
        runUntil("carousel moves on", 10000, () -> carousel.getRealPosition() == 1);
        AppDriver.run(1000);
        ViewGroup dots = activity.findViewById(R.id.CompHeaderArticleCell_mIndicatorView);
        assertEquals(3, dots.getChildCount());
        // The indicator has one dot per featured article: the current dot is fully opaque and the
        // others are dimmer.
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0f);
        assertTrue(dots.getChildAt(0).getAlpha() < 1f);
        // The view is looked up by the looping pager's current adapter position; this is not the
        // real position asserted above.
        View page = carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition());
        click(page);
        assertEquals("1", openedArticle(activity));
        AppDriver.run(500);
    }

    @Test
    public void theCategoryBarAndThePagerFollowEachOther() {
        MainActivity activity = launchHome().get();
        RecyclerView bar = activity.findViewById(R.id.PageLanding_mRecyclerView);
        ViewPager pager = activity.findViewById(R.id.PageLanding_mViewPager);
        // Tapping bar item 2 selects pager page 2 right away, while that page's articles load
        // asynchronously.
        click(bar.getLayoutManager().findViewByPosition(2));
        assertEquals(2, pager.getCurrentItem());
        // Technology (category 2), without its pending article.
        runUntil("Technology's articles", 5000, () -> Arrays.asList(10, 2).equals(ids(list(activity))));

        // The swipe moves the pager from page 2 to page 3, and the bar's selected section must
        // follow it to 3.
        swipeLeft(activity, pager);
        runUntil("next page", 3000, () -> pager.getCurrentItem() == 3 && list(activity) != null);
        assertEquals(3, ((CategoryRVAdapter) bar.getAdapter()).getSectionPosition());
        runUntil("Culture's articles", 5000, () -> Arrays.asList(4, 5).equals(ids(list(activity))));
        AppDriver.run(500);
    }

    /**
     * Drags a finger leftwards across the view. The press starts at 90% of its width, and y is its
     * vertical middle kept at least 20 px above the window bottom. Ten moves of 8% each, with 10
     * ms of work run between them, end at 10% of the width, where the finger lifts. Every event
     * carries the same down time, so they form one gesture. Events go to the decor view, so normal
     * dispatch reaches whatever sits under the point.
     */
    static void swipeLeft(MainActivity activity, View on) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        on.getLocationInWindow(at);
        float y = Math.min(at[1] + on.getHeight() / 2f, window.getHeight() - 20);
        float x = at[0] + on.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            AppDriver.run(10);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - on.getWidth() * 0.08f * step, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - on.getWidth() * 0.8f, y, 0));
    }

    /** Drags a finger down the screen from the given view's middle. */
    static void pullDown(MainActivity activity, View from, int distance) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f;
        // The start point is kept in the upper half of the window so the drag can go further down;
        // each of the ten moves adds a tenth of the distance, e.g. 30 px steps for 300.
        float y = Math.min(at[1] + from.getHeight() / 2f, window.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            AppDriver.run(20);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance * step / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    @Test
    public void pullingTheListDownFetchesItAgain() throws Exception {
        MainActivity activity = launchHome().get();
        PtrFrameLayout ptr = activity.findViewById(R.id.PageLanding_mPtrFrameLayout);
        // The backend now serves a new title for article 10 and drops the first name of its
        // category, so the refreshed list must come from a new fetch.
        englishLocal.put("title", "Inside a smart factory, updated");
        // Article 10's category, Technology, has no English name any more.
        technology.put("locals", new JSONArray().put(technologyNames.get(1)).put(technologyNames.get(2)));

        pullDown(activity, list(activity), 300);
        runUntil("refresh starts", 2000, ptr::isRefreshing);
        // Both checks must hold together: the header has closed and AppDriver.text finds the new
        // title in the visible list.
        runUntil("list fetched again and header closed", 8000, () -> closed(ptr) && AppDriver.text(list(activity), "Inside a smart factory, updated") != null);
        // the pull after the one at start fetches the featured articles again too
        assertEquals("Inside a smart factory, updated", activity.<CompFeatureArticleCell>findViewById(R.id.PageLanding_mFeaturedArticle)
                .getFeatureArticle().get(0).getLocals().get(0).getTitle());
        AppDriver.run(500);
    }

    @Test
    public void aHomePageRebuiltFromTheBackStackLoadsItsListAgain() {
        MainActivity activity = launchHome().get();
        // The landing page is a child fragment of the root SlidingMenuFragment, under the tag
        // "LANDING".
        FragmentManager menu = home(activity).getRootFragment().getChildFragmentManager();
        Fragment landing = menu.findFragmentByTag("LANDING");
        // Detaching and then attaching keeps the fragment but rebuilds its view, and the rebuilt
        // page must load All News again by itself; commitNow applies each step at once.
        menu.beginTransaction().detach(landing).commitNow();
        AppDriver.run(100);
        menu.beginTransaction().attach(landing).commitNow();
        runUntil("All News again and header closed", 8000, () -> Arrays.asList(10, 1, 2, 3, 4, 5).equals(ids(list(activity)))
                && closed(activity.findViewById(R.id.PageLanding_mPtrFrameLayout)));
        AppDriver.run(500);
    }

    /** The row of the given article in the list shown now. */
    static View row(MainActivity activity, int articleId) {
        ListView list = list(activity);
        // indexOf gives -1 for an article not in the list; the child index is then out of range
        // and getChildAt returns null.
        int position = ids(list).indexOf(articleId);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void aRowOpensItsArticleAndPlayOpensTheVideo() {
        ActivityController<MainActivity> controller = launchHome();
        MainActivity activity = controller.get();
        ListView list = list(activity);
        // performItemClick takes the adapter position, while row gives the matching on-screen
        // view.
        int position = ids(list).indexOf(2);
        list.performItemClick(row(activity, 2), position, 0);
        assertEquals("2", openedArticle(activity));
        AppDriver.run(600);
        // Pops the detail so the carousel on home is visible again.
        home(activity).popFragment();
        AppDriver.run(600);

        // China: the featured article's play button opens its Youku video.
        LoopRecyclerViewPager carousel = featured(activity);
        View page = carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition());
        click(page.findViewById(R.id.CompFeaturedArticleCell_mPlayImgV));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouKuPlayActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping home as the video activity covers it, then restarting it later,
        // runs the lifecycle that a real switch to another activity would run.
        controller.pause().stop();
        YouKuPlayActivity youku = Robolectric.buildActivity(YouKuPlayActivity.class, intent).setup().get();
        // The player view must hold the video id carried by the intent.
        assertEquals("XMTAwMDAwMDEwMA==", youku.<YoukuPlayerView>findViewById(R.id.PageYouKuPlay_mPlayerView).getVideoId());
        youku.onBackPressed();
        assertTrue(youku.isFinishing());
        controller.restart().resume();
        AppDriver.run(600);

        // Elsewhere (each app start reads the location again): a row's play icon opens its YouTube video.
        Constants.LOCATION.CurrentLocation = Constants.LOCATION.NOT_CHINA_LOCATION;
        // With the location changed, the same kind of tap now routes to the YouTube activity.
        click(row(activity, 2).findViewById(R.id.CompArticleItemCell_mPlayBtn));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeVideoActivity.class.getName(), intent.getComponent().getClassName());
        YouTubeVideoActivity youTube = Robolectric.buildActivity(YouTubeVideoActivity.class, intent).setup().get();
        AppDriver.run(100);
        // AppDriver.run(100) lets the activity set up its player before the player is read.
        StandInYouTubePlayer player = youTube.<YouTubePlayerView>findViewById(R.id.PageVideoPlayer_mVideoView).getPlayer();
        assertEquals("beamCloudV1", player.getVideoId());
        assertTrue(player.isPlaying());
        youTube.onBackPressed();
        assertTrue(youTube.isFinishing());

        // Back on home after the video, a row opens its article once.
        list(activity).performItemClick(row(activity, 3), ids(list(activity)).indexOf(3), 0);
        assertEquals("3", openedArticle(activity));
        AppDriver.run(600);
        // Home holds two children, the root page and one detail, so the tap pushed the article
        // only once.
        assertEquals(2, home(activity).getChildCount());
    }
}
