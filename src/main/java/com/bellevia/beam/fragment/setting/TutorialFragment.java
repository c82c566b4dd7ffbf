/*
 * Shows the tutorial pages in a ViewPager, switches the status bar to its dark mode through
 * PwCUtils, and gives a skip button that pops this page off the navigation stack.
 */
package com.bellevia.beam.fragment.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.TutorialViewPagerAdapter;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.utils.PwCUtils;
import com.bellevia.beam.widget.PwCTextView;

@LayoutMapping(R.layout.page_tutorial)
public class TutorialFragment extends PwCFragment {

	@ViewMapping(R.id.PageTutorial_mViewPager)
	private ViewPager mViewPager;
	@ViewMapping(R.id.PageTutorial_mSkipBtn)
	private PwCTextView mSkipBtn;
	
	@Override
	protected void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		PwCUtils.setStatusBarDarkMode(getActivity());
		mViewPager.setAdapter(new TutorialViewPagerAdapter(getActivity()));
	}

	@Override
	protected void onInitListeners(Bundle savedInstanceState) {
		super.onInitListeners(savedInstanceState);
		// Skip closes the tutorial from whichever page is showing by popping this fragment.
		mSkipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNavigationFragment().popFragment();
			}
		});
	}

	/**
	 * This and the next two overrides only delegate to the superclass and add no behaviour of
	 * their own.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
