/*
 * Injects the notification receiver's members from the Hilt-generated component the first time any
 * broadcast arrives. A subclass that overrides onReceive gets its injected members only if it
 * calls this onReceive first.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import receivers.ReceiverInjector;

/** Injectable base of the notification action receiver: injects its members on the first broadcast. */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is set before the injection call, so later broadcasts skip injection.
        if (!injected) {
            injected = true;
            ((ReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context))
                    .injectNotificationBroadcastReceiver((NotificationBroadcastReceiver) this);
        }
    }
}
