package com.google.firebase.firestore;

/*
 * Stand-in for Cloud Firestore's FirebaseFirestoreSettings, not the Firebase SDK: the store that
 * FirebaseFirestore keeps on this machine always keeps its data on disk, so there is nothing to set.
 */
public class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static class Builder {

        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
