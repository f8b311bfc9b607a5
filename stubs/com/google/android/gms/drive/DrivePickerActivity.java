/*
 * Stand-in, not the real Google Drive SDK: the file picker that
 * DriveClient.newOpenFileActivityIntentSender opens. It lists the files of the stand-in's Drive
 * folder that pass the selection filter, newest first; tapping one finishes with RESULT_OK and its
 * DriveId under OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID. Back cancels.
 */
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class DrivePickerActivity extends Activity {

    static final String EXTRA_FILTER = "com.google.android.gms.drive.SELECTION_FILTER";

    private final List<Metadata> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Query.Builder builder = new Query.Builder().setSortOrder(new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build());
        Filter filter = (Filter) getIntent().getSerializableExtra(EXTRA_FILTER);
        if (filter != null) {
            builder.addFilter(filter);
        }
        List<String> rows = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        // Every file in the whole tree shows in one flat list, newest first, whereas the Drive
        // picker lets the user browse folder by folder.
        for (Metadata metadata : DriveStore.query(DriveId.ROOT, builder.build(), true).entries) {
            if (!metadata.isFolder()) {
                files.add(metadata);
                rows.add(metadata.getTitle() + "   " + dateFormat.format(metadata.getModifiedDate()));
            }
        }
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No matching files in Drive");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, files.get(position).getDriveId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }
}
