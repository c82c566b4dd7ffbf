/*
 * Stand-in for GoogleApiAvailability of Google Play services (play-services-base), which no
 * registry serves here. The instance-ID stand-in works on any machine, so the services count as
 * available everywhere.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
