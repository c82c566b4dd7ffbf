/*
 * Shows two location choices and, on a tap, sends an analytics event, saves the chosen location
 * and closes the page. The list and adapter are built once in onInitViews and reused afterwards,
 * and the tap handler indexes into that same list.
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

@LayoutMapping(R.layout.page_change_location)
public class LocationFragment extends ActionBarBackFragment {
	
	@ViewMapping(R.id.PageChangeLanguage_mChangeLocationLV)
	private ListView mChangeLocationLV;
	
	private LanguageAndLocationAdapter mAdapter;
	private List<String> mLocationList;

	@Override
	protected void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		setTitle(R.string.location);
		setActionBarBackgroundColor(R.color.setting);
		
		// The adapter guard makes a second view setup reuse the existing list rather than create a
		// new one.
		if (mAdapter == null) {
			mLocationList = new ArrayList<String>();
			mLocationList.add(getResources().getString(R.string.location_china_by_setting));
			mLocationList.add(getResources().getString(R.string.location_non_china_by_setting));
			mAdapter = new LanguageAndLocationAdapter(getActivity(), mLocationList);
		}
		
		mChangeLocationLV.setAdapter(mAdapter);
	}
	
	@Override
	protected void onInitListeners(Bundle savedInstanceState) {
		super.onInitListeners(savedInstanceState);
		
		mChangeLocationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String locationStr = mLocationList.get(position);
				Constants.LOCATION location;
				// Only the China label is checked; any other label, including one that no longer
				// equals the resource string, falls through to NOT_CHINA_LOCATION.
				if (locationStr.equals(getResources().getString(R.string.location_china_by_setting))) {
					location = Constants.LOCATION.CHINA_LOCATION;
					getPwCApplication().getPwCAnalyticsTracker().sendEventBySettingSelectionChina();
				} else {
					location = Constants.LOCATION.NOT_CHINA_LOCATION;
					getPwCApplication().getPwCAnalyticsTracker().sendEventBySettingSelectionOutsideOfChina();
				}
				// The analytics event is sent before the location is saved, and both happen on
				// every tap whichever branch ran.
				getPwCApplication().saveLocation(location);
				mAdapter.notifyDataSetChanged();
				getNavigationFragment().popFragment();
				DeviceUtil.hideInputKeyboard(getActivity());
			}
		});
	}
}
