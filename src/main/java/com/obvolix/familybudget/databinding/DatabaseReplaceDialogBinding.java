/*
 * Wraps the database_replace_dialog layout, a LinearLayout root with nine text views. For both the
 * backup and the current data there is a header, a dates line and a record count with its hint,
 * followed by one replacement message. inflate builds the view tree and passes its root to bind,
 * which fetches each child by id in turn. bind returns a binding only after all nine are found; a
 * miss ends in NullPointerException naming the id.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class DatabaseReplaceDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backupItemsDates;

  @NonNull
  public final TextView backupItemsHeader;

  @NonNull
  public final TextView backupRecordsCount;

  @NonNull
  public final TextView backupRecordsHint;

  @NonNull
  public final TextView currentItemsDates;

  @NonNull
  public final TextView currentItemsHeader;

  @NonNull
  public final TextView currentRecordsCount;

  @NonNull
  public final TextView currentRecordsHint;

  @NonNull
  public final TextView replaceMessage;

  /**
   * Private, so instances come only from bind, which makes sure each argument is non-null.
   */
  private DatabaseReplaceDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backupItemsDates, @NonNull TextView backupItemsHeader,
      @NonNull TextView backupRecordsCount, @NonNull TextView backupRecordsHint,
      @NonNull TextView currentItemsDates, @NonNull TextView currentItemsHeader,
      @NonNull TextView currentRecordsCount, @NonNull TextView currentRecordsHint,
      @NonNull TextView replaceMessage) {
    this.rootView = rootView;
    this.backupItemsDates = backupItemsDates;
    this.backupItemsHeader = backupItemsHeader;
    this.backupRecordsCount = backupRecordsCount;
    this.backupRecordsHint = backupRecordsHint;
    this.currentItemsDates = currentItemsDates;
    this.currentItemsHeader = currentItemsHeader;
    this.currentRecordsCount = currentRecordsCount;
    this.currentRecordsHint = currentRecordsHint;
    this.replaceMessage = replaceMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseReplaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseReplaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself instead of the parent,
    // which is why bind can treat root as the LinearLayout; the parent still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.database_replace_dialog, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseReplaceDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each found view is kept in a local until the end, so nothing partly built escapes when a
      // later lookup fails.
      id = R.id.backupItemsDates;
      TextView backupItemsDates = rootView.findViewById(id);
      if (backupItemsDates == null) {
        break missingId;
      }

      id = R.id.backupItemsHeader;
      TextView backupItemsHeader = rootView.findViewById(id);
      if (backupItemsHeader == null) {
        break missingId;
      }

      id = R.id.backupRecordsCount;
      TextView backupRecordsCount = rootView.findViewById(id);
      if (backupRecordsCount == null) {
        break missingId;
      }

      id = R.id.backupRecordsHint;
      TextView backupRecordsHint = rootView.findViewById(id);
      if (backupRecordsHint == null) {
        break missingId;
      }

      id = R.id.currentItemsDates;
      TextView currentItemsDates = rootView.findViewById(id);
      if (currentItemsDates == null) {
        break missingId;
      }

      id = R.id.currentItemsHeader;
      TextView currentItemsHeader = rootView.findViewById(id);
      if (currentItemsHeader == null) {
        break missingId;
      }

      id = R.id.currentRecordsCount;
      TextView currentRecordsCount = rootView.findViewById(id);
      if (currentRecordsCount == null) {
        break missingId;
      }

      id = R.id.currentRecordsHint;
      TextView currentRecordsHint = rootView.findViewById(id);
      if (currentRecordsHint == null) {
        break missingId;
      }

      id = R.id.replaceMessage;
      TextView replaceMessage = rootView.findViewById(id);
      if (replaceMessage == null) {
        break missingId;
      }

      // Every argument here has passed a null check above; only the root cast can still fail, with
      // ClassCastException if the root is not a LinearLayout.
      return new DatabaseReplaceDialogBinding((LinearLayout) rootView, backupItemsDates,
          backupItemsHeader, backupRecordsCount, backupRecordsHint, currentItemsDates,
          currentItemsHeader, currentRecordsCount, currentRecordsHint, replaceMessage);
    }
    // For example, if currentRecordsCount is absent, id holds that id when the break runs, and the
    // message reads the fixed prefix followed by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
