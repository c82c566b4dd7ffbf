/*
 * Holds one response's status code, success flag and raw body bytes, each set on its own by a
 * setter; getString decodes the body as UTF-8 on every call.
 */
package com.valdator.http;

import java.io.UnsupportedEncodingException;

/**
 * HttpManager 的响应：状态码（网络错误时为 602/603/604）与响应体
 */
public class HttpResponse {

    private int code;
    private boolean successful;
    private byte[] bytes;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** 没有响应体时返回 null */
    public String getString() {
        // An empty body is treated like no body, so callers get null rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
