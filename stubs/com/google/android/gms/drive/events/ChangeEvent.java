/*
 * Stand-in, not the real Google Drive SDK: a change to a Drive entry, as a ChangeListener gets it.
 */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

public class ChangeEvent {

    private final DriveId driveId;
    private final boolean contentChanged;

    public ChangeEvent(DriveId driveId, boolean contentChanged) {
        this.driveId = driveId;
        this.contentChanged = contentChanged;
    }

    public boolean hasContentChanged() {
        return contentChanged;
    }

    @Override
    public String toString() {
        return "ChangeEvent " + driveId + (contentChanged ? " content changed" : "");
    }
}
