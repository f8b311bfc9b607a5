/*
 * Stand-in, not the real Google Drive SDK: a test on a Drive entry's metadata, made by Filters. It
 * is Serializable so that the file picker's intent can carry it.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.io.Serializable;

public interface Filter extends Serializable {

    boolean matches(Metadata metadata);
}
