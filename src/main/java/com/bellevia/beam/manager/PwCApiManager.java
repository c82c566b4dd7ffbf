/*
 * Builds, sends and decodes the app's server calls. Each public method starts from
 * createHttpRequest for the shared headers, sets the endpoint, HTTP method and encrypted params,
 * calls addHmac as the last build step, then hands the request to makeHttpCall. It then fills a
 * new response bean from the returned JSON with the shared JsonParser. makeHttpCall sends through
 * the single HttpManager and lets checkResponse decrypt and parse the body or turn it into an
 * HttpException. Depending on CacheType, it also writes the JSON to a file under the app cache
 * dir, or reads that file back when the call failed with code 603.
 */
package com.bellevia.beam.manager;

import android.content.Intent;

import com.valdator.http.HttpException;
import com.valdator.http.HttpManager;
import com.valdator.http.HttpRequest.HttpMethod;
import com.valdator.http.HttpResponse;
import com.valdator.logs.Log;
import com.valdator.parser.json.JsonParser;
import com.valdator.utils.AppUtils;
import com.valdator.utils.DeviceUtil;
import com.valdator.utils.FileUtils;
import com.valdator.utils.StringUtils;
import com.bellevia.beam.APIConstants;
import com.bellevia.beam.BuildSettings;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.http.PwCHttpRequest;
import com.bellevia.beam.pojo.response.AppInitInfoResponse;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;
import com.bellevia.beam.pojo.response.ArticleFavouriteResponse;
import com.bellevia.beam.pojo.response.ArticleLikeResponse;
import com.bellevia.beam.pojo.response.ArticleListResponse;
import com.bellevia.beam.pojo.response.CategoriesResponse;
import com.bellevia.beam.pojo.response.CommentListResponse;
import com.bellevia.beam.pojo.response.CommentPostResponse;
import com.bellevia.beam.pojo.response.DeviceTokenUploadResponse;
import com.bellevia.beam.pojo.response.VersionInfoResponse;
import com.bellevia.beam.utils.PwCEncryption;
import com.bellevia.beam.utils.PwCUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api请求入口
 */
public class PwCApiManager {

    private static final String TAG = "PwCApiManager";

    /**
     * cache type: 缓存类型
     */
    private enum CacheType {
        /**
         * NoCache neither writes nor reads the file. CacheWhenNotNetwork writes on success and
         * reads back on a 603 failure. CacheOnly writes on success but rethrows every failure,
         * because makeHttpCall checks only for CacheWhenNotNetwork before falling back.
         */
        NoCache, CacheWhenNotNetwork, CacheOnly

    }

    /**
     * json parser
     */
    private JsonParser mJsonParser = new JsonParser();


    /**
     * One HttpManager, created in the constructor, sends every request made through this manager.
     */
    private HttpManager mHttpManager;


    /**
     * Supplies the cache dir for stored responses, the broadcast sent on cache fallback, and the
     * device id and version name used in request headers.
     */
    private PwCApplication mApplication;

    public PwCApiManager(PwCApplication application) {
        mApplication = application;
        mHttpManager = new HttpManager();
    }

    /**
     * check respone whether successful
     *
     * @param httpResponse HttpResponse
     * @return JSONObject
     * @throws HttpException
     */
    private JSONObject checkResponse(HttpResponse httpResponse)
            throws HttpException {

        // get response string
        if (httpResponse.isSuccessful()) {
            // The raw body is passed through PwCEncryption.decript with the application's key
            // before parsing, and it is logged both before and after that step.
            String strDecriptBefore = httpResponse.getString();
            Log.i(TAG, "responseStr : " + strDecriptBefore);

            String str = PwCEncryption.decript(strDecriptBefore,PwCApplication.getEncryptionKey());
            Log.i(TAG, "responseStr decript : " + str);

            JSONObject obj = null;
            try {
                // A body that does not decrypt to a JSON object leaves obj null and ends in the
                // 601 exception below, so a successful response never yields a null object here.
                obj = new JSONObject(str);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }

            // 601: response could not be parsed
            if (obj == null) {
                HttpException ex = new HttpException();
                ex.setCode(601);
                throw ex;
            }

            return obj;

        } else {
            // generate exception from the error response, with its "msg" if present

            HttpException ex = new HttpException();
            // The exception carries the HTTP status. A body that decrypts to a JSON object with a
            // "msg" field adds that server message. A missing "msg" makes getString throw, which
            // is logged and leaves the message unset, while an unparsable body is skipped without
            // logging.
            ex.setCode(httpResponse.getCode());
            String str = PwCEncryption.decript(httpResponse.getString(),PwCApplication.getEncryptionKey());
            Log.i("api","str >>>  "+ str);
            if (StringUtils.isNotEmpty(str)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(str);
                } catch (JSONException e) {
                }
                if (obj != null) {
                    try {
                        String msg = obj.getString("msg");
                        if (msg != null) {
                            ex.setMsg(msg);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }

            throw ex;

        }
    }

    private JSONObject makeHttpCall(PwCHttpRequest request,
                                    CacheType cacheType, boolean isShowNetworkErrorDialog) throws HttpException {
        // The cache key is the MD5 of the URL plus the decrypted query string, so each distinct
        // parameter set gets its own file. For example, getArticleList for two categories, or
        // getCommentList with different lastCommentId values, never overwrite each other's entry.
        String urlStr = request.getUrl();
        String queryString = request.getOueryStringByDecript();
        String newUrlStr = urlStr + queryString;

        String newUrlStrMD5 = FileUtils.toMd5(newUrlStr);
        String localFileUrl = (mApplication.getCacheDir() + "/" + newUrlStrMD5);
        JSONObject json = null;
        // The network call always happens first, whatever the cache type; the file is read only
        // after a failure.
        HttpResponse httpResponse = mHttpManager.makeHttpCall(request);
        try {
            json = checkResponse(httpResponse);
            String jsonStr = json.toString();
            // What is stored is the parsed, decrypted JSON, so the fallback below reads plain JSON
            // without decrypting again.
            if (!cacheType.equals(CacheType.NoCache)) {
                FileUtils.writeFile(localFileUrl, jsonStr);
            }
        } catch (HttpException ex) {
            // 603: network error, fall back to the cached response
            if (cacheType.equals(CacheType.CacheWhenNotNetwork)
                    && ex.getCode() == 603) {
                File file = new File(localFileUrl);
                if (file.exists()) {
                    String lastStr = FileUtils.readFile(localFileUrl);
                    try {
                        json = new JSONObject(lastStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The broadcast is sent only when cached data replaced a failed call;
                    // getAppInitInfo passes false, so its fallback sends none.
                    if (isShowNetworkErrorDialog) {
                        Intent mIntent = new Intent(
                                "KEY_BROADCASTRECEIVER_BY_NETWORK_CONNECTION_DIALOG");
                        mApplication.sendBroadcast(mIntent);
                    }

                } else {
                    // 包装exception返回
                    throw ex;
                }
            } else {
                // 包装exception返回
                throw ex;
            }
        }
        return json;
    }


    /**
     * Calls made through here are never cached, so every failure, including 603, reaches the
     * caller; the true flag has no effect because the broadcast happens only on the cache path.
     */
    private JSONObject makeHttpCall(PwCHttpRequest request) throws HttpException {
        return makeHttpCall(request, CacheType.NoCache, true);
    }

    private PwCHttpRequest createHttpRequest() {
        PwCHttpRequest request = new PwCHttpRequest();
        // Only the uuid header goes through addHeaderEncryp; platform, version and language are
        // plain headers. Building a new request per call means the language header reflects
        // CurrentLanguage at call time.
        request.addHeaderEncryp("uuid", DeviceUtil.getDeviceUDID(mApplication).toString());
        request.addHeader("platform", "Android");
        request.addHeader("version", AppUtils.getVersionName(mApplication));
        request.addHeader("lan", Constants.LANGUAGE.CurrentLanguage.toString());

        return request;
    }

    /**
     * 获取category list
     *
     * @return
     * @throws HttpException
     */
    public CategoriesResponse getCategoryList() throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_CATEGORIES);
        httpRequest.setMethod(HttpMethod.GET);
        // Every endpoint adds all its params first and keeps addHmac as the final step before
        // makeHttpCall.
        httpRequest.addHmac();
        JSONObject json = makeHttpCall(httpRequest);
        CategoriesResponse categoriesResponse = new CategoriesResponse();
        // The parser fills the fresh bean in place from the JSON object.
        mJsonParser.parseJsonObjectToBean(json, categoriesResponse);
        Log.i(TAG, " CategoriesResponse : " + categoriesResponse);
        return categoriesResponse;

    }

    /**
     * 获取article list
     *
     * @return
     * @throws HttpException
     */
    public ArticleListResponse getArticleList(Integer categoryId) throws HttpException {
        Log.i(TAG, "getArticleList : " + categoryId);
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_ARTICLES);
        httpRequest.setMethod(HttpMethod.GET);

        // -274 and -273 are local category ids that are not sent to the server
        if (categoryId != null
                && !categoryId.equals(PwCUtils.CATEGORY_ID_ALL_NEWS)
                && !categoryId.equals(PwCUtils.CATEGORY_ID_MY_FAVOURITE)) {

            String categoryIdStr = String.valueOf(categoryId);
            httpRequest.addParamEncryp("categoryId", categoryIdStr);
        }

        // peding comes from BuildSettings and is sent whether or not a categoryId was added.
        httpRequest.addParamEncryp("peding", BuildSettings.peding);
        httpRequest.addHmac();

        JSONObject json = makeHttpCall(httpRequest, CacheType.CacheWhenNotNetwork, true);
        ArticleListResponse articleListResponse = new ArticleListResponse();
        mJsonParser.parseJsonObjectToBean(json, articleListResponse);
        // The requested id is written back, local ids included, so the caller can tell which
        // category this list answers; with null, the bean keeps whatever the parser set.
        if (categoryId != null) {
            articleListResponse.setCategoryId(categoryId);
        }

        return articleListResponse;
    }

    /**
     * 获取feature article
     *
     * @return
     * @throws HttpException
     */
    public ArticleListResponse getFeatureArticleList() throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_GET_ARTICLE_FEATURE);
        httpRequest.setMethod(HttpMethod.GET);
        httpRequest.addHmac();
        // Like the article list, the feature list is served from its cached file after a 603
        // failure and sends the broadcast.
        JSONObject json = makeHttpCall(httpRequest, CacheType.CacheWhenNotNetwork, true);
        ArticleListResponse articleListResponse = new ArticleListResponse();
        mJsonParser.parseJsonObjectToBean(json, articleListResponse);
        return articleListResponse;
    }

    /**
     * 获取article detail
     *
     * @return
     * @throws HttpException
     */
    public ArticleDetailResponse getArticleDetail(String articleId) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_ARTICLE_DETAIL);
        httpRequest.setMethod(HttpMethod.GET);
        httpRequest.addParamEncryp("articleId", articleId);
        httpRequest.addHmac();
        // Each articleId is cached separately, since the id is part of the query string that forms
        // the cache key.
        JSONObject json = makeHttpCall(httpRequest, CacheType.CacheWhenNotNetwork, true);
        ArticleDetailResponse articleDetailResponse = new ArticleDetailResponse();

        mJsonParser.parseJsonObjectToBean(json, articleDetailResponse);
        Log.i(TAG, "getArticleDetail : " + articleDetailResponse);
        return articleDetailResponse;
    }

    /**
     * article like 或者 article unlike
     *
     * @param isLike
     * @return
     * @throws HttpException
     */
    public ArticleLikeResponse articleLikeOrUnLike(String articleId, boolean isLike) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_ARTICLE_LIKE);
        // One URL serves both actions: POST adds the like and DELETE removes it, with the same
        // articleId param.
        httpRequest.setMethod(isLike ? HttpMethod.POST : HttpMethod.DELETE);
        httpRequest.addParamEncryp("articleId", articleId);
        httpRequest.addHmac();
        JSONObject json = makeHttpCall(httpRequest);
        ArticleLikeResponse articleLikeResponse = new ArticleLikeResponse();
        mJsonParser.parseJsonObjectToBean(json, articleLikeResponse);
        return articleLikeResponse;
    }

    /**
     * 收藏 或者 取消收藏
     *
     * @param isFavourite
     * @return
     * @throws HttpException
     */
    public ArticleFavouriteResponse articleFavouriteOrDeleteFavourite
    (String articleId, boolean isFavourite) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_ARTICLE_FAVORITES);
        // Same pattern as likes: POST stores the favourite and DELETE removes it on one URL.
        httpRequest.setMethod(isFavourite ? HttpMethod.POST : HttpMethod.DELETE);
        httpRequest.addParamEncryp("articleId", articleId);
        httpRequest.addHmac();
        JSONObject json = makeHttpCall(httpRequest);
        ArticleFavouriteResponse articleFavouriteResponse = new ArticleFavouriteResponse();
        mJsonParser.parseJsonObjectToBean(json, articleFavouriteResponse);
        return articleFavouriteResponse;
    }

    public ArticleListResponse search(String keyword) throws HttpException {
        // 搜索
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_ARTICLE_SEARCH);
        httpRequest.setMethod(HttpMethod.GET);
        httpRequest.addParamEncryp("keyword", keyword);
        httpRequest.addHmac();
        // Search results are never cached, so a 603 failure reaches the caller.
        JSONObject json = makeHttpCall(httpRequest);
        ArticleListResponse articleListResponse = new ArticleListResponse();
        mJsonParser.parseJsonObjectToBean(json, articleListResponse);
        return articleListResponse;
    }

    public CommentListResponse getCommentList(String lastCommentId, String articleId) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_COMMENT_LIST);
        httpRequest.setMethod(HttpMethod.GET);
        // With a null lastCommentId the param is omitted; the one-argument overload below relies
        // on this.
        if (lastCommentId != null) {
            httpRequest.addParamEncryp("lastCommentId", lastCommentId);
        }
        httpRequest.addParamEncryp("articleId", articleId);
        httpRequest.addHmac();
        // Each articleId and lastCommentId pair gets its own cache file, because both go into the
        // cache key.
        JSONObject json = makeHttpCall(httpRequest, CacheType.CacheWhenNotNetwork, true);
        CommentListResponse commentListResponse = new CommentListResponse();
        mJsonParser.parseJsonObjectToBean(json, commentListResponse);
        return commentListResponse;
    }

    public CommentListResponse getCommentList(String articleId) throws HttpException {
        return getCommentList(null, articleId);
    }

    public CommentPostResponse commentPost(String articleId, String name, String comment) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_COMMENT_POST);
        httpRequest.setMethod(HttpMethod.POST);
        httpRequest.addParamEncryp("articleId", articleId);
        httpRequest.addParamEncryp("name", name);
        httpRequest.addParamEncryp("comment", comment);
        httpRequest.addHmac();
        // Posting a comment uses no cache, so any failure is rethrown to the caller.
        JSONObject json = makeHttpCall(httpRequest);
        CommentPostResponse commentPostResponse = new CommentPostResponse();
        mJsonParser.parseJsonObjectToBean(json, commentPostResponse);

        return commentPostResponse;

    }

    public DeviceTokenUploadResponse deviceTokenUpload(String deviceToken) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_DEVICE_TOKEN_UPLOAD);
        httpRequest.setMethod(HttpMethod.POST);
        httpRequest.addParamEncryp("deviceToken", deviceToken);
        httpRequest.addHmac();
        // The token upload is never cached; a failure leaves it to the caller to retry.
        JSONObject json = makeHttpCall(httpRequest);
        DeviceTokenUploadResponse deviceTokenUploadResponse = new DeviceTokenUploadResponse();
        mJsonParser.parseJsonObjectToBean(json, deviceTokenUploadResponse);

        return deviceTokenUploadResponse;

    }

    public VersionInfoResponse getVersionInfo() throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_GET_VERSION_INFO);
        httpRequest.setMethod(HttpMethod.GET);
        httpRequest.addHmac();
        JSONObject json = makeHttpCall(httpRequest);
        VersionInfoResponse versionInfoResponse = new VersionInfoResponse();
        mJsonParser.parseJsonObjectToBean(json, versionInfoResponse);
        Log.v(TAG, "VersionInfoResponse" + versionInfoResponse.toString());
        return versionInfoResponse;
    }

    public AppInitInfoResponse getAppInitInfo() throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_GET_APP_INIT_INFO);
        httpRequest.setMethod(HttpMethod.GET);
        httpRequest.addParamEncryp("peding", BuildSettings.peding);
        httpRequest.addHmac();
        // On a 603 failure the last stored init info is returned, and no broadcast is sent.
        JSONObject json = makeHttpCall(httpRequest, CacheType.CacheWhenNotNetwork, false);
        AppInitInfoResponse appInitInfoResponse = new AppInitInfoResponse();
        mJsonParser.parseJsonObjectToBean(json, appInitInfoResponse);
        Log.v(TAG, "AppInitInfoResponse" + appInitInfoResponse.toString());
        return appInitInfoResponse;
    }

    public ArticleListResponse getArticleListByArticleIds(String articleIds) throws HttpException {
        PwCHttpRequest httpRequest = createHttpRequest();
        httpRequest.setUrl(APIConstants.API_GET_ARTICLE_LIST_BY_ARTICLE_IDS);
        httpRequest.setMethod(HttpMethod.GET);
        // All ids travel as one string param; joining several ids into it is up to the caller.
        httpRequest.addParamEncryp("articleIds", articleIds);
        httpRequest.addHmac();
        JSONObject json = makeHttpCall(httpRequest);
        ArticleListResponse articleListResponse = new ArticleListResponse();
        mJsonParser.parseJsonObjectToBean(json, articleListResponse);
        return articleListResponse;
    }

}
