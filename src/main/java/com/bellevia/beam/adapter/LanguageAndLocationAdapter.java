/*
 * Lists language and location option strings as CompSettingItemCell rows. It marks the row whose
 * title equals the current language string or the label for the current location. getItem returns
 * null and getItemId returns 0, so callers work from positions.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.component.CompSettingItemCell;

import java.util.List;

public class LanguageAndLocationAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mLanguageList;

	public LanguageAndLocationAdapter(@NonNull Context context,
			@NonNull List<String> languageList) {
		this.mContext = context;
		this.mLanguageList = languageList;
	}

	@Override
	public int getCount() {
		return mLanguageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompSettingItemCell settingCell;
		if (convertView != null && convertView instanceof CompSettingItemCell) {
			settingCell = (CompSettingItemCell) convertView;
		} else {
			settingCell = CompSettingItemCell.newInstance(mContext);
			// Set only when the cell is created; recycled cells keep this mode.
			settingCell.openLanguageOrLocation();
		}
		String title = mLanguageList.get(position);
		// Compared with ==, so the China label is picked only when CurrentLocation is the same
		// object as CHINA_LOCATION.
		String locationLabel = Constants.LOCATION.CurrentLocation == Constants.LOCATION.CHINA_LOCATION
				? mContext.getString(R.string.location_china_by_setting)
				: mContext.getString(R.string.location_non_china_by_setting);
		// If the title equals the current language string or the chosen location label, the mark
		// is shown; otherwise it is cleared, which also resets a recycled row.
		boolean isShowPithOnImgV = title.equals(Constants.LANGUAGE.CurrentLanguage.getLanguageStr())
				|| title.equals(locationLabel);
		settingCell.showPitchOnImgV(isShowPithOnImgV);
		settingCell.setTitle(title);

		return settingCell;
	}
}
