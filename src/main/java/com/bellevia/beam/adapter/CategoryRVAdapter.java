/*
 * Feeds a RecyclerView of category tabs built in code as CompCategoryItemCell text cells. The
 * position held in mSectionPosition is bound as selected with 13sp text, and every other tab is
 * bound unselected at 12sp. A tap stores the tapped cell's position as the selection and then
 * tells the OnItemClickListener. setSectionPosition sets the selection and rebinds all tabs.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;
import com.bellevia.beam.component.CompCategoryItemCell;
import com.bellevia.beam.pojo.basis.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryRVAdapter extends RecyclerView.Adapter<RecyclerViewHolder<CompCategoryItemCell>> {
	private Context mContext;
	private List<Category> mCategoryList;
	private int mSectionPosition;
	private OnItemClickListener mOnItemClickListener;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CompCategoryItemCell) {
				// The selection is stored before the callback and without notifyDataSetChanged, so
				// the highlight moves only once the rows are rebound, for example by
				// setSectionPosition.
				mSectionPosition = ((CompCategoryItemCell) v).getPosition();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(mSectionPosition);
				}
			}
		}
	};

	public CategoryRVAdapter(@NonNull Context context) {
		// Starts with an empty list and position 0 selected.
		this(context, new ArrayList<Category>(), 0);
	}

	public CategoryRVAdapter(@NonNull Context context, @NonNull List<Category> categoryList, int sectionPosition) {
		this.mContext = context;
		this.mSectionPosition = sectionPosition;
		// The caller's list is kept by reference, and setCategoryList clears and refills it.
		if (categoryList != null) {
			this.mCategoryList = categoryList;
		} else {
			mCategoryList = new ArrayList<>();
		}
	}

	@Override
	public RecyclerViewHolder<CompCategoryItemCell> onCreateViewHolder(ViewGroup parent, int viewType) {
		CompCategoryItemCell cell = new CompCategoryItemCell(mContext);
		// Sizes are given in dp and converted to device pixels: 4 dp for the line height and 20 dp
		// of padding on each side.
		int lineHeight = DeviceUtil.dipToPx(mContext, 4);
		int paddingLeftAndRight = DeviceUtil.dipToPx(mContext, 20);
		cell.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
		cell.setLineHeight(lineHeight);
		cell.setGravity(Gravity.CENTER);
		// Each tab is as wide as its text plus padding and as tall as the RecyclerView.
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cell.setTextColor(mContext.getResources().getColor(R.color.white));
		cell.setAllCaps(true);
		return new RecyclerViewHolder<>(cell);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolder<CompCategoryItemCell> holder, int position) {
		// There is no bounds check on mSectionPosition; a value outside the list leaves every tab
		// unselected.
		if (position == mSectionPosition) {
			holder.getView().setCategory(mCategoryList.get(position), true);
			holder.getView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else {
			holder.getView().setCategory(mCategoryList.get(position), false);
			holder.getView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		// The position is stored on the cell so the click listener can read it back.
		holder.getView().setPosition(position);
		holder.getView().setOnClickListener(mOnClickListener);
	}

	@Override
	public int getItemCount() {
		return mCategoryList.size();
	}

	public int getSectionPosition() {
		return mSectionPosition;
	}

	public void setSectionPosition(int sectionPosition) {
		this.mSectionPosition = sectionPosition;
		notifyDataSetChanged();
	}

	public OnItemClickListener getOnClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setCategoryList(List<Category> categoryList) {
		// The new categories replace the old ones.
		if (categoryList != null) {
			// An empty list is accepted and clears all tabs; only null leaves them as they were.
			mCategoryList.clear();
			mCategoryList.addAll(categoryList);
			notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
