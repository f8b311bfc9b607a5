/*
 * Shows a dialog of seven weekday checkboxes labelled with the default locale's weekday names, and
 * on Save sends the chosen day numbers back to the target fragment through onActivityResult. The
 * constructor builds an Autopay with one child per day, numbered 1 to 7, and sorts it. setDays
 * then pairs checkbox i with child i, both for the label and for the number returned in onClick.
 * The child order after sortDays therefore decides both what each box shows and what it returns.
 * Cancel sends nothing back.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Autopay;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class WeekdaysDF extends DialogFragment implements DialogInterface.OnClickListener {

  public static final String TAG = "weekdays.dialog.fragment";
  public static final String BUNDLE_TITLE = "title.weekdays.dialog";
  public static final String BUNDLE_WEEKDAYS = "weekdays";

  private String title = "";
  private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

  private Autopay autopay = new Autopay();

  /**
   * Children get day numbers 1 through 7. After sortDays, their list order is what links each
   * child to a checkbox by index in setDays and onClick.
   */
  public WeekdaysDF() {
    for (int i=1;i<8;i++){
      Autopay day = new Autopay();
      day.setDay(i);
      autopay.addChild(day);
    }
    autopay.setPeriod(Autopay.PERIOD_WEEK);
    autopay.sortDays();
  }

  /**
   * The title travels in the arguments Bundle, which the framework keeps when it recreates the
   * fragment, and is read back in onCreateDialog.
   */
  public static WeekdaysDF newInstance(String title) {
    WeekdaysDF fragment = new WeekdaysDF();
    Bundle args = new Bundle();
    args.putString(BUNDLE_TITLE, title);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String lableSet = getResources().getString(R.string.Save);
    String labelCancel = getResources().getString(R.string.Cancel);

    // Arguments must have been set, as newInstance does, because getArguments() is dereferenced
    // directly here.
    title = getArguments().getString(BUNDLE_TITLE,"");

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(title);
    builder.setPositiveButton(lableSet, this);
    builder.setNegativeButton(labelCancel, this);
    View view = getActivity().getLayoutInflater().inflate(R.layout.weekdays_dialog, null);
    builder.setView(view);

    // Fills checkBoxes and sets their labels on the inflated view before the dialog is built;
    // onClick relies on this list.
    setDays(view);
    return builder.create();
  }


  /**
   * Кнопки управления диалоговым окном
   * @param dialog
   * @param which
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == AlertDialog.BUTTON_POSITIVE) {
      ArrayList<Integer> weekdays = new ArrayList<>();

      // When the box and child counts differ, no days are collected and an empty list is still
      // sent. For example, with only the first box checked, the list holds
      // children.get(0).getDay().
      if (checkBoxes.size() == autopay.getChildren().size()) {
        for (int i = 0; i < checkBoxes.size(); i++) {
          CheckBox checkBox = checkBoxes.get(i);
          if (checkBox.isChecked()) {
            Autopay day = autopay.getChildren().get(i);
            weekdays.add(day.getDay());
          }
        }
      }
      Intent intent = new Intent();
      intent.putIntegerArrayListExtra(BUNDLE_WEEKDAYS, weekdays);
      // The caller must have set a target fragment and request code, because the result goes
      // straight to that fragment rather than through the activity.
      getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,intent);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Boxes are added in the order day1 to day7, so list index i matches child index i.
   */
  private void setDays(View view){
    CheckBox checkBox;
    checkBoxes.clear();
    checkBox = (CheckBox) view.findViewById(R.id.day1);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day2);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day3);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day4);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day5);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day6);
    checkBoxes.add(checkBox);
    checkBox = (CheckBox) view.findViewById(R.id.day7);
    checkBoxes.add(checkBox);

    DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
    for (int i=0;i<autopay.getChildren().size();i++) {
      CheckBox box = checkBoxes.get(i);
      Autopay day = autopay.getChildren().get(i);
      // DateFormatSymbols.getWeekdays() is indexed by the Calendar constants, with SUNDAY at 1
      // through SATURDAY at 7 and an empty entry at 0. Day values 1 to 7 map directly, so day 2
      // gives "Monday" in an English locale.
      String weekday = dfs.getWeekdays()[day.getDay()];
      box.setText(weekday);
    }
  }
}
