/*
 * Holds shared message helpers: a UTF-8 charset constant, an empty byte array that the static
 * block also wraps and passes to i.f, a merge routine that copies one message into a builder of
 * another, and hash helpers for boolean and long values. The nested interfaces declare a
 * random-access list with i, j(capacity) and q, plus two single-method interfaces.
 */
package d4;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

public final class y_2 {
    public static final Charset a = Charset.forName("UTF-8");
    public static final byte[] b;

    static {
        Charset.forName("ISO-8859-1");
        b = new byte[0];
        ByteBuffer.wrap(b);
        i.f(b, 0, b.length, false);
    }

    // Merges the second message into a builder of the first one and builds the result.
    public static Object c(Object message, Object other) {
        p0_2.a_2 builder = ((p0_2) message).b();
        p0_2 otherMessage = (p0_2) other;
        d4.a_2.a_3 abstractBuilder = (d4.a_2.a_3) builder;
        Objects.requireNonNull(abstractBuilder);
        w_2.a_2 liteBuilder = (w_2.a_2) abstractBuilder;
        // The builder's C must be an instance of the same class as the other message; otherwise
        // the merge is refused with an exception instead of failing later in k.
        if (!liteBuilder.C.getClass().isInstance(otherMessage)) {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
        liteBuilder.k((w_2) (d4.a_2) otherMessage);
        return liteBuilder.i();
    }

    /**
     * Uses the same constants as Boolean.hashCode, so true hashes to 1231 and false to 1237.
     */
    public static int a(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int b(long value) {
        // Folds the high 32 bits into the low 32 bits by XOR, as Long.hashCode does; for
        // 0x100000001 the low word 1 XOR the high word 1 gives 0.
        return (int) (value ^ value >>> 32);
    }

    public interface c_2<E> extends List<E>, RandomAccess {
        void i();

        c_2<E> j(int capacity);

        boolean q();
    }

    public interface b_2 {
        boolean a();
    }

    public interface a_2 {
        int d();
    }
}
