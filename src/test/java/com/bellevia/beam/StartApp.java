package com.bellevia.beam;

import android.view.View;
import android.widget.ListView;

import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.fragment.landing.ArticleListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.run;
import static com.bellevia.beam.AppDriver.runUntil;
import static com.bellevia.beam.AppDriver.screenshot;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, runs
 * MainActivity on Robolectric with native graphics through a first launch as a person would, and
 * writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on " + AppDriver.prepare().getUrl());
        MainActivity activity = AppDriver.launch().get();
        AppDriver.show(activity);
        run(500);
        screenshot(activity, "1-splash");

        runUntil("welcome texts", 8000, () -> activity.findViewById(R.id.PageSplash_mWelcomeTxt).isShown());
        run(2000);
        screenshot(activity, "2-welcome");

        View next = activity.findViewById(R.id.PageSplash_mNext);
        runUntil("privacy statement", 8000, () -> next.isShown());
        run(1500);
        screenshot(activity, "3-privacy");
        click(activity.findViewById(R.id.PageSplash_mAgreeBtn));
        click(next);
        run(1500);
        screenshot(activity, "4-tutorial");

        click(activity.findViewById(R.id.PageSplash_mSkipBtn));
        runUntil("location choice", 8000, () -> activity.findViewById(R.id.PageSplash_mNonChinaBtn).isShown());
        run(2500);
        screenshot(activity, "5-location");

        click(activity.findViewById(R.id.PageSplash_mNonChinaBtn));
        runUntil("home with its first list", 15000, () -> {
            for (ListView list : AppDriver.find(activity.getWindow().getDecorView(), ListView.class)) {
                if (list.isShown() && list.getCount() > 1) return true;
            }
            return false;
        });
        run(3000);
        System.out.println("Home screen: " + screenshot(activity, "6-home").getAbsolutePath());
    }
}
