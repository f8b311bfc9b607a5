/*
 * Binds the fragment_limit layout, a RelativeLayout root with a ColoredImageButton and a ListView,
 * to typed fields. inflate builds the tree and hands its root to bind, which looks up those two
 * views by ID and exposes the root twice, through getRoot and through background.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class FragmentLimitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addLimitButton;

  /**
   * Not a child view: bind assigns the root itself here, so background and getRoot() return the
   * same object.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ListView limitList;

  private FragmentLimitBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addLimitButton, @NonNull RelativeLayout background,
      @NonNull ListView limitList) {
    this.rootView = rootView;
    this.addLimitButton = addLimitButton;
    this.background = background;
    this.limitList = limitList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens separately below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLimitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addLimitButton;
      ColoredImageButton addLimitButton = (ColoredImageButton) rootView.findViewById(id);
      if (addLimitButton == null) {
        break missingId;
      }

      // background is the root, cast without a lookup, so id is left as it was. A root that is not
      // a RelativeLayout throws ClassCastException here, before limitList is searched for.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.limitList;
      ListView limitList = (ListView) rootView.findViewById(id);
      if (limitList == null) {
        break missingId;
      }

      return new FragmentLimitBinding((RelativeLayout) rootView, addLimitButton, background,
          limitList);
    }
    // Reached only when addLimitButton or limitList is null, and id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
