/*
 * Builds one month page: onCreateView turns the offset argument into a year and month, writes the
 * title, fills a grid with one cell per day and selects today on this month's page. Day cells are
 * found again by their tag, so taps, broadcasts and creation all go through selectDay, which keeps
 * at most one cell selected in selectedView. The receiver is registered at the end of onCreateView
 * and removed in onDestroyView. Taps and title changes go out through the iMonthListener the
 * adapter sets.
 */
package com.obdenix.xnframework.app.widget.calendar.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.widget.calendar.CivilDate;
import com.obdenix.xnframework.app.widget.calendar.util.Utils;
import com.obdenix.xnframework.app.widget.calendar.view.iMonthListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历的一个月份页：标题（年月）和按星期排列的日期
 * The page with offset k shows the month k months before this month (CalendarFragment.bringDate
 * sends today minus the date, in months). It listens for CalendarFragment's broadcast: its own
 * offset with a day selects that day, Integer.MAX_VALUE goes back to today, and any other offset
 * clears the selection. A selected day is a selected (highlighted) cell.
 */
public class MonthFragment extends Fragment {

    private static final String ARG_OFFSET = "offset";

    /**
     * Negative for months after this one; read from the arguments in onCreateView.
     */
    private int offset;
    private int year;
    private int month;
    private iMonthListener monthListener;
    private GridLayout daysView;
    /**
     * The one highlighted cell, or null; selectDay clears it before choosing another.
     */
    private TextView selectedView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing offset extra reads as 0, which only this month's page treats as its own.
            int value = intent.getIntExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", 0);
            int day = intent.getIntExtra("BROADCAST_FIELD_SELECT_DAY", -1);
            if (value == Integer.MAX_VALUE) {
                // Integer.MAX_VALUE lies outside the adapter's offsets of -2500 to 2499, so it can
                // serve as the back-to-today signal without matching any page.
                selectDay(offset == 0 ? Utils.getInstance(context).getToday().getDayOfMonth() : -1);
            } else if (value == offset) {
                // Without a day the page keeps its current selection and only republishes its
                // title.
                if (day != -1) {
                    selectDay(day);
                }
                updateTitle();
            } else {
                selectDay(-1);
            }
        }
    };

    public static MonthFragment newInstance(int offset) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_OFFSET, offset);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMonthListener(iMonthListener monthListener) {
        this.monthListener = monthListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_month_fragment, container, false);
        // Missing arguments fall back to offset 0, this month.
        offset = getArguments() == null ? 0 : getArguments().getInt(ARG_OFFSET);
        Calendar calendar = Calendar.getInstance();
        // fillDays reads the weekday from this calendar, so it must sit on day 1 of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Offset 2 from March 2024 gives January 2024, and offset -1 gives April 2024.
        calendar.add(Calendar.MONTH, -offset);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the 1-12 range CivilDate expects.
        month = calendar.get(Calendar.MONTH) + 1;
        ((TextView) view.findViewById(R.id.calendar_month_title)).setText(getString(R.string.calendar_month_title, year, month));
        daysView = view.findViewById(R.id.calendar_month_days);
        fillDays(calendar);
        selectDay(offset == 0 ? Utils.getInstance(getContext()).getToday().getDayOfMonth() : -1);
        // On creation only the page whose offset matches the listener's reported position
        // publishes its title.
        if (monthListener != null && monthListener.getViewPagerPosition() == offset) {
            updateTitle();
        }
        // Registered after daysView is set, so a broadcast always finds the grid.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("BROADCAST_INTENT_TO_MONTH_FRAGMENT"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it a page whose view is gone would
        // keep reacting to broadcasts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Blank cells before day 1 fill the week up to its weekday (weeks start on Sunday); day d is
     * then the cell with tag d.
     */
    private void fillDays(Calendar firstDay) {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a month starting on a Wednesday (4)
        // gets 3 blanks.
        int blanks = firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks; i++) {
            daysView.addView(new View(getContext()), cellParams());
        }
        for (int day = 1; day <= days; day++) {
            TextView dayView = new TextView(getContext());
            dayView.setText(String.valueOf(day));
            dayView.setTag(day);
            dayView.setGravity(Gravity.CENTER);
            dayView.setBackgroundResource(R.drawable.calendar_day_bg);
            dayView.setOnClickListener(v -> {
                // The tag is the boxed day number set just above.
                int selected = (Integer) v.getTag();
                selectDay(selected);
                if (monthListener != null) {
                    // Always a valid date, because the clicked day lies between 1 and the month's
                    // length.
                    monthListener.selectDay(new CivilDate(year, month, selected));
                }
            });
            daysView.addView(dayView, cellParams());
        }
    }

    private static GridLayout.LayoutParams cellParams() {
        // Width 0 with a column weight of 1 makes every column share the grid width equally.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * -1 (or a day this month does not have) leaves no day selected.
     */
    private void selectDay(int day) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        // Guards against calls that come before the grid exists.
        if (daysView == null || day == -1) {
            return;
        }
        // findViewWithTag compares with equals, so the Integer day matches its cell; blank cells
        // have no tag, so a day outside the month finds nothing.
        View dayView = daysView.findViewWithTag(day);
        if (dayView instanceof TextView) {
            selectedView = (TextView) dayView;
            selectedView.setSelected(true);
        }
    }

    private void updateTitle() {
        if (monthListener != null) {
            // Day 1 always exists, and only the year and month matter for the title.
            monthListener.updateTitle(new CivilDate(year, month, 1));
        }
    }
}
