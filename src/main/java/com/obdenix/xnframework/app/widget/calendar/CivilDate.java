/*
 * Holds a checked Gregorian year, month and day as an immutable value with value equality. The
 * constructor checks the month range first, then the day against that month's real length, so leap
 * years follow GregorianCalendar.
 */
package com.obdenix.xnframework.app.widget.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公历日期：年、月（1-12）、日
 * A date that does not exist (month 13, 31 February) throws IllegalArgumentException, which
 * SelectDayDialog catches.
 */
public class CivilDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public CivilDate(int year, int month, int dayOfMonth) {
        // Checked before the calendar is built because GregorianCalendar is lenient and would roll
        // month 13 into the next year instead of failing.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("month " + month);
        }
        // GregorianCalendar months are 0-based; for 2024 month 2 this gives 29, for 2023 month 2
        // it gives 28.
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayOfMonth < 1 || dayOfMonth > days) {
            throw new IllegalArgumentException("day " + dayOfMonth);
        }
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CivilDate)) {
            return false;
        }
        CivilDate date = (CivilDate) o;
        return year == date.year && month == date.month && dayOfMonth == date.dayOfMonth;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; 2024-02-29 hashes to (24288 + 2) * 31 + 29 =
        // 753019.
        return (year * 12 + month) * 31 + dayOfMonth;
    }
}
