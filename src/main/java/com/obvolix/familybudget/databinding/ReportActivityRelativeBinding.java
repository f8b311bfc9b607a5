/*
 * Holds typed references to the views of the report_activity_relative layout, so callers use
 * fields instead of repeated id lookups. inflate builds the view tree from that layout, adds it to
 * a parent only on request, and hands the tree to bind. bind looks up all sixteen required views
 * by id, wraps the toolbar view in its own ToolbarBinding, and builds the object through the
 * private constructor. A missing required view stops binding with a NullPointerException that
 * names its id. Once an instance exists, every field is final and non-null.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.ImageButtonOvalBackground;
import com.google.android.gms.common.SignInButton;

public final class ReportActivityRelativeBinding implements ViewBinding {
  /**
   * The layout's top view. It stays private and is exposed only through getRoot, whose return type
   * narrows ViewBinding's View to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageButtonOvalBackground buySubscription;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final DrawerLayout navigationDrawerLayout;

  @NonNull
  public final LinearLayout navigationLayout;

  @NonNull
  public final ListView navigationList;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout pictureLayout;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final ColoredImageButton signOutButton;

  /**
   * Holds the nested binding built from the toolbar view, not the view itself, so the toolbar's
   * children are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout userLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPicture;

  /**
   * Private, so instances come only from bind, which passes views that have already passed their
   * null checks.
   */
  private ReportActivityRelativeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull LinearLayout buttonsLayout,
      @NonNull ImageButtonOvalBackground buySubscription, @NonNull RelativeLayout container,
      @NonNull RelativeLayout fragmentContainer, @NonNull DrawerLayout navigationDrawerLayout,
      @NonNull LinearLayout navigationLayout, @NonNull ListView navigationList,
      @NonNull ViewPager pager, @NonNull LinearLayout pictureLayout,
      @NonNull SignInButton signInButton, @NonNull ColoredImageButton signOutButton,
      @NonNull ToolbarBinding toolbar, @NonNull RelativeLayout userLayout,
      @NonNull TextView userName, @NonNull ImageView userPicture) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.buttonsLayout = buttonsLayout;
    this.buySubscription = buySubscription;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.navigationDrawerLayout = navigationDrawerLayout;
    this.navigationLayout = navigationLayout;
    this.navigationList = navigationList;
    this.pager = pager;
    this.pictureLayout = pictureLayout;
    this.signInButton = signInButton;
    this.signOutButton = signOutButton;
    this.toolbar = toolbar;
    this.userLayout = userLayout;
    this.userName = userName;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with no parent and no attaching. With no parent, LayoutInflater drops
   * the layout parameters declared on the layout's root, so the caller must supply them when
   * adding the view later.
   */
  @NonNull
  public static ReportActivityRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportActivityRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater returns the
    // parent instead of the layout's root, and bind needs the root in order to cast it to
    // RelativeLayout. A non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.report_activity_relative, parent, false);
    // attachToParent true needs a non-null parent; with null, parent.addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and reports only the first one that is missing. For example,
   * if adLayout is present but both buttonsLayout and pager are absent, id holds
   * R.id.buttonsLayout at the break, so only buttonsLayout is named in the message. findViewById
   * searches rootView and its descendants, and if an id repeats it returns the first match it
   * finds.
   */
  @NonNull
  public static ReportActivityRelativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adLayout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.buySubscription;
      ImageButtonOvalBackground buySubscription = rootView.findViewById(id);
      if (buySubscription == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.navigation_drawer_layout;
      DrawerLayout navigationDrawerLayout = rootView.findViewById(id);
      if (navigationDrawerLayout == null) {
        break missingId;
      }

      id = R.id.navigationLayout;
      LinearLayout navigationLayout = rootView.findViewById(id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.navigation_list;
      ListView navigationList = rootView.findViewById(id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pictureLayout;
      LinearLayout pictureLayout = rootView.findViewById(id);
      if (pictureLayout == null) {
        break missingId;
      }

      id = R.id.signInButton;
      SignInButton signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      ColoredImageButton signOutButton = rootView.findViewById(id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only its ToolbarBinding wrapper is kept. The null check
      // runs first, so a missing toolbar is reported by id like every other view.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.userLayout;
      RelativeLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPicture;
      ImageView userPicture = rootView.findViewById(id);
      if (userPicture == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout. Any other root type fails here
      // with a ClassCastException, even when every child was found.
      return new ReportActivityRelativeBinding((RelativeLayout) rootView, adLayout, buttonsLayout,
          buySubscription, container, fragmentContainer, navigationDrawerLayout, navigationLayout,
          navigationList, pager, pictureLayout, signInButton, signOutButton, binding_toolbar,
          userLayout, userName, userPicture);
    }
    // getResourceName gives the full name, so the message names the exact view. For example,
    // "com.obvolix.familybudget:id/pager" when pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
