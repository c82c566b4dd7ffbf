/*
 * Stand-in for ScrollableHelper of the scrollable-layout library (com.cpoopc.scrollablelayoutlib),
 * which no registry serves. Written from this app's callers: it knows the scrollable view of the
 * page shown below a ScrollableLayout's header and tells whether that view is at its top.
 */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    /**
     * A page that holds a vertically scrolling view (ArticleListFragment's list).
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * True when the current page's view cannot scroll further up, or there is no such view yet.
     */
    public boolean isTop() {
        View scrollableView = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
