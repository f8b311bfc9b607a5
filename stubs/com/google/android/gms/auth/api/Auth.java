/*
 * Stand-in, not the real Google Auth SDK: only the Auth.GoogleSignInApi entry point that the app
 * calls, backed by the in-process sign-in stand-in (see signin/GoogleSignIn).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
