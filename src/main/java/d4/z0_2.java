/*
 * Caches one d1_2 schema per message class in a concurrent map and builds it on first request. The
 * class is checked against the lite base w_2 or the base class in e1_2.a. The message info from
 * the h0_2 factory then picks between a t0_2 schema and an s0_2.x schema. For each of those, the
 * lite and full variants differ in their list, map, field, extension and m0_2 helpers. The shared
 * instance c is the usual entry point.
 */
package d4;

import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class z0_2 {
    public static final z0_2 c = new z0_2();
    public final ConcurrentHashMap b = new ConcurrentHashMap<>();
    public final h0_2 a;

    public z0_2() {
        a = new h0_2();
    }

    /**
     * Returns the cached schema for messageType, or builds one, stores it and returns whichever
     * schema ended up in the map.
     */
    public final <T> d1_2<T> a(Class<T> messageType) {
        Charset utf8 = y_2.a;
        Objects.requireNonNull(messageType, "messageType");
        d1_2 schema = (d1_2) b.get(messageType);
        if (schema == null) {
            h0_2 factory = a;
            Objects.requireNonNull(factory);
            Class<?> messageBaseClass = e1_2.a;
            // Only a class that is neither a w_2 subtype nor a subtype of e1_2.a is rejected; when
            // e1_2.a is null, any non-w_2 class passes this check.
            if (!w_2.class.isAssignableFrom(messageType)) {
                if (messageBaseClass != null && !messageBaseClass.isAssignableFrom(messageType)) {
                    throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                }
            }
            n0_2 info = factory.a.a(messageType);
            // When info.a() is true, a t0_2 schema is built from only a field schema, an extension
            // schema and info.b(); lite classes use e1_2.d with r_2.a, others use e1_2.b with
            // r_2.b.
            if (info.a()) {
                if (w_2.class.isAssignableFrom(messageType)) {
                    schema = new t0_2<>(e1_2.d, r_2.a, info.b());
                } else {
                    k1_2 fieldSchema = e1_2.b;
                    p_2 extensionSchema = r_2.b;
                    if (extensionSchema == null) {
                        // The non-lite path needs r_2.b to be present; when it is null, this path
                        // throws instead of building a schema.
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    schema = new t0_2<>(fieldSchema, extensionSchema, info.b());
                }
            } else {
                boolean isLite = w_2.class.isAssignableFrom(messageType);
                if (isLite) {
                    // Only when info.c() is 1 does the schema get an extension schema; any other
                    // value passes null for it.
                    if (info.c() == 1) {
                        schema = s0_2.x(info, w0_2.b, f0_2.b, e1_2.d, r_2.a, m0_2.b);
                    } else {
                        schema = s0_2.x(info, w0_2.b, f0_2.b, e1_2.d, null, m0_2.b);
                    }
                } else if (info.c() == 1) {
                    u0_2 listSchema = w0_2.a;
                    f0_2.a_2 mapSchema = f0_2.a;
                    k1_2 fieldSchema = e1_2.b;
                    p_2 extensionSchema = r_2.b;
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    schema = s0_2.x(info, listSchema, mapSchema, fieldSchema, extensionSchema, m0_2.a);
                } else {
                    schema = s0_2.x(info, w0_2.a, f0_2.a, e1_2.c, null, m0_2.a);
                }
            }
            // Another thread may have stored a schema meanwhile; keep the first one.
            d1_2 previous = (d1_2) b.putIfAbsent(messageType, schema);
            if (previous != null) {
                schema = previous;
            }
        }
        return schema;
    }

    /**
     * Looks up the schema by the runtime class of the message, so a subclass instance gets the
     * subclass's schema.
     */
    public final <T> d1_2<T> b(T message) {
        return (d1_2<T>) a(message.getClass());
    }
}
