package com.google.firebase.firestore;

/*
 * Stand-in for Cloud Firestore's FieldValue, not the Firebase SDK: markers for the store that
 * FirebaseFirestore keeps on this machine. serverTimestamp() is stored as the Timestamp of the
 * write; delete() in update() removes the field.
 */
public class FieldValue {

    private static final FieldValue serverTimestamp = new FieldValue();
    private static final FieldValue delete = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return serverTimestamp;
    }

    public static FieldValue delete() {
        return delete;
    }
}
