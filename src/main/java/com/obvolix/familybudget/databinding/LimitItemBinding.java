/*
 * Binds the twelve named child views of the limit_item layout to public final fields. These are
 * headers and values for balance, date, fact and plan, plus a currency code, limit info text, a
 * date container and a ColoredMenuButton. inflate builds the tree from limit_item and passes it to
 * bind, and bind can also be called on a row that is already inflated. Lookups run in a fixed
 * order and stop at the first missing id, so an instance exists only when all twelve views were
 * found.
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
import com.obvolix.familybudget.view.ColoredMenuButton;

public final class LimitItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceHeader;

  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final TextView currencyCode;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final TextView factHeader;

  @NonNull
  public final TextView factValue;

  @NonNull
  public final TextView limitInfo;

  @NonNull
  public final ColoredMenuButton moreButton;

  @NonNull
  public final TextView planHeader;

  @NonNull
  public final TextView planValue;

  /**
   * Private, and reached only from bind, which has already checked each argument for null.
   */
  private LimitItemBinding(@NonNull LinearLayout rootView, @NonNull TextView balanceHeader,
      @NonNull TextView balanceValue, @NonNull TextView currencyCode, @NonNull TextView dateHeader,
      @NonNull LinearLayout dateLayout, @NonNull TextView dateValue, @NonNull TextView factHeader,
      @NonNull TextView factValue, @NonNull TextView limitInfo,
      @NonNull ColoredMenuButton moreButton, @NonNull TextView planHeader,
      @NonNull TextView planValue) {
    this.rootView = rootView;
    this.balanceHeader = balanceHeader;
    this.balanceValue = balanceValue;
    this.currencyCode = currencyCode;
    this.dateHeader = dateHeader;
    this.dateLayout = dateLayout;
    this.dateValue = dateValue;
    this.factHeader = factHeader;
    this.factValue = factValue;
    this.limitInfo = limitInfo;
    this.moreButton = moreButton;
    this.planHeader = planHeader;
    this.planValue = planValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LimitItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LimitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching is done separately by addView. A true
    // attachToParent with a null parent therefore throws NullPointerException at that call.
    View root = inflater.inflate(R.layout.limit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LimitItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step records the id before searching so the error path can name it; findViewById
      // searches rootView and all its descendants. Example: if dateHeader is absent, the break
      // leaves id equal to R.id.dateHeader and the later lookups are skipped.
      id = R.id.balanceHeader;
      TextView balanceHeader = rootView.findViewById(id);
      if (balanceHeader == null) {
        break missingId;
      }

      id = R.id.balanceValue;
      TextView balanceValue = rootView.findViewById(id);
      if (balanceValue == null) {
        break missingId;
      }

      id = R.id.currencyCode;
      TextView currencyCode = rootView.findViewById(id);
      if (currencyCode == null) {
        break missingId;
      }

      id = R.id.dateHeader;
      TextView dateHeader = rootView.findViewById(id);
      if (dateHeader == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      // findViewById returns the view cast to the declared type. A view with this id that is not a
      // LinearLayout raises ClassCastException here rather than the missing-view error.
      LinearLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = rootView.findViewById(id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.factHeader;
      TextView factHeader = rootView.findViewById(id);
      if (factHeader == null) {
        break missingId;
      }

      id = R.id.factValue;
      TextView factValue = rootView.findViewById(id);
      if (factValue == null) {
        break missingId;
      }

      id = R.id.limitInfo;
      TextView limitInfo = rootView.findViewById(id);
      if (limitInfo == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ColoredMenuButton moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.planHeader;
      TextView planHeader = rootView.findViewById(id);
      if (planHeader == null) {
        break missingId;
      }

      id = R.id.planValue;
      TextView planValue = rootView.findViewById(id);
      if (planValue == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the root cast requires the top
      // view of limit_item to be a LinearLayout.
      return new LimitItemBinding((LinearLayout) rootView, balanceHeader, balanceValue,
          currencyCode, dateHeader, dateLayout, dateValue, factHeader, factValue, limitInfo,
          moreButton, planHeader, planValue);
    }
    // getResourceName yields the full package:type/entry name of the failed id, which is appended
    // to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
