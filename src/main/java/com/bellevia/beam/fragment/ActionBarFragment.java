/*
 * A base fragment that wraps a subclass's content view in a page that has a top bar with left and
 * right button holders and a centered title. onCreateView inflates the page, binds the annotated
 * ViewHolder fields, sizes the bar for the status bar, and fills the button and icon slots through
 * the onCreate hooks, which subclasses override. Every public method uses mViewHolder, so each one
 * needs onCreateView to have run first; before that, the holder is null.
 */
package com.bellevia.beam.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;
import com.bellevia.beam.widget.PwCLinearLayout;
import com.bellevia.beam.widget.PwCTextView;

public class ActionBarFragment extends PwCFragment{
	private ViewHolder mViewHolder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view built by the superclass, usually the subclass layout, goes into mContentFy
		// rather than being returned directly.
		View childView = super.onCreateView(inflater, container, savedInstanceState);
		mViewHolder = new ViewHolder();
		View pageView = inflater.inflate(R.layout.page_actionbar, container, false);
		ControllerUtils.injectViews(mViewHolder, pageView);

        initStatusBar();

        if(childView != null){
            mViewHolder.mContentFy.addView(childView);
        }

		// Both buttons must be in place before refreshButtonWidth, because it measures the holders
		// to equalize their widths.
		refreshLeftButton();
		refreshRightButton();
		refreshButtonWidth();
		createCenterIcon();

		return pageView;
	}

	/**
	 * Meant to be used only when onCreateCenterIcon returned an icon, because otherwise mTitleIcon
	 * is null.
	 */
	public void showTextTitleOrIconTitle(boolean isShowTextTitle){
		if(isShowTextTitle){
			mViewHolder.mTitleIcon.setVisibility(View.GONE);
			mViewHolder.mTitleTxt.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.mTitleIcon.setVisibility(View.VISIBLE);
			mViewHolder.mTitleTxt.setVisibility(View.GONE);
		}
	}

	private void createCenterIcon(){
		this.mViewHolder.mTitleIcon = this.onCreateCenterIcon();
		if(this.mViewHolder.mTitleIcon != null){
			// A view can have only one parent, and addView throws if the icon is still attached
			// somewhere else, so it is detached first.
			ViewGroup myParent = (ViewGroup) mViewHolder.mTitleIcon.getParent();
			if (myParent != null) {
				myParent.removeView(mViewHolder.mTitleIcon);
			}
			RelativeLayout.LayoutParams imgLayPms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mViewHolder.mTitleIcon.setLayoutParams(imgLayPms);
			mViewHolder.mCenterHolder.addView(mViewHolder.mTitleIcon);
			mViewHolder.mTitleTxt.setVisibility(View.GONE);
		}
	}

    public void initStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight(getActivity());
            // The bar is 44dp plus the status bar height, with the extra height used as top
            // padding; for example, a status bar of 72px and 44dp at density 3 (132px) give 204px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPx(getActivity(), 44) + statusBarHeight);
            mViewHolder.mTopBar.setLayoutParams(layoutParams);
            mViewHolder.mTopBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void setStatusBarBackgroundColor(int color){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			// Receives a color resource id, not a color value. It uses the Theme-aware getColor on
			// API 23 and later and the older overload below that.
			mViewHolder.mTopBar.setPaddingColor(getResources().getColor(color,null));
		}else {
			mViewHolder.mTopBar.setPaddingColor(getResources().getColor(color));
		}
	}

	/** 创建标题图标 **/
	protected ImageView onCreateCenterIcon() {
		return null;
	}
	
	/** 创建左部按键 **/
	protected View onCreateLeftButton(){
		return null;
	}
	
	/** 创建右部按键 **/
	protected View onCreateRightButton(){
		return null;
	}
	
	/** 设置标题 **/
	public void setTitle(int resId){
		setTitle(resId, true);
	}
	
	/** 设置标题 **/
	public void setTitle(String title){
		setTitle(title, true);
	}
	
	/** 设置标题 **/
	public void setTitle(int resId, boolean isAllCaps){
		setTitle(getString(resId), isAllCaps);
	}
	
	/** 设置标题 **/
	public void setTitle(String title, boolean isAllCaps){
		// All-caps is applied even when title is null or empty; in that case the previous text is
		// kept.
		mViewHolder.mTitleTxt.setAllCaps(isAllCaps);
		if(title == null || title.isEmpty())
			return;
		mViewHolder.mTitleTxt.setText(title);
	}

	public void setTitleSize(int size){
		mViewHolder.mTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/** 刷新左部按键 **/
	public void refreshLeftButton(){
		// Clears the holder first, so calling this again replaces the old button instead of adding
		// a second one. The same detach-before-add rule as for the center icon applies.
		mViewHolder.mLeftBtnHolder.removeAllViews();
		View v = onCreateLeftButton();
		if(v != null){
			ViewGroup myParent = (ViewGroup) v.getParent();
			if (myParent != null) {
				myParent.removeView(v);
			}
			mViewHolder.mLeftBtnHolder.addView(v);
		}
	}
	
	/** 刷新右部按键 **/
	public void refreshRightButton(){
		mViewHolder.mRightBtnHolder.removeAllViews();
		View v = onCreateRightButton();
		if(v != null){
			ViewGroup myParent = (ViewGroup) v.getParent();
			if (myParent != null) {
				myParent.removeView(v);
			}
			mViewHolder.mRightBtnHolder.addView(v);
		}
	}
	
	/** 刷新左右面板宽度差异 **/
	public void refreshButtonWidth(){
		// measure(0, 0) passes UNSPECIFIED specs, which gives each holder its natural width. Both
		// holders then take the larger width so the title stays centered; for example, left 120px
		// and right 0px both become 120px.
		mViewHolder.mLeftBtnHolder.measure(0, 0);
		mViewHolder.mRightBtnHolder.measure(0, 0);
		int leftW = mViewHolder.mLeftBtnHolder.getMeasuredWidth();
		int rightW = mViewHolder.mRightBtnHolder.getMeasuredWidth();
		int width = leftW > rightW ? leftW : rightW;
		ViewGroup.LayoutParams leftLp = mViewHolder.mLeftBtnHolder.getLayoutParams();
		ViewGroup.LayoutParams rightLp = mViewHolder.mRightBtnHolder.getLayoutParams();
		leftLp.width = width;
		rightLp.width = width;
		mViewHolder.mLeftBtnHolder.requestLayout();
		mViewHolder.mRightBtnHolder.requestLayout();
	}
	
	public void setActionBarBackgroundColor(int color){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			mViewHolder.mTopBar.setBackgroundColor(getActivity().getResources().getColor(color,null));
		}else {
			mViewHolder.mTopBar.setBackgroundColor(getActivity().getResources().getColor(color));
		}
	}
	
	public void setContentBackgroundColor(int color){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			mViewHolder.mContentFy.setBackgroundColor(getActivity().getResources().getColor(color,null));
		}else {
			mViewHolder.mContentFy.setBackgroundColor(getActivity().getResources().getColor(color));
		}
	}
	
	/**
	 * Fields with ViewMapping are filled from the page layout by ControllerUtils.injectViews.
	 * mTitleIcon has no mapping and is set only by createCenterIcon.
	 */
	private class ViewHolder{
		@ViewMapping(R.id.PageActionBar_mContentFy)
		FrameLayout mContentFy;
		
		@ViewMapping(R.id.PageActionBar_mCenterHolder)
		RelativeLayout mCenterHolder;

		ImageView mTitleIcon;

		@ViewMapping(R.id.PageActionBar_mLeftBtnHolder)
		LinearLayout mLeftBtnHolder;
		
		@ViewMapping(R.id.PageActionbar_mRightBtnHolder)
		LinearLayout mRightBtnHolder;
		
		@ViewMapping(R.id.PageActionBar_mTitleTxt)
		PwCTextView mTitleTxt;
		
		@ViewMapping(R.id.PageActionBar_mTopBar)
		PwCLinearLayout mTopBar;
	}
}
