/*
 * Hosts a CalendarFragment in a FragmentActivity and checks its month pager through the pages'
 * visible text and tagged day cells. page finds a built month page by its title, day finds a cell
 * by its day number, and choose goes through the date dialog opened by calendar_btn. The tests
 * check which day cell is selected and which page is current after dates are chosen, including a
 * date that does not exist.
 */
package com.obdenix.xnframework.app.widget.calendar.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obdenix.xnframework.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private FragmentActivity activity;
    private ViewPager pager;
    private Calendar today;

    @Before
    public void setUp() {
        today = Calendar.getInstance();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CalendarFragment(), CalendarFragment.class.getName())
                .commitNow();
        // Runs pending main-looper work so the pager's pages exist before tests look for them.
        shadowOf(Looper.getMainLooper()).idle();
        pager = activity.findViewById(R.id.calendar_pager);
    }

    private View page(Calendar month) {
        // The title joins year, "年", the one-based month and "月". For Calendar.MONTH 2 (March),
        // that gives the year, then "年3月".
        String title = (month.get(Calendar.YEAR)) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView pageTitle = page.findViewById(R.id.calendar_month_title);
            // contentEquals compares against the CharSequence from getText without needing a
            // String.
            if (title.contentEquals(pageTitle.getText())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + title);
    }

    private static TextView day(View page, int day) {
        ViewGroup days = page.findViewById(R.id.calendar_month_days);
        // findViewWithTag compares with equals, so the boxed int matches an Integer tag, and a day
        // with no cell gives null.
        return days.findViewWithTag(day);
    }

    private void assertShownWithDaySelected(Calendar month, int day) {
        // Asks the adapter for the fragment at the current item, so the check is against the page
        // shown, not just any page that exists.
        View shown = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView();
        assertSame(page(month), shown);
        assertTrue(day(shown, day).isSelected());
    }

    private void choose(int year, int month, int day) {
        activity.findViewById(R.id.calendar_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner years = dialog.findViewById(R.id.yearSpinner);
        // Spinner items are compared as strings. If none equals the year, no selection is made and
        // the year stays as it was.
        for (int i = 0; i < years.getCount(); i++) {
            if (String.valueOf(year).equals(years.getItemAtPosition(i))) {
                years.setSelection(i);
            }
        }
        ((Spinner) dialog.findViewById(R.id.monthSpinner)).setSelection(month - 1);
        ((Spinner) dialog.findViewById(R.id.daySpinner)).setSelection(day - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheMonthPagesWithTodaySelected() {
        assertEquals(2500, pager.getCurrentItem());
        View thisMonth = page(today);
        int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertNotNull(day(thisMonth, lastDay));
        // The day after the month's last day must have no cell. For a 30-day month, 30 is found
        // and 31 is null.
        assertNull(day(thisMonth, lastDay + 1));
        assertTrue(day(thisMonth, today.get(Calendar.DAY_OF_MONTH)).isSelected());
        Calendar previous = (Calendar) today.clone();
        previous.add(Calendar.MONTH, -1);
        // The previous month's page is built next to the current one.
        assertNotNull(page(previous));
    }

    @Test
    public void chosenDateReachesItsMonthPage() {
        // Picks a day other than today: 2 when today is the 1st, otherwise 1.
        int chosen = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        choose(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, chosen);

        View thisMonth = page(today);
        assertTrue(day(thisMonth, chosen).isSelected());
        assertFalse(day(thisMonth, today.get(Calendar.DAY_OF_MONTH)).isSelected());

        Calendar previous = (Calendar) today.clone();
        previous.add(Calendar.MONTH, -1);
        choose(previous.get(Calendar.YEAR), previous.get(Calendar.MONTH) + 1, 10);

        assertShownWithDaySelected(previous, 10);
        // Choosing a date in another month clears this month's selected cell.
        assertFalse(day(thisMonth, chosen).isSelected());

        Calendar yearsBack = (Calendar) today.clone();
        // Thirty months back lies far from the pages built at start. Day 28 exists in every month.
        yearsBack.add(Calendar.MONTH, -30);
        choose(yearsBack.get(Calendar.YEAR), yearsBack.get(Calendar.MONTH) + 1, 28);

        assertShownWithDaySelected(yearsBack, 28);
    }

    @Test
    public void impossibleDateChangesNothing() {
        // February 31 does not exist, so today's cell must stay selected.
        choose(today.get(Calendar.YEAR), 2, 31);

        assertTrue(day(page(today), today.get(Calendar.DAY_OF_MONTH)).isSelected());
    }
}
