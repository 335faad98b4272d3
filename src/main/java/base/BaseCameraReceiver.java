/*
 * Injection base for CameraCapturedMediaReceiverForMarshmallowAndBelow. On the first onReceive it
 * casts the app's generated component to BroadcastInjector and injects this receiver, so the cast
 * requires the runtime object to be that subclass.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlanix.photos.android.media.receiver.CameraCapturedMediaReceiverForMarshmallowAndBelow;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import receivers.BroadcastInjector;

/** Injectable base of the camera receiver: injects its members on the first broadcast. */
public abstract class BaseCameraReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is set before injecting, so later broadcasts to the same instance skip it. A
        // subclass has its members only after this method has run.
        if (!injected) {
            injected = true;
            ((BroadcastInjector) BroadcastReceiverComponentManager.generatedComponent(context))
                    .injectCameraReceiver((CameraCapturedMediaReceiverForMarshmallowAndBelow) this);
        }
    }
}
