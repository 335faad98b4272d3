package app.di;

import components.ComponentFactory;
import components.ComponentRegistry;
import contexts.ContextChecker;
import generated.GeneratedComponent;
import receivers.BroadcastInjector;
import receivers.ReceiverInjector;
import receivers.WorkerInjector;

/**
 * Implements AppInjector, the interface InjectableApplication casts its component to. It also
 * carries the worker, receiver and broadcast injectors.
 */
public abstract class BaseInjectorComponent implements
    AppInjector,
    WorkerInjector,
    ReceiverInjector,
    BroadcastInjector,
    ContextChecker.ReceiverEntryPoint,
    ComponentFactory.ReceiverComponent,
    ComponentRegistry.InjectorComponentBuilder,
    GeneratedComponent {
}
