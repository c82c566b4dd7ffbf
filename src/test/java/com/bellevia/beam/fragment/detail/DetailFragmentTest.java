/*
 * Tests DetailFragment under Robolectric inside MainActivity, against the backend data from
 * AppDriver.prepare. Each test opens article 10 from the featured list and exercises its rows: the
 * content row types, likes and favourites, comment posting with its dialogs, and sharing. Tag
 * chips lead to search, the photo strip to the gallery, and text links to the inner browser. A cut
 * comment opens its full view, and the video plays in YouTube or Youku by location. open launches
 * the activity once per test and pushes details onto home. Comments posted during a test are
 * removed from the live backend data afterwards.
 */
package com.bellevia.beam.fragment.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.activity.gallery.GalleryActivity;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.activity.video.YouTubeVideoActivity;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.fragment.comment.ShowMoreCommentFragment;
import com.bellevia.beam.fragment.innerBrowser.PwCInnerBrowserFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.widget.PwCFlowTextView;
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
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.run;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailFragmentTest {

    /**
     * The backend's live comment array: posting a comment appends to it, so later requests see the
     * new comment.
     */
    private JSONArray comments;
    private int commentCount;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // JUnit makes a new instance per test, so commentCount is the comment total at the start
        // of the current test.
        comments = AppDriver.prepare().getData().getJson().getJSONArray("comments");
        commentCount = comments.length();
    }

    /**
     * Trims the backend's comment array back to its starting length, dropping comments this test
     * posted at its end, so later tests see the original comments and counts.
     */
    @After
    public void dropPostedComments() {
        while (comments.length() > commentCount) comments.remove(comments.length() - 1);
    }

    /** A returning user reaches home and opens article 10 as the carousel does, until its comments are in. */
    DetailFragment openArticle() throws Exception {
        Article article = PwCApplication.getApplication().getPwCApiManager().getFeatureArticleList().getArticles().get(0);
        return open(DetailFragment.newInstance(article));
    }

    DetailFragment open(DetailFragment detail) {
        // The first call launches MainActivity with the first-launch flag already false, so the
        // app starts as for a returning user; it waits up to 10 s for home with the sliding menu
        // as its root.
        if (activity == null) {
            PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
            activity = AppDriver.launch().get();
            runUntil("home", 10000, () -> home(activity) != null && home(activity).getRootFragment() instanceof SlidingMenuFragment);
        }
        home(activity).pushFragment(detail);
        // The wait ends once the list holds at least 18 rows, the number this test takes to mean
        // the article parts and its comments have loaded.
        runUntil("detail with comments", 6000, () -> list(detail).getAdapter().getCount() >= 18);
        return detail;
    }

    static ListView list(DetailFragment detail) {
        return detail.getView().findViewById(R.id.PageDetail_mListView);
    }

    /** Scrolls the detail's list to the row and returns its view. */
    static View row(DetailFragment detail, int position) {
        ListView list = list(detail);
        // setSelection only requests a scroll. The wait needs layout done and the row inside the
        // visible range, because a ListView's children are only its visible rows. For example,
        // position 10 with first visible 8 is child 2.
        list.setSelection(position);
        runUntil("row " + position, 3000, () -> !list.isLayoutRequested() && position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        run(200);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A click the app's double-click guard lets through (one per 500 ms). */
    static void tap(View view) {
        // Waiting 500 ms first lets the guard's interval pass since the previous click, so this
        // click is not dropped.
        run(500);
        click(view);
    }

    static String dialogText() {
        Dialog dialog = AppDriver.latestDialog();
        // Gives null when no dialog is shown, so tests can assert that a tap raised none.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.CompDialog_mMsgTxt)).getText().toString();
    }

    static void tapDialog(int button) {
        AppDriver.latestDialog().findViewById(button).performClick();
        run(600);
    }

    static int iconOf(DetailFragment detail, int id) {
        // Returns the resource id the button's drawable was created from, so the like and bookmark
        // states can be compared against mipmap ids.
        return shadowOf(((ImageView) detail.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleShowsItsPartsAndTakesLikesFavouritesCommentsAndShares() throws Exception {
        DetailFragment detail = openArticle();
        View page = detail.getView();
        // The first nine rows by view type. Rows 1 and 5 share type 1; row 1 is later read as the
        // WebView text, row 2 as the photo strip, row 3 as the video, row 6 as the tag row, and
        // row 8 as the first comment.
        int[] types = {0, 1, 2, 3, 4, 1, 5, 6, 7};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], list(detail).getAdapter().getItemViewType(i));
        assertTrue(AppDriver.text(page, "Inside a smart factory").isShown());
        assertEquals(Color.parseColor("#295477"), ((ColorDrawable) AppDriver.text(page, "TECHNOLOGY").getBackground()).getColor());
        // The header counts all of the article's comments, while the list below shows them a page
        // at a time.
        assertEquals("12", ((TextView) page.findViewById(R.id.PageDetail_mCommentTxt)).getText().toString());
        // Row 10 holds a comment long enough to be cut, whose more button appears only once it is
        // laid out.
        View cut = row(detail, 10);
        runUntil("more on the cut comment", 2000, () -> cut.findViewById(R.id.CompCommentItemCell_mMoreBtn).isShown());
        // The layout's bold name is drawn in the app's own bold face.
        assertSame(PwCApplication.getApplication().getTypeface().getHelveticaNeueBoldTypeface(),
                ((TextView) cut.findViewById(R.id.CompCommentItemCell_mNameTxt)).getTypeface());

        TextView likes = page.findViewById(R.id.PageDetail_mLikeTxt);
        // The like count is read from the page, and then a like and an unlike must move it to
        // before + 1 and back to before.
        int before = Integer.parseInt(likes.getText().toString());
        tap(page.findViewById(R.id.PageDetail_mLikeBtn));
        runUntil("liked", 3000, () -> likes.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(R.mipmap.general_btn_action_like_on, iconOf(detail, R.id.PageDetail_mLikeBtn));
        tap(page.findViewById(R.id.PageDetail_mLikeBtn));
        runUntil("unliked", 3000, () -> likes.getText().toString().equals(String.valueOf(before)));

        tap(page.findViewById(R.id.PageDetail_mFavouriteBtn));
        // A favourite must land both in the local database and on the backend. Reopening the
        // article below must then show the bookmark as on.
        runUntil("saved", 3000, () -> PwCApplication.getApplication().getDatabaseManager().isSaveFavouriteArticle(10)
                && PwCApplication.getApplication().getPwCApiManager().getArticleDetail("10").getFavored());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("back home", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        DetailFragment again = openArticle();
        assertEquals(R.mipmap.general_btn_action_bookmark_on, iconOf(again, R.id.PageDetail_mFavouriteBtn));

        TextView name = again.getView().findViewById(R.id.PageDetail_mInputNameEdTxt);
        TextView text = again.getView().findViewById(R.id.PageDetail_mInputCommentEdTxt);
        TextView post = again.getView().findViewById(R.id.PageDetail_mPostBtn);
        // The comment button opens the input panel. With text but no name, post raises no dialog,
        // and the post button's colour is kept to check that it changes once a name is given.
        tap(again.getView().findViewById(R.id.PageDetail_mCommentBtn));
        text.setText("Quiet and clean.");
        int off = post.getCurrentTextColor();
        tap(post);
        assertNull(dialogText());
        // Back while a comment is being written asks for confirmation; the negative button stays
        // on the page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Leave this page? Your comment will be lost.", dialogText());
        tapDialog(R.id.CompDialog_mNegativeBtn);
        // new char[101] is filled with '\0', so the replace gives 101 'm's, one over the
        // 100-character name limit the dialog names.
        name.setText(new String(new char[101]).replace('\0', 'm'));
        tap(post);
        assertEquals("Your name can have at most 100 characters and your comment at most 3000.", dialogText());
        tapDialog(R.id.CompDialog_mPositiveBtn);
        name.setText("Mia");
        assertFalse(off == post.getCurrentTextColor());
        tap(post);
        // After the posted dialog is closed, the input panel must be hidden again.
        runUntil("posted", 3000, () -> "Your comment has been posted.".equals(dialogText()));
        tapDialog(R.id.CompDialog_mPositiveBtn);
        assertFalse(again.getView().findViewById(R.id.PageDetail_mPostCommentRy).isShown());

        tap(again.getView().findViewById(R.id.PageDetail_mShareBtn));
        Dialog share = AppDriver.latestDialog();
        tap(share.findViewById(R.id.CompShare_mMoreBtn));
        // More hands the share text to the system chooser, whose wrapped intent carries the title,
        // " – read more: " and SHARE_URL filled with the article id 10.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Inside a smart factory – read more: " + String.format(Constants.SHARE_URL, 10),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(again.getView().findViewById(R.id.PageDetail_mShareBtn));
        tap(share.findViewById(R.id.CompShare_mWeChatBtn));
        assertEquals("WeChat is not installed.", dialogText());
        tapDialog(R.id.CompDialog_mNegativeBtn);
        tap(again.getView().findViewById(R.id.PageDetail_mShareBtn));
        tap(share.findViewById(R.id.CompShare_mLinkedInBtn));
        assertEquals("The service is unavailable. Please try again later.", dialogText());
        tapDialog(R.id.CompDialog_mPositiveBtn);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("back home", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        // The list shows comments newest first, so the just-posted comment by Mia is item 8, the
        // first comment row after the eight content rows.
        DetailFragment reloaded = openArticle();
        assertEquals("Mia", ((Comment) list(reloaded).getAdapter().getItem(8)).getName());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("back home", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        ListView menu = activity.findViewById(R.id.PageSlidingMenu_mMenuLV);
        // The last menu item is expected to open the favourites list, whose first entry must be
        // article 10 saved above.
        menu.performItemClick(null, menu.getCount() - 1, 0);
        runUntil("my favourite", 5000, () -> AppDriver.find(home(activity).getView(), ListView.class).stream()
                .anyMatch(v -> v.isShown() && v.getAdapter() != null && v.getAdapter().getItem(0) instanceof DbMyFavourite
                        && ((DbMyFavourite) v.getAdapter().getItem(0)).getId() == 10));
        run(500);
    }

    @Test
    public void aDetailRebuiltFromTheBackStackShowsTheArticleAgain() throws Exception {
        DetailFragment detail = openArticle();
        FragmentManager stack = home(activity).getChildFragmentManager();
        // Detaching and attaching again tears down and rebuilds the fragment's view, which must
        // then fill its list and show the title again.
        stack.beginTransaction().detach(detail).commitNow();
        stack.beginTransaction().attach(detail).commitNow();
        runUntil("article again", 3000, () -> list(detail).getAdapter().getCount() >= 17
                && AppDriver.text(detail.getView(), "Inside a smart factory") != null);
        run(500);
    }

    /** Taps the tag chip at the given place in the tag row. */
    static void tapChip(DetailFragment detail, int chip) throws Exception {
        // The tag row is list row 6. Its private mTextPoints field holds one Rect per chip, read
        // by reflection, so the tap can land at the chip's centre with a down and an up 80 ms
        // apart.
        PwCFlowTextView tags = AppDriver.find(row(detail, 6), PwCFlowTextView.class).get(0);
        Field boxes = PwCFlowTextView.class.getDeclaredField("mTextPoints");
        boxes.setAccessible(true);
        Rect box = ((Rect[]) boxes.get(tags))[chip];
        long now = SystemClock.uptimeMillis();
        tags.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        run(100);
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(600);
    }

    @Test
    public void tagPhotoLinkCutCommentAndVideoOpenTheirScreens() throws Exception {
        DetailFragment detail = openArticle();
        // Chip 1 of article 10 must open search with "Robots" as the searched text.
        tapChip(detail, 1);
        runUntil("search", 3000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
        assertEquals("Robots", home(activity).getCurrentFragment().getArguments().getString("KEY_BUNDLE_BY_SEARCH_CONTENT"));
        run(1000);
        back();

        // Row 2 is the photo strip. Its child 1 is the second photo, whose tap starts the gallery
        // with photo id 201.
        RecyclerView strip = (RecyclerView) row(detail, 2);
        tap(strip.getChildAt(1));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(201, gallery.getIntExtra("KEY_BUNDLE_BY_GALLERY_PHOTO_ID", -1));

        WebView text = AppDriver.find(row(detail, 1), WebView.class).get(0);
        // The link is built on the backend's URL. Calling the text WebView's client directly
        // stands for a tap on that link and must open the inner browser.
        String link = AppDriver.prepare().getUrl() + "/pages/factory.html";
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains(link));
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, link);
        runUntil("inner browser", 3000, () -> home(activity).getCurrentFragment() instanceof PwCInnerBrowserFragment
                && home(activity).getCurrentFragment().getView() != null);
        View browser = home(activity).getCurrentFragment().getView();
        WebView page = browser.findViewById(R.id.PageInnerBrowser_mWebView);
        // Fires the client's page-load callbacks, which must hide the progress bar and put the URL
        // in the title.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        runUntil("page loaded", 3000, () -> link.equals(shadowOf(page).getLastLoadedUrl())
                && !browser.findViewById(R.id.PageInnerBrowser_mProgressBar).isShown());
        assertEquals(link, ((TextView) browser.findViewById(R.id.PageInnerBrowser_mTitleTxt)).getText().toString());
        shadowOf(page).pushEntryToHistory(link);
        // A jump to an anchor on the loaded page returns false, leaving the WebView to load it
        // itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link + "#staff"));
        shadowOf(page).pushEntryToHistory(link + "#staff");
        // a mail link goes to the mail app, and the page stays
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:news@example.com"));
        assertEquals("mailto:news@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // With two history entries pushed, the first back keeps the inner browser on screen and
        // the second returns to the same detail fragment.
        back();
        assertTrue(home(activity).getCurrentFragment() instanceof PwCInnerBrowserFragment);
        back();
        runUntil("detail again", 3000, () -> home(activity).getCurrentFragment() == detail);

        View cut = row(detail, 10);
        runUntil("more", 2000, () -> cut.findViewById(R.id.CompCommentItemCell_mMoreBtn).isShown());
        // Tapping a cut comment opens the whole comment with the article's title, with no line
        // limit, which maxLines of Integer.MAX_VALUE shows.
        tap(cut.findViewById(R.id.CompCommentItemCell_mContentRy));
        runUntil("whole comment", 3000, () -> home(activity).getCurrentFragment() instanceof ShowMoreCommentFragment
                && AppDriver.text(home(activity).getCurrentFragment().getView(), "Inside a smart factory") != null);
        assertEquals(Integer.MAX_VALUE, ((TextView) home(activity).getCurrentFragment().getView()
                .findViewById(R.id.CompCommentItemCell_mCommentTxt)).getMaxLines());
        back();

        // The static location picks the player. Outside China the play button starts
        // YouTubeVideoActivity; in China it starts YouKuPlayActivity, each built here from the
        // captured intent.
        Constants.LOCATION.CurrentLocation = Constants.LOCATION.NOT_CHINA_LOCATION;
        tap(row(detail, 3).findViewById(R.id.CompDetailVideo_mPlayBtn));
        ActivityController<YouTubeVideoActivity> youTube = Robolectric.buildActivity(YouTubeVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        run(300);
        StandInYouTubePlayer player = ((YouTubePlayerView) youTube.get().findViewById(R.id.PageVideoPlayer_mVideoView)).getPlayer();
        assertEquals("beamFactV01", player.getVideoId());
        assertTrue(player.isPlaying());
        youTube.pause().stop().destroy();
        Constants.LOCATION.CurrentLocation = Constants.LOCATION.CHINA_LOCATION;
        tap(row(detail, 3).findViewById(R.id.CompDetailVideo_mPlayBtn));
        ActivityController<YouKuPlayActivity> youku = Robolectric.buildActivity(YouKuPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("XMTAwMDAwMDEwMA==", ((YoukuPlayerView) youku.get().findViewById(R.id.PageYouKuPlay_mPlayerView)).getVideoId());
        youku.pause().stop().destroy();
        run(500);
    }

    @Test
    public void theChipTappedIsTheTagSearchedWhenAnEarlierTagHasNoNameInTheLanguage() throws Exception {
        // Tag 5 of the backend data loses the first of its locals, keeping the second and third.
        // The finally block restores them because this JSON is the live data shared with later
        // requests.
        JSONObject factory = AppDriver.prepare().getData().getJson().getJSONArray("tags").getJSONObject(5);
        JSONArray names = factory.getJSONArray("locals");
        factory.put("locals", new JSONArray().put(names.get(1)).put(names.get(2)));
        try {
            DetailFragment detail = openArticle();
            // A tag row narrower than "..." (a narrow screen) is measured, then laid out at its width again.
            PwCFlowTextView tags = AppDriver.find(row(detail, 6), PwCFlowTextView.class).get(0);
            tags.measure(View.MeasureSpec.makeMeasureSpec(12, View.MeasureSpec.EXACTLY), 0);
            tags.requestLayout();
            tapChip(detail, 1);
            runUntil("search", 3000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
            // Chip 1 must still search its own tag, "Cloud", even though an earlier tag now lacks
            // a name in the app's language.
            assertEquals("Cloud", home(activity).getCurrentFragment().getArguments().getString("KEY_BUNDLE_BY_SEARCH_CONTENT"));
            run(1000);
        } finally {
            factory.put("locals", names);
        }
    }
}
