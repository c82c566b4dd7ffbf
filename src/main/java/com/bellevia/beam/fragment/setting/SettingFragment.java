/*
 * Builds the main settings screen: a list of row labels whose taps push a sub-page, plus a left
 * action-bar button that asks an optional listener to open the side menu. Rows are recognised by
 * comparing their label with the current resource strings, so createSettingList and the click
 * handler must use the same string ids. onRefreshUI refills the list in place and notifies the
 * adapter, so the labels follow the current resources.
 */
package com.bellevia.beam.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.SettingListViewAdapter;
import com.bellevia.beam.fragment.ActionBarFragment;
import com.bellevia.beam.fragment.PwCFragment;
import com.bellevia.beam.fragment.innerBrowser.PwCInnerBrowserFragment;
import com.bellevia.beam.listener.OnItemClickListener;
import com.bellevia.beam.listener.OnSideMenuListener;
import com.bellevia.beam.utils.PwCUtils;

import java.util.ArrayList;
import java.util.List;

@LayoutMapping(R.layout.page_setting)
public class SettingFragment extends ActionBarFragment {
	private static final String TAG = "SettingFragment";
	
	private ImageView mMenuBtn;
	@ViewMapping(R.id.PageSetting_mSettingLV)
	private ListView mSettingLV;
	
	private SettingListViewAdapter mSettingAdapter;
	private List<String> mSettingList;
	
	private OnSideMenuListener mOnSideMenuListener;
	
	/**
	 * Creates the menu button on the first call and returns the cached instance afterwards, so the
	 * click listener attached in onInitListeners stays on the button that was returned.
	 */
	@Override
	protected View onCreateLeftButton() {
		if (mMenuBtn == null)
			mMenuBtn = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_btn_sidemenu_white);
		return mMenuBtn;
	}
	
	@Override
	protected void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		setTitle(R.string.settings);
		setActionBarBackgroundColor(R.color.setting);
		
		if (mSettingAdapter == null) {
			createSettingList();
			mSettingAdapter = new SettingListViewAdapter(getActivity(), mSettingList);
		}
		mSettingLV.setAdapter(mSettingAdapter);
	}
	
	@Override
	protected void onInitListeners(Bundle savedInstanceState) {
		super.onInitListeners(savedInstanceState);
		
		// mMenuBtn is only assigned in onCreateLeftButton, so that method must have run before
		// this line.
		mMenuBtn.setOnClickListener(mOnClickListener);
		mSettingLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				String title = mSettingList.get(position);
				// Each branch either creates a page or, for the three web rows, opens an in-app
				// browser with the row's link and its label as title; the version row matches no
				// branch, leaves fragment null and so pushes nothing.
				PwCFragment fragment = null;
				if (title.equals(getResources().getString(R.string.language))) {
					fragment = new LanguageFragment();
				} else if (title.equals(getResources().getString(R.string.location))) {
					fragment = new LocationFragment();
				} else if (title.equals(getResources().getString(R.string.tutorial))) {
					fragment = new TutorialFragment();
				} else if (title.equals(getResources().getString(R.string.terms_conditions))) {
					String url = Constants.TYPE_SETTING_LINK.TERMS_CONDITIONS.getLink();
					fragment = PwCInnerBrowserFragment.newInstance(url, getString(R.string.terms_conditions));
				} else if (title.equals(getResources().getString(R.string.about_us))) {
					String url = Constants.TYPE_SETTING_LINK.ABOUT_US.getLink();
					fragment = PwCInnerBrowserFragment.newInstance(url, getString(R.string.about_us));
				} else if (title.equals(getResources().getString(R.string.faq))) {
					String url = Constants.TYPE_SETTING_LINK.FAQ.getLink();
					fragment = PwCInnerBrowserFragment.newInstance(url, getString(R.string.faq));
				}
				if (fragment != null) {
					getNavigationFragment().pushFragment(fragment);
				}
			}
		});
	}

	@Override
	public void onRefreshUI() {
		super.onRefreshUI();
		setTitle(R.string.settings);
		
		// createSettingList reuses the list object that was passed to the adapter's constructor,
		// so the adapter is notified about the same list it was given.
		createSettingList();
		mSettingAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates the list on the first call and clears it on later ones, then adds seven labels in
	 * display order, location first and version last.
	 */
	private void createSettingList() {
		if (mSettingList == null) {
			mSettingList = new ArrayList<String>();
		} else {
			mSettingList.clear();
		}
		mSettingList.add(getResources().getString(R.string.location));
		mSettingList.add(getResources().getString(R.string.language));
		mSettingList.add(getResources().getString(R.string.tutorial));
		// link to terms and conditions web 
		mSettingList.add(getResources().getString(R.string.terms_conditions));
		mSettingList.add(getResources().getString(R.string.about_us));
		mSettingList.add(getResources().getString(R.string.faq));
		mSettingList.add(getResources().getString(R.string.version));
	}
	
	public void setOnSideMenuListener(OnSideMenuListener onSideMenuListener) {
		mOnSideMenuListener = onSideMenuListener;
	}
	
	/**
	 * Reacts only to the menu button, and does nothing when no side-menu listener has been set.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mMenuBtn) {
				if (mOnSideMenuListener != null) {
					mOnSideMenuListener.onOpenMenu();
				}
			}
		}
	};

}
