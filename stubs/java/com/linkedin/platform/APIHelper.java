/*
 * Stand-in for APIHelper of the LinkedIn Mobile SDK, which no registry serves. Without a session
 * (see LISessionManager) no call can reach LinkedIn: every request answers, on the main thread,
 * with an API error.
 */
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

import org.json.JSONObject;

public class APIHelper {

    private static APIHelper apiHelper;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (apiHelper == null) {
            apiHelper = new APIHelper();
        }
        return apiHelper;
    }

    public void postRequest(Context context, final String url, JSONObject body, final ApiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApiError(new LIApiError("LinkedIn is not reachable: no session for " + url));
            }
        });
    }
}
