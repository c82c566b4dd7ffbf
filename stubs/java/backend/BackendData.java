// Stand-in for the app's backend server (not rebuilt): see BackendServer.

package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (see BackendServer): its data, loaded from
 * stubs/resources/backend/data.json, what the app's requests store in it (comments, likes,
 * favourites, device tokens), and the answer to each API request, worked out from the request.
 */
public class BackendData {

    /** Comments per page of the comment list. */
    public static final int COMMENT_PAGE_SIZE = 10;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JSONObject mData;
    private final Map<Integer, Set<String>> mLikes = new HashMap<>();
    private final Map<Integer, Set<String>> mFavourites = new HashMap<>();
    private final Map<String, String> mDeviceTokens = new HashMap<>();

    /** A request as the app sent it, decrypted. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params;
        final String uuid;
        final String lan;
        final String platform;

        Request(String method, String path, Map<String, String> params, String uuid, String lan, String platform) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.uuid = uuid;
            this.lan = lan;
            this.platform = platform;
        }
    }

    /** An error answer: its status and msg. */
    static class Failure extends Exception {
        final int status;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    BackendData(String json) {
        try {
            mData = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException("backend/data.json", e);
        }
    }

    /**
     * The data as loaded plus the comments posted since; changes to it (a newer version, an end
     * date in the past) apply to the next request.
     */
    public JSONObject getJson() {
        return mData;
    }

    /** The device tokens uploaded so far, by the uuid of the device that sent each. */
    public Map<String, String> getDeviceTokens() {
        return mDeviceTokens;
    }

    JSONObject answer(Request request) throws JSONException, Failure {
        String route = request.method + " " + request.path;
        switch (route) {
            case "GET /api/categories":
                return new JSONObject().put("categories", mData.getJSONArray("categories"));
            case "GET /api/init":
                return new JSONObject().put("categories", mData.getJSONArray("categories"))
                        .put("version", version(request));
            case "GET /api/version": {
                JSONObject version = new JSONObject(version(request).toString());
                version.put("locals", local(version.getJSONArray("locals"), request.lan));
                return version;
            }
            case "GET /api/articles":
                return articles(request);
            case "GET /api/articles/featured":
                return featured(request);
            case "GET /api/articles/search":
                return search(request);
            case "GET /api/articles/by-ids":
                return byIds(request);
            case "GET /api/article":
                return detail(request, article(request));
            case "POST /api/article/like":
            case "DELETE /api/article/like":
                return toggle(mLikes, request, "liked");
            case "POST /api/article/favourite":
            case "DELETE /api/article/favourite":
                return toggle(mFavourites, request, "favoured");
            case "GET /api/comments":
                return comments(request);
            case "POST /api/comment":
                return postComment(request);
            case "POST /api/device-token":
                mDeviceTokens.put(request.uuid, required(request, "deviceToken"));
                return success();
            default:
                throw new Failure(404, "No such API: " + route);
        }
    }

    /** The HTML of /pages/NAME.html, or null. */
    String page(String name) {
        JSONObject page = mData.optJSONObject("pages").optJSONObject(name);
        if (page == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + page.optString("title") + "</title></head><body><h1>"
                + page.optString("title") + "</h1><p>" + page.optString("body") + "</p></body></html>";
    }

    private JSONObject version(Request request) throws JSONException, Failure {
        JSONArray versions = mData.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            if (versions.getJSONObject(i).getString("platform").equals(request.platform)) {
                return versions.getJSONObject(i);
            }
        }
        throw new Failure(404, "No version for platform " + request.platform);
    }

    /** The local in the request's language, else the English one. */
    private static JSONObject local(JSONArray locals, String lan) throws JSONException {
        JSONObject english = null;
        for (int i = 0; i < locals.length(); i++) {
            JSONObject local = locals.getJSONObject(i);
            if (local.getString("lan").equals(lan)) {
                return local;
            }
            if (local.getString("lan").equals("en")) {
                english = local;
            }
        }
        return english;
    }

    // ---- articles

    /**
     * The articles the lists show: published (or pending too, for a "peding" build), not ended,
     * newest first.
     */
    private List<JSONObject> listed(Request request) throws JSONException {
        boolean pending = "true".equals(request.params.get("peding"));
        String now = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
        List<JSONObject> list = new ArrayList<>();
        JSONArray articles = mData.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if ((pending || !article.optBoolean("pending")) && article.getString("endDatetime").compareTo(now) >= 0) {
                list.add(article);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("startDatetime").compareTo(a.optString("startDatetime"));
            }
        });
        return list;
    }

    private JSONObject articles(Request request) throws JSONException, Failure {
        String categoryId = request.params.get("categoryId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : listed(request)) {
            if (categoryId == null || String.valueOf(article.getInt("categoryId")).equals(categoryId)) {
                list.add(article);
            }
        }
        JSONObject answer = listAnswer(list);
        if (categoryId != null) {
            answer.put("categoryId", number(categoryId, "categoryId"));
        }
        return answer;
    }

    private JSONObject featured(Request request) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : listed(request)) {
            if (article.optBoolean("isFeatured")) {
                list.add(article);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("featureOrdering") - b.optInt("featureOrdering");
            }
        });
        return listAnswer(list);
    }

    /** Articles with the keyword in a title, in any language, ignoring case. */
    private JSONObject search(Request request) throws JSONException, Failure {
        String keyword = required(request, "keyword").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : listed(request)) {
            JSONArray locals = article.getJSONArray("locals");
            for (int i = 0; i < locals.length(); i++) {
                if (!keyword.isEmpty()
                        && locals.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT).contains(keyword)) {
                    list.add(article);
                    break;
                }
            }
        }
        return listAnswer(list);
    }

    /** The articles with the given comma-separated ids, in that order, ended ones too. */
    private JSONObject byIds(Request request) throws JSONException, Failure {
        List<JSONObject> list = new ArrayList<>();
        for (String id : required(request, "articleIds").split(",")) {
            JSONObject article = find(number(id.trim(), "articleIds"));
            if (article != null) {
                list.add(article);
            }
        }
        return listAnswer(list);
    }

    private JSONObject listAnswer(List<JSONObject> articles) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject article : articles) {
            array.put(listItem(article));
        }
        return new JSONObject().put("articles", array);
    }

    /** An article as the lists carry it (pojo basis.Article). */
    private JSONObject listItem(JSONObject article) throws JSONException {
        JSONObject item = new JSONObject()
                .put("id", article.getInt("id"))
                .put("locals", article.getJSONArray("locals"))
                .put("category", category(article.getInt("categoryId")))
                .put("containVideo", contains(article, "video"))
                .put("containAudio", contains(article, "audio"))
                .put("containGallery", contains(article, "photoSlide"))
                .put("isFeature", article.optBoolean("isFeatured"))
                .put("startDatetime", article.getString("startDatetime"))
                .put("endDatetime", article.getString("endDatetime"));
        JSONObject media = firstContent(article, "video");
        if (media == null) {
            media = firstContent(article, "audio");
        }
        if (media != null) {
            // The article's video (or audio) is its first such content, without the content's
            // text and photos.
            JSONArray videoLocals = new JSONArray();
            JSONArray locals = media.getJSONArray("locals");
            for (int i = 0; i < locals.length(); i++) {
                JSONObject local = locals.getJSONObject(i);
                videoLocals.put(new JSONObject().put("lan", local.get("lan")).put("id", local.get("id"))
                        .put("youtubeLink", local.get("youtubeLink")).put("youkuLink", local.get("youkuLink"))
                        .put("thumbnail", local.get("thumbnail")).put("title", local.get("title")));
            }
            item.put("video", new JSONObject().put("locals", videoLocals));
        }
        return item;
    }

    /** An article in full (pojo ArticleDetailResponse), as the requesting device sees it. */
    private JSONObject detail(Request request, JSONObject article) throws JSONException {
        int id = article.getInt("id");
        JSONArray contents = new JSONArray();
        JSONArray given = article.getJSONArray("articleContent");
        for (int i = 0; i < given.length(); i++) {
            contents.put(new JSONObject(given.getJSONObject(i).toString()).put("articleId", id));
        }
        JSONArray tags = new JSONArray();
        JSONArray tagIds = article.getJSONArray("tagIds");
        for (int i = 0; i < tagIds.length(); i++) {
            JSONObject tag = byId(mData.getJSONArray("tags"), tagIds.getInt(i));
            tags.put(new JSONObject(tag.toString()).put("articleId", id));
        }
        return new JSONObject()
                .put("id", id)
                .put("startDatetime", article.getString("startDatetime"))
                .put("commentNumber", commentsOf(id).size())
                .put("containVideo", contains(article, "video"))
                .put("containAudio", contains(article, "audio"))
                .put("containGallery", contains(article, "photoSlide"))
                .put("isLiked", set(mLikes, id).contains(request.uuid))
                .put("isFavored", set(mFavourites, id).contains(request.uuid))
                .put("isFeatured", article.optBoolean("isFeatured"))
                .put("featureOrdering", article.optInt("featureOrdering"))
                .put("likeNumber", article.getInt("likeNumber") + set(mLikes, id).size())
                .put("category", category(article.getInt("categoryId")))
                .put("tags", tags)
                .put("articleContent", contents)
                .put("locals", article.getJSONArray("locals"));
    }

    /**
     * Like or favourite (POST) and their undoing (DELETE) by the requesting device; msg is
     * "success" only when that changed something.
     */
    private JSONObject toggle(Map<Integer, Set<String>> sets, Request request, String what)
            throws JSONException, Failure {
        int id = article(request).getInt("id");
        boolean add = request.method.equals("POST");
        boolean changed = add ? set(sets, id).add(request.uuid) : set(sets, id).remove(request.uuid);
        return new JSONObject().put("msg", changed ? "success" : add ? "already " + what : "not " + what);
    }

    private JSONObject article(Request request) throws JSONException, Failure {
        JSONObject article = find(number(required(request, "articleId"), "articleId"));
        if (article == null) {
            throw new Failure(404, "Article not found");
        }
        return article;
    }

    private JSONObject find(int id) throws JSONException {
        return byId(mData.getJSONArray("articles"), id);
    }

    private JSONObject category(int id) throws JSONException {
        return byId(mData.getJSONArray("categories"), id);
    }

    private static JSONObject byId(JSONArray array, int id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getInt("id") == id) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONObject article, String type) throws JSONException {
        return firstContent(article, type) != null;
    }

    private static JSONObject firstContent(JSONObject article, String type) throws JSONException {
        JSONArray contents = article.getJSONArray("articleContent");
        for (int i = 0; i < contents.length(); i++) {
            if (contents.getJSONObject(i).getString("type").equals(type)) {
                return contents.getJSONObject(i);
            }
        }
        return null;
    }

    private static Set<String> set(Map<Integer, Set<String>> sets, int id) {
        Set<String> set = sets.get(id);
        if (set == null) {
            set = new HashSet<>();
            sets.put(id, set);
        }
        return set;
    }

    // ---- comments

    private List<JSONObject> commentsOf(int articleId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray comments = mData.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getInt("articleId") == articleId) {
                list.add(comments.getJSONObject(i));
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("id") - a.optInt("id");
            }
        });
        return list;
    }

    /** A page of the article's comments, newest first, older than lastCommentId when given. */
    private JSONObject comments(Request request) throws JSONException, Failure {
        int articleId = article(request).getInt("id");
        String last = request.params.get("lastCommentId");
        int lastId = last == null ? Integer.MAX_VALUE : number(last, "lastCommentId");
        JSONArray page = new JSONArray();
        for (JSONObject comment : commentsOf(articleId)) {
            if (comment.getInt("id") < lastId && page.length() < COMMENT_PAGE_SIZE) {
                page.put(comment);
            }
        }
        return new JSONObject().put("comment", page);
    }

    private JSONObject postComment(Request request) throws JSONException, Failure {
        int articleId = article(request).getInt("id");
        String name = required(request, "name");
        String text = required(request, "comment");
        if (name.length() > 100 || text.length() > 3000) {
            throw new Failure(400, "Name or comment too long");
        }
        JSONArray comments = mData.getJSONArray("comments");
        int id = 0;
        for (int i = 0; i < comments.length(); i++) {
            id = Math.max(id, comments.getJSONObject(i).getInt("id"));
        }
        JSONObject comment = new JSONObject().put("id", id + 1).put("articleId", articleId).put("name", name)
                .put("comment", text)
                .put("createDatetime", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        comments.put(comment);
        return success().put("comment", comment);
    }

    // ---- parameters

    private static String required(Request request, String key) throws Failure {
        String value = request.params.get(key);
        if (value == null) {
            throw new Failure(400, "Missing parameter " + key);
        }
        return value;
    }

    private static int number(String value, String key) throws Failure {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(400, "Invalid parameter " + key);
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("msg", "success");
    }
}
