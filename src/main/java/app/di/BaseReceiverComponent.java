package app.di;

import app.sync.coroutines.SyncWorkerInjector;
import generated.GeneratedComponent;
import tellara.FCMServiceInjector;

/**
 * Groups FCMServiceInjector and SyncWorkerInjector. The receiver and broadcast injectors are in
 * BaseInjectorComponent instead.
 */
public abstract class BaseReceiverComponent implements
    FCMServiceInjector,
    SyncWorkerInjector,
    GeneratedComponent {
}
