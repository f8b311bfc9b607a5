/*
 * Binds the navigation_drawer_layout layout, whose root is a DrawerLayout holding a RelativeLayout
 * content_frame and a ListView navigation_list. The root is exposed twice, through getRoot and the
 * navigationDrawerLayout field, and both are the same object. bind looks up the two children by id
 * and fails with a NullPointerException naming the first one that is absent; inflate always ends
 * in bind.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class NavigationDrawerLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout contentFrame;

  @NonNull
  public final DrawerLayout navigationDrawerLayout;

  @NonNull
  public final ListView navigationList;

  private NavigationDrawerLayoutBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout contentFrame, @NonNull DrawerLayout navigationDrawerLayout,
      @NonNull ListView navigationList) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.navigationDrawerLayout = navigationDrawerLayout;
    this.navigationList = navigationList;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.content_frame;
      RelativeLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      // This field needs no lookup because it is the root itself. The cast fails with
      // ClassCastException if the root is not a DrawerLayout, before navigation_list is searched.
      DrawerLayout navigationDrawerLayout = (DrawerLayout) rootView;

      // id is reassigned before this search, so a missing navigation_list is reported under its
      // own name rather than content_frame.
      id = R.id.navigation_list;
      ListView navigationList = rootView.findViewById(id);
      if (navigationList == null) {
        break missingId;
      }

      return new NavigationDrawerLayoutBinding((DrawerLayout) rootView, contentFrame,
          navigationDrawerLayout, navigationList);
    }
    // id holds whichever lookup broke out, content_frame or navigation_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
