/*
 * Stand-in, not the real Google Drive SDK: the metadata fields that the app's queries filter on.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.io.Serializable;

public final class SearchableField<T> implements Serializable {

    public static final SearchableField<String> TITLE = new SearchableField<>("title");
    public static final SearchableField<String> MIME_TYPE = new SearchableField<>("mimeType");
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>("trashed");

    private final String name;

    private SearchableField(String name) {
        this.name = name;
    }

    Object valueOf(Metadata metadata) {
        switch (name) {
            case "title":
                return metadata.getTitle();
            case "mimeType":
                return metadata.getMimeType();
            // Any other field name reads the trashed flag; the SDK's SearchableField also has
            // fields such as STARRED and PARENTS.
            default:
                return metadata.isTrashed();
        }
    }
}
