/*
 * Tests the side menu over home. Choosing rows moves the landing pager and category bar, or swaps
 * in favourites or settings, and the buttons open settings and search. Other tests check that
 * landing is rebuilt after the menu page is detached and attached, and that the featured carousel
 * pauses while the menu is open. Launch and the list, id and carousel lookups come from
 * LandingFragmentTest's helpers. The row positions follow the menu's order, and the article ids
 * follow the test data.
 */
package com.bellevia.beam.fragment.sideMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.adapter.CategoryRVAdapter;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.fragment.setting.SettingFragment;
import com.bellevia.beam.fragment.myFavourite.MyFavouriteFragment;
import com.bellevia.beam.widget.PwCPagerEnabledSlidingPaneLayout;
import com.bellevia.beam.widget.LoopRecyclerView.LoopRecyclerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static com.bellevia.beam.fragment.landing.LandingFragmentTest.featured;
import static com.bellevia.beam.fragment.landing.LandingFragmentTest.ids;
import static com.bellevia.beam.fragment.landing.LandingFragmentTest.launchHome;
import static com.bellevia.beam.fragment.landing.LandingFragmentTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
    }

    /**
     * Clicks the first child of every shown left button holder in the whole window, so the menu
     * opens whichever page is on top; if none is shown, the wait fails after 4000 ms.
     */
    private static PwCPagerEnabledSlidingPaneLayout openMenu(MainActivity activity) {
        PwCPagerEnabledSlidingPaneLayout pane = activity.findViewById(R.id.PageSlidingMenu_mSlidingPaneLayout);
        // The menu button of the page shown now.
        for (ViewGroup holder : AppDriver.find(activity.getWindow().getDecorView(), ViewGroup.class)) {
            if (holder.getId() == R.id.PageActionBar_mLeftBtnHolder && holder.isShown()) click(holder.getChildAt(0));
        }
        runUntil("menu open", 4000, pane::isOpen);
        return pane;
    }

    private static void chooseRow(MainActivity activity, int position) {
        ListView menu = activity.findViewById(R.id.PageSlidingMenu_mMenuLV);
        // getChildAt counts only laid-out rows, so this relies on the menu list being at its top,
        // where child index and position are the same.
        menu.performItemClick(menu.getChildAt(position), position, 0);
        AppDriver.run(600);
    }

    @Test
    public void theMenuMovesHomeToTheChosenCategoryAndOpensTheOtherPages() {
        MainActivity activity = launchHome().get();
        SlidingMenuFragment menu = (SlidingMenuFragment) home(activity).getRootFragment();

        PwCPagerEnabledSlidingPaneLayout pane = openMenu(activity);
        chooseRow(activity, 1);
        runUntil("menu closed", 4000, () -> !pane.isOpen());
        ViewPager pager = activity.findViewById(R.id.PageLanding_mViewPager);
        // The pager and the category bar both move to the chosen index 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView bar = activity.findViewById(R.id.PageLanding_mRecyclerView);
        assertEquals(1, ((CategoryRVAdapter) bar.getAdapter()).getSectionPosition());
        // Economy (category 1): its two articles, newest first.
        runUntil("Economy's articles", 5000, () -> ids(list(activity)).equals(Arrays.asList(1, 3)));

        openMenu(activity);
        chooseRow(activity, 4);
        // Row 4 puts the favourites page, visible, into the menu root's child manager.
        assertTrue(menu.getChildFragmentManager().findFragmentByTag("MY_FAVOURITE") instanceof MyFavouriteFragment);
        assertTrue(menu.getChildFragmentManager().findFragmentByTag("MY_FAVOURITE").isVisible());

        openMenu(activity);
        click(activity.findViewById(R.id.PageSlidingMenu_mSettingBtn));
        AppDriver.run(600);
        assertTrue(menu.getChildFragmentManager().findFragmentByTag("SETTING") instanceof SettingFragment);
        assertTrue(menu.getChildFragmentManager().findFragmentByTag("SETTING").isVisible());

        openMenu(activity);
        // Row 3 is a category again, so the landing pager must be shown after favourites and
        // settings covered it.
        chooseRow(activity, 3);
        assertTrue(pager.isShown());
        runUntil("Culture's articles", 5000, () -> ids(list(activity)).equals(Arrays.asList(4, 5)));

        openMenu(activity);
        click(activity.findViewById(R.id.PageSlidingMenu_mSearchBtn));
        runUntil("search", 2000, () -> home(activity).getCurrentFragment() instanceof SearchFragment);
        AppDriver.run(600);
    }

    @Test
    public void aMenuRebuiltFromTheBackStackShowsHomeAgain() {
        MainActivity activity = launchHome().get();
        FragmentManager stack = home(activity).getChildFragmentManager();
        Fragment menu = home(activity).getRootFragment();
        // commitNow detaches the menu page at once, and attaching it again rebuilds its view, so
        // landing must reload All News with its ids in this order.
        stack.beginTransaction().detach(menu).commitNow();
        AppDriver.run(100);
        stack.beginTransaction().attach(menu).commitNow();
        runUntil("All News again", 8000, () -> Arrays.asList(10, 1, 2, 3, 4, 5).equals(ids(list(activity))));
        AppDriver.run(500);
    }

    @Test
    public void theCarouselWaitsWhileTheMenuIsOpenAndBackClosesIt() {
        MainActivity activity = launchHome().get();
        LoopRecyclerViewPager carousel = featured(activity);
        PwCPagerEnabledSlidingPaneLayout pane = openMenu(activity);
        // The position is taken right after the menu opens, to compare once a carousel period has
        // passed.
        int shown = carousel.getRealPosition();
        // runUntil keeps the looper running until the wall clock passes end, so the carousel's
        // timer has 7 seconds in which it could fire.
        long end = System.currentTimeMillis() + 7000;
        runUntil("a carousel period", 8000, () -> System.currentTimeMillis() > end);
        assertEquals(shown, carousel.getRealPosition());

        // onKeyDown is called directly with the back key to close the menu.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil("menu closed", 4000, () -> !pane.isOpen());
        // Once the menu is closed, the carousel must move within 10000 ms.
        runUntil("carousel moves on", 10000, () -> carousel.getRealPosition() != shown);
        AppDriver.run(500);
    }
}
