/*
 * Stand-in for LISessionManager of the LinkedIn Mobile SDK, which no registry serves. Sign-in is
 * not rebuilt: this build has no LinkedIn app to sign in through, so init answers, on the main
 * thread, with an auth error, as the SDK does when LinkedIn cannot be reached.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager sessionManager;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sessionManager == null) {
            sessionManager = new LISessionManager();
        }
        return sessionManager;
    }

    /**
     * Asks for a session with the given scope; the listener is told the outcome.
     */
    public void init(Activity activity, Scope scope, final AuthListener listener, boolean showGoToAppStoreDialog) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthError(new LIAuthError("LinkedIn is not reachable: no session"));
            }
        });
    }

    /**
     * Hands a sign-in result back to the pending request. Sign-in never leaves the app in this
     * stand-in, so no result ever belongs to it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
