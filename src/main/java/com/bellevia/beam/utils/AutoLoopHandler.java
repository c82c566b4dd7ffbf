/*
 * Drives a timed loop for a CompFeatureArticleCell held only weakly, so a cell that has been
 * collected ends the loop instead of being kept alive. MSG_START calls setCurrentPosition and then
 * schedules the next MSG_START 5000 ms later on the cell's handler. MSG_RESTORE only schedules a
 * START. MSG_PAUSE, or any other code, just drops the pending START, which stops the loop.
 */
package com.bellevia.beam.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.valdator.logs.Log;
import com.bellevia.beam.component.CompFeatureArticleCell;

import java.lang.ref.WeakReference;

public class AutoLoopHandler extends Handler {
    private static final String TAG = "AutoLoopHandler";

    public static final int MSG_START = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_RESTORE = 3;

    public static final long MSG_DELAY = 5000;

    private WeakReference<CompFeatureArticleCell> weakReference;

    public AutoLoopHandler(@NonNull WeakReference<CompFeatureArticleCell> wk) {
        this.weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CompFeatureArticleCell cell = weakReference.get();
        if (cell == null) {
            Log.e(TAG, "CompFeaturedArticleCell NULL");
            return;
        }
        // The pending START is cleared before the switch, so handling a message never stacks a
        // second START on one already queued.
        if (cell.getHandler().hasMessages(MSG_START)) {
            cell.getHandler().removeMessages(MSG_START);
            Log.e(TAG, "Remove Message : START");
        }
        switch (msg.what) {
            case MSG_START:
                cell.setCurrentPosition();
                cell.getHandler().sendEmptyMessageDelayed(MSG_START, MSG_DELAY);
                break;
            case MSG_RESTORE:
                cell.getHandler().sendEmptyMessageDelayed(MSG_START, MSG_DELAY);
                break;
        }
    }
}
