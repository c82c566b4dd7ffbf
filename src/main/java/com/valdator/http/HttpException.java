/*
 * Checked exception whose code and message are filled in through setters after construction;
 * getMsg is separate from Throwable's getMessage, which stays null here.
 */
package com.valdator.http;

/**
 * 请求失败：code 为 HTTP 状态码或 601（无法解析）、602/603/604（网络错误），msg 为服务器返回的信息
 */
public class HttpException extends Exception {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
