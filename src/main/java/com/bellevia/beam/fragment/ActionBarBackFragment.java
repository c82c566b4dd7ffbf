/*
 * Provides a back arrow as the left action bar button. The button is created the first time it is
 * asked for and reused on later refreshes. Clicking it pops the current fragment and hides the
 * soft keyboard.
 */
package com.bellevia.beam.fragment;

import android.view.View;
import android.widget.ImageView;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;
import com.bellevia.beam.utils.PwCUtils;

public class ActionBarBackFragment extends ActionBarFragment {
	private ImageView mBackImgV;
	
	@Override
	protected View onCreateLeftButton() {
		if(mBackImgV == null){
			mBackImgV = PwCUtils.createActionBarButtonByImage(getActivity(), R.mipmap.general_btn_back_white);
			mBackImgV.setOnClickListener(mOnBackClickListener);
		}
		return mBackImgV;
	}
	
	private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mBackImgV){
				getNavigationFragment().popFragment();
                DeviceUtil.hideInputKeyboard(getActivity());
			}
		}
	};
}
