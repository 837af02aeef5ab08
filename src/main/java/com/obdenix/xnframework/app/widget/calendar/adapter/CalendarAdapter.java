/*
 * Supplies the calendar's month pages to a ViewPager: each position builds a MonthFragment for a
 * month offset and hands it the shared month listener.
 */
package com.obdenix.xnframework.app.widget.calendar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obdenix.xnframework.app.widget.calendar.view.fragment.MonthFragment;
import com.obdenix.xnframework.app.widget.calendar.view.iMonthListener;

/**
 * 月份页适配器：共 5000 页，第 2500 页为本月
 * Page p gets the offset p - 2500, the same offset CalendarFragment broadcasts for it.
 */
public class CalendarAdapter extends FragmentStatePagerAdapter {

    private static final int MONTHS_LIMIT = 5000;

    private final iMonthListener monthListener;

    public CalendarAdapter(FragmentManager fm, iMonthListener monthListener) {
        // Only the page on screen reaches the resumed state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.monthListener = monthListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2500 gives offset 0, 2501 gives 1 and position 0 gives -2500.
        MonthFragment fragment = MonthFragment.newInstance(position - MONTHS_LIMIT / 2);
        fragment.setMonthListener(monthListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return MONTHS_LIMIT;
    }
}
