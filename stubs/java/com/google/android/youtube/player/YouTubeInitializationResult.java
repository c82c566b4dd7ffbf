/*
 * Stand-in for YouTubeInitializationResult of the YouTube Android Player API, which no registry
 * serves. The stand-in player always initializes, so only SUCCESS is ever given; SERVICE_MISSING is
 * the one failure a user could mend (by installing the YouTube app), and its dialog says so.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
