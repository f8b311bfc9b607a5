/*
 * Gives the category-creation form typed access to its name field, its two type check boxes, its
 * icon preview with arrow images and its confirm button, all under a RelativeLayout root. Inflate
 * produces the tree and delegates to bind. Bind resolves nine children by id and reuses the root
 * itself for one more field. Only then does it call the private constructor, so an instance never
 * holds a null view.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class FragmentCreateCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText categoryName;

  @NonNull
  public final TextView colorText;

  @NonNull
  public final ColoredImageButton confirm;

  /**
   * Refers to the same object as rootView: bind fills both from the root it is given, not from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CheckBox expenseCheckBox;

  @NonNull
  public final TextView iconText;

  @NonNull
  public final CheckBox incomeCheckBox;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final BackgroundIconView sample;

  private FragmentCreateCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText categoryName, @NonNull TextView colorText,
      @NonNull ColoredImageButton confirm, @NonNull RelativeLayout container,
      @NonNull CheckBox expenseCheckBox, @NonNull TextView iconText,
      @NonNull CheckBox incomeCheckBox, @NonNull ImageView leftArrow,
      @NonNull ImageView rightArrow, @NonNull BackgroundIconView sample) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.colorText = colorText;
    this.confirm = confirm;
    this.container = container;
    this.expenseCheckBox = expenseCheckBox;
    this.iconText = iconText;
    this.incomeCheckBox = incomeCheckBox;
    this.leftArrow = leftArrow;
    this.rightArrow = rightArrow;
    this.sample = sample;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view to parent afterwards, so bind sees the same
    // tree either way. With attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_create_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // A failed lookup breaks out with id still holding the failed id, and checks run in the
    // written order. If leftArrow and sample are both absent, the exception names leftArrow only.
    missingId: {
      id = R.id.categoryName;
      EditText categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.colorText;
      TextView colorText = rootView.findViewById(id);
      if (colorText == null) {
        break missingId;
      }

      id = R.id.confirm;
      ColoredImageButton confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      // No lookup is needed because the root is the container, so no id is recorded here. The cast
      // still throws ClassCastException if the layout's root is another type, and it runs before
      // the check-box lookups below.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.expenseCheckBox;
      CheckBox expenseCheckBox = rootView.findViewById(id);
      if (expenseCheckBox == null) {
        break missingId;
      }

      id = R.id.iconText;
      TextView iconText = rootView.findViewById(id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.incomeCheckBox;
      CheckBox incomeCheckBox = rootView.findViewById(id);
      if (incomeCheckBox == null) {
        break missingId;
      }

      id = R.id.leftArrow;
      ImageView leftArrow = rootView.findViewById(id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = rootView.findViewById(id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.sample;
      BackgroundIconView sample = rootView.findViewById(id);
      if (sample == null) {
        break missingId;
      }

      return new FragmentCreateCategoryBinding((RelativeLayout) rootView, categoryName, colorText,
          confirm, container, expenseCheckBox, iconText, incomeCheckBox, leftArrow, rightArrow,
          sample);
    }
    // getResourceName maps the int id to its package:id/entry name, so the exception text
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
