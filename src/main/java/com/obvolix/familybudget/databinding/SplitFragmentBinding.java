/*
 * Binds the split_fragment layout. inflate creates the view tree, and bind looks up each required
 * child by id and keeps it in a public final field. Lookups run in alphabetical order of field
 * name and stop at the first one that finds nothing, which becomes a NullPointerException naming
 * that id. The container field is the RelativeLayout root itself rather than a child, so container
 * and getRoot return the same object.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class SplitFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView categories;

  @NonNull
  public final TextView category;

  @NonNull
  public final ColoredImageButton confirmSplit;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final BackgroundIconView operationIcon;

  @NonNull
  public final RelativeLayout operationLine;

  /**
   * A TextView from the layout, unrelated to the ViewGroup parameter named parent in inflate.
   */
  @NonNull
  public final TextView parent;

  @NonNull
  public final TextView sum;

  private SplitFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ListView categories,
      @NonNull TextView category, @NonNull ColoredImageButton confirmSplit,
      @NonNull RelativeLayout container, @NonNull BackgroundIconView operationIcon,
      @NonNull RelativeLayout operationLine, @NonNull TextView parent, @NonNull TextView sum) {
    this.rootView = rootView;
    this.categories = categories;
    this.category = category;
    this.confirmSplit = confirmSplit;
    this.container = container;
    this.operationIcon = operationIcon;
    this.operationLine = operationLine;
    this.parent = parent;
    this.sum = sum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the inflater still uses parent to build the root's layout params
    // but does not add the root. The addView below does the attaching, so a null parent with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.split_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplitFragmentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // A failed lookup breaks out of this block with id still set to the view being searched, so
    // construction is skipped. Example: if categories and category exist but confirmSplit does
    // not, id ends as R.id.confirmSplit.
    missingId: {
      id = R.id.categories;
      ListView categories = rootView.findViewById(id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.confirmSplit;
      ColoredImageButton confirmSplit = rootView.findViewById(id);
      if (confirmSplit == null) {
        break missingId;
      }

      // There is no lookup or null check here, because container is the root cast. A root that is
      // not a RelativeLayout fails with ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.operationIcon;
      BackgroundIconView operationIcon = rootView.findViewById(id);
      if (operationIcon == null) {
        break missingId;
      }

      id = R.id.operationLine;
      RelativeLayout operationLine = rootView.findViewById(id);
      if (operationLine == null) {
        break missingId;
      }

      id = R.id.parent;
      TextView parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.sum;
      TextView sum = rootView.findViewById(id);
      if (sum == null) {
        break missingId;
      }

      return new SplitFragmentBinding((RelativeLayout) rootView, categories, category,
          confirmSplit, container, operationIcon, operationLine, parent, sum);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
