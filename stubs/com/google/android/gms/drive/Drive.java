/*
 * Stand-in, not the real Google Drive SDK. No Drive server can be reached here: the stand-in keeps
 * the "drive" in a folder on this machine, named by the Java system property
 * "familybudget.drive.dir", by default <java.io.tmpdir>/familybudget-drive (see DriveStore). Every
 * signed-in account sees the same folder.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(context);
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient();
    }
}
