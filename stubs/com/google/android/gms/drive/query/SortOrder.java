/*
 * Stand-in, not the real Google Drive SDK: the order of query results, by date fields, newest
 * first.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class SortOrder {

    private final List<SortableField> descending;

    private SortOrder(List<SortableField> descending) {
        this.descending = descending;
    }

    int compare(Metadata a, Metadata b) {
        for (SortableField field : descending) {
            int c = field.valueOf(b).compareTo(field.valueOf(a));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static class Builder {
        private final List<SortableField> descending = new ArrayList<>();

        /**
         * Keys here sort only newest first; the SDK's SortOrder.Builder also has addSortAscending.
         */
        public Builder addSortDescending(SortableField field) {
            descending.add(field);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(new ArrayList<>(descending));
        }
    }
}
