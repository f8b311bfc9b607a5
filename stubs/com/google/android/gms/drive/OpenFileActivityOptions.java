/*
 * Stand-in, not the real Google Drive SDK: what the file picker (DrivePickerActivity) offers, and
 * the result extra under which it returns the chosen DriveId.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Filter;

public final class OpenFileActivityOptions {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private final Filter selectionFilter;

    private OpenFileActivityOptions(Filter selectionFilter) {
        this.selectionFilter = selectionFilter;
    }

    Filter getSelectionFilter() {
        return selectionFilter;
    }

    public static class Builder {
        private Filter selectionFilter;

        public Builder setSelectionFilter(Filter selectionFilter) {
            this.selectionFilter = selectionFilter;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(selectionFilter);
        }
    }
}
