// Stand-in for Firestore's Query (firebase-firestore is not on Maven Central): filters, order and limit over the
// documents of one collection of the in-memory store. Like the real one, a filter only matches values of the same
// kind (numbers with numbers, strings with strings...), orderBy leaves out documents without that field, and ties
// (and queries without orderBy) go by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Filters and orderBy clauses are combined without the checks Firestore makes. This stub accepts
 * an inequality filter on a field other than the first orderBy field, where Firestore throws
 * IllegalArgumentException. No query here fails for want of an index.
 */
public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<DocumentSnapshot>> filters;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final long limit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String path, List<Predicate<DocumentSnapshot>> filters,
                  List<String> orderFields, List<Direction> orderDirections, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        final Object v = DocumentMapper.toStored(value);
        return filter(doc -> {
            Integer c = DocumentMapper.compare(doc.get(field), v);
            return c != null && c == 0;
        });
    }

    public Query whereGreaterThan(String field, Object value) {
        final Object v = DocumentMapper.toStored(value);
        return filter(doc -> {
            Integer c = DocumentMapper.compare(doc.get(field), v);
            return c != null && c > 0;
        });
    }

    public Query whereArrayContains(String field, Object value) {
        final Object v = DocumentMapper.toStored(value);
        return filter(doc -> {
            Object list = doc.get(field);
            if (!(list instanceof List)) return false;
            for (Object item : (List<?>) list) {
                Integer c = DocumentMapper.compare(item, v);
                if (c != null && c == 0) return true;
            }
            return false;
        });
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(firestore, path, filters, fields, directions, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid.");
        return new Query(firestore, path, filters, orderFields, orderDirections, limit);
    }

    public Task<QuerySnapshot> get() {
        return firestore.run(() -> {
            List<DocumentSnapshot> matched = new ArrayList<>();
            String prefix = path + "/";
            for (Map.Entry<String, Map<String, Object>> e : firestore.documents.entrySet()) {
                String key = e.getKey();
                if (!key.startsWith(prefix) || key.indexOf('/', prefix.length()) >= 0) continue;
                DocumentSnapshot doc = new DocumentSnapshot(key.substring(prefix.length()), DocumentMapper.copyMap(e.getValue()));
                boolean keep = true;
                for (Predicate<DocumentSnapshot> f : filters) keep &= f.test(doc);
                for (String field : orderFields) keep &= doc.get(field) != null;
                if (keep) matched.add(doc);
            }
            Comparator<DocumentSnapshot> order = (a, b) -> 0;
            for (int i = 0; i < orderFields.size(); i++) {
                final String field = orderFields.get(i);
                final int sign = orderDirections.get(i) == Direction.DESCENDING ? -1 : 1;
                order = order.thenComparing((a, b) -> sign * DocumentMapper.order(a.get(field), b.get(field)));
            }
            // Ties always go by ascending id here. Firestore orders ties by document name in the
            // direction of the last orderBy, so a descending query breaks ties differently there.
            Collections.sort(matched, order.thenComparing(DocumentSnapshot::getId));
            if (limit > 0 && matched.size() > limit) matched = new ArrayList<>(matched.subList(0, (int) limit));
            return new QuerySnapshot(matched);
        });
    }

    private Query filter(Predicate<DocumentSnapshot> filter) {
        List<Predicate<DocumentSnapshot>> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(firestore, path, all, orderFields, orderDirections, limit);
    }
}
