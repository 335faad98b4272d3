/*
 * Declares a listener whose callbacks all have empty default bodies, so an implementer overrides
 * only the events it handles, and the dispatch classes in this package call them. The nested a_2
 * is an immutable ten-field value with field-wise equality. The nested b_3 pairs a flag set with
 * the a_2 value for each flagged key, so that the two always agree on which keys exist.
 */
package d5;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Objects;

import v4.c1_2;

public interface b_2 {
    default void A0() {}

    /**
     * Deprecated callbacks keep empty defaults so existing implementers still compile; d_2 still
     * calls v before I.
     */
    @Deprecated
    default void B() {}

    default void B0() {}

    default void C0() {}

    default void D0() {}

    @Deprecated
    default void E() {}

    default void E0() {}

    default void F() {}

    @Deprecated
    default void F0() {}

    default void G() {}

    default void G0() {}

    default void H() {}

    @Deprecated
    default void H0() {}

    default void I(int value) {}

    @Deprecated
    default void I0() {}

    default void J() {}

    default void J0() {}

    default void K() {}

    /**
     * Receives the a_2 value of the event together with its l5.v_2 data; the default ignores both.
     */
    default void K0(a_2 event, l5.v_2 data) {}

    /**
     * Takes the a_2 value of the event, a count and an elapsed time; the default does nothing.
     */
    default void L(a_2 event, int count, long elapsed) {}

    default void M() {}

    default void N() {}

    default void O() {}

    default void P() {}

    default void Q(l5.v_2 data) {}

    default void R() {}

    default void S() {}

    default void T() {}

    default void U() {}

    default void V() {}

    default void W() {}

    default void X() {}

    default void Y() {}

    default void Z() {}

    @Deprecated
    default void a0() {}

    default void b(c5.f_2 counters) {}

    default void b0() {}

    default void c(c1_2 update) {}

    default void c0() {}

    default void d0() {}

    default void e0() {}

    default void f0() {}

    @Deprecated
    default void g0() {}

    default void h0() {}

    default void i(v4.n0_2 update) {}

    default void i0() {}

    default void j0() {}

    default void k0() {}

    default void l0(v4.p0_2 player, b_3 events) {}

    default void m0() {}

    default void n0() {}

    @Deprecated
    default void o() {}

    default void o0() {}

    @Deprecated
    default void p0() {}

    default void q() {}

    default void q0() {}

    default void r0() {}

    default void s0() {}

    default void t0() {}

    default void u0() {}

    @Deprecated
    default void v() {}

    default void v0() {}

    default void w0() {}

    default void x0() {}

    default void y0() {}

    @Deprecated
    default void z() {}

    default void z0() {}

    /**
     * Holds ten final fields set only in the constructor, so equal instances stay equal and keep
     * the same hash.
     */
    final class a_2 {
        public final long a;
        public final v4.v0_2 b;
        public final int c;
        public final l5.x_2.b_2 d;
        public final long e;
        public final v4.v0_2 f;
        public final int g_4;
        public final l5.x_2.b_2 h;
        public final long i;
        public final long j;

        public a_2(long a, v4.v0_2 b, int c, l5.x_2.b_2 d, long e, v4.v0_2 f, int g, l5.x_2.b_2 h, long i, long j) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g_4 = g;
            this.h = h;
            this.i = i;
            this.j = j;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes with getClass, so only another a_2 can be equal.
            if (obj == null || a_2.class != obj.getClass()) {
                return false;
            }
            a_2 other = (a_2) obj;
            // Long and int fields use ==, and the four object fields go through g.h_2.d, so nulls
            // are handled there and not by calling equals directly.
            return a == other.a && c == other.c && e == other.e && g_4 == other.g_4 && i == other.i && j == other.j
                    && g.h_2.d(b, other.b) && g.h_2.d(d, other.d) && g.h_2.d(f, other.f) && g.h_2.d(h, other.h);
        }

        @Override
        public final int hashCode() {
            // Hashes the same ten fields that equals compares, keeping hashCode consistent with
            // equals.
            return Arrays.hashCode(new Object[]{Long.valueOf(a), b, Integer.valueOf(c), d, Long.valueOf(e), f,
                    Integer.valueOf(g_4), h, Long.valueOf(i), Long.valueOf(j)});
        }
    }

    /**
     * Stores the flag set a and an array b with exactly one a_2 value for each key in a.
     */
    final class b_3 {
        public final v4.u_2 a;
        public final SparseArray<a_2> b;

        public b_3(v4.u_2 flags, SparseArray<a_2> times) {
            a = flags;
            // Keep only the entries whose keys are present in the flag set.
            SparseArray<a_2> filtered = new SparseArray<>(flags.c());
            for (int i = 0; i < flags.c(); i++) {
                int key = flags.b(i);
                a_2 time = times.get(key);
                // Every key in the flag set must have a value in times, or construction fails
                // here; entries in times for unflagged keys are dropped. For flags {1, 4} and
                // times with keys 1, 4 and 7, the array keeps only 1 and 4.
                Objects.requireNonNull(time);
                // Appends keys in the order flags.b(i) returns them; SparseArray.append is fastest
                // when keys arrive ascending and still places them correctly otherwise.
                filtered.append(key, time);
            }
            b = filtered;
        }

        /**
         * Throws when the key has no value, so callers should check a(key) first.
         */
        public final a_2 b(int key) {
            a_2 time = b.get(key);
            Objects.requireNonNull(time);
            return time;
        }

        /**
         * Answers from the flag set, which by construction holds the same keys as the array.
         */
        public final boolean a(int key) {
            return a.a(key);
        }
    }
}
