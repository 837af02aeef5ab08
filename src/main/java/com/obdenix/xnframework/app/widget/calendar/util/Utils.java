package com.obdenix.xnframework.app.widget.calendar.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obdenix.xnframework.app.widget.calendar.CivilDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历工具：今天的日期，以及选择日期对话框的年、月、日下拉框
 */
public class Utils {

    /**
     * Years offered before and after this year in the year spinner; the month pager reaches about
     * 200 years either way, so every year offered has a page.
     */
    private static final int YEARS_AROUND = 100;

    private static Utils instance;

    private Utils() {
    }

    /**
     * The dates are the device's own, so the context is not kept.
     */
    public static synchronized Utils getInstance(Context context) {
        // The context is ignored, and one shared instance serves all callers.
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public CivilDate getToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, while CivilDate months are 1-based.
        return new CivilDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Fills the year (this year ± 100), month (1-12) and day (1-31) spinners with today selected,
     * and returns the year at position 0, so the chosen year is that plus the selected position.
     */
    public int fillYearMonthDaySpinners(Context context, Spinner yearSpinner, Spinner monthSpinner, Spinner daySpinner) {
        CivilDate today = getToday();
        int startingYear = today.getYear() - YEARS_AROUND;
        // This gives 201 years, with this year at position 100.
        fillSpinner(context, yearSpinner, startingYear, today.getYear() + YEARS_AROUND, today.getYear() - startingYear);
        fillSpinner(context, monthSpinner, 1, 12, today.getMonth() - 1);
        // Always 31 days whatever the month, so a picked date may not exist.
        fillSpinner(context, daySpinner, 1, 31, today.getDayOfMonth() - 1);
        return startingYear;
    }

    private void fillSpinner(Context context, Spinner spinner, int from, int to, int selection) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Positions are values minus from: month 3 is at position 2.
        spinner.setSelection(selection);
    }
}
