/*
 * Feeds a list of saved favourites into CompArticleItemCell rows and drives each cell's edit
 * state. In normal mode every row is plain. In edit mode every row shows its delete button until
 * setDeletePosition marks one row; that row then shows its remove button, and the other rows show
 * delete buttons that cannot be clicked. The click listener is handed to every cell, and the cells
 * report row positions back through it.
 */
package com.bellevia.beam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellevia.beam.Constants;
import com.bellevia.beam.component.CompArticleItemCell;
import com.bellevia.beam.db.DbMyFavourite;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteLVAdapter extends BaseAdapter
{
    private Context mContext;
    private List<DbMyFavourite> mFavouriteList;
    /**
     * True while rows show edit controls; setEditModel switches it and always clears the marked
     * row first.
     */
    private boolean isEditModel;
    private CompArticleItemCell.OnArticleItemClickListener mOnArticleItemClickListener;
    /**
     * Row marked for removal, or -1 when none; getView compares it with each row's position.
     */
    private int mDeletePosition;

    public MyFavouriteLVAdapter(Context context)
    {
        mContext = context;
        isEditModel = false;
        mDeletePosition = -1;
        mFavouriteList = new ArrayList<DbMyFavourite>();
    }

    @Override
    public int getCount()
    {
        return mFavouriteList.size();
    }

    @Override
    public DbMyFavourite getItem(int position)
    {
        return mFavouriteList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        CompArticleItemCell compArticleItemCell;
        if (view != null && view instanceof CompArticleItemCell)
        {
            compArticleItemCell = (CompArticleItemCell) view;
        }
        else
        {
            compArticleItemCell = CompArticleItemCell.newInstance(mContext);
        }
        // The listener must reach the cell before setArticleByDb, because that method wires the
        // buttons only when a listener is already set.
        compArticleItemCell.setOnArticleItemClickListener(mOnArticleItemClickListener);
        compArticleItemCell.setPosition(position);
        compArticleItemCell.setArticleByDb(getItem(position));
        if (isEditModel)
        {
            if (mDeletePosition == position)
            {
                compArticleItemCell.setStatus(Constants.ARTICLE_ITEM_CELL_STATUS.REMOVE);
            }
            else
            {
                // With no row marked, every delete button stays clickable; once a row is marked,
                // the other rows get setStatus(DELETE, false).
                if (mDeletePosition == -1)
                {
                    compArticleItemCell.setStatus(Constants.ARTICLE_ITEM_CELL_STATUS.DELETE);
                }
                else
                {
                    compArticleItemCell.setStatus(Constants.ARTICLE_ITEM_CELL_STATUS.DELETE, false);
                }
            }
        }
        else
        {
            compArticleItemCell.setStatus(Constants.ARTICLE_ITEM_CELL_STATUS.NORMAL);
        }
        return compArticleItemCell;
    }

    public void setFavouriteList(List<DbMyFavourite> dbMyFavouriteList)
    {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen; the argument must not be null.
        mFavouriteList.clear();
        mFavouriteList.addAll(dbMyFavouriteList);
        notifyDataSetChanged();
    }

    public void removeFavourite(DbMyFavourite dbMyFavourite)
    {
        // Matches by DbMyFavourite.equals and refreshes only when an entry was actually removed.
        if (mFavouriteList.contains(dbMyFavourite))
        {
            mFavouriteList.remove(dbMyFavourite);
            notifyDataSetChanged();
        }
    }

    public void setEditModel(boolean isEdit)
    {
        mDeletePosition = -1;
        isEditModel = isEdit;
        notifyDataSetChanged();
    }

    public void setOnArticleItemClickListener(CompArticleItemCell.OnArticleItemClickListener onArticleItemClickListener)
    {
        mOnArticleItemClickListener = onArticleItemClickListener;
    }

    /**
     * A value that matches no shown row, such as 99 in a list of five, leaves every edit row as a
     * delete button that cannot be clicked, because it is neither -1 nor any position.
     */
    public void setDeletePosition(int position)
    {
        mDeletePosition = position;
        notifyDataSetChanged();
    }

    public int getDeletePosition()
    {
        return mDeletePosition;
    }
}
