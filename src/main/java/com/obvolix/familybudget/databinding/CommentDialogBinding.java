/*
 * Binds the comment dialog layout, a LinearLayout root holding one EditText with ID Comment, to
 * typed fields. inflate() forwards to bind(), which throws if the EditText is missing.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class CommentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText Comment;

  private CommentDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText Comment) {
    this.rootView = rootView;
    this.Comment = Comment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.Comment;
      EditText Comment = (EditText) rootView.findViewById(id);
      if (Comment == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing Comment view is reported
      // before any ClassCastException from a root that is not a LinearLayout.
      return new CommentDialogBinding((LinearLayout) rootView, Comment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
