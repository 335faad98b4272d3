/*
 * Runs one of three deferred actions on a stored target, chosen by the kind given at construction.
 * Kind 0 performs the activity's back press, kind 1 passes the target to a static method, and
 * every other kind cancels a job. The target is cast according to kind, so a mismatched pair fails
 * with ClassCastException when run.
 */
package androidx.activity.callbacks;

import coroutines.CancellableJob;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                MainActivity2 mainActivity2 = (MainActivity2) obj;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                try {
                    // Only two failures are tolerated, each matched by its exact message: the
                    // IllegalStateException raised after onSaveInstanceState, and the
                    // NullPointerException from calling getHandler on a null FragmentHostCallback.
                    // Any other exception propagates.
                    MainActivity2.callSuperOnBackPressed(mainActivity2);
                    return;
                } catch (IllegalStateException e) {
                    if (!Intrinsics.areEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException nullPointer) {
                    if (!Intrinsics.areEqual(nullPointer.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw nullPointer;
                    }
                    return;
                }
            case 1:
                androidx.work.impl.background.systemalarm.c_2.d((androidx.work.impl.background.systemalarm.c_2) obj);
                return;
            default:
                CancellableJob job = (CancellableJob) obj;
                Intrinsics.checkNotNullParameter(job, "$job");
                // Cancels the job with a null cause.
                job.cancel(null);
                return;
        }
    }

    public DelayedTask(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
