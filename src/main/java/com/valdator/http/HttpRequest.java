/*
 * Mutable description of one HTTP request: URL, method (default GET), parameters and headers.
 * Parameters and headers are each kept as a key list plus a map, so iteration follows insertion
 * order while lookups go through the map. HttpManager reads these collections to build the OkHttp
 * call. getQueryString produces the same parameters as an encoded query.
 */
package com.valdator.http;

import com.valdator.logs.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    /**
     * 请求方式
     */
    public enum HttpMethod {
        POST,
        GET,
        PUT,
        DELETE
    }

    protected String url;

    protected HttpMethod method = HttpMethod.GET;

    /**
     * The list keeps the order a HashMap lacks; adding a key again duplicates it in the list,
     * while the map keeps the last value.
     */
    protected List<String> mParamKeys = new ArrayList<>();
    protected Map<String, Object> mParamMap = new HashMap<>();

    protected List<String> mHeaderKeys = new ArrayList<>();
    protected Map<String, String> mHeaderMap = new HashMap<>();

    /**
     * value may be null; such entries are skipped when the request is built.
     */
    public void addParam(String key, Object value) {
        mParamKeys.add(key);
        mParamMap.put(key, value);
    }

    public void addHeader(String key, String value) {
        mHeaderKeys.add(key);
        mHeaderMap.put(key, value);
    }

    /**
     * Example: q="a b", n=null and p=2 give "q=a+b&p=2", because URLEncoder turns a space into
     * '+'. There is no leading '?', and the result is empty when no parameter is usable.
     */
    public String getQueryString() {
        StringBuffer queryString = new StringBuffer("");
        for (int i = 0; i < mParamKeys.size(); i++) {
            String key = mParamKeys.get(i);
            Object value = mParamMap.get(key);

            if (value != null) {
                String valueStr = value.toString();
                if (!"".equals(valueStr)) {
                    try {
                        String encodeKey = URLEncoder.encode(key, "utf-8");
                        String encodeValue = URLEncoder.encode(valueStr, "utf-8");

                        // Adds '&' only between pairs, never before the first one.
                        if (queryString.length() > 0)
                            queryString.append("&");

                        queryString.append(encodeKey);
                        queryString.append("=");
                        queryString.append(encodeValue);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a required Java charset, so this branch is not expected to run.
                        Log.e("HttpRequest", "UnsupportedEncodingException", e);
                    }
                }
            }
        }

        return queryString.toString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * The getters return the live collections, so changes made through them change this request.
     */
    public List<String> getParamKeys() {
        return mParamKeys;
    }

    public Map<String, Object> getParamMap() {
        return mParamMap;
    }

    public Map<String, String> getHeaderMap() {
        return mHeaderMap;
    }

    public List<String> getHeaderKeys() {
        return mHeaderKeys;
    }
}
