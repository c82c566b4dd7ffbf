/*
 * Supplies one ArticleListFragment per category to a view pager, passing the category id to each
 * fragment through its arguments. Fragments handed back through destroyItem go into a pool that
 * getItem reuses, but only once the pool holds more than one entry. getItemPosition always answers
 * POSITION_NONE, so the notifyDataSetChanged in setCategoryList makes the pager rebuild every page
 * from the new list.
 */
package com.bellevia.beam.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bellevia.beam.fragment.landing.ArticleListFragment;
import com.bellevia.beam.pojo.basis.Category;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryFragmentAdapter extends FragmentStatePagerAdapter {
	private List<ArticleListFragment> mFragmentList = new ArrayList<>();
	private ArrayList<Category> mCategoryList;

	public ArticleCategoryFragmentAdapter(FragmentManager fm, ArrayList<Category> categoryList) {
		super(fm);
		if (categoryList != null) {
			this.mCategoryList = categoryList;
		} else {
			mCategoryList = new ArrayList<>();
		}
	}

	@Override
	public Fragment getItem(int position) {
		ArticleListFragment childFragment = null;
		// The pool is drawn from only when it holds at least two fragments, so one destroyed
		// fragment stays in reserve; with zero or one pooled, a new fragment is created.
		if (mFragmentList.size() > 1) {
			childFragment = mFragmentList.remove(0);
		}
		if (childFragment == null) {
			childFragment = new ArticleListFragment();
		}
		Integer categoryId = mCategoryList.get(position).getId();
		// With a null id the arguments are cleared, so a pooled page gets no category id.
		if (categoryId != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_BUNDLE_BY_CATEGORY_ID", categoryId);
			childFragment.setArguments(bundle);
		} else {
			childFragment.setArguments(null);
		}
		return childFragment;
	}

	@Override
	public int getCount() {
		return mCategoryList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		if (object instanceof ArticleListFragment) {
			ArticleListFragment fragment = (ArticleListFragment) object;
			// The contains check keeps the same fragment from entering the pool twice.
			if (!mFragmentList.contains(fragment)) {
				mFragmentList.add(fragment);
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		// A null or empty list is ignored and the old pages stay. The list given to the
		// constructor is kept by reference and cleared and refilled here, so the caller's list
		// changes too.
		if (categoryList != null && !categoryList.isEmpty()) {
			mCategoryList.clear();
			mCategoryList.addAll(categoryList);
			notifyDataSetChanged();
		}
	}

	public ArrayList<Category> getCategoryList() {
		return mCategoryList;
	}
}
