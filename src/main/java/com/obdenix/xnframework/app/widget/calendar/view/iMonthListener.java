/*
 * Callbacks that a month page makes into the calendar holding it. Through them the page turns
 * pages by a count, jumps to today or to a date, selects a day, sets the title from a month's
 * first day, and reads its offset in the pager.
 */
package com.obdenix.xnframework.app.widget.calendar.view;

import com.obdenix.xnframework.app.widget.calendar.CivilDate;

/**
 * 月份页与日历（CalendarFragment）之间的回调
 */
public interface iMonthListener {

    /**
     * 翻页，num 为页数
     */
    void changeMonth(int num);

    void addEventOnCalendar(CivilDate date);

    /**
     * 回到本月并选中今天
     */
    void bringTodayYearMonth();

    /**
     * 点击了某一天
     */
    void selectDay(CivilDate date);

    /**
     * 当前页相对本月页的偏移
     */
    int getViewPagerPosition();

    /**
     * 月份页显示时，date 为该月的第一天
     */
    void updateTitle(CivilDate date);

    /**
     * 跳转到指定日期
     */
    void bringDate(CivilDate date);
}
