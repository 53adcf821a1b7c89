/*
 * Message schema for MessageSet messages, which carry only unknown fields and extensions.
 * Equality, hashing, merging, sizing and writing each handle the unknown-field part and then, only
 * when flag c is set, the extension part. Parsing has two paths: e loops n over a reader, one
 * field at a time, while f decodes a byte array directly. Both recognize item groups that hold a
 * type id and a message payload, resolve the type id to an extension through the registry, and
 * keep items that cannot be resolved as unknown fields.
 */
package com.google.protobuf;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class z0_2<T> implements n1_2<T> {
    private final v0_2 a;
    private final s_2<?> d;
    /**
     * Computed once from the default instance by extensionSchema.e; when false, every method
     * ignores extensions entirely.
     */
    private final boolean c;
    private final v1_2<?, ?> b;

    private <UT, UB> int k(v1_2<UT, UB> unknownFields, T message) {
        return unknownFields.i(unknownFields.g(message));
    }

    /**
     * The finally block writes unknownFields back into the message even if parsing throws, so
     * unknown fields read before the failure stay attached.
     */
    private <UT, UB, ET extends w_2.b_2<ET>> void l(v1_2<UT, UB> unknownFieldSchema, s_2<ET> extensionSchema, T message, l1_2 reader, r_2 extensionRegistry)
            throws IOException {
        UB unknownFields = unknownFieldSchema.f(message);
        w_2<ET> extensions = extensionSchema.d(message);
        try {
            do {
                // Parsing stops when B() returns Integer.MAX_VALUE or when n returns false.
                if (reader.B() == Integer.MAX_VALUE) {
                    return;
                }
            } while (n(reader, extensionRegistry, extensionSchema, extensions, unknownFieldSchema, unknownFields));
        } finally {
            unknownFieldSchema.o(message, unknownFields);
        }
    }

    static <T> z0_2<T> m(v1_2<?, ?> unknownFieldSchema, s_2<?> extensionSchema, v0_2 defaultInstance) {
        return new z0_2<>(unknownFieldSchema, extensionSchema, defaultInstance);
    }

    private z0_2(v1_2<?, ?> unknownFieldSchema, s_2<?> extensionSchema, v0_2 defaultInstance) {
        this.b = unknownFieldSchema;
        this.c = extensionSchema.e(defaultInstance);
        this.d = extensionSchema;
        this.a = defaultInstance;
    }

    @Override
    public T i() {
        return (T) this.a.j().j0();
    }

    @Override
    public boolean g(T message, T other) {
        // Unknown fields are compared first, and extensions are compared only when c is set.
        if (!this.b.g(message).equals(this.b.g(other))) {
            return false;
        }
        if (this.c) {
            return this.d.c(message).equals(this.d.c(other));
        }
        return true;
    }

    @Override
    public int j(T message) {
        int hashCode = this.b.g(message).hashCode();
        if (this.c) {
            // Example: an unknown-field hash of 7 and an extension hash of 2 give 7*53+2 = 373.
            return (hashCode * 53) + this.d.c(message).hashCode();
        }
        return hashCode;
    }

    @Override
    public void a(T message, T other) {
        // Merges other into message, unknown fields first and then extensions when c is set.
        p1_2.G(this.b, message, other);
        if (this.c) {
            p1_2.E(this.d, message, other);
        }
    }

    @Override
    public int h(T message) {
        int size = k(this.b, message);
        if (this.c) {
            return size + this.d.c(message).j();
        }
        return size;
    }

    @Override
    public void b(T message, c2_2 writer) throws IOException {
        // Each extension is written as a MessageSet item keyed by key.c(). A key whose l() is not
        // MESSAGE, or whose d() or m() is true, throws instead. Unknown fields are written after
        // all extensions.
        Iterator iterator = this.d.c(message).s();
        while (iterator.hasNext()) {
            Map.Entry extension = (Map.Entry) iterator.next();
            w_2.b_2 key = (w_2.b_2) extension.getKey();
            if (key.l() != b2_2.c_2.MESSAGE || key.d() || key.m()) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }
            Object value;
            if (extension instanceof h0_2.b_2) {
                value = ((h0_2.b_2) extension).a().e();
            } else {
                value = extension.getValue();
            }
            writer.e(key.c(), value);
        }
        o(this.b, message, writer);
    }

    @Override
    public final boolean d(T message) {
        return this.d.c(message).p();
    }

    private <UT, UB, ET extends w_2.b_2<ET>> boolean n(l1_2 reader, r_2 extensionRegistry, s_2<ET> extensionSchema, w_2<ET> extensions, v1_2<UT, UB> unknownFieldSchema, UB unknownFields)
            throws IOException {
        // A field outside an item group that is length-delimited (wire type 2) is looked up as an
        // extension by its field number; if one is found it is parsed into extensions, otherwise
        // it is kept as unknown. Fields of other wire types are skipped by reader.J(). Returning
        // true asks l to continue.
        int startTag = reader.a();
        if (startTag != b2_2.a) {
            if (b2_2.b(startTag) != 2) {
                return reader.J();
            }
            Object messageDefaultInstance = extensionSchema.b(extensionRegistry, this.a, b2_2.a(startTag));
            if (messageDefaultInstance != null) {
                extensionSchema.h(reader, messageDefaultInstance, extensionRegistry, extensions);
                return true;
            }
            return unknownFieldSchema.m(unknownFields, reader);
        } else {
            j_2 rawBytes = null;
            Object extension = null;
            int typeId = 0;
            // The payload may come before the type id. If the extension is not yet known when the
            // payload tag arrives, its bytes are saved in rawBytes and resolved after the loop.
            while (reader.B() != Integer.MAX_VALUE) {
                int fieldTag = reader.a();
                if (fieldTag == b2_2.c) {
                    typeId = reader.p();
                    extension = extensionSchema.b(extensionRegistry, this.a, typeId);
                } else if (fieldTag == b2_2.d) {
                    if (extension != null) {
                        extensionSchema.h(reader, extension, extensionRegistry, extensions);
                    } else {
                        rawBytes = reader.G();
                    }
                } else if (!reader.J()) {
                    break;
                }
            }
            // The group must end on tag b2_2.b, otherwise e0_2.b() is thrown. Saved bytes are
            // merged into the extension if the type id resolved later in the group; otherwise they
            // are stored as unknown under typeId.
            if (reader.a() != b2_2.b) {
                throw e0_2.b();
            } else if (rawBytes == null) {
                return true;
            } else {
                if (extension != null) {
                    extensionSchema.i(rawBytes, extension, extensionRegistry, extensions);
                } else {
                    unknownFieldSchema.d(unknownFields, typeId, rawBytes);
                }
                return true;
            }
        }
    }

    private <UT, UB> void o(v1_2<UT, UB> unknownFieldSchema, T message, c2_2 writer) throws IOException {
        unknownFieldSchema.s(unknownFieldSchema.g(message), writer);
    }

    @Override
    public void e(T message, l1_2 reader, r_2 extensions) throws IOException {
        l(this.b, this.d, message, reader, extensions);
    }

    @Override
    public void f(T message, byte[] data, int position, int limit, f_2.b_2 tag) throws e0_2 {
        a0_2 generatedMessageLite = (a0_2) message;
        w1_2 unknownFields = generatedMessageLite.unknownFields;
        if (unknownFields == w1_2.c()) {
            unknownFields = w1_2.j();
            generatedMessageLite.unknownFields = unknownFields;
        }
        w_2 extensions = ((a0_2.c_2) message).R();
        int endTag = position;
        a0_2.e_2 extension = null;
        while (endTag < limit) {
            // f_2.I decodes one tag into tag.a and returns the position just after it.
            endTag = f_2.I(data, endTag, tag);
            int startTag = tag.a;
            if (startTag == b2_2.a) {
                int typeId = 0;
                j_2 value = null;
                while (endTag < limit) {
                    endTag = f_2.I(data, endTag, tag);
                    int number = tag.a;
                    int tagNumber = b2_2.a(number);
                    int tagWireType = b2_2.b(number);
                    // Inside an item, field 2 with wire type 0 carries the type id and is resolved
                    // at once. Field 3 is parsed as that extension if one was found, or otherwise
                    // kept as bytes when length-delimited. Any other tag ends the item if it
                    // equals b2_2.b and is skipped otherwise.
                    if (tagNumber == 2) {
                        if (tagWireType == 0) {
                            endTag = f_2.I(data, endTag, tag);
                            typeId = tag.a;
                            extension = (a0_2.e_2) this.d.b(tag.d, this.a, typeId);
                            continue;
                        }
                    } else if (tagNumber == 3) {
                        if (extension != null) {
                            endTag = f_2.p(i1_2.a().d(extension.b().getClass()), data, endTag, limit, tag);
                            extensions.x(extension.b, tag.c);
                            continue;
                        } else if (tagWireType == 2) {
                            endTag = f_2.b(data, endTag, tag);
                            value = (j_2) tag.c;
                            continue;
                        }
                    }
                    if (number == b2_2.b) {
                        break;
                    }
                    endTag = f_2.N(number, data, endTag, limit, tag);
                }
                // A payload with no resolved extension is stored as an unknown length-delimited
                // field under typeId. Here, unlike in n, a type id that arrives after the payload
                // does not turn those bytes into an extension.
                if (value != null) {
                    unknownFields.m(b2_2.c(typeId, 2), value);
                }
            } else if (b2_2.b(startTag) == 2) {
                extension = (a0_2.e_2) this.d.b(tag.d, this.a, b2_2.a(startTag));
                if (extension != null) {
                    endTag = f_2.p(i1_2.a().d(extension.b().getClass()), data, endTag, limit, tag);
                    extensions.x(extension.b, tag.c);
                } else {
                    endTag = f_2.G(startTag, data, endTag, limit, unknownFields, tag);
                }
            } else {
                endTag = f_2.N(startTag, data, endTag, limit, tag);
            }
        }
        // The last field must end exactly at limit. For example, with limit 10 and a field ending
        // at 12, e0_2.h() is thrown.
        if (endTag != limit) {
            throw e0_2.h();
        }
    }

    @Override
    public void c(T message) {
        this.b.j(message);
        this.d.f(message);
    }
}
