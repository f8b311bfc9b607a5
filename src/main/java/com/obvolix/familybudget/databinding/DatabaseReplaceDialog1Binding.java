/*
 * Wraps the database_replace_dialog1 layout, a LinearLayout root of seven text views. They form a
 * backup section and a current section, each with a header and a main currency hint and value,
 * plus a replacement message. Bindings come from inflate or bind, and bind is the single place
 * where views are found: it either returns a binding with every field set or throws
 * NullPointerException naming the absent id.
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

/**
 * Holds references captured once in bind; every field is final and none is looked up again later.
 */
public final class DatabaseReplaceDialog1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backupDatabaseHeader;

  @NonNull
  public final TextView backupMainCurrencyHint;

  @NonNull
  public final TextView backupMainCurrencyValue;

  @NonNull
  public final TextView currentDatabaseHeader;

  @NonNull
  public final TextView currentMainCurrencyHint;

  @NonNull
  public final TextView currentMainCurrencyValue;

  @NonNull
  public final TextView replaceMessage;

  private DatabaseReplaceDialog1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView backupDatabaseHeader, @NonNull TextView backupMainCurrencyHint,
      @NonNull TextView backupMainCurrencyValue, @NonNull TextView currentDatabaseHeader,
      @NonNull TextView currentMainCurrencyHint, @NonNull TextView currentMainCurrencyValue,
      @NonNull TextView replaceMessage) {
    this.rootView = rootView;
    this.backupDatabaseHeader = backupDatabaseHeader;
    this.backupMainCurrencyHint = backupMainCurrencyHint;
    this.backupMainCurrencyValue = backupMainCurrencyValue;
    this.currentDatabaseHeader = currentDatabaseHeader;
    this.currentMainCurrencyHint = currentMainCurrencyHint;
    this.currentMainCurrencyValue = currentMainCurrencyValue;
    this.replaceMessage = replaceMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseReplaceDialog1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseReplaceDialog1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is always false; attachment is done separately by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.database_replace_dialog1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseReplaceDialog1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup searches the root and its descendants; the order here decides which id is
      // reported when more than one child is absent, and the first one listed wins.
      id = R.id.backupDatabaseHeader;
      TextView backupDatabaseHeader = rootView.findViewById(id);
      if (backupDatabaseHeader == null) {
        break missingId;
      }

      id = R.id.backupMainCurrencyHint;
      TextView backupMainCurrencyHint = rootView.findViewById(id);
      if (backupMainCurrencyHint == null) {
        break missingId;
      }

      id = R.id.backupMainCurrencyValue;
      TextView backupMainCurrencyValue = rootView.findViewById(id);
      if (backupMainCurrencyValue == null) {
        break missingId;
      }

      id = R.id.currentDatabaseHeader;
      TextView currentDatabaseHeader = rootView.findViewById(id);
      if (currentDatabaseHeader == null) {
        break missingId;
      }

      id = R.id.currentMainCurrencyHint;
      TextView currentMainCurrencyHint = rootView.findViewById(id);
      if (currentMainCurrencyHint == null) {
        break missingId;
      }

      id = R.id.currentMainCurrencyValue;
      TextView currentMainCurrencyValue = rootView.findViewById(id);
      if (currentMainCurrencyValue == null) {
        break missingId;
      }

      id = R.id.replaceMessage;
      TextView replaceMessage = rootView.findViewById(id);
      if (replaceMessage == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown
      // even though every child was found.
      return new DatabaseReplaceDialog1Binding((LinearLayout) rootView, backupDatabaseHeader,
          backupMainCurrencyHint, backupMainCurrencyValue, currentDatabaseHeader,
          currentMainCurrencyHint, currentMainCurrencyValue, replaceMessage);
    }
    // The labelled block leaves id on the missing child, for example the id of replaceMessage if
    // only that view is absent, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
