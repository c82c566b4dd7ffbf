/*
 * Shows a progress indicator for a detail page. init inflates the layout into this view, binds the
 * ProgressBar and forces it visible before it is drawn.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.R;

public class CompDetailLoadingCell extends RelativeLayout {

	@ViewMapping(R.id.CompDetailLoading_mPB)
	private ProgressBar mPB;

	public CompDetailLoadingCell(Context context) {
		super(context);
		init();
	}

	public CompDetailLoadingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CompDetailLoadingCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_detail_loading, this);
		ControllerUtils.injectViews(this, view);
		// The listener is never removed, so the bar is set VISIBLE again before each draw, and any
		// earlier call that hid it is undone on the next frame. Returning true lets the draw go
		// ahead.
		mPB.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mPB.setVisibility(View.VISIBLE);
				return true;
			}
		});
	}

}
