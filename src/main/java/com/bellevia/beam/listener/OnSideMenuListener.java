/*
 * Contract between the side menu and its host for the category list, the selected index, opening
 * the menu and a slip flag.
 */
package com.bellevia.beam.listener;

import com.bellevia.beam.pojo.basis.Category;

import java.util.List;

public interface OnSideMenuListener {

    void setSlip(boolean slip);

    void setCategoryList(List<Category> categoryList);

    List<Category> getCategoryList();

    void onSelectCategory(int index);

    void onOpenMenu();

    int getSelectCategory();
}
