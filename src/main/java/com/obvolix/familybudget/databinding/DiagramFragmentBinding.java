/*
 * Wraps the diagram_fragment layout, a RelativeLayout root holding a date filter with start and
 * end dates and a mode line. For income and for expense it also holds a label, a
 * CircleDiagramView, a LinearLayout and a ScrollView. Callers inflate the layout or pass an
 * inflated root to bind. bind is the only path that fills the fields: it finds fourteen children
 * by id in a fixed order and throws NullPointerException with the name of the first missing id.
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
import com.obvolix.familybudget.view.CircleDiagramView;

public final class DiagramFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root view itself, the same instance getRoot returns, so code that adds children
   * to container changes the root.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final LinearLayout endDateLayout;

  @NonNull
  public final TextView expense;

  /**
   * Typed as the app's own CircleDiagramView, so the layout must use that class for this id; a
   * view of another type fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final CircleDiagramView expenseCircleDiagram;

  @NonNull
  public final LinearLayout expenseDiagram;

  @NonNull
  public final ScrollView expenseDiagramScroll;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final TextView income;

  @NonNull
  public final CircleDiagramView incomeCircleDiagram;

  @NonNull
  public final LinearLayout incomeDiagram;

  @NonNull
  public final ScrollView incomeDiagramScroll;

  @NonNull
  public final LinearLayout modeLine;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final LinearLayout startDateLayout;

  private DiagramFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView endDate,
      @NonNull LinearLayout endDateLayout, @NonNull TextView expense,
      @NonNull CircleDiagramView expenseCircleDiagram, @NonNull LinearLayout expenseDiagram,
      @NonNull ScrollView expenseDiagramScroll, @NonNull LinearLayout filterLayout,
      @NonNull TextView income, @NonNull CircleDiagramView incomeCircleDiagram,
      @NonNull LinearLayout incomeDiagram, @NonNull ScrollView incomeDiagramScroll,
      @NonNull LinearLayout modeLine, @NonNull TextView startDate,
      @NonNull LinearLayout startDateLayout) {
    this.rootView = rootView;
    this.container = container;
    this.endDate = endDate;
    this.endDateLayout = endDateLayout;
    this.expense = expense;
    this.expenseCircleDiagram = expenseCircleDiagram;
    this.expenseDiagram = expenseDiagram;
    this.expenseDiagramScroll = expenseDiagramScroll;
    this.filterLayout = filterLayout;
    this.income = income;
    this.incomeCircleDiagram = incomeCircleDiagram;
    this.incomeDiagram = incomeDiagram;
    this.incomeDiagramScroll = incomeDiagramScroll;
    this.modeLine = modeLine;
    this.startDate = startDate;
    this.startDateLayout = startDateLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagramFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the root is inflated without parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagramFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false so inflate returns the layout root rather than the
    // parent; when attachToParent is true the root is added below instead, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.diagram_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiagramFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as container with no lookup and no null check; a root that is not a
      // RelativeLayout throws ClassCastException before any child is searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.endDate;
      TextView endDate = rootView.findViewById(id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.endDateLayout;
      LinearLayout endDateLayout = rootView.findViewById(id);
      if (endDateLayout == null) {
        break missingId;
      }

      id = R.id.expense;
      TextView expense = rootView.findViewById(id);
      if (expense == null) {
        break missingId;
      }

      // Lookups search the whole subtree of the root, so nesting in the layout does not matter,
      // only that each id exists somewhere in it.
      id = R.id.expenseCircleDiagram;
      CircleDiagramView expenseCircleDiagram = rootView.findViewById(id);
      if (expenseCircleDiagram == null) {
        break missingId;
      }

      id = R.id.expenseDiagram;
      LinearLayout expenseDiagram = rootView.findViewById(id);
      if (expenseDiagram == null) {
        break missingId;
      }

      id = R.id.expenseDiagramScroll;
      ScrollView expenseDiagramScroll = rootView.findViewById(id);
      if (expenseDiagramScroll == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = rootView.findViewById(id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.income;
      TextView income = rootView.findViewById(id);
      if (income == null) {
        break missingId;
      }

      id = R.id.incomeCircleDiagram;
      CircleDiagramView incomeCircleDiagram = rootView.findViewById(id);
      if (incomeCircleDiagram == null) {
        break missingId;
      }

      id = R.id.incomeDiagram;
      LinearLayout incomeDiagram = rootView.findViewById(id);
      if (incomeDiagram == null) {
        break missingId;
      }

      id = R.id.incomeDiagramScroll;
      ScrollView incomeDiagramScroll = rootView.findViewById(id);
      if (incomeDiagramScroll == null) {
        break missingId;
      }

      id = R.id.modeLine;
      LinearLayout modeLine = rootView.findViewById(id);
      if (modeLine == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.startDateLayout;
      LinearLayout startDateLayout = rootView.findViewById(id);
      if (startDateLayout == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded; the root is cast again for the rootView
      // field, which names the same object as container.
      return new DiagramFragmentBinding((RelativeLayout) rootView, container, endDate,
          endDateLayout, expense, expenseCircleDiagram, expenseDiagram, expenseDiagramScroll,
          filterLayout, income, incomeCircleDiagram, incomeDiagram, incomeDiagramScroll, modeLine,
          startDate, startDateLayout);
    }
    // id is the last id assigned before the break, for example the id of startDateLayout when
    // every other view is present, and getResourceName turns it into the text appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
