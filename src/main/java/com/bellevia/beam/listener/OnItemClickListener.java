/*
 * Lets at most one list item click per 500 ms through to onNoDoubleItemClick. The timing is kept
 * separately for each listener instance.
 */
package com.bellevia.beam.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Same 500 ms debounce as OnClickListener, for list item clicks. Subclasses handle clicks in
 * onNoDoubleItemClick.
 */
public abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1300 ms give a gap of 300, so the second is dropped
        // without moving lastClickTime, and a click at 1500 ms passes again.
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
