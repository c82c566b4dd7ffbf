/*
 * Caches article lists in memory, keyed by category id, each held through a SoftReference so the
 * garbage collector may reclaim it under memory pressure. saveArticleListByMemoryCache stores a
 * response's articles and getArticleListByMemoryCache returns them, and both map a null category
 * id to 0. A lookup returns null when nothing was saved or the list has been reclaimed, so callers
 * must be ready to load it again.
 */
package com.bellevia.beam.manager;

import android.util.SparseArray;

import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.response.ArticleListResponse;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Memory cache manager for article lists by category.
 */
public class ArticleListManager {

    /*****************************
     * Normal Field
     *****************************/
    private PwCApplication mApplication;

    /**
     * Key is the category id, with 0 for all categories; the collector may clear any value at any
     * time.
     */
    private SparseArray<SoftReference<List<Article>>> mArticleListByMemoryCache;

    /*****************************
     * Constants
     *****************************/
    private static final String TAG_LOG = "ArticleListManager";

    /*****************************
     * Constructor
     *****************************/
    public ArticleListManager(PwCApplication application) {
        mApplication = application;
        mArticleListByMemoryCache = new SparseArray<SoftReference<List<Article>>>();
    }

    /*****************************
     * Interface
     *****************************/
    /**
     * Get Article List by specified categoryID from memory cache.
     *
     * @param categoryId
     * @return List of article
     */
    public List<Article> getArticleListByMemoryCache(Integer categoryId) {
        List<Article> articleList = null;

        // Same mapping as in saving, so a null id reads the entry stored under 0.
        if (categoryId == null) {
            categoryId = 0; // All Category
        }

        SoftReference<List<Article>> softReference = mArticleListByMemoryCache.get(categoryId);
        if (softReference != null) {
            // Can still be null when an entry is present, once the soft reference has been
            // cleared.
            articleList = softReference.get();
        }

        Log.i(TAG_LOG, "getArticleListByMemoryCache > categoryId:" + categoryId + " > List<Article>:" + articleList);

        return articleList;
    }

    /**
     * Save Article List to memory cache with SoftReference.
     *
     * @param response
     */
    public void saveArticleListByMemoryCache(ArticleListResponse response) {
        if (response != null) {

            Integer categoryId = response.getCategoryId();
            if (categoryId == null) {
                categoryId = 0; // All Category
            }
            List<Article> articleList = response.getArticles();

            // Replaces any earlier list for this category. A null article list is still stored,
            // and a later get returns null for it.
            mArticleListByMemoryCache.remove(categoryId);
            mArticleListByMemoryCache.put(categoryId, new SoftReference<List<Article>>(articleList));

            Log.i(TAG_LOG, "saveArticleListByMemoryCache > categoryId:" + categoryId + " > List<Article>:" + articleList);
        }
    }

    /*****************************
     * Normal Method
     *****************************/
    public void clear() {
        if (mArticleListByMemoryCache != null) {
            mArticleListByMemoryCache.clear();
        }
    }
}
