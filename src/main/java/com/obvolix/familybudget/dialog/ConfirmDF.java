/*
 * Shows a confirmation dialog with a title, a message and two image buttons taken from a custom
 * layout, and reports a confirmation to the hosting activity. onAttach takes the activity as a
 * DatePickerDF.OnButtonClickListener. onCreateDialog fills the title and text from the arguments,
 * and setDialogButtons styles both buttons and wires them. The save button calls the listener with
 * this dialog's tag and arguments and then dismisses the dialog; the cancel button only dismisses
 * it.
 */
package com.obvolix.familybudget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;

public class ConfirmDF extends DialogFragment {
   /**
    * Set only when the host is an AppCompatActivity. The cast then requires that activity to
    * implement DatePickerDF.OnButtonClickListener, or onAttach throws ClassCastException.
    */
   private DatePickerDF.OnButtonClickListener listener;
   public static final String TAG = "confirm.dialog.fragment";
   public static final String bundleTitle = "bundle.title";
   public static final String bundleText = "bundle.text";
   public static final String bundleImageColor = "bundle.image.color";

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      if(context instanceof AppCompatActivity) {
         listener = (DatePickerDF.OnButtonClickListener) context;
      }
   }

   public static ConfirmDF newInstance(String title, String text) {
      Bundle arg = new Bundle();
      arg.putString(bundleTitle, title);
      arg.putString(bundleText, text);
      ConfirmDF cd = new ConfirmDF();
      cd.setArguments(arg);
      return cd;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      View v = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null);
      builder.setView(v);

      setDialogButtons(v);

      String titleText = getArguments().getString(bundleTitle);
      // An empty title leaves the dialog without one. The value must not be null, since isEmpty is
      // called on it.
      if(!titleText.isEmpty()) builder.setTitle(titleText);
      String text = getArguments().getString(bundleText);
      final TextView tvText = v.findViewById(R.id.text);
      tvText.setText(text);

      AlertDialog dialog = builder.create();
      // Pan mode moves the window so the focused view stays visible when the keyboard opens,
      // instead of resizing the window.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      return dialog;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   public void setDialogButtons(View v){
      // newInstance never stores a color, so both icons get 0 unless a caller adds
      // bundleImageColor to the arguments.
      final int buttonColor = getArguments().getInt(bundleImageColor, 0);
      final int defaultTextColor = ContextCompat.getColor(getContext(), R.color.white);
      final int defaultBackgroundColor = ContextCompat.getColor(getContext(), R.color.light_grey);

      ColoredImageButton button;
      button = v.findViewById(R.id.saveButton);
      button.setButtonColors(defaultTextColor, defaultBackgroundColor, .45f);
      button.setImageColor(buttonColor);
      // These buttons live in the custom layout rather than in the AlertDialog button bar, so each
      // one has to dismiss the dialog itself.
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Passing TAG and the argument bundle lets one listener tell confirmations apart and
            // read back their title and text.
            listener.onPositiveButtonClick(TAG, getArguments());
            ConfirmDF.this.dismiss();
         }
      });

      button = v.findViewById(R.id.cancelButton);
      button.setButtonColors(defaultTextColor, defaultBackgroundColor, .45f);
      button.setImageColor(buttonColor);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfirmDF.this.dismiss();
         }
      });
   }
}
