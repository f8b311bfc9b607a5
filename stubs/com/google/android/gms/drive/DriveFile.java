/*
 * Stand-in, not the real Google Drive SDK: a file of the stand-in's Drive folder.
 */
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

public class DriveFile extends DriveResource {

    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;
    public static final int MODE_WRITE_ONLY = ParcelFileDescriptor.MODE_WRITE_ONLY;

    DriveFile(DriveId driveId) {
        super(driveId);
    }

    /**
     * The stand-in reads local files and reports no download progress.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                           DownloadProgressListener listener) {
        try {
            // Any mode but read-only returns new, empty contents to write, unlike Drive, whose
            // MODE_READ_WRITE opens the file's existing contents.
            return PendingResults.immediatePendingResult(DriveResults.of(DriveStore.open(getDriveId(), mode)));
        } catch (ApiException e) {
            return PendingResults.immediatePendingResult(DriveResults.failed(e));
        }
    }

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
