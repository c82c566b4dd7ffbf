/*
 * Stand-in for GoogleCloudMessaging of Google Play services (play-services-gcm), which no registry
 * serves here: only the scope that push tokens are asked for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
