/*
 * Callback for taps on a featured item or on its video, by position.
 */
package com.bellevia.beam.listener;

public interface OnFeaturedArticleItemClickListener {
    void onFeaturedItemClick(int position);

    void onFeaturedVideoClick(int position);
}
