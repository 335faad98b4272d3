/*
 * Wraps an optional LogSessionId holder. On API levels below 31 the static block builds an
 * instance with no holder; on later levels it reads a_2.b instead.
 */
package d5;

import android.media.metrics.LogSessionId;

import java.util.Objects;

public final class a1_2 {
    public final a_2 a;

    static {
        if (y4.b0_2.a < 31) {
            new a1_2();
        } else {
            a_2 none = a_2.b;
        }
    }

    public a1_2() {
        this(null);
        // Passes to m_2.h whether the API level is below 31, so the no-holder constructor is tied
        // to those levels.
        androidx.appcompat.widget.m_2.h(y4.b0_2.a < 31);
    }

    /**
     * Requires a holder; an instance made by the no-argument constructor has a null holder and
     * throws here.
     */
    public final LogSessionId a() {
        a_2 holder = a;
        Objects.requireNonNull(holder);
        return holder.a;
    }

    public a1_2(a_2 holder) {
        a = holder;
    }

    public static final class a_2 {
        public static final a_2 b = new a_2(LogSessionId.LOG_SESSION_ID_NONE);
        public final LogSessionId a;

        public a_2(LogSessionId logSessionId) {
            a = logSessionId;
        }
    }
}
