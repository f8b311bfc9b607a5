/*
 * Runs a blocking Google Drive transfer off the UI thread: either it uploads the local SQLite
 * database into a named Drive folder, or it downloads the newest live copy from that folder into a
 * separate local file. doInBackground requests a metadata sync, stores the request time, finds or
 * creates the folder, then branches on the export flag. onPostExecute runs on the UI thread, shows
 * a toast for exports and notifies the listener. The GoogleApiClient must already be connected.
 * cleanTrashed is shared by the lookup helpers and changes Drive contents, so the existence checks
 * also trash and delete matching entries.
 */
package com.obvolix.familybudget.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvolix.familybudget.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class DriveSyncTask extends AsyncTask<DriveId, Boolean, com.google.android.gms.common.api.Status> {

    public static final String PREF_REQUEST_SYNC_TIME = "request.sync.time";
    public static final String DRIVE_FILE_NAME = "Budget.database";
    /**
     * onFileExportFinished is called after every export, whether it succeeded or failed.
     * onFileDownloadFinished is called only when the import produced a non-null status.
     */
    public interface OnDriveListener{
        void onFileExportFinished();
        void onFileDownloadFinished();
    }

    private GoogleApiClient mGoogleApiClient;
    private Context context;
    private OnDriveListener listener;

    private String driveFolderName = "Budget.App";
    private DriveFolder folder = null;
    private String folderMime = "application/vnd.google-apps.folder";
    /**
     * Chooses the branch in both doInBackground and onPostExecute, so it must not change while the
     * task runs.
     */
    private boolean export = true;

    public DriveSyncTask(Context context, GoogleApiClient mGoogleApiClient, boolean export) {
        this.context = context;
        this.mGoogleApiClient = mGoogleApiClient;
        this.export = export;
    }

    public void setOnDriveListener(OnDriveListener listener) {
        this.listener = listener;
    }

    @Override
    protected com.google.android.gms.common.api.Status doInBackground(DriveId... params) {
        // A null result means no connection, no usable folder, or on import no live copy or a
        // failed download. onPostExecute shows it as a failed export, and on import it skips the
        // listener.
        if (!mGoogleApiClient.isConnected()) return null;

        com.google.android.gms.common.api.Status rc = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.getLong(PREF_REQUEST_SYNC_TIME, 0);
        // The time is taken before requestSync, so the stored value marks when the sync was
        // requested rather than when it ended.
        long current_sync_time = Calendar.getInstance().getTimeInMillis();

        // sync local Drive metadata with the server
        Drive.DriveApi.requestSync(mGoogleApiClient).await();

        // remember when the sync was last requested
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_REQUEST_SYNC_TIME, current_sync_time);
        editor.apply();
        Log.w("Drive", "requestSync.end");
        // Finds the folder, creating one in the root if none is live. A null result ends the task
        // with null.
        folder = getFolder();

        if (folder == null) return null;
        //Старые файлы с таким именем нужно удалить
        if (export && !isCancelled()){
            // The boolean result is ignored. This call is made for its side effect: cleanTrashed
            // moves every live Budget.database child of the folder to the trash and deletes
            // already-trashed ones, so the new upload becomes the only live copy.
            checkIsFileExists(folder);
            rc = createFileOnDrive(folder);
        }
        else if (!export && !isCancelled())
            rc = readFileFromDrive(folder);
        return rc;
    }

    @Override
    protected void onPostExecute(com.google.android.gms.common.api.Status result) {
        super.onPostExecute(result);
        // On export the sync time is written again here, after the upload has finished, replacing
        // the value stored in doInBackground, and this happens on failure too.
        if (export){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            long current_sync_time = Calendar.getInstance().getTimeInMillis();
            // remember when the sync was last requested
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PREF_REQUEST_SYNC_TIME, current_sync_time);
            editor.apply();

            // A null status counts as a failure, the same as an unsuccessful one.
            if (result!=null && result.isSuccess()){
                if (result.isSuccess()){
                    String message = context.getString(R.string.toastDriveExportDone);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
            else {
                String message = context.getString(R.string.toastDriveExportFail);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            if (listener != null)
                listener.onFileExportFinished();
        }
        else{
            // Any non-null status calls the listener, including an unsuccessful one returned when
            // the Drive file could not be opened.
            if (listener != null && result != null)
                listener.onFileDownloadFinished();
        }
    }

    /**
     * Walks the query results. A trashed file or folder is deleted permanently, a live file is
     * moved to the trash, and a live folder is left alone. The delete and trash calls are not
     * awaited. For example, with entries [trashed file, live file, live folder], it deletes one,
     * trashes one and returns 2.
     */
    private int cleanTrashed(MetadataBuffer metadataBuffer){
        //Проверить листы на наличие удаленных файлов
        int realCount = metadataBuffer.getCount();
        int trashedCount = 0; //Количество удаленных файлов
        for (int k = 0; k < realCount; k++) {
            Metadata meta = metadataBuffer.get(k);
            if (metadataBuffer.get(k).isTrashed()) {
                trashedCount++;
                if (meta.isFolder())meta.getDriveId().asDriveFolder().delete(mGoogleApiClient);
                else meta.getDriveId().asDriveFile().delete(mGoogleApiClient);
            }
            else if (!meta.isFolder())
                meta.getDriveId().asDriveFile().trash(mGoogleApiClient);
        }
        // The count covers entries that were live when queried, including files this loop has just
        // trashed, so callers still see them as found.
        return realCount - trashedCount;
    }

    /**
     * Searches only the folder's direct children by title. It returns true when any of them was
     * live before cleanTrashed ran.
     */
    private boolean checkIsFileExists(DriveFolder driveFolder){
        Query queryFile = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, DRIVE_FILE_NAME))
                .build();
        DriveApi.MetadataBufferResult fileMetadataBufferResult = driveFolder.queryChildren(mGoogleApiClient,
                queryFile).await();
        if (fileMetadataBufferResult.getStatus().isSuccess()){
            int realCount = cleanTrashed(fileMetadataBufferResult.getMetadataBuffer());
            if (realCount > 0) return true;
        }
        return false;
    }

    /**
     * Searches the whole Drive rather than one folder, applies cleanTrashed to every match and
     * always returns false.
     */
    private boolean deleteIfFileExists(){
        //Удалить лист с заданным таким именем

        Query queryFile = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, DRIVE_FILE_NAME))
                .build();
        DriveApi.MetadataBufferResult fileMetadataBufferResult = Drive.DriveApi.query(mGoogleApiClient,
                queryFile).await();
        if (fileMetadataBufferResult.getStatus().isSuccess()){
            cleanTrashed(fileMetadataBufferResult.getMetadataBuffer());
        }
        return false;
    }

    /**
     * Matches folder entries titled DRIVE_FILE_NAME. Since cleanTrashed keeps live folders, only
     * trashed matches are removed.
     */
    private boolean checkIsFolderExists(){
        //проверить есть ли уже такой лист и вернуть true
        Query queryFile = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, DRIVE_FILE_NAME))
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, folderMime))
                .build();
        DriveApi.MetadataBufferResult fileMetadataBufferResult = Drive.DriveApi.query(mGoogleApiClient,
                queryFile).await();
        if (fileMetadataBufferResult.getStatus().isSuccess()){
            int realCount = cleanTrashed(fileMetadataBufferResult.getMetadataBuffer());
            if(realCount > 0) return true;
        }
        return false;
    }

    /**
     * Copies Money.db into new Drive contents, creates the file in the folder, then reads its
     * metadata back. The returned status is that of the metadata fetch, so success means the
     * created file could be read back.
     */
    private com.google.android.gms.common.api.Status createFileOnDrive(DriveFolder folder){
        DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi.newDriveContents(mGoogleApiClient).await();
        if (!driveContentsResult.getStatus().isSuccess()) {
            return driveContentsResult.getStatus();
        }

        DriveContents driveContents = driveContentsResult.getDriveContents();
        FileOutputStream outputStream = (FileOutputStream) driveContents.getOutputStream();
        try {
            File dbFile = context.getDatabasePath("Money.db");
            FileInputStream stream = new FileInputStream(dbFile);
            // The file is copied in 1 KB chunks until read returns -1 at end of stream. An
            // IOException returns a failed status, so nothing is uploaded.
            byte[] bytes = new byte[1024];
            int length;
            while ((length=stream.read(bytes)) > 0) outputStream.write(bytes, 0, length);
            //Чтение файла из внутренней памяти
            outputStream.flush();
            outputStream.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is not uploaded
            return new com.google.android.gms.common.api.Status(CommonStatusCodes.INTERNAL_ERROR);
        }

        // The title must equal DRIVE_FILE_NAME, because readFileFromDrive and checkIsFileExists
        // look files up by that title.
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle(DRIVE_FILE_NAME)
                .setMimeType("application/x-sqlite3")
                .build();
        DriveFolder.DriveFileResult driveFileResult = folder.createFile(
                mGoogleApiClient, metadataChangeSet, driveContents).await();
        if (!driveFileResult.getStatus().isSuccess()) {
            return driveFileResult.getStatus();
        }

        //Вот здесь можно узнать, когда создался файл в гугле
        DriveResource.MetadataResult resultMetadata = driveFileResult.getDriveFile().getMetadata(mGoogleApiClient).await();
        return resultMetadata.getStatus();
    }

    /**
     * Creates the folder directly under the Drive root. It returns null when creation fails, which
     * makes doInBackground return null.
     */
    private DriveFolder createFolderOnDrive(){
        //Создать папку на диске и вернуть её
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(driveFolderName)
                .setMimeType(folderMime)
                .build();
        DriveFolder.DriveFolderResult result = Drive.DriveApi.getRootFolder(mGoogleApiClient)
                .createFolder(mGoogleApiClient,changeSet).await();
        if (!result.getStatus().isSuccess()) {
            return null;
        }
        return result.getDriveFolder();
    }

    /**
     * Matching folders are sorted newest first and the first one not trashed is used. When no
     * live folder is found, a new one is created in the root. It returns null when the query or the creation fails.
     */
    private DriveFolder getFolder(){
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.CREATED_DATE)
                .build();
        Query queryFolder = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, driveFolderName))
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE))
                .setSortOrder(sortOrder)
                .build();
        DriveApi.MetadataBufferResult folderMetadataBufferResult = Drive.DriveApi
                .query(mGoogleApiClient,queryFolder).await();
        if (folderMetadataBufferResult.getStatus().isSuccess()){
            // realCount > 0 means at least one entry was live at query time, so the loop below
            // stops inside the buffer. isTrashed reflects the query snapshot, so entries
            // cleanTrashed just deleted are still skipped. For example, with [trashed, live] the
            // loop stops at index 1.
            int realCount = cleanTrashed(folderMetadataBufferResult.getMetadataBuffer());
            if (realCount > 0){
                int index = 0;
                MetadataBuffer buffer = folderMetadataBufferResult.getMetadataBuffer();
                while (buffer.get(index).isTrashed()) index++;
                Metadata metadata = buffer.get(index);
                return metadata.getDriveId().asDriveFolder();
            }
            else return createFolderOnDrive();
        }
        return null;

    }

    /**
     * Opens the newest untrashed Budget.database in the folder, by creation date, read-only and
     * copies it into Import.db. Money.db is not touched; the caller is told through
     * onFileDownloadFinished.
     */
    private com.google.android.gms.common.api.Status readFileFromDrive(DriveFolder folder){
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.CREATED_DATE)
                .build();
        Query queryFile = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.TITLE, DRIVE_FILE_NAME),
                        Filters.eq(SearchableField.TRASHED, false)))
                .setSortOrder(sortOrder)
                .build();
        DriveApi.MetadataBufferResult mdResults =
                folder.queryChildren(mGoogleApiClient, queryFile).await();

        if (!mdResults.getStatus().isSuccess()) {
            return null;
        }
        // No live copy in the folder means there is nothing to import, reported as null.
        if (mdResults.getMetadataBuffer().getCount() == 0){
            return null;
        }

        int index = 0;
        Metadata metadata = mdResults.getMetadataBuffer().get(index);

        metadata.getModifiedDate();

        DriveFile file = metadata.getDriveId().asDriveFile();
        DriveApi.DriveContentsResult driveContentsResult = file.open(mGoogleApiClient,
                DriveFile.MODE_READ_ONLY,null).await();
        if (!driveContentsResult.getStatus().isSuccess()) {
            return driveContentsResult.getStatus();
        }
        DriveContents driveContents = driveContentsResult.getDriveContents();
        InputStream stream = driveContents.getInputStream();
        //Необходимо вставить его в базу данных
        try {
            String budget = "Import.db";

            File dbFile = context.getDatabasePath(budget);
            // Creates the databases directory if it does not yet exist, so that opening the output
            // stream can succeed.
            dbFile.getParentFile().mkdirs();

            //Файл создан
            FileOutputStream outputStream = new FileOutputStream(dbFile,false);
            byte[] bytes = new byte[1024];
            int length;
            while ((length=stream.read(bytes)) > 0) outputStream.write(bytes, 0, length);
            //Чтение файла из внутренней памяти
            outputStream.flush();
            outputStream.close();
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // This returns the open status once the file has been copied in full.
        return driveContentsResult.getStatus();
    }


    private final ResultCallback<DriveFolder.DriveFileResult> fileCreationCallback =
            new ResultCallback<DriveFolder.DriveFileResult>() {
                @Override public void onResult(DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        return;
                    }
                    return;
                }
            };

    private final ChangeListener changeListener = new ChangeListener() {
        @Override public void onChange(ChangeEvent event) {
            Log.w("Drive", String.format("File change event: %s", event));
            event.hasContentChanged();
        }
    };

}
