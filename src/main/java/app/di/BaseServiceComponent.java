package app.di;

import components.ComponentFactory;
import components.ServiceComponentHolder;
import generated.GeneratedComponent;
import services.ServiceInjector;

/**
 * The service-level counterpart: one component type covers ServiceInjector plus the service
 * component builder and factory interfaces.
 */
public abstract class BaseServiceComponent implements
    ServiceInjector,
    ServiceComponentHolder.ServiceComponentBuilder,
    ComponentFactory.ServiceComponent,
    GeneratedComponent {
}
