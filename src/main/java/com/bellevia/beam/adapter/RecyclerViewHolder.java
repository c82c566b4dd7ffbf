/*
 * Holds a RecyclerView row together with its own view type, so getView returns it without a cast.
 */
package com.bellevia.beam.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private V v;

    public RecyclerViewHolder(V itemView) {
        super(itemView);
        v = itemView;
    }

    public V getView() {
        return v;
    }

}
