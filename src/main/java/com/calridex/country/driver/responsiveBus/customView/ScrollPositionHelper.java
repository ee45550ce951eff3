/*
 * Measures in pixels how far a scroll container has moved from its top, or how much content still
 * lies below its visible bottom. Scroll views compute this from their scroll offset and the bottom
 * of their single child. List views estimate it from the visible rows, treating every row as the
 * same height as the one measured. A null view, an unsupported type or a list with no laid-out
 * children yields 0.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A simple utility class for measuring the scroll distance of a given view.
 */
public class ScrollPositionHelper {

    /**
     * Get the measured scroll distance of view.
     *
     * @param view        the view to be measured,
     *                    only support {@link ScrollView}, {@link NestedScrollView},
     *                    {@link ListView}, {@link RecyclerView}.
     * @param calculateUp true -> the scroll distance from top,
     *                    false -> the scroll distance from bottom.
     * @return return the scroll distance to up or down according to the second parameters.
     */
    public int getScrollDistance(View view, boolean calculateUp) {
        if (view == null) {
            return 0;
        }

        int delta = 0;

        if (view instanceof ScrollView) {
            if (calculateUp) {
                delta = view.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) view;
                // 获取内容高度,处于ScrollView的唯一一个子View，即一个完整的布局
                View slChildView = scrollView.getChildAt(0);
                // ScrollView的总高度，滑动过程中不会改变的
                int svHeight = scrollView.getHeight();
                int scrollY = scrollView.getScrollY();
                // Example: child bottom 2000, height 800 and scrollY 500 give 2000 - 1300 = 700
                // pixels still below.
                delta = slChildView.getBottom() - (svHeight + scrollY);
            }
        } else if (view instanceof NestedScrollView) {
            if (calculateUp) {
                delta = view.getScrollY();
            } else {
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                // 获取内容高度,处于ScrollView的唯一一个子View，即一个完整的布局
                View child = nestedScrollView.getChildAt(0);
                // ScrollView的总高度，滑动过程中不会改变的
                int height = nestedScrollView.getHeight();
                int scrollY = nestedScrollView.getScrollY();
                delta = child.getBottom() - (height + scrollY);
            }
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (listView.getChildCount() > 0) {
                View firstChild = listView.getChildAt(0);
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null) {
                    return 0;
                }
                if (calculateUp) {
                    // Rows above multiplied by the first row's height, plus how far that row is
                    // cut off at the top. For example, position 5, height 100 and top -30 give 500
                    // + 30 = 530.
                    delta = listView.getFirstVisiblePosition() * (firstChild.getHeight())
                            - firstChild.getTop();
                } else {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    int lastChildPosition = listView.getLastVisiblePosition();
                    // Counts the rows below the last visible one: with 20 items and last visible
                    // position 12, this is 7.
                    int remainingCount = adapter.getCount() - lastChildPosition - 1;
                    // Continuing the example, 7 rows of 100 plus a last-row bottom of 850, minus a
                    // list height of 800, gives 750. The result is negative when nothing remains
                    // and the last row ends above the bottom edge.
                    delta = remainingCount * lastChild.getHeight() + lastChild.getBottom() - listView.getHeight();
                }
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return 0;
                }

                if (calculateUp) {
                    View firstChild = recyclerView.getChildAt(0);
                    // Same estimate as for ListView, but using decorated sizes, so item decoration
                    // insets count toward each row's height. The position is taken from the
                    // child's layout position rather than a first-visible index.
                    delta = recyclerView.getChildLayoutPosition(firstChild)
                            * (layoutManager.getDecoratedMeasuredHeight(firstChild))
                            - layoutManager.getDecoratedTop(firstChild);
                } else {
                    View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    int remainingCount = adapter.getItemCount() - recyclerView.getChildLayoutPosition(lastChild) - 1;
                    delta = remainingCount * layoutManager.getDecoratedMeasuredHeight(lastChild)
                            + layoutManager.getDecoratedBottom(lastChild) - recyclerView.getHeight();
                }
            }
        }
        return delta;
    }
}
