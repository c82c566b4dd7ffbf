/*
 * Exercises the app's API manager end to end through its encryption and hash against a
 * BackendServer on a free port, checking the decoded responses and how server errors reach the
 * caller. setUp points the static server URL at that server before fetching the manager from the
 * Robolectric application. tearDown sets back the URL, the language and the server. The URL and
 * the current language are static, so without the reset they would leak into later tests. The
 * round-trip tests, such as like, favourite and comment, read state, change it and read it back
 * through the same manager.
 */
package com.bellevia.beam.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bellevia.beam.APIConstants;
import com.bellevia.beam.BuildSettings;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.Comment;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;
import com.bellevia.beam.pojo.response.ArticleListResponse;
import com.bellevia.beam.pojo.response.VersionInfoResponse;
import com.valdator.http.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * PwCApiManager's calls through the app's encryption and hash against the backend stand-in, each
 * test with a fresh stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PwCApiManagerTest {

    private BackendServer mServer;
    private PwCApiManager mApi;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getUrl then reports the one actually bound.
        mServer = BackendServer.start(0);
        APIConstants.setServerUrl(mServer.getUrl());
        mApi = ((PwCApplication) RuntimeEnvironment.getApplication()).getPwCApiManager();
    }

    @After
    public void tearDown() {
        APIConstants.setServerUrl(BuildSettings.SERVER_URL);
        Constants.LANGUAGE.CurrentLanguage = Constants.LANGUAGE.English;
        mServer.stop();
    }

    /**
     * Ids are kept in response order, so the list assertions check ordering as well as membership.
     */
    private static List<Integer> ids(ArticleListResponse response) {
        List<Integer> ids = new ArrayList<>();
        for (Article article : response.getArticles()) {
            ids.add(article.getId());
        }
        return ids;
    }

    @Test
    public void categoryListHoldsTheCategories() throws Exception {
        List<Category> categories = mApi.getCategoryList().getCategories();
        assertEquals(3, categories.size());
        assertEquals("Technology", categories.get(1).getLocals().get(0).getName());
    }

    @Test
    public void twoCategoriesGiveDifferentArticles() throws Exception {
        ArticleListResponse economy = mApi.getArticleList(1);
        assertEquals(Arrays.asList(1, 3), ids(economy));
        assertEquals(Integer.valueOf(1), economy.getCategoryId());
        // Category 2 must give a different list than category 1, here ids 10 then 2.
        assertEquals(Arrays.asList(10, 2), ids(mApi.getArticleList(2)));
    }

    @Test
    public void featuredArticlesComeInTheirOrder() throws Exception {
        ArticleListResponse featured = mApi.getFeatureArticleList();
        assertEquals(Arrays.asList(10, 1, 2), ids(featured));
        assertEquals("beamFactV01", featured.getArticles().get(0).getVideo().getLocals().get(0).getYoutubeLink());
    }

    @Test
    public void detailHoldsEveryContentType() throws Exception {
        ArticleDetailResponse detail = mApi.getArticleDetail("10");
        List<String> types = new ArrayList<>();
        for (ArticleContent content : detail.getArticleContent()) {
            types.add(content.getType());
        }
        assertEquals(Arrays.asList("text", "photoSlide", "video", "audio", "text"), types);
        // Index 1 is the photoSlide entry, and it carries three locals.
        assertEquals(3, detail.getArticleContent().get(1).getLocals().size());
        // The first text block holds an anchor pointing at localhost, that is, at a link into the
        // local server.
        assertTrue(detail.getArticleContent().get(0).getLocals().get(0).getText().contains("<a href=\"http://localhost:"));
        assertEquals(3, detail.getTags().size());
    }

    @Test
    public void likeThenUnlikeMovesTheCountUpAndBack() throws Exception {
        // The count is read first, so the test holds for any starting number, for example 5 going
        // to 6 and back to 5.
        int likes = mApi.getArticleDetail("2").getLikeNumber();
        assertEquals("success", mApi.articleLikeOrUnLike("2", true).getMsg());
        ArticleDetailResponse liked = mApi.getArticleDetail("2");
        // The cast unboxes the Integer so assertEquals compares two numbers, not an int with an
        // object.
        assertEquals(likes + 1, (int) liked.getLikeNumber());
        assertTrue(liked.getLiked());
        assertEquals("success", mApi.articleLikeOrUnLike("2", false).getMsg());
        assertEquals(likes, (int) mApi.getArticleDetail("2").getLikeNumber());
    }

    @Test
    public void favouriteThenUnfavourite() throws Exception {
        mApi.articleFavouriteOrDeleteFavourite("1", true);
        assertTrue(mApi.getArticleDetail("1").getFavored());
        mApi.articleFavouriteOrDeleteFavourite("1", false);
        assertFalse(mApi.getArticleDetail("1").getFavored());
    }

    @Test
    public void searchFindsArticlesByAWordOfTheirTitle() throws Exception {
        assertEquals(Arrays.asList(1, 2), ids(mApi.search("china")));
    }

    @Test
    public void commentListIsNewestFirst() throws Exception {
        List<Comment> comments = mApi.getCommentList("1").getComment();
        assertEquals(3, comments.size());
        // The first comment is the newest one of the three.
        assertEquals("陈伟", comments.get(0).getName());
    }

    @Test
    public void postedCommentComesBackAndPagingGoesOnFromIt() throws Exception {
        mApi.commentPost("10", "Tester", "A new comment");
        Comment posted = mApi.getCommentList("10").getComment().get(0);
        assertEquals("A new comment", posted.getComment());
        // The two-argument form pages from a comment id. If the posted comment has id 7, the next
        // page must start at id 6.
        List<Comment> next = mApi.getCommentList(String.valueOf(posted.getId()), "10").getComment();
        assertEquals(posted.getId() - 1, (int) next.get(0).getId());
    }

    @Test
    public void deviceTokenIsStored() throws Exception {
        mApi.deviceTokenUpload("token-1");
        // The map is keyed by device id, which is not known here, so the test searches its values.
        assertTrue(mServer.getData().getDeviceTokens().containsValue("token-1"));
    }

    @Test
    public void versionInfoIsInTheCurrentLanguage() throws Exception {
        // This is a static setting, reset in tearDown so later tests run in English again.
        Constants.LANGUAGE.CurrentLanguage = Constants.LANGUAGE.Traditional_Chinese;
        VersionInfoResponse version = mApi.getVersionInfo();
        assertEquals("1.0.0", version.getVersionNumber());
        // In the response, "tc" is the code for the Traditional Chinese locale.
        assertEquals("tc", version.getLocals().getLan());
    }

    @Test
    public void initInfoCarriesTheCategoriesAndTheVersion() throws Exception {
        AppInitInfoResponse init = mApi.getAppInitInfo();
        assertEquals(3, init.getCategories().size());
        assertEquals("OPTIONAL", init.getVersion().getUpdateStatus());
        assertEquals(3, init.getVersion().getLocals().size());
    }

    @Test
    public void articlesByIds() throws Exception {
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(mApi.getArticleListByArticleIds("1,2,3,4")));
    }

    @Test
    public void wrongHashReachesTheCallerAsHttpException() throws Exception {
        // The real key is saved and restored in finally, so later tests still sign with it even if
        // an assertion fails.
        String hmacKey = ReflectionHelpers.getStaticField(PwCApplication.class, "hmacKey");
        ReflectionHelpers.setStaticField(PwCApplication.class, "hmacKey", "not the key");
        try {
            mApi.getCategoryList();
            // fail() throws an AssertionError, not an HttpException, so the catch below cannot
            // swallow it.
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.getCode());
            assertEquals("Invalid hash", e.getMsg());
        } finally {
            ReflectionHelpers.setStaticField(PwCApplication.class, "hmacKey", hmacKey);
        }
    }

    @Test
    public void unknownArticleIdReachesTheCallerAsHttpException() throws Exception {
        try {
            // Id 999 is not among the server's articles, so the lookup must fail with 404.
            mApi.getArticleDetail("999");
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getCode());
            assertEquals("Article not found", e.getMsg());
        }
    }
}
