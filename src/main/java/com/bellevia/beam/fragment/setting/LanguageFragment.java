/*
 * Shows a list of three language names and, when one is tapped, stores the matching language
 * setting and then closes this page. onInitViews builds the list and the adapter once and
 * reattaches that adapter to the ListView on each call. onInitListeners wires the tap handler,
 * which reads the same list the adapter displays.
 */
package com.bellevia.beam.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdator.mapping.LayoutMapping;
import com.valdator.mapping.ViewMapping;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.adapter.LanguageAndLocationAdapter;
import com.bellevia.beam.fragment.ActionBarBackFragment;

import java.util.ArrayList;
import java.util.List;

@LayoutMapping(R.layout.page_change_language)
public class LanguageFragment extends ActionBarBackFragment {
	
	@ViewMapping(R.id.PageChangeLanguage_mChangeLanguageLV)
	private ListView mChangeLanguageLV;
	
	private LanguageAndLocationAdapter mAdapter;
	private List<String> mLanguageList;

	@Override
	protected void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		setTitle(R.string.language);
		setActionBarBackgroundColor(R.color.setting);
		
		// The null check keeps the list and adapter from being rebuilt when views are set up
		// again, so the ListView gets the existing adapter back.
		if (mAdapter == null) {
			mLanguageList = new ArrayList<String>();
			mLanguageList.add(getResources().getString(R.string.english));
			mLanguageList.add(getResources().getString(R.string.simple_chinese));
			mLanguageList.add(getResources().getString(R.string.traditional_chinese));
			mAdapter = new LanguageAndLocationAdapter(getActivity(), mLanguageList);
		}
		mChangeLanguageLV.setAdapter(mAdapter);
	}
	
	@Override
	protected void onInitListeners(Bundle savedInstanceState) {
		super.onInitListeners(savedInstanceState);
		
		mChangeLanguageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped label is compared with the current resource strings to pick the enum
				// value; a label equal to none of the three saves nothing, but the page still
				// closes.
				String language = mLanguageList.get(position);
				if (language.equals(getString(R.string.english))) {
					getPwCApplication().saveLanguage(Constants.LANGUAGE.English);
				} else if (language.equals(getString(R.string.simple_chinese))) {
					getPwCApplication().saveLanguage(Constants.LANGUAGE.Simplified_Chinese);
				} else if (language.equals(getString(R.string.traditional_chinese))) {
					getPwCApplication().saveLanguage(Constants.LANGUAGE.Traditional_Chinese);
				}
				mAdapter.notifyDataSetChanged();
				getNavigationFragment().popFragment();
				DeviceUtil.hideInputKeyboard(getActivity());
			}
		});
	}
}
