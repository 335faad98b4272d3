/*
 * Carries a timestamp, a reason and two position values, but the dispatch passes only the reason
 * to the listener.
 */
package d5;

public final class d_2 implements y4.n_2.a_2 {
    public final b_2.a_2 C;
    public final int D;
    public final v4.p0_2.d_2 E;
    public final v4.p0_2.d_2 F;

    @Override
    public final void c(Object target) {
        int reason = D;
        b_2 listener = (b_2) target;
        listener.v();
        listener.I(reason);
    }

    public d_2(b_2.a_2 time, int reason, v4.p0_2.d_2 oldPosition, v4.p0_2.d_2 newPosition) {
        C = time;
        D = reason;
        E = oldPosition;
        F = newPosition;
    }
}
