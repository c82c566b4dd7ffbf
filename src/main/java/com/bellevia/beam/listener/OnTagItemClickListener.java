/*
 * Debounces item clicks from PwCFlowTextView: onItemClick passes the position to
 * onNoDoubleItemClick only if 500 ms or more have passed since the last passed click, and drops
 * the others.
 */
package com.bellevia.beam.listener;

import com.bellevia.beam.widget.PwCFlowTextView;

public abstract class OnTagItemClickListener implements PwCFlowTextView.OnFlowItemClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onItemClick(int position) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(position);
        }
    }

    public abstract void onNoDoubleItemClick(int position);
}
