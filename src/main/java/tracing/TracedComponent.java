package tracing;

import android.os.Trace;

import components.Component;
import components.ComponentContainer;
import components.ComponentFactory;

public final class TracedComponent implements ComponentFactory {

    /**
     * Used as the trace section label for each factory call.
     */
    public final String name;
    public final Component component;

    public TracedComponent(String name, Component component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public final Object invoke(ComponentContainer container) {
        String traceName = this.name;
        Component registeredComponent = this.component;
        try {
            // endSection sits in finally, so sections stay balanced on the same thread even when
            // the factory throws.
            Trace.beginSection(traceName);
            return registeredComponent.factory.invoke(container);
        } finally {
            Trace.endSection();
        }
    }
}
