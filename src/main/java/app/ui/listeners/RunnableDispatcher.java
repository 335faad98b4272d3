/*
 * Runs one of three actions chosen by kind, casting target to the type that branch needs: kind 0 a
 * DefaultTimeBar, kind 1 a g7.j_2, and any other value a CoroutineWorker. A mismatched target
 * throws ClassCastException.
 */
package app.ui.listeners;

import androidx.media3.ui.DefaultTimeBar;

public final class RunnableDispatcher implements java.lang.Runnable {
    public final Object target;
    public final int kind;

    public RunnableDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((DefaultTimeBar) this.target).h(false);
                return;
            case 1:
                g7.j_2 owner = (g7.j_2) this.target;
                owner.C.a();
                return;
            default:
                androidx.work.CoroutineWorker coroutineWorker = (androidx.work.CoroutineWorker) this.target;
                // G.d(null) runs only when H.C is a k8.a_2.b_2; otherwise the runnable does
                // nothing.
                if (coroutineWorker.H.C instanceof k8.a_2.b_2) {
                    coroutineWorker.G.d(null);
                    return;
                }
                return;
        }
    }
}
