/*
 * Stores an a_2 value and a long, and dispatching to a listener calls N.
 */
package d5;

public final class e_2 implements y4.n_2.a_2 {
    public final b_2.a_2 C;
    public final long D;

    public e_2(b_2.a_2 time, long value) {
        C = time;
        D = value;
    }

    @Override
    public final void c(Object listener) {
        ((b_2) listener).N();
    }
}
