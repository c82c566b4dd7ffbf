/*
 * Stand-in for ConnectionResult of Google Play services (play-services-basement), which no registry
 * serves here: only the code for "available".
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
