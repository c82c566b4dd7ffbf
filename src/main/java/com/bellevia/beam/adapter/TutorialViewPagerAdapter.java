/*
 * Supplies a ViewPager with one ImageView per tutorial image. Each view is built when the pager
 * asks for its position and removed when the pager discards it. The number and order of pages come
 * only from PAGES.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellevia.beam.R;

/**
 * The tutorial's pages, one image each.
 */
public class TutorialViewPagerAdapter extends PagerAdapter {

    /**
     * The pages appear in this order, and adding an id adds a page with no other change.
     */
    private static final int[] PAGES = {R.mipmap.tutorial_1, R.mipmap.tutorial_2, R.mipmap.tutorial_3};

    private Context mContext;

    public TutorialViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, so an identity check matches a page to
        // its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The pager passes a position from 0 to getCount() - 1, which always indexes PAGES.
        imageView.setImageResource(PAGES[position]);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
