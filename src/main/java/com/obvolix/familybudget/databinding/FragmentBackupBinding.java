/*
 * Holds typed references to the views of the fragment_backup layout. Twenty-six views are found by
 * id, including sections named for drive backup and a device folder with their buttons, messages,
 * icons, header rows and spacers. The LinearLayout root is exposed again as fragmentContainer.
 * Both inflate methods produce a view tree and pass it to bind, which searches the ids one after
 * another in alphabetical order and throws a NullPointerException naming the first absent id. The
 * private constructor receives every reference at once and is called only after all lookups pass,
 * so a binding either has all of its fields or is never created.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;

/**
 * Fragment backup binding.
 */
public final class FragmentBackupBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot and the same object as fragmentContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final LinearLayout buttonDeviceFolder;

  @NonNull
  public final LinearLayout buttonDriveBackupLayout;

  @NonNull
  public final LinearLayout deviceFolderLayout;

  @NonNull
  public final TextView deviceFolderName;

  @NonNull
  public final LinearLayout driveBackupLayout;

  @NonNull
  public final TextView driveBackupName;

  @NonNull
  public final Button driveExportButton;

  @NonNull
  public final ImageView driveIcon;

  @NonNull
  public final Button driveImportButton;

  @NonNull
  public final TextView driveMessage;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final TextView fileMessage;

  @NonNull
  public final TextView filePath;

  @NonNull
  public final Button folderButton;

  /**
   * Not looked up by id: bind fills it from the same cast of the root that fills rootView.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout headerLayout1;

  @NonNull
  public final Button importButton;

  @NonNull
  public final LinearLayout leftSpacer;

  @NonNull
  public final LinearLayout leftSpacer1;

  @NonNull
  public final ColoredImageButton moreButton;

  @NonNull
  public final LinearLayout rightSpacer;

  @NonNull
  public final LinearLayout rightSpacer1;

  @NonNull
  public final ImageView sdcardIcon;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Button signOutButton;

  /**
   * All twenty-eight parameters are positional, and several neighbours share a type, such as
   * fragmentContainer, headerLayout and headerLayout1. Swapping two of them in the call would
   * still compile and would only show at run time as a view stored in the wrong field.
   */
  private FragmentBackupBinding(@NonNull LinearLayout rootView, @NonNull TextView accountName,
      @NonNull LinearLayout buttonDeviceFolder, @NonNull LinearLayout buttonDriveBackupLayout,
      @NonNull LinearLayout deviceFolderLayout, @NonNull TextView deviceFolderName,
      @NonNull LinearLayout driveBackupLayout, @NonNull TextView driveBackupName,
      @NonNull Button driveExportButton, @NonNull ImageView driveIcon,
      @NonNull Button driveImportButton, @NonNull TextView driveMessage,
      @NonNull Button exportButton, @NonNull TextView fileMessage, @NonNull TextView filePath,
      @NonNull Button folderButton, @NonNull LinearLayout fragmentContainer,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout headerLayout1,
      @NonNull Button importButton, @NonNull LinearLayout leftSpacer,
      @NonNull LinearLayout leftSpacer1, @NonNull ColoredImageButton moreButton,
      @NonNull LinearLayout rightSpacer, @NonNull LinearLayout rightSpacer1,
      @NonNull ImageView sdcardIcon, @NonNull Button signInButton, @NonNull Button signOutButton) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.buttonDeviceFolder = buttonDeviceFolder;
    this.buttonDriveBackupLayout = buttonDriveBackupLayout;
    this.deviceFolderLayout = deviceFolderLayout;
    this.deviceFolderName = deviceFolderName;
    this.driveBackupLayout = driveBackupLayout;
    this.driveBackupName = driveBackupName;
    this.driveExportButton = driveExportButton;
    this.driveIcon = driveIcon;
    this.driveImportButton = driveImportButton;
    this.driveMessage = driveMessage;
    this.exportButton = exportButton;
    this.fileMessage = fileMessage;
    this.filePath = filePath;
    this.folderButton = folderButton;
    this.fragmentContainer = fragmentContainer;
    this.headerLayout = headerLayout;
    this.headerLayout1 = headerLayout1;
    this.importButton = importButton;
    this.leftSpacer = leftSpacer;
    this.leftSpacer1 = leftSpacer1;
    this.moreButton = moreButton;
    this.rightSpacer = rightSpacer;
    this.rightSpacer1 = rightSpacer1;
    this.sdcardIcon = sdcardIcon;
    this.signInButton = signInButton;
    this.signOutButton = signOutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_backup, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.accountName;
      // Each local's declared type casts what findViewById returns, so a view of another class
      // under one of these ids throws ClassCastException rather than reaching its null check.
      TextView accountName = rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.buttonDeviceFolder;
      LinearLayout buttonDeviceFolder = rootView.findViewById(id);
      if (buttonDeviceFolder == null) {
        break missingId;
      }

      id = R.id.buttonDriveBackupLayout;
      LinearLayout buttonDriveBackupLayout = rootView.findViewById(id);
      if (buttonDriveBackupLayout == null) {
        break missingId;
      }

      id = R.id.deviceFolderLayout;
      LinearLayout deviceFolderLayout = rootView.findViewById(id);
      if (deviceFolderLayout == null) {
        break missingId;
      }

      id = R.id.deviceFolderName;
      TextView deviceFolderName = rootView.findViewById(id);
      if (deviceFolderName == null) {
        break missingId;
      }

      id = R.id.driveBackupLayout;
      LinearLayout driveBackupLayout = rootView.findViewById(id);
      if (driveBackupLayout == null) {
        break missingId;
      }

      id = R.id.driveBackupName;
      TextView driveBackupName = rootView.findViewById(id);
      if (driveBackupName == null) {
        break missingId;
      }

      id = R.id.driveExportButton;
      Button driveExportButton = rootView.findViewById(id);
      if (driveExportButton == null) {
        break missingId;
      }

      id = R.id.driveIcon;
      ImageView driveIcon = rootView.findViewById(id);
      if (driveIcon == null) {
        break missingId;
      }

      id = R.id.driveImportButton;
      Button driveImportButton = rootView.findViewById(id);
      if (driveImportButton == null) {
        break missingId;
      }

      id = R.id.driveMessage;
      TextView driveMessage = rootView.findViewById(id);
      if (driveMessage == null) {
        break missingId;
      }

      id = R.id.exportButton;
      Button exportButton = rootView.findViewById(id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.fileMessage;
      TextView fileMessage = rootView.findViewById(id);
      if (fileMessage == null) {
        break missingId;
      }

      id = R.id.filePath;
      TextView filePath = rootView.findViewById(id);
      if (filePath == null) {
        break missingId;
      }

      id = R.id.folderButton;
      Button folderButton = rootView.findViewById(id);
      if (folderButton == null) {
        break missingId;
      }

      // The root is cast after the first fifteen lookups and before the remaining eleven. A root
      // that is not a LinearLayout therefore throws ClassCastException only once accountName
      // through folderButton have all been found.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

      id = R.id.headerLayout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout1;
      LinearLayout headerLayout1 = rootView.findViewById(id);
      if (headerLayout1 == null) {
        break missingId;
      }

      id = R.id.importButton;
      Button importButton = rootView.findViewById(id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.leftSpacer;
      LinearLayout leftSpacer = rootView.findViewById(id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.leftSpacer1;
      LinearLayout leftSpacer1 = rootView.findViewById(id);
      if (leftSpacer1 == null) {
        break missingId;
      }

      id = R.id.moreButton;
      // The only custom view class among this layout's lookups; the field's type ties the layout
      // to ColoredImageButton.
      ColoredImageButton moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.rightSpacer;
      LinearLayout rightSpacer = rootView.findViewById(id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.rightSpacer1;
      LinearLayout rightSpacer1 = rootView.findViewById(id);
      if (rightSpacer1 == null) {
        break missingId;
      }

      id = R.id.sdcardIcon;
      ImageView sdcardIcon = rootView.findViewById(id);
      if (sdcardIcon == null) {
        break missingId;
      }

      id = R.id.signInButton;
      Button signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      // When several views are absent, only the first in this alphabetical order is reported, so
      // restoring it and running again may name the next one.
      id = R.id.signOutButton;
      Button signOutButton = rootView.findViewById(id);
      if (signOutButton == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. The first argument casts
      // rootView again, so it and fragmentContainer are the same object.
      return new FragmentBackupBinding((LinearLayout) rootView, accountName, buttonDeviceFolder,
          buttonDriveBackupLayout, deviceFolderLayout, deviceFolderName, driveBackupLayout,
          driveBackupName, driveExportButton, driveIcon, driveImportButton, driveMessage,
          exportButton, fileMessage, filePath, folderButton, fragmentContainer, headerLayout,
          headerLayout1, importButton, leftSpacer, leftSpacer1, moreButton, rightSpacer,
          rightSpacer1, sdcardIcon, signInButton, signOutButton);
    }
    // Gives the full resource name, for example com.obvolix.familybudget:id/moreButton, so the
    // thrown NullPointerException shows which of the many views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
