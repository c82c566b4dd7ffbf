/*
 * Runs an HttpRequest synchronously through OkHttp and returns an HttpResponse. For GET and
 * DELETE, parameters go into the URL query; for POST and PUT, they go into a form body. Headers
 * are copied in insertion order. On success the response gets the HTTP status, success flag and
 * body bytes; on IOException it gets only a network-error code. The call blocks the calling
 * thread, so it must not run on the Android main thread.
 */
package com.valdator.http;

import com.valdator.logs.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http请求的封装，最底层的数据请求
 */
public class HttpManager {

    /**
     * 同步执行请求；网络异常时返回码为 603(未知主机)、602(超时)、604(其他)
     * @param request 请求
     * @return 响应
     */
    public HttpResponse makeHttpCall(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        // Each call builds its own client, so no connection pool is shared between calls.
        OkHttpClient client = new OkHttpClient();

        String url = request.getUrl();

        //设置url，get和delete需要将参数拼入url中
        okhttp3.Request okRequest = null;
        if (request.getMethod().equals(HttpRequest.HttpMethod.GET) || request.getMethod().equals(HttpRequest.HttpMethod.DELETE)) {
            // The request URL must parse as an http or https URL here.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(request.getUrl()).newBuilder();

            for (String key : request.getParamKeys()) {
                Object value = request.getParamMap().get(key);
                // Null values and values whose toString is empty are skipped; addQueryParameter
                // percent-encodes the rest. For example, a=1 and b="" become ?a=1.
                if (value != null) {
                    String valueStr = value.toString();
                    if (!"".equals(valueStr)) {
                        urlBuilder.addQueryParameter(key, valueStr);
                    }
                }
            }

            url = urlBuilder.build().toString();
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);

        //设置header
        for (String key : request.getHeaderKeys()) {
            String value = request.getHeaderMap().get(key);
            // A key added twice appears twice in the key list, but the map keeps only its last
            // value, so that value is sent twice.
            builder.addHeader(key, value);
        }

        //设置method
        if (request.getMethod().equals(HttpRequest.HttpMethod.GET)) {
            okRequest = builder.get().build();
        } else if (request.getMethod().equals(HttpRequest.HttpMethod.POST)) {
            okRequest = builder.post(createBody(request)).build();
        } else if (request.getMethod().equals(HttpRequest.HttpMethod.PUT)) {
            okRequest = builder.put(createBody(request)).build();
        } else if (request.getMethod().equals(HttpRequest.HttpMethod.DELETE)) {
            okRequest = builder.delete().build();
        }

        Log.i("API", "okRequest >>>  " + okRequest);
        //解析返回
        try {
            // Non-2xx statuses still arrive here, with isSuccessful false; only IOExceptions reach
            // the catch.
            Response okResponse = client.newCall(okRequest).execute();
            response.setCode(okResponse.code());
            response.setSuccessful(okResponse.isSuccessful());
            // bytes() reads the whole body into memory and closes it.
            response.setBytes(okResponse.body().bytes());
        } catch (IOException e) {

            if (e instanceof UnknownHostException) {
                response.setCode(603);
            } else if (e instanceof SocketTimeoutException) {
                response.setCode(602);
            } else {
                // Any other I/O failure, such as a refused connection, gets this code.
                response.setCode(604);
            }

            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds a URL-encoded form body using the same skip rules as the query string; with no usable
     * parameters the body is empty.
     */
    private RequestBody createBody(HttpRequest request) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : request.getParamKeys()) {
            Object value = request.getParamMap().get(key);
            if (value != null) {
                String valueStr = value.toString();
                if (!"".equals(valueStr)) {
                    builder.add(key, valueStr);
                }
            }
        }
        return builder.build();
    }
}
