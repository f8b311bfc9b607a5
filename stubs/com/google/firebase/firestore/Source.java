package com.google.firebase.firestore;

/*
 * Stand-in for Cloud Firestore's Source, not the Firebase SDK: where a read comes from. The store
 * that FirebaseFirestore keeps on this machine has no separate cache, so both read the store.
 */
public enum Source { DEFAULT, SERVER }
