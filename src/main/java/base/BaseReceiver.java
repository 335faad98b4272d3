/*
 * Runs the same one-time injection step for a receiver with nothing to inject. The first onReceive
 * casts the generated component to WorkerInjector and calls injectNothing, and the volatile flag
 * skips that call afterwards.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import receivers.WorkerInjector;

/** Injectable base of the boot receiver, which has no injected members. */
public abstract class BaseReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!injected) {
            injected = true;
            ((WorkerInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectNothing();
        }
    }
}
