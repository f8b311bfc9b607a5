package com.google.firebase.firestore;

import java.util.Map;

/*
 * Stand-in for Cloud Firestore's QueryDocumentSnapshot, not the Firebase SDK: a document found by
 * a query on the store that FirebaseFirestore keeps on this machine (folder named by the system
 * property familybudget.firestore.dir).
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
