/*
 * Stand-in, not the real Google Drive SDK: sync and the file picker (DrivePickerActivity) of the
 * stand-in's Drive folder.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {

    private final Context context;

    DriveClient(Context context) {
        this.context = context;
    }

    /**
     * The folder is local, so there is nothing to fetch.
     */
    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }

    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent(context, DrivePickerActivity.class);
        intent.putExtra(DrivePickerActivity.EXTRA_FILTER, options.getSelectionFilter());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forResult(pendingIntent.getIntentSender());
    }
}
