/*
 * Drives the search page of the running app under Robolectric through its real views. Each test
 * starts from a returning user's home page and opens search with the landing page's action-bar
 * button. It then types keywords and checks the result count, the list, the hint, the blank-input
 * dialog and the way back out. setUp and the helpers share one activity. Every wait polls a
 * condition while the looper runs, and the counts, titles and ids asserted are tied to the
 * prepared test data.
 */
package com.bellevia.beam.fragment.search;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.landing.LandingFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.basis.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set in setUp and read by every helper through home(activity), so the helpers only work after
     * setUp has finished.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
        // Stores false with a synchronous commit before launch, so the start treats the user as
        // returning and goes home without the first-launch privacy and tutorial steps.
        PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
        activity = AppDriver.launch().get();
        // landing() is checked for null before isResumed because the tag lookup returns null until
        // the landing page has been added to the sliding menu's child manager.
        runUntil("home", 8000, () -> home(activity).getRootFragment() instanceof SlidingMenuFragment
                && landing() != null && landing().isResumed());
    }

    private LandingFragment landing() {
        return (LandingFragment) home(activity).getRootFragment().getChildFragmentManager().findFragmentByTag("LANDING");
    }

    private SearchFragment openSearchFromHome() {
        // The search button is the first child of the landing action bar's right button holder, so
        // the cast and index depend on that holder's layout.
        View searchBtn = ((ViewGroup) landing().getView().findViewById(R.id.PageActionbar_mRightBtnHolder)).getChildAt(0);
        click(searchBtn);
        runUntil("search page", 3000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
        // The extra 600 ms lets the page's opening transition finish before its views are read.
        AppDriver.run(600);
        return (SearchFragment) home(activity).getCurrentFragment();
    }

    /**
     * setText replaces any earlier keyword, and the ENTER down and up pair arrives as a keyboard's
     * enter would, which is what starts the search here.
     */
    private static void enter(EditText editText, String text) {
        editText.setText(text);
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A short run lets the back press's fragment pop go through before the caller waits on the
        // result.
        AppDriver.run(100);
    }

    @Test
    public void keywordShowsTheMatchesWithTheirCountNoneShowsTheHintBlankShowsTheDialog() {
        View page = openSearchFromHome().getView();
        EditText editText = page.findViewById(R.id.SearchFragment_mEditText);
        View clean = page.findViewById(R.id.SearchFragment_mCleanBtn);
        TextView number = page.findViewById(R.id.SearchFragment_mNumberTxt);
        ListView list = page.findViewById(R.id.SearchFragment_mListView);

        enter(editText, "china");
        // The header is already there right after enter, before any looper run, so it is added as
        // the search starts.
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(clean.isShown());
        // the loading row goes in the always callback, a message after the one that shows the count
        runUntil("results", 5000, () -> number.isShown() && list.getHeaderViewsCount() == 0);
        assertEquals("2 results found", number.getText().toString());
        // The analytics tracker logs under that tag, and the keyword appears exactly as typed.
        assertTrue(ShadowLog.getLogsForTag("PwCAnalyticsTracker").stream()
                .anyMatch(log -> log.msg.equals("event: Search / Keyword / china")));
        // The adapter count includes footer views, so subtracting them leaves only the articles,
        // which must match the 2 in the count text.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((Article) list.getAdapter().getItem(i)).getLocals().get(0).getTitle().contains("China"));
        }

        // The clean button empties the field and hides itself.
        click(clean);
        assertEquals("", editText.getText().toString());
        assertFalse(clean.isShown());

        enter(editText, "volcano");
        runUntil("no results", 5000, () -> number.isShown() && list.getHeaderViewsCount() == 0);
        assertEquals("0 results found", number.getText().toString());
        // With zero results the hint text shows and the list holds nothing but footers.
        assertTrue(page.findViewById(R.id.SearchFragment_mHintTxt).isShown());
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

        // A keyword made only of spaces counts as blank, so a dialog asking for a keyword shows
        // instead.
        enter(editText, "   ");
        Dialog dialog = AppDriver.latestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.input_keyword),
                ((TextView) dialog.findViewById(R.id.CompDialog_mMsgTxt)).getText().toString());
        click(dialog.findViewById(R.id.CompDialog_mPositiveBtn));
        assertFalse(dialog.isShowing());

        // Back from search returns to the sliding menu root.
        back();
        runUntil("home again", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        AppDriver.run(500);
    }

    @Test
    public void resultOpensItsDetailAndCancelGoesBackHome() {
        View page = openSearchFromHome().getView();
        EditText editText = page.findViewById(R.id.SearchFragment_mEditText);
        ListView list = page.findViewById(R.id.SearchFragment_mListView);
        enter(editText, "podcast");
        runUntil("result", 5000, () -> page.findViewById(R.id.SearchFragment_mNumberTxt).isShown()
                && list.getHeaderViewsCount() == 0);

        // The header count is 0 by now, so child 0 and position 0 are the first article.
        list.performItemClick(list.getChildAt(0), 0, 0);
        runUntil("detail", 3000, () -> home(activity).getCurrentFragment() instanceof DetailFragment);
        // The detail page receives the tapped article's id as a string.
        assertEquals("4", ((DetailFragment) home(activity).getCurrentFragment()).getArticleId());
        AppDriver.run(1500);

        back();
        runUntil("search again", 3000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
        AppDriver.run(600);
        // page still holds the search view found before the detail opened, so the cancel button
        // tapped belongs to the search page that back returned to.
        click(page.findViewById(R.id.SearchFragment_mCancelBtn));
        runUntil("home again", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        AppDriver.run(500);
    }
}
