/*
 * Builds each backend endpoint URL by appending a fixed path to one base address and keeps the
 * results in public static fields. The static block runs setServerUrl with the build's address
 * when the class loads, so the fields are filled before anyone reads them. A later call rewrites
 * all of them together, but a URL a caller already copied into its own variable keeps the old
 * server.
 */
package com.bellevia.beam;

/**
 * The backend's URLs, all on one server: BuildSettings.SERVER_URL unless setServerUrl points them
 * at another.
 */
public class APIConstants {

    /**
     * The bare base address is also read outside this class, for example by
     * Constants.TYPE_SETTING_LINK.getLink, so it is updated in the same call as the endpoints.
     */
    public static String SERVER_URL;

    public static String API_CATEGORIES;
    public static String API_ARTICLES;
    public static String API_GET_ARTICLE_FEATURE;
    public static String API_ARTICLE_DETAIL;
    public static String API_ARTICLE_LIKE;
    public static String API_ARTICLE_FAVORITES;
    public static String API_ARTICLE_SEARCH;
    public static String API_COMMENT_LIST;
    public static String API_COMMENT_POST;
    public static String API_DEVICE_TOKEN_UPLOAD;
    public static String API_GET_VERSION_INFO;
    public static String API_GET_APP_INIT_INFO;
    public static String API_GET_ARTICLE_LIST_BY_ARTICLE_IDS;

    static {
        setServerUrl(BuildSettings.SERVER_URL);
    }

    /**
     * Points every URL at the given server (scheme, host and port, no trailing slash); the next
     * request goes there.
     */
    public static void setServerUrl(String serverUrl) {
        SERVER_URL = serverUrl;
        API_CATEGORIES = serverUrl + "/api/categories";
        API_ARTICLES = serverUrl + "/api/articles";
        API_GET_ARTICLE_FEATURE = serverUrl + "/api/articles/featured";
        API_ARTICLE_DETAIL = serverUrl + "/api/article";
        API_ARTICLE_LIKE = serverUrl + "/api/article/like";
        API_ARTICLE_FAVORITES = serverUrl + "/api/article/favourite";
        API_ARTICLE_SEARCH = serverUrl + "/api/articles/search";
        API_COMMENT_LIST = serverUrl + "/api/comments";
        API_COMMENT_POST = serverUrl + "/api/comment";
        API_DEVICE_TOKEN_UPLOAD = serverUrl + "/api/device-token";
        API_GET_VERSION_INFO = serverUrl + "/api/version";
        API_GET_APP_INIT_INFO = serverUrl + "/api/init";
        API_GET_ARTICLE_LIST_BY_ARTICLE_IDS = serverUrl + "/api/articles/by-ids";
    }
}
