/*
 * Drives TestActivity's buttons under Robolectric against the backend that AppDriver.prepare sets
 * up, and checks what each button reaches. A like is checked through article 2's like count,
 * fetched straight from PwCApiManager. The list buttons are checked through the count of decrypted
 * responses in the log. The article-detail button is checked through the gallery intent it starts
 * and the description that gallery then shows.
 */
package com.bellevia.beam.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.gallery.GalleryActivity;
import com.bellevia.beam.pojo.ArticleContentLocalsPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private PwCApplication app;
    private TestActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
        app = PwCApplication.getApplication();
        activity = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();
    }

    /**
     * Fetches article 2's detail anew on each call, so each poll of runUntil reads the count
     * again.
     */
    private int likesOfArticle2() throws Exception {
        return app.getPwCApiManager().getArticleDetail("2").getLikeNumber();
    }

    /**
     * ShadowLog keeps every log entry of the test, so this count only grows; callers compare it
     * against a baseline taken before their clicks.
     */
    private static long answers() {
        return ShadowLog.getLogsForTag("PwCApiManager").stream().filter(log -> log.msg.startsWith("responseStr decript")).count();
    }

    @Test
    public void theButtonsReachTheBackendAndArticleDetailOpensTheGallery() throws Exception {
        // Unlikes first so the like below starts from a known state. Had this device already liked
        // article 2, a second like could leave the count unchanged, and the wait for likes + 1
        // would time out.
        click(activity.findViewById(R.id.PageTest_ArticleUnLike));
        AppDriver.run(1000);
        int likes = likesOfArticle2();
        click(activity.findViewById(R.id.PageTest_ArticleLike));
        runUntil("one more like", 5000, () -> likesOfArticle2() == likes + 1);

        long before = answers();
        click(activity.findViewById(R.id.PageTest_mCategoryBtn));
        click(activity.findViewById(R.id.PageTest_mArticleListByCategoryBtn));
        click(activity.findViewById(R.id.PageTest_mGetFeatureArticleListBtn));
        click(activity.findViewById(R.id.PageTest_mFavouriteList));
        runUntil("three answers", 5000, () -> answers() == before + 3);

        click(activity.findViewById(R.id.PageTest_mArticleDetailBtn));
        // peekNextStartedActivity leaves the intent queued, so the wait can poll it;
        // getNextStartedActivity then takes it off the queue.
        runUntil("gallery", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        List<Integer> ids = new ArrayList<>();
        for (ArticleContentLocalsPhotos photo : opened.<ArticleContentLocalsPhotos>getParcelableArrayListExtra("KEY_BUNDLE_BY_GALLERY_LOCALS_PHOTOS")) {
            ids.add(photo.getId());
        }
        assertEquals("[220, 221, 222, 223]", ids.toString());
        // Robolectric only records a started activity, so the gallery is built here from the
        // captured intent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();
        AppDriver.run(300);
        assertEquals("機械臂焊接車架。\n每隻機械臂每隔幾秒重複一次動作。",
                ((TextView) gallery.findViewById(R.id.PageGallery_mDescriptionTxt)).getText().toString());

        // Undoes the like made above.
        click(activity.findViewById(R.id.PageTest_ArticleUnLike));
        AppDriver.run(500);
    }
}
