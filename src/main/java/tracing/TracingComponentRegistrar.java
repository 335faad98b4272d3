/*
 * Rewrites the components of a Firebase registrar so that each named component is created by a
 * TracedComponent, which runs its original factory inside a trace section. Unnamed components are
 * passed through unchanged. The returned list is new and keeps the registrar's order.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public final class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public final List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> listOfComponents = componentRegistrar.getComponents();
        Component<?> component;
        List<Component<?>> intrinsicList = new ArrayList<>();
        // The output holds one entry per input component, in the same order.
        for (Component<?> element : listOfComponents) {
            component = element;
            String name = element.getName();
            if (name != null) {
                TracedComponent traceTransform = new TracedComponent(name, element);
                // withFactory gives a component with the factory swapped; the original factory is
                // still reached through the TracedComponent's reference to element.
                component = element.withFactory(traceTransform);
            }
            intrinsicList.add(component);
        }
        return intrinsicList;
    }
}
