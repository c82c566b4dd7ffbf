/*
 * Stand-in for YoukuPlayerBaseConfiguration of the Youku player SDK, which no registry serves.
 * The app makes one at start with its own answers to the three questions below (no offline
 * caching); the stand-in keeps the application context and those answers.
 */
package com.youku.player;

import android.app.Activity;
import android.content.Context;

public abstract class YoukuPlayerBaseConfiguration {

    protected Context context;

    public YoukuPlayerBaseConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Activity that lists the videos already cached, or null. */
    public abstract Class<? extends Activity> getCachedActivityClass();

    /** Folder for cached videos, or null. */
    public abstract String configDownloadPath();

    /** Activity that shows the videos being cached, or null. */
    public abstract Class<? extends Activity> getCachingActivityClass();
}
