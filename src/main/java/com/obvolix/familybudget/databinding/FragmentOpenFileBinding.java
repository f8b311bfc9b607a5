/*
 * Gives typed access to the fragment_open_file layout: a RelativeLayout root holding a ListView,
 * three Buttons, an ImageButton, two TextViews and three LinearLayouts. inflate produces the view
 * tree and delegates to bind, which checks ten child IDs in a fixed order and stops at the first
 * one missing. RelativeLayout1 refers to the root itself, not to a child.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class FragmentOpenFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns the root here instead of looking up a child.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final Button button1;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout leftSpacer;

  @NonNull
  public final ListView list;

  /**
   * A TextView field; it is unrelated to the ViewGroup parameter named parent in inflate.
   */
  @NonNull
  public final TextView parent;

  @NonNull
  public final TextView path;

  @NonNull
  public final LinearLayout rightSpacer;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageButton upFolder;

  private FragmentOpenFileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull Button button1,
      @NonNull LinearLayout buttons, @NonNull Button cancelButton,
      @NonNull LinearLayout leftSpacer, @NonNull ListView list, @NonNull TextView parent,
      @NonNull TextView path, @NonNull LinearLayout rightSpacer, @NonNull Button saveButton,
      @NonNull ImageButton upFolder) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.button1 = button1;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.leftSpacer = leftSpacer;
    this.list = list;
    this.parent = parent;
    this.path = path;
    this.rightSpacer = rightSpacer;
    this.saveButton = saveButton;
    this.upFolder = upFolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the ViewGroup argument, not the TextView field. It supplies layout params
    // only and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_open_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // at once and never reaches the missing-ID message.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      id = R.id.button1;
      Button button1 = (Button) rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = (LinearLayout) rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.leftSpacer;
      LinearLayout leftSpacer = (LinearLayout) rootView.findViewById(id);
      if (leftSpacer == null) {
        break missingId;
      }

      // findViewById searches the root and its descendants and returns the first view with this
      // ID; the cast then requires that view to be a ListView.
      id = R.id.list;
      ListView list = (ListView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.parent;
      TextView parent = (TextView) rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = (TextView) rootView.findViewById(id);
      if (path == null) {
        break missingId;
      }

      id = R.id.rightSpacer;
      LinearLayout rightSpacer = (LinearLayout) rootView.findViewById(id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = (Button) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.upFolder;
      ImageButton upFolder = (ImageButton) rootView.findViewById(id);
      if (upFolder == null) {
        break missingId;
      }

      // All ten lookups succeeded. The root is passed twice, once as rootView and once as
      // RelativeLayout1.
      return new FragmentOpenFileBinding((RelativeLayout) rootView, RelativeLayout1, button1,
          buttons, cancelButton, leftSpacer, list, parent, path, rightSpacer, saveButton, upFolder
          );
    }
    // If only upFolder is missing, the nine earlier lookups pass and id is R.id.upFolder, so the
    // message names upFolder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
