/*
 * Supplies side-menu rows, one per category, built as CompSideMenuItemCell views that show the
 * category name in the current language. One row index is tracked as selected; that row gets the
 * selection marker and 15sp text, and the other rows get 14sp. setSelectedPosition and
 * setCategoryList change this state and refresh the list.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.R;
import com.bellevia.beam.component.CompSideMenuItemCell;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.utils.LocalUtils;

import java.util.List;

public class SideMenuLVAdapter extends BaseAdapter
{

    private Context mContext;
    private List<Category> mCategoryList;
    /**
     * Index of the highlighted row, 0 at the start; it is not range-checked, so a value that
     * matches no row leaves every row unselected.
     */
    private int mSelectedPosition;


    public SideMenuLVAdapter(@NonNull Context context, @NonNull List<Category> menuList)
    {
        mContext = context;
        this.mSelectedPosition = 0;
        // The caller's list is stored as is, and setCategoryList later writes into that same list.
        this.mCategoryList = menuList;
    }

    @Override
    public int getCount()
    {
        return this.mCategoryList.size();
    }

    @Override
    public Category getItem(int position)
    {
        return this.mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        CompSideMenuItemCell compSideMenuItemCell;
        if (view != null && view instanceof CompSideMenuItemCell)
        {
            compSideMenuItemCell = (CompSideMenuItemCell) view;
        }
        else
        {
            // Size and styling are set only on new cells; recycled cells keep what they got here.
            compSideMenuItemCell = new CompSideMenuItemCell(mContext);
            final int paddingLeft = DeviceUtil.dipToPx(mContext, 20);
            // The line is a quarter of the left padding: if dipToPx gives 40 for 20dp, the line is
            // 10px wide.
            final int lineWidth = paddingLeft / 4;
            final int itemHeight = DeviceUtil.dipToPx(mContext, 50);
            compSideMenuItemCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            compSideMenuItemCell.setPadding(paddingLeft, 0, 0, 0);
            compSideMenuItemCell.setGravity(Gravity.CENTER_VERTICAL);
            compSideMenuItemCell.setLineWidth(lineWidth);
            compSideMenuItemCell.setLineColor(mContext.getResources().getColor(R.color.orange));
            compSideMenuItemCell.setAllCaps(true);
        }
        /* Set data. */
        if (getItem(position) != null)
        {
            List<CategoryLocal> categoryLocals = getItem(position).getLocals();
            // Picks the locale entry for the current language; when none is found, the row's text
            // is left as it was.
            CategoryLocal categoryLocal = new LocalUtils<CategoryLocal>().getLocalByLanguage(categoryLocals);
            if (categoryLocal != null)
            {
                compSideMenuItemCell.setText(categoryLocal.getName());
            }
        }
        /* Change styles of selected item. */
        if (mSelectedPosition == position)
        {
            // The selected row uses 15sp text, against 14sp for the other rows.
            compSideMenuItemCell.isSelection(true);
            compSideMenuItemCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        else
        {
            compSideMenuItemCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            compSideMenuItemCell.isSelection(false);
        }
        return compSideMenuItemCell;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition()
    {
        return mSelectedPosition;
    }

    public void setCategoryList(List<Category> categoryList)
    {
        // A null or empty list is ignored, so the menu keeps its old categories instead of going
        // blank.
        if (categoryList != null && !categoryList.isEmpty())
        {
            mCategoryList.clear();
            mCategoryList.addAll(categoryList);
            notifyDataSetChanged();
        }
    }
}
