package com.google.firebase.auth;

/*
 * Stand-in for Firebase Auth's FirebaseUser, not the Firebase SDK: the account signed in with the
 * Google sign-in stand-in, as FirebaseAuth.getCurrentUser() hands it out.
 */
public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
