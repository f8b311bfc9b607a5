/*
 * Stand-in, not the real Google Drive SDK: the dates that the app's queries sort on.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Date;

public final class SortableField {

    public static final SortableField CREATED_DATE = new SortableField(true);
    public static final SortableField MODIFIED_DATE = new SortableField(false);

    private final boolean created;

    private SortableField(boolean created) {
        this.created = created;
    }

    Date valueOf(Metadata metadata) {
        return created ? metadata.getCreatedDate() : metadata.getModifiedDate();
    }
}
