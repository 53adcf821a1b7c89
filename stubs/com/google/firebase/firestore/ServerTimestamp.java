// Stand-in for Firestore's @ServerTimestamp annotation (firebase-firestore is not on Maven Central): marks a Date or Timestamp field that, left null, is filled with the server's time when written.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ServerTimestamp {
}
