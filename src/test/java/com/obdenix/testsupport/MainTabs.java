package com.obdenix.testsupport;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obdenix.mobi.client.main.MainActivity;
import com.obdenix.msirm.base.app.R;

/** Test helper: the main screen's bottom tabs and the pages they show. */
public final class MainTabs {

    private MainTabs() {
    }

    /** The bottom bar beside the pager (the fund ranking page has a TabLayout with the same id). */
    public static TabLayout bar(MainActivity activity) {
        // Only the direct children of the pager's parent are searched, and the first TabLayout
        // among them is taken.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewPager2).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) {
                return (TabLayout) root.getChildAt(i);
            }
        }
        throw new AssertionError("no tab bar");
    }

    public static void click(MainActivity activity, int index) {
        // getTabAt gives null for an index past the last tab, so a wrong index ends in a
        // NullPointerException here.
        bar(activity).getTabAt(index).view.performClick();
    }

    /**
     * Returns the first attached fragment of this class or a subclass; fragments held by child
     * managers are not searched.
     */
    public static <F extends Fragment> F page(MainActivity activity, Class<F> pageClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        throw new AssertionError("no " + pageClass.getSimpleName());
    }
}
