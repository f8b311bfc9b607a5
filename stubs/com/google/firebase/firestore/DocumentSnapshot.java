package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

/*
 * Stand-in for Cloud Firestore's DocumentSnapshot, not the Firebase SDK: the fields of one
 * document as read from the store that FirebaseFirestore keeps on this machine (folder named by the
 * system property familybudget.firestore.dir). A field name with dots reaches into maps.
 */
public class DocumentSnapshot {

    private static final Object absent = new Object();

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public boolean contains(String field) {
        return find(field) != absent;
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number number = (Number) get(field);
        return number == null ? null : number.longValue();
    }

    public Double getDouble(String field) {
        Number number = (Number) get(field);
        return number == null ? null : number.doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Timestamp getTimestamp(String field) {
        return (Timestamp) get(field);
    }

    private Object get(String field) {
        Object value = find(field);
        return value == absent ? null : value;
    }

    /**
     * The value at the field, or a marker of its absence that equals no stored value.
     */
    Object find(String field) {
        Object value = data;
        for (String name : field.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return absent;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }
}
