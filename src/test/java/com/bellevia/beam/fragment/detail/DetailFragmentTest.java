package com.bellevia.beam.fragment.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.fragment.NavigationFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.run;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailFragmentTest {

    private JSONArray comments;
    private int commentCount;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        comments = AppDriver.prepare().getData().getJson().getJSONArray("comments");
        commentCount = comments.length();
    }

    @After
    public void dropPostedComments() {
        while (comments.length() > commentCount) comments.remove(comments.length() - 1);
    }

    NavigationFragment home() {
        return (NavigationFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    /** A returning user reaches home and opens article 10, as the carousel does, until its comments are in. */
    DetailFragment openArticle() throws Exception {
        if (activity == null) {
            PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
            activity = AppDriver.launch().get();
            runUntil("home", 10000, () -> home() != null && home().getRootFragment() instanceof SlidingMenuFragment);
        }
        Article article = PwCApplication.getApplication().getPwCApiManager().getFeatureArticleList().getArticles().get(0);
        DetailFragment detail = DetailFragment.newInstance(article);
        home().pushFragment(detail);
        runUntil("detail with comments", 6000, () -> list(detail).getAdapter().getCount() >= 18);
        return detail;
    }

    static ListView list(DetailFragment detail) {
        return detail.getView().findViewById(R.id.PageDetail_mListView);
    }

    /** Scrolls the detail's list to the row and returns its view. */
    static View row(DetailFragment detail, int position) {
        ListView list = list(detail);
        list.setSelection(position);
        run(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A click the app's double-click guard lets through (one per 500 ms). */
    static void tap(View view) {
        run(500);
        click(view);
    }

    static String dialogText() {
        Dialog dialog = AppDriver.latestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.CompDialog_mMsgTxt)).getText().toString();
    }

    static void tapDialog(int button) {
        AppDriver.latestDialog().findViewById(button).performClick();
        run(600);
    }

    static int iconOf(DetailFragment detail, int id) {
        return shadowOf(((ImageView) detail.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleShowsItsPartsAndTakesLikesFavouritesCommentsAndShares() throws Exception {
        DetailFragment detail = openArticle();
        View page = detail.getView();
        int[] types = {0, 1, 2, 3, 4, 1, 5, 6, 7};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], list(detail).getAdapter().getItemViewType(i));
        assertTrue(AppDriver.text(page, "Inside a smart factory").isShown());
        assertTrue(AppDriver.text(page, "TECHNOLOGY").isShown());
        assertEquals("12", ((TextView) page.findViewById(R.id.PageDetail_mCommentTxt)).getText().toString());
        View cut = row(detail, 10);
        runUntil("more on the cut comment", 2000, () -> cut.findViewById(R.id.CompCommentItemCell_mMoreBtn).isShown());

        TextView likes = page.findViewById(R.id.PageDetail_mLikeTxt);
        int before = Integer.parseInt(likes.getText().toString());
        tap(page.findViewById(R.id.PageDetail_mLikeBtn));
        runUntil("liked", 3000, () -> likes.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(R.mipmap.general_btn_action_like_on, iconOf(detail, R.id.PageDetail_mLikeBtn));
        tap(page.findViewById(R.id.PageDetail_mLikeBtn));
        runUntil("unliked", 3000, () -> likes.getText().toString().equals(String.valueOf(before)));

        tap(page.findViewById(R.id.PageDetail_mFavouriteBtn));
        runUntil("saved", 3000, () -> PwCApplication.getApplication().getDatabaseManager().isSaveFavouriteArticle(10));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("back home", 3000, () -> home().getCurrentFragment() instanceof SlidingMenuFragment);
        DetailFragment again = openArticle();
        assertEquals(R.mipmap.general_btn_action_bookmark_on, iconOf(again, R.id.PageDetail_mFavouriteBtn));

        TextView name = again.getView().findViewById(R.id.PageDetail_mInputNameEdTxt);
        TextView text = again.getView().findViewById(R.id.PageDetail_mInputCommentEdTxt);
        TextView post = again.getView().findViewById(R.id.PageDetail_mPostBtn);
        tap(again.getView().findViewById(R.id.PageDetail_mCommentBtn));
        text.setText("Quiet and clean.");
        int off = post.getCurrentTextColor();
        tap(post);
        assertNull(dialogText());
        name.setText("Mia");
        assertFalse(off == post.getCurrentTextColor());
        tap(post);
        runUntil("posted", 3000, () -> "Your comment has been posted.".equals(dialogText()));
        tapDialog(R.id.CompDialog_mPositiveBtn);
        assertFalse(again.getView().findViewById(R.id.PageDetail_mPostCommentRy).isShown());

        tap(again.getView().findViewById(R.id.PageDetail_mShareBtn));
        Dialog share = AppDriver.latestDialog();
        tap(share.findViewById(R.id.CompShare_mMoreBtn));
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
        runUntil("back home", 3000, () -> home().getCurrentFragment() instanceof SlidingMenuFragment);
        DetailFragment reloaded = openArticle();
        assertEquals("Mia", ((Comment) list(reloaded).getAdapter().getItem(8)).getName());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("back home", 3000, () -> home().getCurrentFragment() instanceof SlidingMenuFragment);
        ListView menu = activity.findViewById(R.id.PageSlidingMenu_mMenuLV);
        menu.performItemClick(null, menu.getCount() - 1, 0);
        runUntil("my favourite", 5000, () -> AppDriver.find(home().getView(), ListView.class).stream()
                .anyMatch(v -> v.isShown() && v.getAdapter() != null && v.getAdapter().getItem(0) instanceof DbMyFavourite
                        && ((DbMyFavourite) v.getAdapter().getItem(0)).getId() == 10));
        run(500);
    }
}
