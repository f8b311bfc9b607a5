/*
 * Stand-in, not the real Google Drive SDK: a file or folder of the stand-in's Drive folder, with
 * the older GoogleApiClient calls. Their results are ready at once; the client is not used.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveResource {

    private final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        try {
            return PendingResults.immediatePendingResult(DriveResults.of(DriveStore.metadata(driveId)));
        } catch (ApiException e) {
            return PendingResults.immediatePendingResult(DriveResults.failed(e));
        }
    }

    public PendingResult<Status> trash(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(DriveStore.trash(driveId));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(DriveStore.delete(driveId));
    }

    public interface MetadataResult extends Result {
        Metadata getMetadata();
    }
}
