package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/*
 * Stand-in for Cloud Firestore's DocumentReference, not the Firebase SDK: a document of the
 * document store that FirebaseFirestore keeps on this machine (a JSON file under the folder named
 * by the system property familybudget.firestore.dir). Writes are done when the call returns.
 */
public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference getParent() {
        return new CollectionReference(path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + FirebaseFirestore.checkId(collectionPath));
    }

    /**
     * Replaces the whole document, making it if missing.
     */
    public Task<Void> set(Map<String, Object> data) {
        return FirebaseFirestore.write(path, data, false);
    }

    /**
     * Changes the given fields; fails with FirebaseFirestoreException NOT_FOUND when the document
     * doesn't exist.
     */
    public Task<Void> update(Map<String, Object> data) {
        return FirebaseFirestore.write(path, data, true);
    }

    /**
     * Removes the document; its sub-collections stay.
     */
    public Task<Void> delete() {
        return FirebaseFirestore.write(path, null, false);
    }
}
