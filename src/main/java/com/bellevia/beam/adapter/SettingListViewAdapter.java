/*
 * Builds settings rows from a list of titles and picks each row's content by matching the title
 * against localized strings. Language and location rows show the current setting with the more
 * arrow. The version row shows the app version without the arrow. Any other title gets empty
 * content with the arrow.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdator.utils.AppUtils;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.component.CompSettingItemCell;

import java.util.List;

public class SettingListViewAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show once the list view
     * refreshes.
     */
    private List<String> mSettingList;

    public SettingListViewAdapter(@NonNull Context context, @NonNull List<String> settingList)
    {
        mContext = context;
        mSettingList = settingList;
    }

    @Override
    public int getCount()
    {
        return mSettingList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSettingList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        CompSettingItemCell compSettingItemCell;
        if (view != null && view instanceof CompSettingItemCell)
        {
            compSettingItemCell = (CompSettingItemCell) view;
        }
        else
        {
            compSettingItemCell = CompSettingItemCell.newInstance(mContext);
            // Runs only on a new cell; a recycled cell already went through this branch when it
            // was first made.
            compSettingItemCell.openSettingModel();
        }
        String title = mSettingList.get(position);
        compSettingItemCell.setTitle(title, true);
        // Matching is on the shown text, so a title gets special content only if it equals the
        // string resource in the current locale.
        if (title.equals(mContext.getResources().getString(R.string.language)))
        {
            String language = Constants.LANGUAGE.CurrentLanguage.getLanguageStr();
            compSettingItemCell.setContent(language);
            compSettingItemCell.setMoreImgVShow(true);
        }
        else
        {
            if (title.equals(mContext.getResources().getString(R.string.location)))
            {
                // Only CHINA_LOCATION gives the China label; every other location value gets the
                // non-China label.
                String location = Constants.LOCATION.CurrentLocation == Constants.LOCATION.CHINA_LOCATION ? mContext.getString(R.string.location_china_by_setting) : mContext.getString(R.string.location_non_china_by_setting);
                compSettingItemCell.setContent(location);
                compSettingItemCell.setMoreImgVShow(true);
            }
            else
            {
                if (title.equals(mContext.getResources().getString(R.string.version)))
                {
                    String version = String.format("v%1$s", AppUtils.getVersionName(mContext));
                    compSettingItemCell.setContent(version);
                    // For a version name of 2.3.1 the shown content is v2.3.1.
                    compSettingItemCell.setContent("v" + AppUtils.getVersionName(mContext));
                    compSettingItemCell.setMoreImgVShow(false);
                }
                else
                {
                    // Content is reset here because a recycled cell may still hold another row's
                    // text.
                    compSettingItemCell.setContent("");
                    compSettingItemCell.setMoreImgVShow(true);
                }
            }
        }
        return compSettingItemCell;
    }
}
