/*
 * Binds the new_category_dialog layout: a RelativeLayout root holding a ColorPreset view, an
 * editText1 field and a textView1 label. The root is also exposed as RelativeLayout1. inflate
 * builds the tree and passes it to bind, which looks up the three children in order. bind throws a
 * NullPointerException naming the first absent id; otherwise every public field is set.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class NewCategoryDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so a widget of any class with this id passes the lookup without a cast
   * error.
   */
  @NonNull
  public final View ColorPreset;

  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final TextView textView1;

  private NewCategoryDialogBinding(@NonNull RelativeLayout rootView, @NonNull View ColorPreset,
      @NonNull RelativeLayout RelativeLayout1, @NonNull EditText editText1,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.ColorPreset = ColorPreset;
    this.RelativeLayout1 = RelativeLayout1;
    this.editText1 = editText1;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCategoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_category_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCategoryDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ColorPreset;
      // Storing id first lets the error path name R.id.ColorPreset if no view with this id exists
      // under the root.
      View ColorPreset = rootView.findViewById(id);
      if (ColorPreset == null) {
        break missingId;
      }

      // No lookup is needed: RelativeLayout1 is the root itself, so it cannot be missing, and the
      // same object is passed as both rootView and RelativeLayout1 below. A root of another class
      // throws ClassCastException here.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      id = R.id.editText1;
      EditText editText1 = rootView.findViewById(id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      return new NewCategoryDialogBinding((RelativeLayout) rootView, ColorPreset, RelativeLayout1,
          editText1, textView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
