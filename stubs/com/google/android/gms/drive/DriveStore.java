/*
 * Stand-in, not the real Google Drive SDK: the store behind the Drive stand-in. There is no Drive
 * server here; the "drive" is a folder on this machine, named by the Java system property
 * "familybudget.drive.dir", by default <java.io.tmpdir>/familybudget-drive. Each Drive file is a
 * file there and each Drive folder a directory, under its title (" (2)", " (3)"... added when the
 * name is taken); a hidden ".<name>.meta" file beside it keeps its title, MIME type, trashed flag
 * and creation time. The modified date is the file's own. Contents being written wait in
 * ".staging" until they are committed.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

final class DriveStore {

    static final String PROPERTY_DIR = "familybudget.drive.dir";
    /**
     * Status code of a failure for an id that names nothing in the folder; the app tests for it.
     */
    static final int RESOURCE_NOT_AVAILABLE = 1502;

    private static final String DEFAULT_MIME = "application/octet-stream";

    private DriveStore() {
    }

    static File root() {
        String dir = System.getProperty(PROPERTY_DIR);
        File root = dir != null ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "familybudget-drive");
        root.mkdirs();
        return root;
    }

    private static File fileOf(DriveId id) {
        return id.getPath().isEmpty() ? root() : new File(root(), id.getPath());
    }

    private static File metaOf(File file) {
        return new File(file.getParentFile(), "." + file.getName() + ".meta");
    }

    private static Properties loadMeta(File file) {
        Properties meta = new Properties();
        File metaFile = metaOf(file);
        if (metaFile.exists()) {
            try (InputStream in = new FileInputStream(metaFile)) {
                meta.load(in);
            } catch (IOException e) {
                // An unreadable meta file leaves the defaults taken from the file itself
            }
        }
        return meta;
    }

    private static void saveMeta(File file, Properties meta) throws IOException {
        try (OutputStream out = new FileOutputStream(metaOf(file))) {
            meta.store(out, null);
        }
    }

    private static ApiException notAvailable(DriveId id) {
        return new ApiException(new Status(RESOURCE_NOT_AVAILABLE, "No Drive entry " + id));
    }

    private static ApiException failed(IOException e) {
        return new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.toString()));
    }

    private static Metadata read(DriveId id, File file) {
        Properties meta = loadMeta(file);
        boolean folder = file.isDirectory();
        long modified = file.lastModified();
        long created = Long.parseLong(meta.getProperty("created", String.valueOf(modified)));
        return new Metadata(id, meta.getProperty("title", file.getName()),
                meta.getProperty("mimeType", folder ? DriveFolder.MIME_TYPE : DEFAULT_MIME), folder,
                Boolean.parseBoolean(meta.getProperty("trashed")), new Date(created), new Date(modified));
    }

    static Metadata metadata(DriveId id) throws ApiException {
        File file = fileOf(id);
        if (!file.exists()) {
            throw notAvailable(id);
        }
        return read(id, file);
    }

    /**
     * The entries under the folder (its children, or the whole tree below it) that the query
     * selects.
     */
    static MetadataBuffer query(DriveId folder, Query query, boolean wholeTree) {
        List<Metadata> entries = new ArrayList<>();
        collect(folder, fileOf(folder), wholeTree, entries);
        return new MetadataBuffer(query.select(entries));
    }

    private static void collect(DriveId folderId, File folder, boolean wholeTree, List<Metadata> entries) {
        String[] names = folder.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            if (name.startsWith(".")) {
                continue;
            }
            DriveId id = folderId.child(name);
            File file = new File(folder, name);
            entries.add(read(id, file));
            if (wholeTree && file.isDirectory()) {
                collect(id, file, true, entries);
            }
        }
    }

    /**
     * Creates a file (from the given new contents, or empty) or a folder in the parent folder.
     */
    static DriveId create(DriveId parent, MetadataChangeSet changeSet, DriveContents contents,
                          boolean folder) throws ApiException {
        File dir = fileOf(parent);
        if (!dir.isDirectory()) {
            throw notAvailable(parent);
        }
        String title = changeSet.getTitle() == null || changeSet.getTitle().isEmpty()
                ? "Untitled" : changeSet.getTitle();
        String name = title.replace('/', '_');
        if (name.startsWith(".")) {
            name = "_" + name;
        }
        File file = new File(dir, name);
        for (int n = 2; file.exists() || metaOf(file).exists(); n++) {
            file = new File(dir, name + " (" + n + ")");
        }
        try {
            if (folder) {
                if (!file.mkdir()) {
                    throw new IOException("Cannot create folder " + file);
                }
            } else if (contents != null && contents.staging != null) {
                contents.close();
                Files.move(contents.staging.toPath(), file.toPath());
            } else if (!file.createNewFile()) {
                throw new IOException("Cannot create file " + file);
            }
            Properties meta = new Properties();
            meta.setProperty("title", title);
            meta.setProperty("mimeType", changeSet.getMimeType() != null ? changeSet.getMimeType()
                    : folder ? DriveFolder.MIME_TYPE : DEFAULT_MIME);
            meta.setProperty("trashed", "false");
            meta.setProperty("created", String.valueOf(System.currentTimeMillis()));
            saveMeta(file, meta);
        } catch (IOException e) {
            throw failed(e);
        }
        return parent.child(file.getName());
    }

    /**
     * Contents to write, for the file named by id, or for a file not created yet when id is null.
     */
    static DriveContents newContents(DriveId id) throws ApiException {
        File stagingDir = new File(root(), ".staging");
        stagingDir.mkdirs();
        try {
            File staging = File.createTempFile("contents", ".tmp", stagingDir);
            return new DriveContents(id, staging, null, new FileOutputStream(staging));
        } catch (IOException e) {
            throw failed(e);
        }
    }

    static DriveContents open(DriveId id, int mode) throws ApiException {
        File file = fileOf(id);
        if (!file.isFile()) {
            throw notAvailable(id);
        }
        if (mode != DriveFile.MODE_READ_ONLY) {
            return newContents(id);
        }
        try {
            return new DriveContents(id, null, new FileInputStream(file), null);
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /**
     * Written contents replace the file's; a change set given changes its title and MIME type.
     */
    static void commit(DriveContents contents, MetadataChangeSet changeSet) throws ApiException {
        contents.close();
        File file = fileOf(contents.driveId);
        if (!file.isFile()) {
            throw notAvailable(contents.driveId);
        }
        try {
            if (contents.staging != null) {
                Files.move(contents.staging.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                file.setLastModified(System.currentTimeMillis());
            }
            if (changeSet != null) {
                Properties meta = loadMeta(file);
                if (changeSet.getTitle() != null) {
                    meta.setProperty("title", changeSet.getTitle());
                }
                if (changeSet.getMimeType() != null) {
                    meta.setProperty("mimeType", changeSet.getMimeType());
                }
                saveMeta(file, meta);
            }
        } catch (IOException e) {
            throw failed(e);
        }
    }

    static void discard(DriveContents contents) {
        contents.close();
        if (contents.staging != null) {
            contents.staging.delete();
        }
    }

    static Status trash(DriveId id) {
        File file = fileOf(id);
        if (!file.exists()) {
            return notAvailable(id).getStatus();
        }
        Properties meta = loadMeta(file);
        meta.setProperty("trashed", "true");
        try {
            saveMeta(file, meta);
        } catch (IOException e) {
            return failed(e).getStatus();
        }
        return Status.RESULT_SUCCESS;
    }

    static Status delete(DriveId id) {
        File file = fileOf(id);
        if (!file.exists()) {
            return notAvailable(id).getStatus();
        }
        deleteTree(file);
        metaOf(file).delete();
        return file.exists() ? new Status(CommonStatusCodes.INTERNAL_ERROR, "Cannot delete " + file)
                : Status.RESULT_SUCCESS;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
