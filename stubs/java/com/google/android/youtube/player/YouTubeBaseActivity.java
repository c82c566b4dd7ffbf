/*
 * Stand-in for YouTubeBaseActivity of the YouTube Android Player API, which no registry serves and
 * which needs the YouTube app. A plain Activity: the stand-in player needs no help from its host.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
