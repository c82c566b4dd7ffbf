/*
 * On an IntentService worker thread, this gets the device's push registration token from
 * InstanceID and hands it to the application's API manager for upload. It then records success or
 * failure in shared preferences under SENT_TOKEN_TO_SERVER. REGISTRATION_COMPLETE is broadcast in
 * both cases, so listeners can read the flag to learn the outcome.
 */
package com.bellevia.beam.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.valdator.logs.Log;
import com.bellevia.beam.PwCApplication;

/**
 * Fetches this device's push token and uploads it to the backend, off the main thread. Whether the
 * upload went through is kept under SENT_TOKEN_TO_SERVER, and REGISTRATION_COMPLETE is broadcast
 * either way.
 */
public class PwCRegistrationIntentService extends IntentService {

    private static final String TAG = "PwCRegistrationIntentService";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public PwCRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PwCApplication application = (PwCApplication) getApplication();
        SharedPreferences sharedPreferences = application.getSharedPrefs();
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks, which is why it runs in onHandleIntent and not on the main thread.
            String token = instanceID.getToken(GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.i(TAG, "GCM Registration Token: " + token);

            application.getPwCApiManager().deviceTokenUpload(token);
            // The flag becomes true only if both the token fetch and deviceTokenUpload return
            // without throwing; any exception from either goes to the catch and stores false.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // The broadcast is sent after the flag is written, and apply() updates the in-memory
        // preferences at once, so receivers read the new value.
        sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
