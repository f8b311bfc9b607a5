/*
 * Binds a currency screen made of two parts and an add button. The main-currency part has a label,
 * code, name, background and layout. The secondary part has a label, layout and list, and two
 * divider views separate the parts. Both inflate overloads finish in bind, which checks eleven ids
 * in sequence and throws on the first one absent. Only then does the private constructor store the
 * views, so all fields of an instance are non-null.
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
import com.obvolix.familybudget.view.CurrencyListView;

public final class FragmentCurrencyUsedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addButton;

  /**
   * Typed only as View, so bind accepts any view class under this id without a cast failure. The
   * same holds for dividerSecondaryCurrency.
   */
  @NonNull
  public final View dividerMainCurrency;

  @NonNull
  public final View dividerSecondaryCurrency;

  @NonNull
  public final TextView mainCurrency;

  @NonNull
  public final RelativeLayout mainCurrencyBackground;

  @NonNull
  public final TextView mainCurrencyCode;

  @NonNull
  public final LinearLayout mainCurrencyLayout;

  @NonNull
  public final TextView mainCurrencyName;

  @NonNull
  public final TextView secondaryCurrency;

  @NonNull
  public final LinearLayout secondaryCurrencyLayout;

  @NonNull
  public final CurrencyListView secondaryCurrencyList;

  /**
   * Arguments are matched by position with the call in bind. Several share a type (TextView,
   * LinearLayout, View), so reordering two of the same type would compile yet wire the wrong
   * views.
   */
  private FragmentCurrencyUsedBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addButton, @NonNull View dividerMainCurrency,
      @NonNull View dividerSecondaryCurrency, @NonNull TextView mainCurrency,
      @NonNull RelativeLayout mainCurrencyBackground, @NonNull TextView mainCurrencyCode,
      @NonNull LinearLayout mainCurrencyLayout, @NonNull TextView mainCurrencyName,
      @NonNull TextView secondaryCurrency, @NonNull LinearLayout secondaryCurrencyLayout,
      @NonNull CurrencyListView secondaryCurrencyList) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.dividerMainCurrency = dividerMainCurrency;
    this.dividerSecondaryCurrency = dividerSecondaryCurrency;
    this.mainCurrency = mainCurrency;
    this.mainCurrencyBackground = mainCurrencyBackground;
    this.mainCurrencyCode = mainCurrencyCode;
    this.mainCurrencyLayout = mainCurrencyLayout;
    this.mainCurrencyName = mainCurrencyName;
    this.secondaryCurrency = secondaryCurrency;
    this.secondaryCurrencyLayout = secondaryCurrencyLayout;
    this.secondaryCurrencyList = secondaryCurrencyList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows ViewBinding's View return type to the RelativeLayout stored by the constructor.
    return rootView;
  }

  @NonNull
  public static FragmentCurrencyUsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrencyUsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always gets a standalone tree, then adds it to parent if
    // asked. That step throws when parent is null.
    View root = inflater.inflate(R.layout.fragment_currency_used, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrencyUsedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // A failed lookup breaks out with id still holding that id, and checks follow the written
    // order. With mainCurrencyCode and secondaryCurrencyList both absent, only mainCurrencyCode is
    // reported.
    missingId: {
      id = R.id.addButton;
      ColoredImageButton addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.dividerMainCurrency;
      View dividerMainCurrency = rootView.findViewById(id);
      if (dividerMainCurrency == null) {
        break missingId;
      }

      id = R.id.dividerSecondaryCurrency;
      View dividerSecondaryCurrency = rootView.findViewById(id);
      if (dividerSecondaryCurrency == null) {
        break missingId;
      }

      id = R.id.mainCurrency;
      // findViewById searches rootView and its descendants and returns null when no view has the
      // id. A view of another class under that id instead throws ClassCastException at this
      // assignment.
      TextView mainCurrency = rootView.findViewById(id);
      if (mainCurrency == null) {
        break missingId;
      }

      id = R.id.mainCurrencyBackground;
      RelativeLayout mainCurrencyBackground = rootView.findViewById(id);
      if (mainCurrencyBackground == null) {
        break missingId;
      }

      id = R.id.mainCurrencyCode;
      TextView mainCurrencyCode = rootView.findViewById(id);
      if (mainCurrencyCode == null) {
        break missingId;
      }

      id = R.id.mainCurrencyLayout;
      LinearLayout mainCurrencyLayout = rootView.findViewById(id);
      if (mainCurrencyLayout == null) {
        break missingId;
      }

      id = R.id.mainCurrencyName;
      TextView mainCurrencyName = rootView.findViewById(id);
      if (mainCurrencyName == null) {
        break missingId;
      }

      id = R.id.secondaryCurrency;
      TextView secondaryCurrency = rootView.findViewById(id);
      if (secondaryCurrency == null) {
        break missingId;
      }

      id = R.id.secondaryCurrencyLayout;
      LinearLayout secondaryCurrencyLayout = rootView.findViewById(id);
      if (secondaryCurrencyLayout == null) {
        break missingId;
      }

      id = R.id.secondaryCurrencyList;
      CurrencyListView secondaryCurrencyList = rootView.findViewById(id);
      if (secondaryCurrencyList == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's root is not a RelativeLayout,
      // after all eleven lookups have passed.
      return new FragmentCurrencyUsedBinding((RelativeLayout) rootView, addButton,
          dividerMainCurrency, dividerSecondaryCurrency, mainCurrency, mainCurrencyBackground,
          mainCurrencyCode, mainCurrencyLayout, mainCurrencyName, secondaryCurrency,
          secondaryCurrencyLayout, secondaryCurrencyList);
    }
    // getResourceName maps the failed int id to its package:id/entry name so the exception names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
