/*
 * Reacts to an Instance ID token refresh by starting PwCRegistrationIntentService, so registration
 * runs again outside this callback.
 */
package com.bellevia.beam.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PwCInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "PwCInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, PwCRegistrationIntentService.class);
        startService(intent);
    }

}
