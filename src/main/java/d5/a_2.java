/*
 * Declares media callbacks on top of four listener interfaces: counters, formats with details,
 * names with two longs, time and count values, errors, listener registration, and binding to a
 * player with its looper.
 */
package d5;

import android.os.Looper;

import java.util.List;

public interface a_2 extends v4.p0_2.c_2, l5.e0_2, q5.d_2.a_2, h5.i {
    void A(c5.f_2 counters);

    void C(int value, long first, long second);

    void D(long time, int count);

    void F(b_2 listener);

    /**
     * Receives the player together with the Looper on which it runs.
     */
    void K(v4.p0_2 player, Looper looper);

    void N(List<l5.x_2.b_2> queue, l5.x_2.b_2 current);

    void R();

    void a();

    void b(c5.f_2 counters);

    void d(String name);

    void e(c5.f_2 counters);

    void f(String name, long first, long second);

    void g(v4.w_2 format, c5.g_2 details);

    void h(c5.f_2 counters);

    void j(v4.w_2 format, c5.g_2 details);

    void k(String name);

    void l(String name, long first, long second);

    void m(int count, long time);

    void p(Object output, long time);

    void s(Exception error);

    void u(long time);

    void w(Exception error);

    void x(Exception error);
}
