// Stand-in for Firestore's FieldValue (firebase-firestore is not on Maven Central): sentinel values that the store
// resolves when the write is applied (an increment of the stored number, or the server's time).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

public abstract class FieldValue {
    FieldValue() {
    }

    /** Adds the operand to the stored number; a missing or non-numeric field becomes the operand. */
    public static FieldValue increment(final long l) {
        return new FieldValue() {
            @Override
            Object apply(Object previous) {
                if (previous instanceof Double) return (Double) previous + l;
                if (previous instanceof Long) return (Long) previous + l;
                return l;
            }
        };
    }

    static FieldValue serverTimestamp() {
        return new FieldValue() {
            @Override
            Object apply(Object previous) {
                return Timestamp.now();
            }
        };
    }

    abstract Object apply(Object previous);
}
