/*
 * Selects a listener event by the kind C: 0 calls E0, and any other value calls f0.
 */
package d5;

public final class c_2 implements y4.n_2.a_2 {
    public final int C;
    public final b_2.a_2 D;

    @Override
    public final void c(Object listener) {
        switch (C) {
            case 0:
                ((b_2) listener).E0();
                return;
            default:
                ((b_2) listener).f0();
                return;
        }
    }

    public c_2(b_2.a_2 time, int kind) {
        C = kind;
        D = time;
    }
}
