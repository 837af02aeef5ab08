/*
 * Shows a dialog of year, month and day spinners and, when the select button is pressed, turns the
 * chosen positions into a CivilDate and hands it to the calendar fragment found by its class-name
 * tag, which then moves its pager to that month. The first year on the year spinner comes back
 * from the call that fills the spinners, and it is kept in a field so the button listener can turn
 * a spinner position back into a year.
 */
package com.obdenix.xnframework.app.widget.calendar.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.widget.calendar.CivilDate;
import com.obdenix.xnframework.app.widget.calendar.util.Utils;
import com.obdenix.xnframework.app.widget.calendar.view.fragment.CalendarFragment;

public class SelectDayDialog extends DialogFragment {

    /**
     * First year listed by the year spinner; position 0 of that spinner stands for this year.
     */
    private int startingYearOnYearSpinner = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final View view = getActivity().getLayoutInflater().inflate(R.layout.calendar_selectday_fragment, null);
        final Utils utils = Utils.getInstance(getContext());
        final Spinner yearSpinner = view.findViewById(R.id.yearSpinner);
        final Spinner monthSpinner = view.findViewById(R.id.monthSpinner);
        final Spinner daySpinner = view.findViewById(R.id.daySpinner);
        // Fills all three spinners and returns the year shown at position 0.
        startingYearOnYearSpinner = utils.fillYearMonthDaySpinners(getContext(), yearSpinner, monthSpinner, daySpinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setView(view)
                .setCustomTitle(null)
                .setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Spinner positions are zero-based offsets, so with a first year of 100
                        // and position 3 the year is 103; month and day positions of 0 give 1.
                        final int selectedYear = startingYearOnYearSpinner + yearSpinner.getSelectedItemPosition();
                        final int selectedMonth = monthSpinner.getSelectedItemPosition() + 1;
                        final int selectedDay = daySpinner.getSelectedItemPosition() + 1;
                        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        final CalendarFragment calendarFragment = (CalendarFragment) fragmentManager.findFragmentByTag(CalendarFragment.class.getName());
                        // Any RuntimeException from building the date or from moving the calendar
                        // is caught and dropped, so the dialog simply closes.
                        try {
                            CivilDate date = new CivilDate(selectedYear, selectedMonth, selectedDay);
                            calendarFragment.bringDate(date);
                        } catch (RuntimeException e) {

                        }
                    }
                });
        return builder.create();
    }
}
