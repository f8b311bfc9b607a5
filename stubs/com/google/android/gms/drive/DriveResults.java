/*
 * Stand-in, not the real Google Drive SDK: the results of the older GoogleApiClient calls, one
 * class for every kind: a status and the value it came with (null on failure).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

final class DriveResults implements DriveApi.MetadataBufferResult, DriveApi.DriveContentsResult,
        DriveFolder.DriveFileResult, DriveFolder.DriveFolderResult, DriveResource.MetadataResult {

    private final Status status;
    private final Object value;

    private DriveResults(Status status, Object value) {
        this.status = status;
        this.value = value;
    }

    static DriveResults of(Object value) {
        return new DriveResults(Status.RESULT_SUCCESS, value);
    }

    static DriveResults failed(ApiException e) {
        return new DriveResults(e.getStatus(), null);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public MetadataBuffer getMetadataBuffer() {
        return (MetadataBuffer) value;
    }

    @Override
    public DriveContents getDriveContents() {
        return (DriveContents) value;
    }

    @Override
    public DriveFile getDriveFile() {
        return (DriveFile) value;
    }

    @Override
    public DriveFolder getDriveFolder() {
        return (DriveFolder) value;
    }

    @Override
    public Metadata getMetadata() {
        return (Metadata) value;
    }
}
