/*
 * Stand-in, not the real Google Drive SDK: a folder of the stand-in's Drive folder (a directory).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.query.Query;

public class DriveFolder extends DriveResource {

    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    DriveFolder(DriveId driveId) {
        super(driveId);
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        try {
            // The file is made in the local folder before this returns, and the result is already
            // complete; Drive creates it on its server, asynchronously.
            DriveId id = DriveStore.create(getDriveId(), changeSet, contents, false);
            return PendingResults.immediatePendingResult(DriveResults.of(id.asDriveFile()));
        } catch (ApiException e) {
            return PendingResults.immediatePendingResult(DriveResults.failed(e));
        }
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        try {
            DriveId id = DriveStore.create(getDriveId(), changeSet, null, true);
            return PendingResults.immediatePendingResult(DriveResults.of(id.asDriveFolder()));
        } catch (ApiException e) {
            return PendingResults.immediatePendingResult(DriveResults.failed(e));
        }
    }

    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        return PendingResults.immediatePendingResult(DriveResults.of(DriveStore.query(getDriveId(), query, false)));
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }
}
