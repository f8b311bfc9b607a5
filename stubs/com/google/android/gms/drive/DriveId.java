/*
 * Stand-in, not the real Google Drive SDK: names a file or folder of the stand-in's Drive folder
 * (see DriveStore) by its path inside that folder, "" being the root. encodeToString gives
 * "drive:" followed by the path, and decodeFromString reads that back.
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public final class DriveId implements Parcelable {

    private static final String PREFIX = "drive:";
    static final DriveId ROOT = new DriveId("");

    private final String path;

    DriveId(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    DriveId child(String name) {
        return new DriveId(path.isEmpty() ? name : path + "/" + name);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public String encodeToString() {
        return PREFIX + path;
    }

    public static DriveId decodeFromString(String s) {
        if (!s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an encoded DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
