/*
 * Wraps android.util.Log behind one global static switch; each method reads logable at call time,
 * so changing it takes effect on the next call.
 */
package com.valdator.logs;

/**
 * 日志工具：logable 为 false 时不输出任何日志
 */
public class Log {

    public static boolean logable = true;

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it is passed on.
        if (logable) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (logable) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logable) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logable) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
