package com.google.firebase.firestore;

/*
 * Stand-in for Cloud Firestore's FirebaseFirestoreException, not the Firebase SDK: how a call on
 * the store that FirebaseFirestore keeps on this machine failed. NOT_FOUND: update() of a missing
 * document; UNAVAILABLE: the store's folder (system property familybudget.firestore.dir) couldn't
 * be read or written.
 */
public class FirebaseFirestoreException extends Exception {

    public enum Code { NOT_FOUND, UNAVAILABLE }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
