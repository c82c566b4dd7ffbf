/*
 * Turns screen views and user events into log lines built from fixed category, action and label
 * strings; each public method ends in either sendScreen or sendEvent.
 */
package com.bellevia.beam.utils;

import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.pojo.basis.Article;

/**
 * The app's usage hits: screens seen and events, each written to the log as one line
 * ("screen: ..." or "event: category / action / label"). No analytics service is linked.
 */
public class PwCAnalyticsTracker {

    private static final String TAG_LOG = "PwCAnalyticsTracker";

    private PwCApplication mApplication;

    public PwCAnalyticsTracker(PwCApplication application) {
        mApplication = application;
    }

    public void sendScreenByCategory(int position) {
        // The position goes in as it is; for example, position 3 logs "screen: Category 3 ("
        // followed by the app's language and ")".
        sendScreen("Category " + position);
    }

    public void sendScreenByArticleDetails(Article article) {
        sendScreen("Article Details " + getArticleLabel(article));
    }

    public void sendEventBySettingSelectionChina() {
        sendEvent("Setting", "Selection", "China");
    }

    public void sendEventBySettingSelectionOutsideOfChina() {
        sendEvent("Setting", "Selection", "Outside of China");
    }

    public void sendEventByBookmark(Article article) {
        sendEvent("Article", "Bookmark", getArticleLabel(article));
    }

    public void sendEventByShare(Article article) {
        sendEvent("Article", "Share", getArticleLabel(article));
    }

    public void sendEventBySearchKeyword(String keyword) {
        // A null keyword is logged as the text "null".
        sendEvent("Search", "Keyword", keyword);
    }

    private String getArticleLabel(Article article) {
        // A null article gives an empty label instead of an exception; otherwise the label is the
        // id, so sharing article 42 logs "event: Article / Share / 42".
        return article == null ? "" : String.valueOf(article.getId());
    }

    private void sendScreen(String screenName) {
        // Only screen lines carry the application's language; event lines do not.
        Log.i(TAG_LOG, "screen: " + screenName + " (" + mApplication.getLanguage() + ")");
    }

    private void sendEvent(String category, String action, String label) {
        Log.i(TAG_LOG, "event: " + category + " / " + action + " / " + label);
    }
}
