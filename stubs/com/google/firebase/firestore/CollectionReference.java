package com.google.firebase.firestore;

/*
 * Stand-in for Cloud Firestore's CollectionReference, not the Firebase SDK: a collection of the
 * document store that FirebaseFirestore keeps on this machine (a folder under the folder named by
 * the system property familybudget.firestore.dir).
 */
public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(path);
    }

    /**
     * The document that holds this sub-collection, or null for a top-level collection.
     */
    public DocumentReference getParent() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(path.substring(0, slash));
    }

    /**
     * A new document with an id made here, stored on its first set().
     */
    public DocumentReference document() {
        return document(FirebaseFirestore.newId());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + FirebaseFirestore.checkId(documentPath));
    }
}
