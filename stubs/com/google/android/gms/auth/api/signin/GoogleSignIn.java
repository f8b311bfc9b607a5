/*
 * Stand-in, not the real Google Sign-In SDK. Sign-in is a plain in-process state, with no network:
 * signing in (GoogleSignInActivity, started through GoogleSignInClient.getSignInIntent) gives an
 * account whose e-mail is the Java system property "familybudget.google.email", by default
 * user@example.com; signOut clears it. The state lives only as long as the process.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;

public final class GoogleSignIn {

    static final String PROPERTY_EMAIL = "familybudget.google.email";
    static final String DEFAULT_EMAIL = "user@example.com";

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /**
     * The account signed in now, or null. The context is not used and may be null.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    static synchronized GoogleSignInAccount signIn() {
        String email = System.getProperty(PROPERTY_EMAIL, DEFAULT_EMAIL);
        signedInAccount = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        return signedInAccount;
    }

    static synchronized void signOut() {
        signedInAccount = null;
    }
}
