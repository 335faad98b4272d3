/*
 * Abstract application-level component type. It joins AppInjector, which
 * InjectableApplication.onCreate calls through a cast, with the worker, receiver and broadcast
 * injectors. It also carries Hilt's entry points for the fragment context flag and for building
 * activity-retained and service components. Any concrete subclass must supply every method these
 * interfaces declare.
 */
package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import receivers.BroadcastInjector;
import receivers.ReceiverInjector;
import receivers.WorkerInjector;

public abstract class BaseInjectorComponent implements
    AppInjector,
    WorkerInjector,
    ReceiverInjector,
    BroadcastInjector,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    GeneratedComponent {
}
