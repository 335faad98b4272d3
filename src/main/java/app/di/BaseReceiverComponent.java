/*
 * Service-level component type combining Hilt's ServiceComponent with the injectors for the FCM
 * service and the sync worker.
 */
package app.di;

import app.sync.coroutines.SyncWorkerInjector;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import com.evlanix.photos.android.fcm.FCMServiceInjector;

public abstract class BaseReceiverComponent implements
    FCMServiceInjector,
    SyncWorkerInjector,
    ServiceComponent,
    GeneratedComponent {
}
