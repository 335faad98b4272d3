/*
 * For any broadcast it receives, registers two jobs on a new background thread, each against the
 * application context: the camera-event job on API 24 and up and the network-change job on API 23
 * and up. Both registrations share one try block, so an exception in the first skips the second.
 * The exception is printed rather than thrown.
 */
package com.dordero.android.idriveonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dordero.android.idriveonline.services.AutoCameraEventReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.util.AppLogger;

public class BootComplete extends BroadcastReceiver {

    @Override

    public void onReceive(final Context context, Intent intent)
    {
        AppLogger.log(context,"In BootComplete:");
        // The work runs on its own thread so onReceive returns at once; nothing waits for or
        // tracks that thread.
        Runnable runnable = new Runnable()
        {
            public void run() {
                try {
                    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                    {
                        AutoCameraEventReceiverForNougatAndAbove autoCameraEventService = new AutoCameraEventReceiverForNougatAndAbove();
                        autoCameraEventService.registerJob(context.getApplicationContext());
                    }
                    if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                        NetworkChangeBroadcastReceiverForNougatAndAbove networkChangeJobService = new NetworkChangeBroadcastReceiverForNougatAndAbove();
                        networkChangeJobService.registerJob(context.getApplicationContext());
                    }
                }
                catch (Exception ex)
                {

                    ex.printStackTrace();
                }
            }
        };

        Thread mythread = new Thread(runnable);
        mythread.start();
    }
}
