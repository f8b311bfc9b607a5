/*
 * Date picker that opens on the year, month and day in its arguments and sends the chosen date to
 * its target fragment as milliseconds under EXTRA_TIME. It also declares OnButtonClickListener,
 * the host callback that CurrencyRateDF expects its activity to implement.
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

public class DatePickerDF extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "DatePickerDF";

    public static final String BUNDLE_YEAR = "year";
    public static final String BUNDLE_MONTH = "month_of_year";
    public static final String BUNDLE_DAY_OF_MONTH = "day_of_month";
    public static final String EXTRA_TIME = "date.picker.time";

    /**
     * The arguments start empty, so the caller must fill the three date keys before showing the
     * dialog; any missing key reads as 0.
     */
    public static DatePickerDF newInstance() {
        DatePickerDF dialog = new DatePickerDF();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int year = arguments.getInt(BUNDLE_YEAR);
        // The month is zero-based as in Calendar, so 0 means January.
        int monthOfYear = arguments.getInt(BUNDLE_MONTH);
        int day = arguments.getInt(BUNDLE_DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, monthOfYear, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Starting from the current time keeps the current time of day; only the year, month and
        // day are replaced.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.YEAR, year);
        currentDate.set(Calendar.MONTH, month);
        currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TIME, currentDate.getTimeInMillis());
        // получаем фрагмент, которому отправляем результат
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
    /**
     * CurrencyRateDF calls this with its tag and arguments after a button press.
     */
    public interface OnButtonClickListener {
        void onPositiveButtonClick(String tag,Bundle args);
    }

}
