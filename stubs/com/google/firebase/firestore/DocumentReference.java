// Stand-in for Firestore's DocumentReference (firebase-firestore is not on Maven Central): reads and writes one
// document of the in-memory store; set() replaces it or, with SetOptions.merge(), merges fields into it; update()
// changes fields of an existing document. FieldValue sentinels are resolved as the write is applied.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes change the in-memory store at once, inside run(). An update of a missing document fails
 * with IllegalStateException in this stub, whereas Firestore fails the task with a
 * FirebaseFirestoreException whose code is NOT_FOUND.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    public Task<DocumentSnapshot> get() {
        return firestore.run(() -> {
            Map<String, Object> data = firestore.documents.get(getPath());
            return new DocumentSnapshot(id, data == null ? null : DocumentMapper.copyMap(data));
        });
    }

    public Task<Void> set(Object data) {
        return set(data, SetOptions.OVERWRITE);
    }

    public Task<Void> set(Object data, SetOptions options) {
        final Map<String, Object> fields = DocumentMapper.toData(data);
        return firestore.run(() -> {
            Map<String, Object> old = firestore.documents.get(getPath());
            Map<String, Object> doc = options.merge && old != null ? DocumentMapper.copyMap(old) : new LinkedHashMap<>();
            write(doc, fields, options.merge);
            firestore.documents.put(getPath(), doc);
            return null;
        });
    }

    /** Field paths may name nested fields with dots ("a.b"); the document must exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        final Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, DocumentMapper.toStored(value));
        // An odd trailing argument is silently dropped in this stub, unlike Firestore, which
        // throws IllegalArgumentException. A key that is not a String throws ClassCastException
        // here, while Firestore also accepts a FieldPath.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], DocumentMapper.toStored(moreFieldsAndValues[i + 1]));
        }
        return firestore.run(() -> {
            Map<String, Object> old = firestore.documents.get(getPath());
            if (old == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + getPath());
            Map<String, Object> doc = DocumentMapper.copyMap(old);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                Map<String, Object> target = doc;
                String[] parts = e.getKey().split("\\.");
                for (int i = 0; i < parts.length - 1; i++) {
                    Object child = target.get(parts[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        target.put(parts[i], child);
                    }
                    target = DocumentMapper.asMap(child);
                }
                write(target, java.util.Collections.singletonMap(parts[parts.length - 1], e.getValue()), false);
            }
            firestore.documents.put(getPath(), doc);
            return null;
        });
    }

    private static void write(Map<String, Object> doc, Map<String, Object> fields, boolean merge) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object value = e.getValue();
            Object previous = doc.get(e.getKey());
            if (value instanceof FieldValue) {
                doc.put(e.getKey(), ((FieldValue) value).apply(previous));
            } else if (value instanceof Map) {
                Map<String, Object> child = merge && previous instanceof Map
                        ? DocumentMapper.asMap(previous) : new LinkedHashMap<>();
                write(child, DocumentMapper.asMap(value), merge);
                doc.put(e.getKey(), child);
            } else {
                doc.put(e.getKey(), value);
            }
        }
    }
}
