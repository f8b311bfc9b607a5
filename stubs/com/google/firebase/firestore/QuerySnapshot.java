package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Stand-in for Cloud Firestore's QuerySnapshot, not the Firebase SDK: the documents a query found
 * in the store that FirebaseFirestore keeps on this machine (folder named by the system property
 * familybudget.firestore.dir). Results always come from the store itself, never from a cache.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    public static class Metadata {
        public boolean isFromCache() {
            return false;
        }
    }

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    public Metadata getMetadata() {
        return new Metadata();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
