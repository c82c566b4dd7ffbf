/*
 * Filters rapid repeat clicks: onClick forwards to onNoDoubleClick only when at least 500 ms have
 * passed since the last forwarded click.
 */
package com.bellevia.beam.listener;

import android.view.View;

public abstract class OnClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
