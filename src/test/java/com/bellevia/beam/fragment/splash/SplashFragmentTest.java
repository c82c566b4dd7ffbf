/*
 * Tests the app's start: the splash before home for a returning user, the first-launch privacy,
 * tutorial and location steps shown only once, and the forced and optional update dialogs. setUp
 * keeps the first entry of the prepared data's "versions" array and its number and status.
 * launchWithNewerVersion overwrites them before launch, and restoreVersion puts them back after
 * each test. Launching without returningUser takes the first-launch path.
 */
package com.bellevia.beam.fragment.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.fragment.landing.LandingFragmentTest;
import com.bellevia.beam.fragment.sideMenu.SlidingMenuFragment;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    /**
     * A reference into the prepared JSON rather than a copy, so a put on it changes what the
     * launch reads.
     */
    private JSONObject version;
    private String versionBefore;
    private String statusBefore;

    @Before
    public void setUp() throws Exception {
        version = AppDriver.prepare().getData().getJson().getJSONArray("versions").getJSONObject(0);
        versionBefore = version.getString("versionNumber");
        statusBefore = version.getString("updateStatus");
    }

    @After
    public void restoreVersion() throws Exception {
        version.put("versionNumber", versionBefore).put("updateStatus", statusBefore);
    }

    private static void returningUser() {
        PwCApplication.getApplication().getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
    }

    @Test
    public void startShowsTheSplashThenHomeWithTheBackendsCategories() throws Exception {
        returningUser();
        MainActivity activity = AppDriver.launch().get();
        // Right after launch, the splash page sits in the activity's own manager under
        // FRAGMENT_TAG.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof SplashFragment);

        // The welcome texts come after the clip, so the wait is AppDriver.CLIP_MS plus a 1500 ms
        // margin.
        runUntil("welcome texts", AppDriver.CLIP_MS + 1500, () -> activity.findViewById(R.id.PageSplash_mWelcomeTxt).isShown());
        runUntil("home", 8000, () -> home(activity) != null && home(activity).getRootFragment() instanceof SlidingMenuFragment);

        // Home's root receives the start-up response as a parcelable in its arguments.
        AppInitInfoResponse init = home(activity).getRootFragment().getArguments().getParcelable("KEY_BUNDLE_BY_LANDING_FRAGMENT_CATEGORY");
        List<Category> categories = init.getCategories();
        assertEquals(-274, (int) categories.get(0).getId());
        // The version in the data is unchanged here, so no update dialog shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The home categories number two more than the backend's "categories" array.
        assertEquals(AppDriver.prepare().getData().getJson().getJSONArray("categories").length() + 2, categories.size());
    }

    @Test
    public void firstLaunchGoesThroughPrivacyTutorialAndLocationOnce() {
        // returningUser is not called, so this launch goes through the first-launch steps.
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        View next = activity.findViewById(R.id.PageSplash_mNext);
        runUntil("privacy statement", 8000, () -> activity.findViewById(R.id.PageSplash_mPrivacyStatement).isShown() && next.isShown());

        click(next);
        // Next before agreeing must not reach the tutorial, whose pager and skip button are not
        // both shown.
        assertFalse(activity.findViewById(R.id.PageSplash_mViewPager).isShown() && activity.findViewById(R.id.PageSplash_mSkipBtn).isShown());
        click(activity.findViewById(R.id.PageSplash_mAgreeBtn));
        click(next);
        runUntil("tutorial", 3000, () -> activity.findViewById(R.id.PageSplash_mSkipBtn).isShown());

        click(activity.findViewById(R.id.PageSplash_mSkipBtn));
        runUntil("location choice", 4000, () -> activity.findViewById(R.id.PageSplash_mNonChinaBtn).isShown());
        // Lets the location choice finish appearing before the button is tapped.
        AppDriver.run(1200);
        click(activity.findViewById(R.id.PageSplash_mNonChinaBtn));
        runUntil("home", 3000, () -> home(activity) != null);
        assertEquals(Constants.LOCATION.NOT_CHINA_LOCATION, Constants.LOCATION.CurrentLocation);
        // Home counts as settled once the list has items and the pull-to-refresh layout is closed;
        // only then is the activity torn down.
        runUntil("home settled", 15000, () -> LandingFragmentTest.list(activity).getCount() > 0
                && LandingFragmentTest.closed(activity.findViewById(R.id.PageLanding_mPtrFrameLayout)));
        AppDriver.run(500);
        // The first activity goes through a full teardown before the second launch, which must
        // skip the privacy statement.
        controller.pause().stop().destroy();

        MainActivity again = AppDriver.launch().get();
        runUntil("home again", 8000, () -> home(again) != null);
        // The privacy statement view may be absent or hidden; either way it must not be shown.
        assertFalse(again.findViewById(R.id.PageSplash_mPrivacyStatement) != null
                && again.findViewById(R.id.PageSplash_mPrivacyStatement).isShown());
    }

    private ActivityController<MainActivity> launchWithNewerVersion(String status) throws Exception {
        // "1.0.10" is treated as newer than the app's version, which the settings page shows as
        // v1.0.0, so the update dialog appears.
        version.put("versionNumber", "1.0.10").put("updateStatus", status);
        returningUser();
        ActivityController<MainActivity> controller = AppDriver.launch();
        runUntil("update dialog", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return controller;
    }

    @Test
    public void forceUpdateOpensTheUrlClosesTheAppAndNeverGoesHome() throws Exception {
        ActivityController<MainActivity> controller = launchWithNewerVersion("FORCE");
        // turned while the dialog shows: the dialog comes back, and the splash never goes home
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity activity = controller.recreate().get();
        // The wait is well past the splash clip, and home must still be missing.
        AppDriver.run(AppDriver.CLIP_MS + 5000);
        assertNull(home(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != first && dialog.isShowing());
        // A forced update shows no negative button, so there is no way to go on.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(4000);
        // The positive button opens the download page with ACTION_VIEW and finishes the activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/pages/download.html"));
        assertTrue(activity.isFinishing());
        assertNull(home(activity));
    }

    @Test
    public void optionalUpdateLetsTheUserGoOnHome() throws Exception {
        MainActivity activity = launchWithNewerVersion("OPTIONAL").get();
        // The negative button of an optional update lets start-up go home, and nothing is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil("home", 8000, () -> home(activity) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
