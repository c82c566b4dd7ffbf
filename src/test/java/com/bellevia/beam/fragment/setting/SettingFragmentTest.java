/*
 * Exercises the settings page reached through the side menu: the language and location choices,
 * the tutorial and in-app browser links, and the host's push, pop and popup stack. setUp stores a
 * returning user outside mainland China, makes the location manager read that saved choice, then
 * launches and waits for a resumed LANDING page. content(tag) finds the pages under the sliding
 * menu root. openMenu opens the pane with a page's menu button, and row and tapRow find list rows
 * by the text they show. waitFor accepts only a resumed current page of the given type. The
 * labels, version and URLs asserted come from app resources and test data.
 */
package com.bellevia.beam.fragment.setting;

import android.content.Intent;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevia.beam.APIConstants;
import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.activity.video.YouKuPlayActivity;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.innerBrowser.PwCInnerBrowserFragment;
import com.bellevia.beam.fragment.search.SearchFragment;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Kept so that the stack test can recreate the activity as a configuration change does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
        // The saved location makes the Location row start as "Outside Mainland China", so the
        // location test has a change to make.
        PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false)
                .putString("KEY_LOCATION", "NOT_CHINA_LOCATION").commit();
        // a user who chose outside China before: the location as the app's start reads it
        PwCApplication.getApplication().getLocationManager().initLocation();
        controller = AppDriver.launch();
        activity = controller.get();
        runUntil("home", 8000, () -> home(activity).getRootFragment() instanceof SlidingMenuFragment
                && content("LANDING") != null && content("LANDING").isResumed());
    }

    /** The host keeps the resources' locale from one test's app to the next: set it back. */
    @After
    public void backToEnglish() {
        // Cleared before the save so that no listener set during this test stays on the
        // application into the next one.
        PwCApplication.getApplication().getLanguageManager().setLanguageChangeListener(null);
        PwCApplication.getApplication().saveLanguage(Constants.LANGUAGE.English);
    }

    /**
     * Returns null until a page with that tag has been added; the tags used here are LANDING and
     * SETTING.
     */
    private PwCFragment content(String tag) {
        return (PwCFragment) home(activity).getRootFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Searches the root's whole view, which holds both the menu and the content pages.
     */
    private View menuView(int id) {
        return home(activity).getRootFragment().getView().findViewById(id);
    }

    /** Opens the side menu with the shown page's menu button. */
    private void openMenu(String page) {
        // The menu button is the first child of the named page's left button holder.
        click(((ViewGroup) content(page).getView().findViewById(R.id.PageActionBar_mLeftBtnHolder)).getChildAt(0));
        runUntil("side menu open", 3000, ((SlidingPaneLayout) menuView(R.id.PageSlidingMenu_mSlidingPaneLayout))::isOpen);
        AppDriver.run(300);
    }

    private View openSettings() {
        openMenu("LANDING");
        click(menuView(R.id.PageSlidingMenu_mSettingBtn));
        // Settings replaces the landing page inside the sliding menu root, which is why it is
        // found by its SETTING tag there.
        runUntil("settings", 3000, () -> content("SETTING") != null && content("SETTING").isResumed());
        AppDriver.run(600);
        return content("SETTING").getView();
    }

    /** The list row that shows the text, scrolled to the end if it is not on screen. */
    private static View row(ListView list, String text) {
        // A ListView lays out only the rows on screen, so text on a row further down is not found
        // until the list scrolls. Selecting the last position scrolls to the end, so a row in the
        // middle that is on neither the first nor the last screen is not reached, and the wait
        // fails after 2000 ms.
        if (AppDriver.text(list, text) == null) {
            list.setSelection(list.getCount() - 1);
            runUntil(text, 2000, () -> AppDriver.text(list, text) != null);
        }
        View row = AppDriver.text(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Taps the list row that shows the text, as a finger does. */
    private static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // getPositionForView turns the row view into its adapter position, so the click goes to
        // the right item wherever the list has scrolled.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppDriver.run(600);
    }

    /**
     * Reads the value shown beside a title, for example "English" for the "Language" row.
     */
    private static String content(ListView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.CompSettingItemCell_mContentTxt)).getText().toString();
    }

    private void waitFor(String what, Class<?> page) {
        // Both the type and isResumed must hold, so a page still in its opening transition is not
        // accepted.
        runUntil(what, 3000, () -> page.isInstance(home(activity).getCurrentFragment()) && home(activity).getCurrentFragment().isResumed());
        AppDriver.run(600);
    }

    @Test
    public void languageTraditionalChineseRedrawsMenuSettingsAndHomeAndGoesToTheBackend() throws Exception {
        ListView settings = openSettings().findViewById(R.id.PageSetting_mSettingLV);
        assertEquals("English", content(settings, "Language"));

        tapRow(settings, "Language");
        waitFor("language page", LanguageFragment.class);
        // The language page's list is found by its own id, and its Traditional Chinese row is
        // tapped by the text it shows.
        tapRow(home(activity).getCurrentFragment().getView().findViewById(R.id.PageChangeLanguage_mChangeLanguageLV), "繁體中文");
        waitFor("settings again", SlidingMenuFragment.class);

        // The choice is saved as "tc" in the prefs and is the current language value.
        assertEquals("tc", PwCApplication.getApplication().getSharedPrefs().getString("KEY_LANGUAGE", null));
        assertEquals("tc", Constants.LANGUAGE.CurrentLanguage.toString());
        // the backend answers in the language the request's "lan" names
        assertEquals("tc", PwCApplication.getApplication().getPwCApiManager().getVersionInfo().getLocals().getLan());
        // The settings page already shows its title in the new language.
        assertNotNull(AppDriver.text(content("SETTING").getView(), "設定"));
        // The row titles changed too, so the content is looked up under the new title.
        assertEquals("繁體中文", content(settings, "語言"));
        assertNotNull(AppDriver.text(settings, "地區"));

        openMenu("SETTING");
        ListView menu = (ListView) menuView(R.id.PageSlidingMenu_mMenuLV);
        assertNotNull(AppDriver.text(menu, "經濟"));
        assertNotNull(AppDriver.text(menu, "我的收藏"));
        // Choosing All News brings home back, and the wait wants a title from the test data in the
        // new language.
        tapRow(menu, "全部新聞");
        runUntil("home in Traditional Chinese", 5000, () -> content("LANDING").isVisible()
                && AppDriver.text(content("LANDING").getView(), "中國經濟展望2027年") != null);
        AppDriver.run(500);
    }

    @Test
    public void locationChinaPlaysVideosFromYouku() {
        ListView settings = openSettings().findViewById(R.id.PageSetting_mSettingLV);
        // The starting value comes from the location saved in setUp.
        assertEquals("Outside Mainland China", content(settings, "Location"));

        tapRow(settings, "Location");
        waitFor("location page", LocationFragment.class);
        // The location list's id lives in the same layout name space as the language page's list.
        tapRow(home(activity).getCurrentFragment().getView().findViewById(R.id.PageChangeLanguage_mChangeLocationLV), "Mainland China");
        waitFor("settings again", SlidingMenuFragment.class);
        assertEquals("CHINA_LOCATION", PwCApplication.getApplication().getSharedPrefs().getString("KEY_LOCATION", null));
        assertEquals("Mainland China", content(settings, "Location"));

        openMenu("SETTING");
        click(menuView(R.id.PageSlidingMenu_mSearchBtn));
        waitFor("search", SearchFragment.class);
        View search = home(activity).getCurrentFragment().getView();
        EditText editText = search.findViewById(R.id.SearchFragment_mEditText);
        editText.setText("factory");
        // Only the ENTER down event is sent here, and it is enough to start the search.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runUntil("result", 5000, () -> search.findViewById(R.id.SearchFragment_mNumberTxt).isShown());
        AppDriver.run(300);
        // The first article cell in the results belongs to a video, so its play button is shown.
        View play = AppDriver.find(search.findViewById(R.id.SearchFragment_mListView), CompArticleItemCell.class).get(0)
                .findViewById(R.id.CompArticleItemCell_mPlayBtn);
        assertTrue(play.isShown());
        click(play);
        // Robolectric records the intent the click started without running the target activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouKuPlayActivity.class.getName(), started.getComponent().getClassName());
        AppDriver.run(500);
    }

    @Test
    public void pagesPushedAtOnceOrPoppedAtOnceOrTurnedUnderAPopupPopBackToTheRightPage() {
        // The pop runs before any looper pass, and the wait below also wants no fragment tagged
        // KEY_FRAGMENT_1 left in the host's manager.
        home(activity).pushFragment(new TutorialFragment());
        home(activity).popFragment();
        runUntil("home again", 3000, () -> home(activity).getCurrentFragment() instanceof SlidingMenuFragment
                && home(activity).getChildFragmentManager().findFragmentByTag("KEY_FRAGMENT_1") == null);

        TutorialFragment lower = new TutorialFragment();
        // Both pages go in through one call, and the single pop below must take only the top one,
        // leaving lower as the current and shown page.
        home(activity).pushFragments(Arrays.<PwCFragment>asList(lower, new TutorialFragment()), false);
        AppDriver.run(600);
        home(activity).popFragment();
        runUntil("the lower page shown", 3000, () -> home(activity).getCurrentFragment() == lower && lower.getView().isShown());

        // The popup opens over lower, and the activity is recreated while it shows; the dismiss
        // must still return to the page under it, with two children left in the host.
        home(activity).popupFragment(new TutorialFragment());
        AppDriver.run(600);
        activity = controller.recreate().get();
        AppDriver.run(1000);
        home(activity).dismissPopupFragment();
        runUntil("the page under the popup", 3000, () -> home(activity).getChildCount() == 2
                && home(activity).getCurrentFragment() instanceof TutorialFragment && home(activity).getCurrentFragment().getView().isShown());
        AppDriver.run(500);
    }

    @Test
    public void tutorialAndTheLinkPagesOpenFromSettingsAndTheVersionIsShown() {
        ListView settings = openSettings().findViewById(R.id.PageSetting_mSettingLV);
        // The Version row shows the app version with a "v" prefix.
        assertEquals("v1.0.0", content(settings, "Version"));

        tapRow(settings, "Tutorial");
        waitFor("tutorial", TutorialFragment.class);
        // Skip ends the tutorial and goes back to settings.
        click(home(activity).getCurrentFragment().getView().findViewById(R.id.PageTutorial_mSkipBtn));
        waitFor("settings after tutorial", SlidingMenuFragment.class);

        // Each pair is a row title and the path that follows APIConstants.SERVER_URL in the URL
        // that page opens.
        String[][] links = {{"Terms & Conditions", "/pages/terms.html"}, {"About Us", "/pages/about.html"}, {"FAQ", "/pages/faq.html"}};
        for (String[] link : links) {
            tapRow(settings, link[0]);
            waitFor(link[0], PwCInnerBrowserFragment.class);
            PwCInnerBrowserFragment browser = (PwCInnerBrowserFragment) home(activity).getCurrentFragment();
            assertEquals(link[0], ((TextView) browser.getView().findViewById(R.id.PageInnerBrowser_mTitleTxt)).getText().toString());
            assertEquals(APIConstants.SERVER_URL + link[1], browser.getUrl());
            // The shadow WebView records the last URL it loaded, so this proves the page loaded
            // the URL it reports.
            assertEquals(browser.getUrl(), shadowOf((android.webkit.WebView) browser.getView().findViewById(R.id.PageInnerBrowser_mWebView)).getLastLoadedUrl());
            // The browser's left button goes back to settings before the next link is tapped.
            click(browser.getView().findViewById(R.id.PageInnerBrowser_mLeftBtn));
            waitFor("settings after " + link[0], SlidingMenuFragment.class);
        }
    }
}
