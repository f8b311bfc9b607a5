/*
 * Holds typed references to the views of the expense_category_item layout, so callers can reach
 * them without their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root to bind directly.
 * bind checks eight ids in a fixed order and stops at the first absent one, reporting its resource
 * name in a NullPointerException, while the root itself is cast to RelativeLayout rather than
 * looked up. Each reference is final and set once by the private constructor, which only bind
 * calls after every check has passed.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

/**
 * Expense category item binding.
 */
public final class ExpenseCategoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ChildrenCount;

  @NonNull
  public final View Divider;

  /**
   * Same object as rootView, since bind fills both from the one cast of the root instead of
   * searching for an id.
   */
  @NonNull
  public final RelativeLayout ExpenseItem;

  @NonNull
  public final View ItemColorExample;

  @NonNull
  public final View ItemColorExample1;

  @NonNull
  public final TextView ItemID;

  @NonNull
  public final TextView ItemIndex;

  @NonNull
  public final TextView ItemName;

  @NonNull
  public final ImageButton imageButton1;

  private ExpenseCategoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ChildrenCount, @NonNull View Divider,
      @NonNull RelativeLayout ExpenseItem, @NonNull View ItemColorExample,
      @NonNull View ItemColorExample1, @NonNull TextView ItemID, @NonNull TextView ItemIndex,
      @NonNull TextView ItemName, @NonNull ImageButton imageButton1) {
    this.rootView = rootView;
    this.ChildrenCount = ChildrenCount;
    this.Divider = Divider;
    this.ExpenseItem = ExpenseItem;
    this.ItemColorExample = ItemColorExample;
    this.ItemColorExample1 = ItemColorExample1;
    this.ItemID = ItemID;
    this.ItemIndex = ItemIndex;
    this.ItemName = ItemName;
    this.imageButton1 = imageButton1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from it without adding the
    // view, and the add is done separately below.
    View root = inflater.inflate(R.layout.expense_category_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseCategoryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.ChildrenCount;
      // The declared local type casts the found view, so a view of another class under this id
      // throws ClassCastException here instead of reaching the null check.
      TextView ChildrenCount = rootView.findViewById(id);
      if (ChildrenCount == null) {
        break missingId;
      }

      id = R.id.Divider;
      View Divider = rootView.findViewById(id);
      if (Divider == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root that is not a RelativeLayout throws
      // ClassCastException at this point, after ChildrenCount and Divider have already been found
      // but before the remaining six ids are checked.
      RelativeLayout ExpenseItem = (RelativeLayout) rootView;

      id = R.id.ItemColorExample;
      View ItemColorExample = rootView.findViewById(id);
      if (ItemColorExample == null) {
        break missingId;
      }

      id = R.id.ItemColorExample1;
      View ItemColorExample1 = rootView.findViewById(id);
      if (ItemColorExample1 == null) {
        break missingId;
      }

      id = R.id.ItemID;
      TextView ItemID = rootView.findViewById(id);
      if (ItemID == null) {
        break missingId;
      }

      id = R.id.ItemIndex;
      TextView ItemIndex = rootView.findViewById(id);
      if (ItemIndex == null) {
        break missingId;
      }

      id = R.id.ItemName;
      TextView ItemName = rootView.findViewById(id);
      if (ItemName == null) {
        break missingId;
      }

      id = R.id.imageButton1;
      ImageButton imageButton1 = rootView.findViewById(id);
      if (imageButton1 == null) {
        break missingId;
      }

      return new ExpenseCategoryItemBinding((RelativeLayout) rootView, ChildrenCount, Divider,
          ExpenseItem, ItemColorExample, ItemColorExample1, ItemID, ItemIndex, ItemName,
          imageButton1);
    }
    // Yields the full resource name, for example com.obvolix.familybudget:id/ItemName, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
