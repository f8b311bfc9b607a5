/*
 * Date picker for choosing either the start or the end of a range. It opens on the date held in
 * its arguments and writes the picked date back into them. It then returns the time in
 * milliseconds, plus the mode from BUNDLE_MODE_DATE (default MODE_DATE_START), to its target
 * fragment.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerTargetDF extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    // Constants
    public static final String EXTRA_MODE_DATE = "mode.date";
    /**
     * The mode tells the receiver which end of the range the picked date belongs to.
     */
    public static final int MODE_DATE_START=0;
    public static final int MODE_DATE_END=1;

    // Bundle keys
    public static final String BUNDLE_YEAR = "year";
    /**
     * These keys differ from DatePickerDF's ("month.of.year" versus "month_of_year"), so argument
     * bundles cannot be swapped between the two dialogs.
     */
    public static final String BUNDLE_MONTH = "month.of.year";
    public static final String BUNDLE_DAY_OF_MONTH = "day.of.month";
    public static final String BUNDLE_MODE_DATE = "mode.date";


    public static final String TAG = "DatePickerTargetDF";

    public static final String EXTRA_TIME = "time";

    public static DatePickerTargetDF newInstance() {
        DatePickerTargetDF dialog = new DatePickerTargetDF();
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Any missing key reads as 0, and the month is zero-based.
        int year = arguments.getInt(BUNDLE_YEAR);
        int monthOfYear = arguments.getInt(BUNDLE_MONTH);
        int day = arguments.getInt(BUNDLE_DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, monthOfYear, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Writing the choice back into the arguments makes a re-created dialog open on the last
        // picked date.
        Bundle arguments = getArguments();
        arguments.putInt(BUNDLE_YEAR, year);
        arguments.putInt(BUNDLE_MONTH, month);
        arguments.putInt(BUNDLE_DAY_OF_MONTH, dayOfMonth);

        Intent intent = new Intent();
        Calendar currentDate = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day in the returned milliseconds.
        currentDate.set(year, month, dayOfMonth);
        intent.putExtra(EXTRA_TIME, currentDate.getTimeInMillis());
        // Without a mode argument the result is reported as MODE_DATE_START.
        intent.putExtra(EXTRA_MODE_DATE,getArguments().getInt(BUNDLE_MODE_DATE,MODE_DATE_START));
        // получаем фрагмент, которому отправляем результат
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);


    }
}
