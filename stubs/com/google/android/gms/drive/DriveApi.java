/*
 * Stand-in, not the real Google Drive SDK: the older Drive entry point (Drive.DriveApi) over the
 * stand-in's Drive folder. Results are ready at once; the client is not used.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

public class DriveApi {

    DriveApi() {
    }

    /**
     * The folder is local, so there is nothing to fetch.
     */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        return PendingResults.immediatePendingResult(DriveResults.of(DriveStore.query(DriveId.ROOT, query, true)));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        try {
            return PendingResults.immediatePendingResult(DriveResults.of(DriveStore.newContents(null)));
        } catch (ApiException e) {
            return PendingResults.immediatePendingResult(DriveResults.failed(e));
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return DriveId.ROOT.asDriveFolder();
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
