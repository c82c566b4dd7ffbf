package com.bellevia.beam.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.gallery.GalleryActivity;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.myFavourite.MyFavouriteFragmentTest;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.ArticleContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private PwCApplication app;

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
        app = PwCApplication.getApplication();
        app.getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
    }

    private static Intent link(int articleId, String extra) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Constants.SHARE_URL, articleId) + extra));
    }

    /** The system hands the link to MainActivity (the manifest's filter), which stores it and closes. */
    private Intent open(Intent link) {
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class, link).create();
        assertTrue(linked.get().isFinishing());
        linked.destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean showsArticle(MainActivity activity, String id, String title) {
        return home(activity).getCurrentFragment() instanceof DetailFragment
                && id.equals(((DetailFragment) home(activity).getCurrentFragment()).getArticleId())
                && AppDriver.text(activity.getWindow().getDecorView(), title) != null;
    }

    private static Dialog expiredDialog() {
        Dialog dialog = AppDriver.latestDialog();
        return dialog != null && AppDriver.text(dialog.getWindow().getDecorView(),
                PwCApplication.getApplication().getString(R.string.the_article_has_been_expired)) != null ? dialog : null;
    }

    @Test
    public void coldStartLinkOpensTheArticleAfterTheSplash() {
        Intent restart = open(link(3, ""));
        assertNotNull(restart);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        runUntil("article 3 over home", AppDriver.CLIP_MS + 12000,
                () -> home(activity).getRootFragment() instanceof SlidingMenuFragment
                        && showsArticle(activity, "3", "New trade routes across Asia"));
        AppDriver.run(500);
    }

    /** The app, started as a person would, showing home. */
    private static ActivityController<MainActivity> launchHome() {
        ActivityController<MainActivity> running = AppDriver.launch();
        runUntil("home", AppDriver.CLIP_MS + 8000, () -> home(running.get()).getRootFragment() instanceof SlidingMenuFragment);
        AppDriver.run(500);
        return running;
    }

    /** The link arrives while the running app is in the background; returns what open() does. */
    private Intent openWhileRunning(ActivityController<?> running, Intent link) {
        running.pause();
        Intent restart = open(link);
        running.resume();
        return restart;
    }

    @Test
    public void warmLinkOpensOverHomeAndAnExpiredOneShowsTheDialog() {
        ActivityController<MainActivity> running = launchHome();
        MainActivity activity = running.get();
        assertNull(openWhileRunning(running, link(3, "&isLiving=true")));
        runUntil("article 3 over home", 8000, () -> showsArticle(activity, "3", "New trade routes across Asia"));
        AppDriver.run(500);

        openWhileRunning(running, link(4, "&isLiving=false"));
        AppDriver.run(300);
        assertNotNull(expiredDialog());
        assertEquals("3", ((DetailFragment) home(activity).getCurrentFragment()).getArticleId());
    }

    @Test
    public void aLinkedVideoArticleIsSavedAsAFavouriteWithItsLinks() {
        ActivityController<MainActivity> running = launchHome();
        MainActivity activity = running.get();
        openWhileRunning(running, link(2, "&isLiving=true"));
        runUntil("article 2 over home", 8000, () -> showsArticle(activity, "2", "Cloud services grow fast in China"));
        AppDriver.run(500);

        ImageView favourite = home(activity).getCurrentFragment().getView().findViewById(R.id.PageDetail_mFavouriteBtn);
        AppDriver.click(favourite);
        runUntil("favourite on", 3000, () -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.mipmap.general_btn_action_bookmark_on);
        DbMyFavourite saved = app.getDatabaseManager().findMyFavourite(2);
        assertEquals("beamCloudV1", saved.getYoutubeLinkEN());
        assertEquals("XMTAwMDAwMDIwMA==", saved.getYoukuLinkEN());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        runUntil("home again", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        AppDriver.show(activity);
        ListView list = MyFavouriteFragmentTest.openMyFavourite(activity).getView().findViewById(R.id.PageMyFavourite_mListView);
        assertEquals("Cloud services grow fast in China",
                ((TextView) list.getChildAt(0).findViewById(R.id.CompArticleItemCell_mTitleTxt)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.CompArticleItemCell_mPlayBtn).isShown());
    }

    @Test
    public void theGalleryShowsTheExpiredDialogInsteadOfOpeningIt() throws Exception {
        ArticleContent photos = null;
        for (ArticleContent content : app.getPwCApiManager().getArticleDetail("10").getArticleContent()) {
            if ("photoSlide".equals(content.getType())) photos = content;
        }
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.newIntent(app, photos.getLocals().get(0).getPhotos(), 200)).setup();
        AppDriver.run(300);

        openWhileRunning(gallery, link(4, "&isLiving=false"));
        AppDriver.run(300);
        assertNotNull(expiredDialog());
        assertNull(gallery.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
    }
}
