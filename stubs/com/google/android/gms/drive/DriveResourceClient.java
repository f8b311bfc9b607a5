/*
 * Stand-in, not the real Google Drive SDK: files of the stand-in's Drive folder (see DriveStore).
 * The work is done at the call; the returned tasks are already complete. A failure is an
 * ApiException; an id that names nothing gives status 1502.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveResourceClient {

    DriveResourceClient() {
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(DriveId.ROOT.asDriveFolder());
    }

    /**
     * Searches the whole folder tree.
     */
    public Task<MetadataBuffer> query(Query query) {
        return Tasks.forResult(DriveStore.query(DriveId.ROOT, query, true));
    }

    public Task<Metadata> getMetadata(DriveResource resource) {
        try {
            return Tasks.forResult(DriveStore.metadata(resource.getDriveId()));
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * With null contents the new file is empty.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            return Tasks.forResult(DriveStore.create(parent.getDriveId(), changeSet, contents, false).asDriveFile());
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveContents> openFile(DriveFile file, int mode) {
        try {
            return Tasks.forResult(DriveStore.open(file.getDriveId(), mode));
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        try {
            DriveStore.commit(contents, changeSet);
            return Tasks.forResult(null);
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> discardContents(DriveContents contents) {
        DriveStore.discard(contents);
        return Tasks.forResult(null);
    }
}
