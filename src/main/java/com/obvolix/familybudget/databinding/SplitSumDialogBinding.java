/*
 * Binds the split_sum_dialog layout, a ScrollView root holding 23 required child views. These are
 * ten digit-named TextViews, point and clear, the sum and remain hint/value pairs, save and cancel
 * buttons, and five layouts. inflate builds the tree and calls bind, which looks up every child by
 * id, stores each in a public final field, and throws a NullPointerException naming the first id
 * it cannot find. No field is the root itself; the ScrollView is reachable only through getRoot.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class SplitSumDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This is the only layout child typed as RelativeLayout; eatingLayout, keyboardLayout,
   * scrollContainer and weightLayout are LinearLayouts.
   */
  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final TextView clear;

  @NonNull
  public final LinearLayout eatingLayout;

  /**
   * Digits zero through nine are separate TextView fields. bind checks them in alphabetical rather
   * than numeric order, so eight is searched before four, and zero is searched last of all 23
   * views.
   */
  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final LinearLayout keyboardLayout;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView point;

  @NonNull
  public final TextView remainHint;

  @NonNull
  public final TextView remainValue;

  @NonNull
  public final ColoredImageButton saveButton;

  /**
   * This view is found by id anywhere under the root; bind does not require it to be the root's
   * direct child.
   */
  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView sumHint;

  @NonNull
  public final TextView sumValue;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final LinearLayout weightLayout;

  @NonNull
  public final TextView zero;

  /**
   * Views arrive in the same alphabetical order as the field list. Most are TextViews, so swapping
   * two arguments of the same type still compiles but puts the wrong view in a field.
   */
  private SplitSumDialogBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout buttons,
      @NonNull ColoredImageButton cancelButton, @NonNull TextView clear,
      @NonNull LinearLayout eatingLayout, @NonNull TextView eight, @NonNull TextView five,
      @NonNull TextView four, @NonNull LinearLayout keyboardLayout, @NonNull TextView nine,
      @NonNull TextView one, @NonNull TextView point, @NonNull TextView remainHint,
      @NonNull TextView remainValue, @NonNull ColoredImageButton saveButton,
      @NonNull LinearLayout scrollContainer, @NonNull TextView seven, @NonNull TextView six,
      @NonNull TextView sumHint, @NonNull TextView sumValue, @NonNull TextView three,
      @NonNull TextView two, @NonNull LinearLayout weightLayout, @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.clear = clear;
    this.eatingLayout = eatingLayout;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.keyboardLayout = keyboardLayout;
    this.nine = nine;
    this.one = one;
    this.point = point;
    this.remainHint = remainHint;
    this.remainValue = remainValue;
    this.saveButton = saveButton;
    this.scrollContainer = scrollContainer;
    this.seven = seven;
    this.six = six;
    this.sumHint = sumHint;
    this.sumValue = sumValue;
    this.three = three;
    this.two = two;
    this.weightLayout = weightLayout;
    this.zero = zero;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SplitSumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplitSumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater only for layout params. The manual addView that follows
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.split_sum_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplitSumDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // A lookup that returns null breaks here with id unchanged, so later views are never searched.
    // Example: if the layout lacked both two and zero, id would stop at R.id.two, and only that
    // name would appear in the message.
    missingId: {
      id = R.id.buttons;
      RelativeLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ColoredImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.clear;
      TextView clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.eatingLayout;
      LinearLayout eatingLayout = rootView.findViewById(id);
      if (eatingLayout == null) {
        break missingId;
      }

      id = R.id.eight;
      TextView eight = rootView.findViewById(id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = rootView.findViewById(id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = rootView.findViewById(id);
      if (four == null) {
        break missingId;
      }

      id = R.id.keyboardLayout;
      LinearLayout keyboardLayout = rootView.findViewById(id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = rootView.findViewById(id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = rootView.findViewById(id);
      if (one == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      id = R.id.remainHint;
      TextView remainHint = rootView.findViewById(id);
      if (remainHint == null) {
        break missingId;
      }

      id = R.id.remainValue;
      TextView remainValue = rootView.findViewById(id);
      if (remainValue == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ColoredImageButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = rootView.findViewById(id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = rootView.findViewById(id);
      if (six == null) {
        break missingId;
      }

      id = R.id.sumHint;
      TextView sumHint = rootView.findViewById(id);
      if (sumHint == null) {
        break missingId;
      }

      id = R.id.sumValue;
      TextView sumValue = rootView.findViewById(id);
      if (sumValue == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = rootView.findViewById(id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = rootView.findViewById(id);
      if (two == null) {
        break missingId;
      }

      id = R.id.weightLayout;
      LinearLayout weightLayout = rootView.findViewById(id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = rootView.findViewById(id);
      if (zero == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded. The root cast still requires a ScrollView and
      // throws ClassCastException otherwise.
      return new SplitSumDialogBinding((ScrollView) rootView, buttons, cancelButton, clear,
          eatingLayout, eight, five, four, keyboardLayout, nine, one, point, remainHint,
          remainValue, saveButton, scrollContainer, seven, six, sumHint, sumValue, three, two,
          weightLayout, zero);
    }
    // The numeric id is turned back into its full resource name, so the exception message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
