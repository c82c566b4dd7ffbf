package com.bellevia.beam;

/**
 * Settings of this build.
 */
public class BuildSettings {

    /**
     * Log output on or off (Log.logable).
     */
    public static final boolean logable = true;

    /**
     * A preview build: the backend also lists its pending articles, and the detail page hides its
     * like and comment bar.
     */
    public static final boolean peding = false;

    /**
     * The backend this build talks to: the stand-in server (stubs/java/backend) on this machine.
     */
    public static final String SERVER_URL = "http://localhost:8765";
}
