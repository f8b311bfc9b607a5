/*
 * Holds direct references to the views of the account_item1 layout so callers reach them without
 * repeated lookups. Both inflate methods build the layout from resources and pass its root to
 * bind, which finds each child by ID and constructs the binding. bind also accepts a view inflated
 * elsewhere. The root must be a RelativeLayout and all eight child views must be present,
 * otherwise bind throws.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColorSampleView;

public final class AccountItem1Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is non-null once constructed, because bind returns only after each lookup
   * succeeds.
   */
  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final TextView currencyCode;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final TextView name;

  @NonNull
  public final View shadow;

  private AccountItem1Binding(@NonNull RelativeLayout rootView, @NonNull ColorSampleView colorSample,
      @NonNull TextView currencyCode, @NonNull ImageView delete, @NonNull ImageView edit,
      @NonNull LinearLayout menu, @NonNull LinearLayout menuBackground, @NonNull TextView name,
      @NonNull View shadow) {
    this.rootView = rootView;
    this.colorSample = colorSample;
    this.currencyCode = currencyCode;
    this.delete = delete;
    this.edit = edit;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.name = name;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is created detached and without a parent to resolve its layout
   * params against.
   */
  @NonNull
  public static AccountItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards with addView, so the
    // binding is built the same way in both cases. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.account_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItem1Binding bind(@NonNull View rootView) {
    int id;
    // Labeled block. A failed lookup breaks out while id still holds the missing view's ID.
    // Success returns from inside, so the code after the block runs only on a miss.
    missingId: {
      // Lookups run in a fixed order and the first miss wins: if both delete and edit are absent,
      // the message names delete.
      id = R.id.colorSample;
      ColorSampleView colorSample = rootView.findViewById(id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.currencyCode;
      TextView currencyCode = rootView.findViewById(id);
      if (currencyCode == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new AccountItem1Binding((RelativeLayout) rootView, colorSample, currencyCode, delete,
          edit, menu, menuBackground, name, shadow);
    }
    // The resource name, for example "com.obvolix.familybudget:id/shadow", makes the missing view
    // identifiable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
