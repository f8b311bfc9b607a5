/*
 * Holds typed references to the views of the fragment_filter layout, so callers reach them without
 * repeated lookups. Callers either call inflate, which builds the layout and passes its root to
 * bind, or call bind directly on a root that is already inflated. bind finds each of nine views by
 * ID in alphabetical field order and stops at the first one that is absent. The root must be a
 * LinearLayout, and no field changes after the constructor returns.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class FragmentFilterBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; the nine public fields are views found
   * under it by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton categoryAddButton;

  @NonNull
  public final TextView categoryHeader;

  @NonNull
  public final RelativeLayout categoryLine;

  @NonNull
  public final TextView hide;

  @NonNull
  public final LinearLayout modeLine;

  @NonNull
  public final TextView rangeHeader;

  @NonNull
  public final RelativeLayout rangeLine;

  @NonNull
  public final TextView rangeValue;

  @NonNull
  public final TextView show;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor just stores the references.
   */
  private FragmentFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton categoryAddButton, @NonNull TextView categoryHeader,
      @NonNull RelativeLayout categoryLine, @NonNull TextView hide, @NonNull LinearLayout modeLine,
      @NonNull TextView rangeHeader, @NonNull RelativeLayout rangeLine,
      @NonNull TextView rangeValue, @NonNull TextView show) {
    this.rootView = rootView;
    this.categoryAddButton = categoryAddButton;
    this.categoryHeader = categoryHeader;
    this.categoryLine = categoryLine;
    this.hide = hide;
    this.modeLine = modeLine;
    this.rangeHeader = rangeHeader;
    this.rangeLine = rangeLine;
    this.rangeValue = rangeValue;
    this.show = show;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not resolved against any
   * container and the view stays detached until the caller adds it.
   */
  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent's type while leaving the view detached; the explicit addView below attaches it. When
    // attachToParent is true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so when a lookup fails and control leaves the
    // block, the code after it can name that view.
    int id;
    // Every null lookup breaks out of this labeled block, and only the final return leaves the
    // method normally, so reaching the code after the block means some view was absent. If both
    // hide and show are missing, only hide is reported, because it is looked up first.
    missingId: {
      id = R.id.categoryAddButton;
      ImageButton categoryAddButton = (ImageButton) rootView.findViewById(id);
      if (categoryAddButton == null) {
        break missingId;
      }

      id = R.id.categoryHeader;
      TextView categoryHeader = (TextView) rootView.findViewById(id);
      if (categoryHeader == null) {
        break missingId;
      }

      id = R.id.categoryLine;
      RelativeLayout categoryLine = (RelativeLayout) rootView.findViewById(id);
      if (categoryLine == null) {
        break missingId;
      }

      id = R.id.hide;
      TextView hide = (TextView) rootView.findViewById(id);
      if (hide == null) {
        break missingId;
      }

      id = R.id.modeLine;
      LinearLayout modeLine = (LinearLayout) rootView.findViewById(id);
      if (modeLine == null) {
        break missingId;
      }

      id = R.id.rangeHeader;
      TextView rangeHeader = (TextView) rootView.findViewById(id);
      if (rangeHeader == null) {
        break missingId;
      }

      id = R.id.rangeLine;
      RelativeLayout rangeLine = (RelativeLayout) rootView.findViewById(id);
      if (rangeLine == null) {
        break missingId;
      }

      id = R.id.rangeValue;
      TextView rangeValue = (TextView) rootView.findViewById(id);
      if (rangeValue == null) {
        break missingId;
      }

      id = R.id.show;
      TextView show = (TextView) rootView.findViewById(id);
      if (show == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, and that check
      // happens only after all nine lookups succeed.
      return new FragmentFilterBinding((LinearLayout) rootView, categoryAddButton, categoryHeader,
          categoryLine, hide, modeLine, rangeHeader, rangeLine, rangeValue, show);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so a missing show
    // view gives a message ending in id/show; the method throws instead of returning null, which
    // keeps its @NonNull return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
