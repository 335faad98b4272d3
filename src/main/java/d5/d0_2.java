/*
 * Holds two roles: as a listener callback the kind C picks G0 for 0 and J0 otherwise, while run
 * stores E into D.
 */
package d5;

public final class d0_2 implements y4.n_2.a_2, jk.a_2 {
    public final int C;
    public final Object D;
    public final Object E;

    @Override
    public final void c(Object listener) {
        switch (C) {
            case 0:
                ((b_2) listener).G0();
                return;
            default:
                ((b_2) listener).J0();
                return;
        }
    }

    public d0_2(Object first, Object second, int kind) {
        C = kind;
        D = first;
        E = second;
    }

    /**
     * Assigns E as a pg.e_2 to the d field of D as a pf.h_2, so both objects must have those types
     * when run is called.
     */
    @Override
    public final void run() {
        ((pf.h_2) D).d = (pg.e_2) E;
    }
}
