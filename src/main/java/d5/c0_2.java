/*
 * Serves as one callback object for three interfaces whose meaning of C and D depends on the
 * method called. The method a reports each map entry as an invalid-payload count. The apply method
 * turns a current value into a chain of rk stages with a fallback. The listener callback c calls
 * i0.
 */
package d5;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pf.b1_2;

public final class c0_2 implements y4.n_2.a_2, da.b_2.a_2, jk.c_2 {
    public final Object C;
    public final Object D;

    @Override
    public final Object a() {
        ba.l_2 store = (ba.l_2) C;
        Map counts = (Map) D;
        Objects.requireNonNull(store);
        for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
            // Each entry's value is unboxed as the count and its key is cast to String; a
            // non-Integer value or non-String key fails with a cast exception.
            store.i.b(((Integer) entry.getValue()).intValue(), y9.c_2.a_2.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    @Override
    public final Object apply(Object value) {
        b1_2 store = (b1_2) C;
        tf.n_2 request = (tf.n_2) D;
        pf.a1_2 current = (pf.a1_2) value;
        pf.a1_2 defaultValue = b1_2.d;
        Objects.requireNonNull(store);
        // Computes the updated item from the current value, the request's b() and store.c(); a
        // null result is rejected at once with "The item is null".
        pf.z0_2 updated = current.D(request.b(), store.c());
        Objects.requireNonNull(updated, "The item is null");
        rk.j_2 updatedSource = new rk.j_2<>(updated);
        h0_2 onUpdated = new h0_2(store, request);
        // Builds the chain in this order: the updated item source, then h0_2 on it, then store.c()
        // as the fallback source, then i0_2 as the mapping, and finally c5.l0_2 in rk.h_2.
        rk.e_2 updatedChain = new rk.e_2<>(updatedSource, onUpdated);
        pf.z0_2 fallback = store.c();
        rk.j_2 fallbackSource = new rk.j_2<>(fallback);
        rk.n_2 withFallback = new rk.n_2<>(updatedChain, fallbackSource);
        i0_2 onResult = new i0_2(current, request);
        rk.k_2 mapped = new rk.k_2<>(withFallback, onResult);
        c5.l0_2 onDone = new c5.l0_2(store);
        return new rk.h_2<>(mapped, onDone);
    }

    public c0_2(Object first, Object second) {
        C = first;
        D = second;
    }

    @Override
    public final void c(Object listener) {
        ((b_2) listener).i0();
    }
}
