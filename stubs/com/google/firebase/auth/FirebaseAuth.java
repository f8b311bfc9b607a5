package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/*
 * Stand-in for Firebase Auth's FirebaseAuth, not the Firebase SDK: the current user is the account
 * signed in with the Google sign-in stand-in (GoogleSignIn.getLastSignedInAccount), or null.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return account == null ? null : new FirebaseUser(account.getEmail());
    }
}
