/*
 * Binds the views of the report_activity layout to typed final fields by the same
 * inflate-then-bind path. Each required id is looked up under the root and cast to its declared
 * class, and only when all ten views are found do they reach the private constructor. The first id
 * with no view ends the lookups and becomes a NullPointerException that names it.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvolix.familybudget.view.ImageButtonOvalBackground;
import com.google.android.gms.common.SignInButton;

public final class ReportActivityBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout only after every lookup succeeds; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageButtonOvalBackground buySubscription;

  @NonNull
  public final RelativeLayout container;

  /**
   * Found by lookup under the LinearLayout root, so the drawer is a descendant of the root, never
   * the root itself.
   */
  @NonNull
  public final DrawerLayout navigationDrawerLayout;

  @NonNull
  public final ListView navigationList;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final TextView signOutButton;

  @NonNull
  public final TextView signStatus;

  /**
   * Only bind calls this, after all lookups succeed; same-typed parameters, such as the two
   * LinearLayouts or the two TextViews, could be swapped in that call without a compile error.
   */
  private ReportActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull LinearLayout buttonsLayout, @NonNull ImageButtonOvalBackground buySubscription,
      @NonNull RelativeLayout container, @NonNull DrawerLayout navigationDrawerLayout,
      @NonNull ListView navigationList, @NonNull ViewPager pager, @NonNull SignInButton signInButton,
      @NonNull TextView signOutButton, @NonNull TextView signStatus) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.buttonsLayout = buttonsLayout;
    this.buySubscription = buySubscription;
    this.container = container;
    this.navigationDrawerLayout = navigationDrawerLayout;
    this.navigationList = navigationList;
    this.pager = pager;
    this.signInButton = signInButton;
    this.signOutButton = signOutButton;
    this.signStatus = signStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it directly.
   */
  @NonNull
  public static ReportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout's own root rather than parent, while a non-null
    // parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.report_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the first missing
    // view in the order below.
    int id;
    missingId: {
      id = R.id.adLayout;
      LinearLayout adLayout = (LinearLayout) rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.buySubscription;
      ImageButtonOvalBackground buySubscription =
          (ImageButtonOvalBackground) rootView.findViewById(id);
      if (buySubscription == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The resource id is written with underscores while the field uses camel case.
      id = R.id.navigation_drawer_layout;
      DrawerLayout navigationDrawerLayout = (DrawerLayout) rootView.findViewById(id);
      if (navigationDrawerLayout == null) {
        break missingId;
      }

      id = R.id.navigation_list;
      ListView navigationList = (ListView) rootView.findViewById(id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = (ViewPager) rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.signInButton;
      // A view with this id that is not a SignInButton makes the cast throw ClassCastException
      // before the null check runs.
      SignInButton signInButton = (SignInButton) rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      TextView signOutButton = (TextView) rootView.findViewById(id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.signStatus;
      TextView signStatus = (TextView) rootView.findViewById(id);
      if (signStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup above and fails only at this cast,
      // with ClassCastException.
      return new ReportActivityBinding((LinearLayout) rootView, adLayout, buttonsLayout,
          buySubscription, container, navigationDrawerLayout, navigationList, pager, signInButton,
          signOutButton, signStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:type/entry name that getResourceName
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
