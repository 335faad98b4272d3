/*
 * Turns a ConstraintController into the simple name of its runtime class, for use as the element
 * mapper when ConstraintsController joins blocking controllers into a log line.
 */
package app.constraints;

import controllers.ConstraintController;

import functions.Function1;

import kotlinjvm.Intrinsics;

import kotlinjvm.Lambda2;

/**
 * Maps a controller to its simple class name.
 */
public final class SimpleNameMapper extends Lambda2 implements Function1 {
    public static final SimpleNameMapper INSTANCE = new SimpleNameMapper();

    public SimpleNameMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        ConstraintController controller = (ConstraintController) o;
        Intrinsics.checkNotNullParameter(controller, "it");
        // getClass gives the runtime subclass, so the result is e.g. BatteryChargingController
        // rather than ConstraintController.
        return controller.getClass().getSimpleName();
    }
}
