/*
 * Binds the fragment_transfer layout to twenty typed fields: a confirm button, two matching groups
 * of eight views prefixed from and to, a problem layout and two rate views. inflate builds the
 * tree and hands its root to bind, which finds each descendant by ID in a fixed order. The first
 * missing ID stops binding with a NullPointerException that names it. Adding or removing a view
 * means changing its field, the constructor parameter and assignment, and its lookup in bind
 * together, with the argument order kept aligned.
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
import com.obvolix.familybudget.view.ColorSampleView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class FragmentTransferBinding implements ViewBinding {
  /**
   * Root of the tree; the twenty public fields are views found under it by ID and are never
   * reassigned.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton confirmButton;

  @NonNull
  public final TextView fromAccountAmount;

  @NonNull
  public final TextView fromAccountAmountName;

  @NonNull
  public final TextView fromAccountHeader;

  @NonNull
  public final RelativeLayout fromAccountLine;

  @NonNull
  public final TextView fromAccountName;

  @NonNull
  public final LinearLayout fromAmountLine;

  /**
   * bind casts to this project view class, so the layout element with this ID must be of that
   * type.
   */
  @NonNull
  public final ColorSampleView fromColorSample;

  @NonNull
  public final TextView fromCurrencyCode;

  /**
   * Bound like every other field; this class never changes its visibility, so showing or hiding it
   * is up to the caller.
   */
  @NonNull
  public final RelativeLayout problemLayout;

  @NonNull
  public final TextView toAccountAmount;

  @NonNull
  public final TextView toAccountAmountName;

  @NonNull
  public final TextView toAccountHeader;

  @NonNull
  public final RelativeLayout toAccountLine;

  @NonNull
  public final TextView toAccountName;

  @NonNull
  public final LinearLayout toAmountLine;

  @NonNull
  public final ColorSampleView toColorSample;

  @NonNull
  public final TextView toCurrencyCode;

  @NonNull
  public final TextView transferRate;

  @NonNull
  public final LinearLayout transferRateLine;

  /**
   * Twenty-one parameters in a fixed order. bind passes its arguments by position, and many of
   * them share the type TextView, so two swapped arguments would still compile but bind the wrong
   * views.
   */
  private FragmentTransferBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton confirmButton, @NonNull TextView fromAccountAmount,
      @NonNull TextView fromAccountAmountName, @NonNull TextView fromAccountHeader,
      @NonNull RelativeLayout fromAccountLine, @NonNull TextView fromAccountName,
      @NonNull LinearLayout fromAmountLine, @NonNull ColorSampleView fromColorSample,
      @NonNull TextView fromCurrencyCode, @NonNull RelativeLayout problemLayout,
      @NonNull TextView toAccountAmount, @NonNull TextView toAccountAmountName,
      @NonNull TextView toAccountHeader, @NonNull RelativeLayout toAccountLine,
      @NonNull TextView toAccountName, @NonNull LinearLayout toAmountLine,
      @NonNull ColorSampleView toColorSample, @NonNull TextView toCurrencyCode,
      @NonNull TextView transferRate, @NonNull LinearLayout transferRateLine) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.fromAccountAmount = fromAccountAmount;
    this.fromAccountAmountName = fromAccountAmountName;
    this.fromAccountHeader = fromAccountHeader;
    this.fromAccountLine = fromAccountLine;
    this.fromAccountName = fromAccountName;
    this.fromAmountLine = fromAmountLine;
    this.fromColorSample = fromColorSample;
    this.fromCurrencyCode = fromCurrencyCode;
    this.problemLayout = problemLayout;
    this.toAccountAmount = toAccountAmount;
    this.toAccountAmountName = toAccountAmountName;
    this.toAccountHeader = toAccountHeader;
    this.toAccountLine = toAccountLine;
    this.toAccountName = toAccountName;
    this.toAmountLine = toAmountLine;
    this.toColorSample = toColorSample;
    this.toCurrencyCode = toCurrencyCode;
    this.transferRate = transferRate;
    this.transferRateLine = transferRateLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent builds layout params suited to it without attaching; with attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, when control breaks out, it names the view that was not
    // found.
    int id;
    missingId: {
      // Looked up first, so a missing confirm button is the one reported even when later views are
      // missing too.
      id = R.id.confirmButton;
      ColoredImageButton confirmButton = (ColoredImageButton) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.fromAccountAmount;
      TextView fromAccountAmount = (TextView) rootView.findViewById(id);
      if (fromAccountAmount == null) {
        break missingId;
      }

      id = R.id.fromAccountAmountName;
      TextView fromAccountAmountName = (TextView) rootView.findViewById(id);
      if (fromAccountAmountName == null) {
        break missingId;
      }

      id = R.id.fromAccountHeader;
      TextView fromAccountHeader = (TextView) rootView.findViewById(id);
      if (fromAccountHeader == null) {
        break missingId;
      }

      id = R.id.fromAccountLine;
      // The element with this ID must be a RelativeLayout or a subclass; otherwise the cast throws
      // ClassCastException instead of producing the missing-ID error.
      RelativeLayout fromAccountLine = (RelativeLayout) rootView.findViewById(id);
      if (fromAccountLine == null) {
        break missingId;
      }

      id = R.id.fromAccountName;
      TextView fromAccountName = (TextView) rootView.findViewById(id);
      if (fromAccountName == null) {
        break missingId;
      }

      id = R.id.fromAmountLine;
      LinearLayout fromAmountLine = (LinearLayout) rootView.findViewById(id);
      if (fromAmountLine == null) {
        break missingId;
      }

      id = R.id.fromColorSample;
      ColorSampleView fromColorSample = (ColorSampleView) rootView.findViewById(id);
      if (fromColorSample == null) {
        break missingId;
      }

      id = R.id.fromCurrencyCode;
      TextView fromCurrencyCode = (TextView) rootView.findViewById(id);
      if (fromCurrencyCode == null) {
        break missingId;
      }

      // problemLayout comes between the from and to groups in lookup order, so when it is missing,
      // the nine earlier lookups have already passed.
      id = R.id.problemLayout;
      RelativeLayout problemLayout = (RelativeLayout) rootView.findViewById(id);
      if (problemLayout == null) {
        break missingId;
      }

      id = R.id.toAccountAmount;
      TextView toAccountAmount = (TextView) rootView.findViewById(id);
      if (toAccountAmount == null) {
        break missingId;
      }

      id = R.id.toAccountAmountName;
      TextView toAccountAmountName = (TextView) rootView.findViewById(id);
      if (toAccountAmountName == null) {
        break missingId;
      }

      id = R.id.toAccountHeader;
      TextView toAccountHeader = (TextView) rootView.findViewById(id);
      if (toAccountHeader == null) {
        break missingId;
      }

      id = R.id.toAccountLine;
      RelativeLayout toAccountLine = (RelativeLayout) rootView.findViewById(id);
      if (toAccountLine == null) {
        break missingId;
      }

      id = R.id.toAccountName;
      TextView toAccountName = (TextView) rootView.findViewById(id);
      if (toAccountName == null) {
        break missingId;
      }

      id = R.id.toAmountLine;
      LinearLayout toAmountLine = (LinearLayout) rootView.findViewById(id);
      if (toAmountLine == null) {
        break missingId;
      }

      id = R.id.toColorSample;
      ColorSampleView toColorSample = (ColorSampleView) rootView.findViewById(id);
      if (toColorSample == null) {
        break missingId;
      }

      id = R.id.toCurrencyCode;
      TextView toCurrencyCode = (TextView) rootView.findViewById(id);
      if (toCurrencyCode == null) {
        break missingId;
      }

      // The two rate views are looked up last; if only transferRateLine is missing, nineteen
      // lookups pass before the break.
      id = R.id.transferRate;
      TextView transferRate = (TextView) rootView.findViewById(id);
      if (transferRate == null) {
        break missingId;
      }

      id = R.id.transferRateLine;
      LinearLayout transferRateLine = (LinearLayout) rootView.findViewById(id);
      if (transferRateLine == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all twenty children are found. The
      // argument order must match the constructor's parameter order exactly.
      return new FragmentTransferBinding((RelativeLayout) rootView, confirmButton, fromAccountAmount,
          fromAccountAmountName, fromAccountHeader, fromAccountLine, fromAccountName,
          fromAmountLine, fromColorSample, fromCurrencyCode, problemLayout, toAccountAmount,
          toAccountAmountName, toAccountHeader, toAccountLine, toAccountName, toAmountLine,
          toColorSample, toCurrencyCode, transferRate, transferRateLine);
    }
    // getResourceName maps the integer ID back to its package:type/entry name, so the message
    // shows, for example, id/toCurrencyCode rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
