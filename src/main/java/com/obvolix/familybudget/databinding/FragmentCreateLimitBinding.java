/*
 * Wraps the limit-creation screen: header and value texts with their row layouts, a category icon
 * and colour sample, and confirm and reset buttons. Both inflate overloads end in bind, the only
 * path to an instance. Bind checks sixteen child ids in sequence before calling the private
 * constructor, so every public field is set and non-null. backgroundLayout is not looked up; it is
 * the root itself.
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
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColorSampleView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class FragmentCreateLimitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountCurrency;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final LinearLayout accountLine;

  @NonNull
  public final TextView amountHeader;

  @NonNull
  public final RelativeLayout amountLine;

  @NonNull
  public final TextView amountValue;

  /**
   * Holds the same RelativeLayout as rootView, so a change made through one is seen through the
   * other.
   */
  @NonNull
  public final RelativeLayout backgroundLayout;

  @NonNull
  public final TextView categoryCount;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final LinearLayout categoryLine;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final ColoredImageButton confirmButton;

  @NonNull
  public final TextView periodHeader;

  @NonNull
  public final RelativeLayout periodLine;

  @NonNull
  public final TextView periodValue;

  @NonNull
  public final ColoredImageButton resetButton;

  /**
   * The arguments are matched by position with the call in bind. Many share a type (TextView,
   * RelativeLayout, LinearLayout), so swapping two of the same type would still compile but store
   * the wrong views.
   */
  private FragmentCreateLimitBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountCurrency, @NonNull TextView accountHeader,
      @NonNull LinearLayout accountLine, @NonNull TextView amountHeader,
      @NonNull RelativeLayout amountLine, @NonNull TextView amountValue,
      @NonNull RelativeLayout backgroundLayout, @NonNull TextView categoryCount,
      @NonNull BackgroundIconView categoryIcon, @NonNull LinearLayout categoryLine,
      @NonNull TextView categoryName, @NonNull ColorSampleView colorSample,
      @NonNull ColoredImageButton confirmButton, @NonNull TextView periodHeader,
      @NonNull RelativeLayout periodLine, @NonNull TextView periodValue,
      @NonNull ColoredImageButton resetButton) {
    this.rootView = rootView;
    this.accountCurrency = accountCurrency;
    this.accountHeader = accountHeader;
    this.accountLine = accountLine;
    this.amountHeader = amountHeader;
    this.amountLine = amountLine;
    this.amountValue = amountValue;
    this.backgroundLayout = backgroundLayout;
    this.categoryCount = categoryCount;
    this.categoryIcon = categoryIcon;
    this.categoryLine = categoryLine;
    this.categoryName = categoryName;
    this.colorSample = colorSample;
    this.confirmButton = confirmButton;
    this.periodHeader = periodHeader;
    this.periodLine = periodLine;
    this.periodValue = periodValue;
    this.resetButton = resetButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as a RelativeLayout rather than the plain View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static FragmentCreateLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the returned root stays parentless until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, with parent only supplying layout parameters, then attaches by
    // hand. A true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_create_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateLimitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Each failed lookup breaks out of the block with id still set to the id that failed. Checks
    // run top to bottom, so with periodLine and resetButton both absent the message names
    // periodLine.
    missingId: {
      id = R.id.accountCurrency;
      TextView accountCurrency = rootView.findViewById(id);
      if (accountCurrency == null) {
        break missingId;
      }

      id = R.id.accountHeader;
      TextView accountHeader = rootView.findViewById(id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.accountLine;
      LinearLayout accountLine = rootView.findViewById(id);
      if (accountLine == null) {
        break missingId;
      }

      id = R.id.amountHeader;
      TextView amountHeader = rootView.findViewById(id);
      if (amountHeader == null) {
        break missingId;
      }

      id = R.id.amountLine;
      RelativeLayout amountLine = rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.amountValue;
      TextView amountValue = rootView.findViewById(id);
      if (amountValue == null) {
        break missingId;
      }

      // The root serves as backgroundLayout without a lookup. This cast throws ClassCastException
      // before categoryCount is checked if the root is not a RelativeLayout.
      RelativeLayout backgroundLayout = (RelativeLayout) rootView;

      id = R.id.categoryCount;
      TextView categoryCount = rootView.findViewById(id);
      if (categoryCount == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      BackgroundIconView categoryIcon = rootView.findViewById(id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryLine;
      LinearLayout categoryLine = rootView.findViewById(id);
      if (categoryLine == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.colorSample;
      ColorSampleView colorSample = rootView.findViewById(id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ColoredImageButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.periodHeader;
      TextView periodHeader = rootView.findViewById(id);
      if (periodHeader == null) {
        break missingId;
      }

      id = R.id.periodLine;
      RelativeLayout periodLine = rootView.findViewById(id);
      if (periodLine == null) {
        break missingId;
      }

      id = R.id.periodValue;
      TextView periodValue = rootView.findViewById(id);
      if (periodValue == null) {
        break missingId;
      }

      id = R.id.resetButton;
      ColoredImageButton resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      // Reaching here means all sixteen lookups succeeded. rootView is cast again for the root
      // field and is the same object as backgroundLayout.
      return new FragmentCreateLimitBinding((RelativeLayout) rootView, accountCurrency,
          accountHeader, accountLine, amountHeader, amountLine, amountValue, backgroundLayout,
          categoryCount, categoryIcon, categoryLine, categoryName, colorSample, confirmButton,
          periodHeader, periodLine, periodValue, resetButton);
    }
    // getResourceName yields the full package:id/entry name for the failed id, e.g. one ending in
    // id/amountValue when that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
