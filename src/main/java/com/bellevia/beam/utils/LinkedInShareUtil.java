/*
 * Posts a text to the LinkedIn member's shares in two asynchronous steps: a session is opened
 * asking for the share permission, and only when that succeeds is the JSON body sent to SHARE_URL.
 * The Activity given at construction serves the session, the request and the error dialog. A
 * success is only logged; an auth or API error is logged and shows a one-button dialog.
 */
package com.bellevia.beam.utils;

import android.app.Activity;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.valdator.logs.Log;
import com.bellevia.beam.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a text to LinkedIn as the member's update: signs in with the share permission, then posts
 * it. A failed sign-in or post shows the service error dialog.
 */
public class LinkedInShareUtil {

    private static final String TAG_LOG = "LinkedInShareUtil";
    private static final String SHARE_URL = "https://api.linkedin.com/v1/people/~/shares";

    private Activity mActivity;

    public LinkedInShareUtil(Activity activity) {
        mActivity = activity;
    }

    public void shareToLinkedIn(final String shareText) {
        // The text is captured by the listener and posted only from onAuthSuccess; an auth error
        // sends nothing.
        LISessionManager.getInstance(mActivity.getApplicationContext()).init(mActivity, Scope.build(Scope.W_SHARE),
                new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        postShare(shareText);
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        Log.e(TAG_LOG, "onAuthError: " + error);
                        showDialog();
                    }
                }, true);
    }

    private void postShare(String shareText) {
        JSONObject body = new JSONObject();
        try {
            body.put("comment", shareText);
            // The body becomes {"comment": shareText, "visibility": {"code": "anyone"}}; if
            // building it throws, the error is logged and nothing is sent or shown.
            body.put("visibility", new JSONObject().put("code", "anyone"));
        } catch (JSONException e) {
            Log.e(TAG_LOG, "postShare", e);
            return;
        }
        APIHelper.getInstance(mActivity.getApplicationContext()).postRequest(mActivity, SHARE_URL, body, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                Log.i(TAG_LOG, "onApiSuccess: " + apiResponse);
            }

            @Override
            public void onApiError(LIApiError error) {
                Log.e(TAG_LOG, "onApiError: " + error);
                showDialog();
            }
        });
    }

    private void showDialog() {
        // The callbacks can arrive after the Activity has started finishing; a dialog shown then
        // would have no live window, so it is skipped.
        if (mActivity.isFinishing()) {
            return;
        }
        // No listeners and no negative text give one OK button that only closes the dialog.
        PwCDialog.createDialog(mActivity, mActivity.getString(R.string.service_connect_error),
                mActivity.getString(R.string.ok), null, null, null).show();
    }
}
