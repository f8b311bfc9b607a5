package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Stand-in for Cloud Firestore's Query, not the Firebase SDK: filters and orders the documents of
 * one collection of the store that FirebaseFirestore keeps on this machine (folder named by the
 * system property familybudget.firestore.dir). Documents lacking a filtered or ordered field, or
 * holding a value of another kind, are left out; numbers compare across Integer, Long and Double.
 */
public class Query {

    public enum Direction { ASCENDING }

    private static class Condition {
        final String field;
        final boolean greater;
        final Object value;

        Condition(String field, boolean greater, Object value) {
            this.field = field;
            this.greater = greater;
            this.value = FirebaseFirestore.value(value, null);
        }
    }

    final String path;
    private final List<Condition> conditions;
    private final String orderField;

    Query(String path) {
        this(path, new ArrayList<Condition>(), null);
    }

    private Query(String path, List<Condition> conditions, String orderField) {
        this.path = path;
        this.conditions = conditions;
        this.orderField = orderField;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(new Condition(field, false, value));
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(new Condition(field, true, value));
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(path, conditions, field);
    }

    private Query where(Condition condition) {
        List<Condition> more = new ArrayList<>(conditions);
        more.add(condition);
        return new Query(path, more, orderField);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    /**
     * Every source reads the store itself: there is no separate cache.
     */
    public Task<QuerySnapshot> get(Source source) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        try {
            for (QueryDocumentSnapshot document : FirebaseFirestore.list(path)) {
                if (matches(document)) {
                    documents.add(document);
                }
            }
        } catch (IOException e) {
            return Tasks.forException(FirebaseFirestore.unavailable(e));
        }
        if (orderField != null) {
            Collections.sort(documents, new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    Integer order = FirebaseFirestore.compare(a.find(orderField), b.find(orderField));
                    return order == null ? 0 : order;
                }
            });
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private boolean matches(DocumentSnapshot document) {
        for (Condition condition : conditions) {
            Integer order = FirebaseFirestore.compare(document.find(condition.field), condition.value);
            if (order == null || (condition.greater ? order <= 0 : order != 0)) {
                return false;
            }
        }
        return orderField == null || document.contains(orderField);
    }
}
