/*
 * Stand-in, not the real Google Drive SDK: the entries a query found, in its order.
 */
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {

    final List<Metadata> entries;

    MetadataBuffer(List<Metadata> entries) {
        this.entries = entries;
    }

    public int getCount() {
        return entries.size();
    }

    public Metadata get(int index) {
        return entries.get(index);
    }

    public void release() {
    }
}
