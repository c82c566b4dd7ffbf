package com.bellevia.beam.component;

import android.app.Activity;
import android.os.Looper;

import com.bellevia.beam.R;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.widget.LoopRecyclerView.LoopRecyclerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompFeatureArticleCellTest {

    /** The carousel goes round: from the last article it moves on to the first. */
    @Test
    public void carouselWrapsFromLastToFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompFeatureArticleCell cell = new CompFeatureArticleCell(activity);
        activity.setContentView(cell);
        List<Article> articles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Article article = new Article();
            article.setId(i);
            articles.add(article);
        }
        cell.setFeatureArticle(articles);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LoopRecyclerViewPager pager = (LoopRecyclerViewPager) cell.findViewById(R.id.CompHeaderArticleCell_mLoopRecyclerView);
        assertEquals(0, pager.getRealPosition());

        int[] expected = {1, 2, 0};
        for (int realPosition : expected) {
            cell.setCurrentPosition();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(realPosition, pager.getRealPosition());
        }
        // Back on the first article itself, not on its copy after the last one.
        assertEquals(1, pager.getCurrentPosition());
    }
}
