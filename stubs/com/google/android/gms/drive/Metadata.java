/*
 * Stand-in, not the real Google Drive SDK: what the stand-in's Drive folder knows of one entry.
 */
package com.google.android.gms.drive;

import java.util.Date;

/**
 * A final class of fixed values; the SDK's Metadata is abstract and has many more getters, such as
 * isStarred and getFileSize.
 */
public final class Metadata {

    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final boolean folder;
    private final boolean trashed;
    private final Date createdDate;
    private final Date modifiedDate;

    Metadata(DriveId driveId, String title, String mimeType, boolean folder, boolean trashed,
             Date createdDate, Date modifiedDate) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.folder = folder;
        this.trashed = trashed;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
