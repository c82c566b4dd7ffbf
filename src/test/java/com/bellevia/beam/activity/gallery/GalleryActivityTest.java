/*
 * Checks GalleryActivity under Robolectric: opening at a chosen photo, paging with the previous
 * and next buttons, pinch zoom, the overlay toggled by taps on the photo, and closing. It also
 * covers a gallery with no photos, and a linked article detail that survives the activity being
 * recreated. The photos are those of article 10's second content as the API manager returns them.
 * touch builds multi-finger events, and pinchOut plays a whole two-finger gesture through them;
 * shown and description read the gallery's views.
 */
package com.bellevia.beam.activity.gallery;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevia.beam.AppDriver;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.manager.AppInfoManager;
import com.bellevia.beam.pojo.ArticleContentLocals;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.widget.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static com.bellevia.beam.AppDriver.click;
import static com.bellevia.beam.AppDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.prepare();
    }

    /**
     * xy holds one x,y pair per finger, so four floats give two pointers with ids 0 and 1. Integer
     * division drops a trailing odd value.
     */
    static MotionEvent touch(long downTime, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // metaState and buttonState are 0, precision is 1 on both axes, and deviceId, edgeFlags
        // and flags are 0, with the source set to the touchscreen.
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers move apart on the view. */
    static void pinchOut(View view) {
        // Both fingers move symmetrically about the view's centre, so the zoom is centred on it.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, cx - 60, cy - 60));
        // The index 1 shifted into the pointer-index bits marks the second finger (index 1) as the
        // one going down while the first stays.
        view.dispatchTouchEvent(touch(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, cy - 60, cx + 60, cy + 60));
        for (int step = 1; step <= 10; step++) {
            // d runs from 68 to 140 in steps of 8, 16 ms apart, so each finger ends 140 px from
            // the centre on both axes, where the pointer-up events below lift them.
            float d = 60 + step * 8;
            view.dispatchTouchEvent(touch(down, down + 10 + step * 16, MotionEvent.ACTION_MOVE, cx - d, cy - d, cx + d, cy + d));
        }
        view.dispatchTouchEvent(touch(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 140, cy - 140, cx + 140, cy + 140));
        view.dispatchTouchEvent(touch(down, down + 210, MotionEvent.ACTION_UP, cx - 140, cy - 140));
        run(100);
    }

    /**
     * isShown is false when the view or any ancestor is not VISIBLE, so hidden overlay parents
     * count too.
     */
    static boolean shown(GalleryActivity gallery, int id) {
        return gallery.findViewById(id).isShown();
    }

    static String description(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.PageGallery_mDescriptionTxt)).getText().toString();
    }

    @Test
    public void galleryOpensAtTheTappedPhotoPagesZoomsTogglesItsOverlayAndCloses() throws Exception {
        // The photos of article 10's strip, handed over as DetailFragment does on a tap of the second one.
        ArticleContentLocals strip = new LocalUtils<ArticleContentLocals>().getLocalByLanguage(
                PwCApplication.getApplication().getPwCApiManager().getArticleDetail("10").getArticleContent().get(1).getLocals());
        // 201 is the id of the strip's second photo, so the pager is expected to open at index 1.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.newIntent(PwCApplication.getApplication(), strip.getPhotos(), 201)).setup();
        GalleryActivity gallery = controller.get();
        run(300);
        ViewPager pager = gallery.findViewById(R.id.PageGallery_mViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(description(gallery).startsWith("Robot arms weld a frame."));
        assertTrue(shown(gallery, R.id.PageGallery_mPreviousBtn) && shown(gallery, R.id.PageGallery_mNextBtn));
        assertTrue(shown(gallery, R.id.PageGallery_mCirclePageIndicator));

        click(gallery.findViewById(R.id.PageGallery_mNextBtn));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Engineers watch the line from the control room.", description(gallery));
        // This second next takes the pager to index 3, where the next button hides as on the last
        // page; the three previous taps below then go 3, 2, 1, 0.
        click(gallery.findViewById(R.id.PageGallery_mNextBtn));
        assertFalse(shown(gallery, R.id.PageGallery_mNextBtn));
        click(gallery.findViewById(R.id.PageGallery_mPreviousBtn));
        click(gallery.findViewById(R.id.PageGallery_mPreviousBtn));
        click(gallery.findViewById(R.id.PageGallery_mPreviousBtn));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(shown(gallery, R.id.PageGallery_mPreviousBtn));

        // The photo zoomed is the first TouchImageView that AppDriver.find returns under the
        // pager.
        TouchImageView photo = AppDriver.find(pager, TouchImageView.class).get(0);
        pinchOut(photo);
        // MSCALE_X above 1.2 shows the pinch enlarged the image horizontally by more than 20
        // percent, with the view switched to a matrix-driven scale type.
        float[] matrix = new float[9];
        photo.getImageMatrix().getValues(matrix);
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        assertTrue(matrix[Matrix.MSCALE_X] > 1.2f);

        // The first tap hides the close button, description, navigation and indicator together;
        // the second brings back the close and next buttons.
        click(photo);
        assertFalse(shown(gallery, R.id.PageGallery_mCloseBtn) || shown(gallery, R.id.PageGallery_mDescriptionTxt)
                || shown(gallery, R.id.PageGallery_mNextBtn) || shown(gallery, R.id.PageGallery_mCirclePageIndicator));
        click(photo);
        assertTrue(shown(gallery, R.id.PageGallery_mCloseBtn) && shown(gallery, R.id.PageGallery_mNextBtn));
        click(gallery.findViewById(R.id.PageGallery_mCloseBtn));
        assertTrue(gallery.isFinishing());
        // Runs out the rest of the lifecycle after the close so the activity is torn down as on a
        // real finish.
        controller.pause().stop().destroy();
    }

    @Test
    public void galleryWithoutPhotosOpensWithNoNavigationAndCloses() {
        PwCApplication app = PwCApplication.getApplication();
        // An intent with no extras and one with an empty photo list must behave alike: empty
        // description, no navigation or indicator, and a close that finishes.
        for (Intent intent : new Intent[]{new Intent(app, GalleryActivity.class), GalleryActivity.newIntent(app, new ArrayList<>(), 200)}) {
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
            assertEquals("", description(gallery));
            assertFalse(shown(gallery, R.id.PageGallery_mPreviousBtn) || shown(gallery, R.id.PageGallery_mNextBtn)
                    || shown(gallery, R.id.PageGallery_mCirclePageIndicator));
            click(gallery.findViewById(R.id.PageGallery_mCloseBtn));
            assertTrue(gallery.isFinishing());
        }
    }

    @Test
    public void aLinkedDetailOverTheGalleryClosesWithBackAfterTheGalleryIsRecreated() throws Exception {
        PwCApplication app = PwCApplication.getApplication();
        ArticleContentLocals strip = new LocalUtils<ArticleContentLocals>().getLocalByLanguage(
                app.getPwCApiManager().getArticleDetail("10").getArticleContent().get(1).getLocals());
        // With a deep-link article id set, a detail fragment tagged FRAGMENT_TAG is expected over
        // the gallery, even after the activity is rebuilt.
        AppInfoManager.getInstance(app).setDeepLinkArticleId("10");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.newIntent(app, strip.getPhotos(), 201)).setup();
        run(500);
        // recreate destroys and rebuilds the activity as on a configuration change, so
        // controller.get() is read afterwards to reach the new instance.
        controller.recreate();
        GalleryActivity gallery = controller.get();
        run(500);
        assertNotNull(gallery.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
        // Back must pop the linked detail and leave the gallery running, not finish the activity.
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(300);
        assertNull(gallery.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
        assertFalse(gallery.isFinishing());
    }
}
