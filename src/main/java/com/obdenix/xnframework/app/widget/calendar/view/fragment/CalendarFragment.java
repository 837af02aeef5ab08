/*
 * Hosts a month ViewPager whose page 2500 is the reference month, and keeps the current page as an
 * offset from that page. Month pages learn of changes through a local broadcast carrying that
 * offset and a day to select, or -1 for none. Paging, the today action and bringDate all send this
 * broadcast. The calendar button opens the day-picker dialog, which calls back into bringDate.
 */
package com.obdenix.xnframework.app.widget.calendar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.widget.calendar.CivilDate;
import com.obdenix.xnframework.app.widget.calendar.adapter.CalendarAdapter;
import com.obdenix.xnframework.app.widget.calendar.util.Utils;
import com.obdenix.xnframework.app.widget.calendar.view.dialog.SelectDayDialog;
import com.obdenix.xnframework.app.widget.calendar.view.iMonthListener;

import java.util.Calendar;

public class CalendarFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, iMonthListener {

    private final Calendar calendar = Calendar.getInstance();
    private Utils utils;
    private Button btn_calendar;
    private int viewPagerPosition;
    private ViewPager monthViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        utils = Utils.getInstance(getContext());
        viewPagerPosition = 0;
        monthViewPager = view.findViewById(R.id.calendar_pager);
        monthViewPager.setAdapter(new CalendarAdapter(getChildFragmentManager(), this));
        // The page-change listener is added after this jump, so the starting position sends no
        // broadcast.
        monthViewPager.setCurrentItem(2500);
        monthViewPager.addOnPageChangeListener(this);
        btn_calendar = view.findViewById(R.id.calendar_btn);
        btn_calendar.setOnClickListener(this);
        return view;
    }

    @Override
    public void changeMonth(int num) {
        // Moves relative to the current page with smooth scrolling; from page 2500 a num of -1
        // lands on page 2499, which onPageSelected reports as offset -1.
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + num, true);
    }

    @Override
    public void addEventOnCalendar(CivilDate date) {
    }

    @Override
    public void bringTodayYearMonth() {
        final Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        // Sends Integer.MAX_VALUE in the offset field instead of a page offset, with no day
        // selected.
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", Integer.MAX_VALUE);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Moving the pager also fires onPageSelected, which broadcasts offset 0; the check skips
        // that move when the pager is already on page 2500.
        if (monthViewPager.getCurrentItem() != 2500) monthViewPager.setCurrentItem(2500);
        selectDay(utils.getToday());
    }

    @Override
    public void selectDay(CivilDate date) {
        final CivilDate today = utils.getToday();
        boolean isToday = today.equals(date);
    }

    @Override
    public int getViewPagerPosition() {
        return viewPagerPosition;
    }

    @Override
    public void updateTitle(CivilDate date) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Turns the page index back into the offset the month pages receive; for example, page
        // 2503 gives 3.
        viewPagerPosition = position - 2500;
        final Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", viewPagerPosition);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // This listener is set only on the calendar button, so each click opens the day picker
        // under its class-name tag.
        final SelectDayDialog selectDayDialog = new SelectDayDialog();
        selectDayDialog.show(getChildFragmentManager(), SelectDayDialog.class.getName());
    }

    @Override
    public void bringDate(CivilDate date) {
        final CivilDate today = utils.getToday();
        // Counts months from the picked date up to today, so earlier dates give positive offsets:
        // today in month 5 and a date in month 11 of the year before give 12 + 5 - 11 = 6, which
        // is page 2506.
        viewPagerPosition = ((today.getYear() - date.getYear()) * 12 + today.getMonth() - date.getMonth());
        monthViewPager.setCurrentItem(2500 + viewPagerPosition);

        // Sent after setCurrentItem, so if the pager moved, this broadcast with the picked day
        // follows the one onPageSelected sent with day -1.
        final Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", viewPagerPosition);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", date.getDayOfMonth());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        selectDay(date);
    }

}
