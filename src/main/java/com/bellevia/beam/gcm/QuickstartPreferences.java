/*
 * Holds two string constants used as shared key names; nothing here reads or writes them.
 */
package com.bellevia.beam.gcm;

public class QuickstartPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
