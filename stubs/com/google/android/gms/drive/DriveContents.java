/*
 * Stand-in, not the real Google Drive SDK: opened contents of a file of the stand-in's Drive
 * folder. Read contents stream the file itself; written contents go to a staging file (a
 * FileOutputStream) that commit or createFile puts in place.
 */
package com.google.android.gms.drive;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    final DriveId driveId;
    final File staging;
    private final InputStream input;
    private final FileOutputStream output;

    DriveContents(DriveId driveId, File staging, InputStream input, FileOutputStream output) {
        this.driveId = driveId;
        this.staging = staging;
        this.input = input;
        this.output = output;
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    void close() {
        for (Closeable stream : new Closeable[]{input, output}) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Already closed or lost: nothing more to write
            }
        }
    }
}
