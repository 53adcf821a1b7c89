// Part of the Firestore stand-in (firebase-firestore is not on Maven Central): turns the app's values into stored
// document values (whole numbers as Long, Date as Timestamp, objects as maps of their public fields) and back into
// the app's classes, honouring @DocumentId, @Exclude and @ServerTimestamp; also orders stored values for queries.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentMapper {
    private DocumentMapper() {
    }

    static Map<String, Object> toData(Object data) {
        if (data == null) throw new IllegalArgumentException("Provided data must not be null.");
        Object stored = toStored(data);
        if (!(stored instanceof Map)) throw new IllegalArgumentException("Invalid data. Data must be a Map or an object.");
        return asMap(stored);
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Character) return value.toString();
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), toStored(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toStored(item));
            return list;
        }
        // Arrays become lists here, whereas Firestore's own mapper refuses to serialize arrays and
        // asks for lists.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(toStored(Array.get(value, i)));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        // Only public fields are written here, while Firestore's own mapper also reads public
        // getters, so a value exposed only through a getter is left out of the stored map.
        for (Field f : value.getClass().getFields()) {
            if (!mapped(f) || f.isAnnotationPresent(DocumentId.class)) continue;
            Object fieldValue = get(f, value);
            boolean serverTime = fieldValue == null && f.isAnnotationPresent(ServerTimestamp.class);
            map.put(f.getName(), serverTime ? FieldValue.serverTimestamp() : toStored(fieldValue));
        }
        return map;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type, String id) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Only public fields are set on read here, whereas Firestore's own mapper would also
            // call public setters.
            for (Field f : type.getFields()) {
                if (!mapped(f)) continue;
                if (f.isAnnotationPresent(DocumentId.class)) {
                    if (id != null) f.set(object, id);
                } else if (data.containsKey(f.getName())) {
                    Object value = convert(data.get(f.getName()), f.getGenericType(), f.getName());
                    if (value != null || !f.getType().isPrimitive()) f.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " does not define a no-argument constructor or its fields cannot be set", e);
        }
    }

    private static Object convert(Object value, Type type, String field) {
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type item = ((ParameterizedType) type).getActualTypeArguments()[Map.class.isAssignableFrom(raw) ? 1 : 0];
            if (value instanceof List && Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object o : (List<?>) value) list.add(convert(o, item, field));
                return list;
            }
            if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : asMap(value).entrySet()) map.put(e.getKey(), convert(e.getValue(), item, field));
                return map;
            }
            type = raw;
        }
        Class<?> c = type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null || c == Object.class || c.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
        }
        if (value instanceof Boolean && c == boolean.class) return value;
        if (value instanceof Timestamp && c == Date.class) return ((Timestamp) value).toDate();
        if (value instanceof String && c.isEnum()) return enumValue(c, (String) value);
        if (value instanceof List && Collection.class.isAssignableFrom(c)) return new ArrayList<>((List<?>) value);
        if (value instanceof Map && Map.class.isAssignableFrom(c)) return new LinkedHashMap<>(asMap(value));
        if (value instanceof Map && !c.isPrimitive() && !c.getName().startsWith("java.")) return toObject(asMap(value), c, null);
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + c.getSimpleName() + " (found in field '" + field + "')");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class<? extends Enum>) c, name);
    }

    /** Compares two stored values of the same kind; null when the kinds differ (no filter matches across kinds). */
    static Integer compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : null;
        int kind = kind(a);
        if (kind != kind(b)) return null;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (kind == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass()) return compareSame(a, b);
        return a.equals(b) ? 0 : null;
    }

    /** A total order over stored values: by kind first (null, booleans, numbers, timestamps, strings, others). */
    static int order(Object a, Object b) {
        Integer c = compare(a, b);
        if (c != null) return c;
        int byKind = Integer.compare(kind(a), kind(b));
        return byKind != 0 ? byKind : String.valueOf(a).compareTo(String.valueOf(b));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareSame(Object a, Object b) {
        return ((Comparable) a).compareTo(b);
    }

    private static int kind(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) copy.put(e.getKey(), copyValue(e.getValue()));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Map) return copyMap(asMap(value));
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copyValue(item));
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object map) {
        return (Map<String, Object>) map;
    }

    private static boolean mapped(Field f) {
        int m = f.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isAnnotationPresent(Exclude.class);
    }

    private static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
