/*
 * Robolectric tests for the My Favourite page, which opens from the side menu. favourite() seeds
 * favourites in the local database and on the backend before the activity starts. start() launches
 * the app and waits for the landing page, and openMyFavourite walks through the menu to the page
 * and waits for the list to load. The tests cover removal in edit mode, which reaches the database
 * and backend only when Done is tapped; an article past its end date dropping out; and the list
 * emptying after unfavouriting from the detail page. restoreBackend unfavourites ids 1, 2, 3 and 5
 * on the backend and restores any end date a test changed.
 */
package com.bellevia.beam.fragment.myFavourite;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.detail.DetailFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.manager.PwCApiManager;
import com.bellevia.beam.pojo.basis.Article;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFavouriteFragmentTest {

    /**
     * Set by every start() call and read by menu() and the test lambdas, so a restart replaces it.
     */
    private MainActivity activity;
    /**
     * Article JSON whose end date a test moved; null unless anArticleWhoseEndDatePassedDropsOut
     * set it, in which case the restore is skipped.
     */
    private JSONObject ended;
    private String endBefore;

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
        PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
    }

    @After
    public void restoreBackend() throws Exception {
        if (ended != null) ended.put("endDatetime", endBefore);
        // Clears the backend favourite for every id the tests favourite; the local database is not
        // touched here.
        for (String id : new String[]{"1", "2", "3", "5"}) {
            PwCApplication.getApplication().getPwCApiManager().articleFavouriteOrDeleteFavourite(id, false);
        }
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = AppDriver.launch();
        activity = controller.get();
        // Waits for the LANDING fragment to be resumed, not only for the root fragment to exist.
        runUntil("home", 8000, () -> home(activity).getRootFragment() instanceof SlidingMenuFragment
                && menu().getChildFragmentManager().findFragmentByTag("LANDING").isResumed());
        return controller;
    }

    private PwCFragment menu() {
        return home(activity).getRootFragment();
    }

    private static View button(PwCFragment page, int holder) {
        // The holder's first child is the button itself.
        return ((ViewGroup) page.getView().findViewById(holder)).getChildAt(0);
    }

    /** Favourites the articles as the detail page's bookmark button does: local database and backend. */
    private static void favourite(String... ids) throws Exception {
        PwCApiManager api = PwCApplication.getApplication().getPwCApiManager();
        for (String id : ids) {
            // Takes the first article the backend returns for the id.
            Article article = api.getArticleListByArticleIds(id).getArticles().get(0);
            PwCApplication.getApplication().getDatabaseManager().saveMyFavouriteByArticle(article);
            api.articleFavouriteOrDeleteFavourite(id, true);
            // A short gap between saves; the edit test expects findAllMyFavouriteList to return 5
            // before 3, the reverse of the order they were saved.
            Thread.sleep(5);
        }
    }

    private static boolean favouredOnBackend(String id) throws Exception {
        return PwCApplication.getApplication().getPwCApiManager().getArticleDetail(id).getFavored();
    }

    private static List<Integer> savedIds() {
        List<Integer> ids = new ArrayList<>();
        for (DbMyFavourite favourite : PwCApplication.getApplication().getDatabaseManager().findAllMyFavouriteList()) {
            ids.add(favourite.getId());
        }
        return ids;
    }

    /** Opens the side menu with home's menu button and taps its "My Favourite" row. */
    public static MyFavouriteFragment openMyFavourite(MainActivity activity) {
        PwCFragment menu = home(activity).getRootFragment();
        // The menu button in the landing page's left holder opens the side pane.
        click(button((PwCFragment) menu.getChildFragmentManager().findFragmentByTag("LANDING"), R.id.PageActionBar_mLeftBtnHolder));
        SlidingPaneLayout pane = menu.getView().findViewById(R.id.PageSlidingMenu_mSlidingPaneLayout);
        runUntil("side menu open", 3000, pane::isOpen);
        ListView menuList = menu.getView().findViewById(R.id.PageSlidingMenu_mMenuLV);
        // AppDriver.text gives the view showing "My Favourite"; the loop climbs its parents up to
        // the row that is a direct child of the list, which performItemClick and
        // getPositionForView need.
        View row = AppDriver.text(menuList, activity.getString(R.string.my_favourite));
        while (row.getParent() != menuList) row = (View) row.getParent();
        menuList.performItemClick(row, menuList.getPositionForView(row), 0);
        runUntil("my favourite", 3000, () -> menu.getChildFragmentManager().findFragmentByTag("MY_FAVOURITE") != null
                && menu.getChildFragmentManager().findFragmentByTag("MY_FAVOURITE").isResumed());
        MyFavouriteFragment page = (MyFavouriteFragment) menu.getChildFragmentManager().findFragmentByTag("MY_FAVOURITE");
        ListView list = page.getView().findViewById(R.id.PageMyFavourite_mListView);
        // The list counts as loaded once it has no header views left.
        runUntil("favourites loaded", 5000, () -> list.getHeaderViewsCount() == 0);
        AppDriver.run(300);
        return page;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads only the rows attached on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.CompArticleItemCell_mTitleTxt)).getText().toString());
        }
        return titles;
    }

    @Test
    public void editModeRemovesARowLocallyAndOnTheBackendOnDone() throws Exception {
        favourite("3", "5");
        ActivityController<MainActivity> controller = start();
        MyFavouriteFragment page = openMyFavourite(activity);
        ListView list = page.getView().findViewById(R.id.PageMyFavourite_mListView);
        // Favourites 3 and 5 show in this title order.
        assertEquals(Arrays.asList("Museums reopen their doors", "New trade routes across Asia"), titles(list));

        View menuBtn = button(page, R.id.PageActionBar_mLeftBtnHolder);
        TextView editBtn = (TextView) button(page, R.id.PageActionbar_mRightBtnHolder);
        click(editBtn);
        assertEquals(activity.getString(R.string.done), editBtn.getText().toString());
        // In edit mode the right button reads Done and the menu button is hidden.
        assertFalse(menuBtn.isShown());

        // The delete button reveals the row's remove button; the 500 ms run lets that finish
        // before the remove button is tapped.
        click(list.getChildAt(0).findViewById(R.id.CompArticleItemCell_mDeleteBtn));
        View remove = list.getChildAt(0).findViewById(R.id.CompArticleItemCell_mRemoveBtn);
        assertTrue(remove.isShown());
        AppDriver.run(500);
        click(remove);
        assertEquals(Arrays.asList("New trade routes across Asia"), titles(list));
        // The row leaves the list at once, but the database still holds 5 and 3 and the backend
        // still favours 5 until Done is tapped.
        assertEquals(Arrays.asList(5, 3), savedIds());
        assertTrue(favouredOnBackend("5"));

        click(editBtn);
        assertEquals(activity.getString(R.string.edit), editBtn.getText().toString());
        assertTrue(menuBtn.isShown());
        // After Done the local delete and the backend unfavour both happen asynchronously, so each
        // one is waited for; article 3 is left alone.
        runUntil("deleted locally", 3000, () -> savedIds().equals(Arrays.asList(3)));
        runUntil("unfavoured on the backend", 3000, () -> !favouredOnBackend("5"));
        assertTrue(favouredOnBackend("3"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        runUntil("detail", 3000, () -> home(activity).getCurrentFragment() instanceof DetailFragment);
        assertEquals("3", ((DetailFragment) home(activity).getCurrentFragment()).getArticleId());
        AppDriver.run(1000);
        // The activity is destroyed and started again to check that the removal lasts.
        controller.pause().stop().destroy();

        start();
        assertEquals(Arrays.asList("New trade routes across Asia"), titles(openMyFavourite(activity).getView().findViewById(R.id.PageMyFavourite_mListView)));
        AppDriver.run(500);
    }

    @Test
    public void anArticleWhoseEndDatePassedDropsOut() throws Exception {
        favourite("1", "2");
        // Same data source as setUp, edited in place so the backend serves the past end date.
        JSONArray articles = AppDriver.prepare().getData().getJson().getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getInt("id") == 1) ended = articles.getJSONObject(i);
        }
        endBefore = ended.getString("endDatetime");
        // With a date in the past, article 1 must leave both the list and the local database,
        // leaving only 2.
        ended.put("endDatetime", "2020-01-01 00:00:00");

        start();
        ListView list = openMyFavourite(activity).getView().findViewById(R.id.PageMyFavourite_mListView);
        assertEquals(Arrays.asList("Cloud services grow fast in China"), titles(list));
        assertEquals(Arrays.asList(2), savedIds());
        AppDriver.run(500);
    }

    @Test
    public void unfavouritingTheLastOneInItsDetailEmptiesTheListOnReturn() throws Exception {
        favourite("5");
        start();
        ListView list = openMyFavourite(activity).getView().findViewById(R.id.PageMyFavourite_mListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        runUntil("detail", 3000, () -> home(activity).getCurrentFragment() instanceof DetailFragment);
        // Gives the detail page time to finish loading before its favourite button is tapped.
        AppDriver.run(1500);

        // The detail's favourite button unfavourites the article, which empties the local
        // database.
        click(home(activity).getCurrentFragment().getView().findViewById(R.id.PageDetail_mFavouriteBtn));
        runUntil("unsaved", 3000, () -> savedIds().isEmpty());
        // Back is sent as a key press, down then up, through the activity rather than by popping
        // the fragment.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        runUntil("my favourite again", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment);
        AppDriver.run(1000);
        // The list captured before opening the detail must be empty on return.
        assertEquals(0, list.getAdapter().getCount());
    }
}
