/*
 * Gives typed access to the confirm dialog layout: a message TextView and a RelativeLayout holding
 * cancel and save ColoredImageButtons. inflate() creates the layout and passes its root to bind().
 * bind() resolves the four IDs in order and throws on the first one missing. Since only bind()
 * constructs the class, callers can wire button listeners without null checks.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final TextView text;

  private ConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout buttons,
      @NonNull ColoredImageButton cancelButton, @NonNull ColoredImageButton saveButton,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach=false even when attachToParent is true; the view is then
    // added once below, never twice.
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // buttons is looked up first, so if that container is absent the message names buttons even
      // when the two buttons inside it are also missing.
      id = R.id.buttons;
      RelativeLayout buttons = (RelativeLayout) rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ColoredImageButton cancelButton = (ColoredImageButton) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ColoredImageButton saveButton = (ColoredImageButton) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((LinearLayout) rootView, buttons, cancelButton, saveButton,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
