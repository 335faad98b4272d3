/*
 * Component factory wrapper that creates the wrapped Firebase component inside an android.os.Trace
 * section named after that component, so each creation appears as its own span in system traces.
 */
package tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracedComponent implements ComponentFactory {

    public final String name;
    public final Component component;

    public TracedComponent(String name, Component component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public final Object create(ComponentContainer container) {
        String traceName = this.name;
        Component registeredComponent = this.component;
        // The finally block closes the section even when the wrapped factory throws, which keeps
        // begin and end calls paired on this thread.
        try {
            Trace.beginSection(traceName);
            return registeredComponent.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
