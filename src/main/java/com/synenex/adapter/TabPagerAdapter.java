/*
 * Serves a fixed list of page fragments to a ViewPager and remembers the page on screen through
 * setPrimaryItem. From that page it answers scroll questions: whether its scrolling content can
 * move vertically, and whether a view under a screen point can move sideways, found by a hit-test
 * walk down the page's view tree. Until the pager has set a primary item, every answer is null or
 * false.
 */
package com.synenex.adapter;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.synenex.AbsFragment;

import java.util.ArrayList;

/**
 * Pages of fragments. It also answers ViewPagerInScrollingContainer's questions about the page on
 * screen: its vertically scrolling view (the page fragment's getScrollableView) and whether a child
 * under a screen point can scroll sideways.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private Fragment primaryItem;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this as the shown page settles; keeping the fragment makes the queries
        // below refer to the page now on screen.
        primaryItem = (Fragment) object;
    }

    /**
     * The view of the page on screen, or null before one is set.
     */
    public Object getPrimaryItem() {
        return primaryItem == null ? null : primaryItem.getView();
    }

    /**
     * The scrolling view of the page on screen; the page's own view when it names none.
     */
    public View getCurrentListView() {
        if (primaryItem == null) {
            return null;
        }
        // Pages that are not an AbsFragment, and AbsFragments that return no view, fall back to
        // the fragment's root view.
        View view = primaryItem instanceof AbsFragment ? ((AbsFragment) primaryItem).getScrollableView() : null;
        return view != null ? view : primaryItem.getView();
    }

    /**
     * direction follows View.canScrollVertically: negative asks about scrolling up, positive about
     * scrolling down. The answer is false when there is no page or no view.
     */
    public boolean canContentScrollVertiacal(int direction) {
        View view = getCurrentListView();
        return view != null && view.canScrollVertically(direction);
    }

    public boolean canContentScrollHorizontal(int direction, float rawX, float rawY) {
        View view = getCanHorozontalView(rawX, rawY);
        return view != null && view.canScrollHorizontally(direction);
    }

    /**
     * The innermost view of the page on screen under the screen point that can scroll sideways,
     * or null.
     */
    public View getCanHorozontalView(float rawX, float rawY) {
        // Raw coordinates are cut to whole pixels (120.8 becomes 120) to match the integer screen
        // rectangles of the hit test.
        return findHorizontal((View) getPrimaryItem(), (int) rawX, (int) rawY);
    }

    private View findHorizontal(View view, int x, int y) {
        // A missing page view, or a view that is hidden or gone, ends the search on this branch.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        // Each bound comes from the view's on-screen position plus its size, so the test uses the
        // same screen coordinates as the raw touch point.
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, which is the order they are drawn on top, so
            // the topmost child under the point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findHorizontal(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // This is reached only when no child qualifies, so the deepest matching view is returned;
        // scrolling in either direction counts.
        return view.canScrollHorizontally(1) || view.canScrollHorizontally(-1) ? view : null;
    }
}
