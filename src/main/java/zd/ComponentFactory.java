/*
 * Supplies component instances to a container, choosing what to build from the kind number given
 * at construction. The two shared instances cover kind 0, which passes the container to
 * AbtRegistrar, and kind 1, which reads from ExecutorsRegistrar and casts the result to
 * ScheduledExecutorService.
 */
package zd;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import he.Container;
import he.InstanceFactory;

import java.util.concurrent.ScheduledExecutorService;

public final class ComponentFactory implements InstanceFactory {
    public static final ComponentFactory ABT_FACTORY = new ComponentFactory(0);
    public static final ComponentFactory EXECUTOR_FACTORY = new ComponentFactory(1);
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(Container container) {
        int which = this.kind;
        switch (which) {
            case 0:
                return AbtRegistrar.a(container);
            // Every kind other than 0 takes this branch, so an unknown kind behaves like kind 1.
            default:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
        }
    }
}
