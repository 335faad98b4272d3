/*
 * Decides whether a work may run under its constraints. The constructor builds a fixed list of
 * controllers from one Trackers object. areConstraintsMet then keeps each controller that both
 * applies to the work and is blocked by its tracker's current state. It logs the blocking
 * controllers by name and reports true only when none remain. The result reflects tracker state at
 * the moment of the call, so it needs a fresh call after that state changes.
 */
package app.constraints;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import trackers.Trackers;

import workmodel.WorkSpec;

import collectionsext.SetUtils;

import java.util.ArrayList;
import java.util.List;

import kotlinjvm.Intrinsics;

import listing.ListUtils;

import worklog.Logger;

/**
 * Checks a work spec against the constraint controllers built from the given trackers.
 */
public final class ConstraintsController {

    /**
     * Built once in the constructor; its order is the order in which blocking controllers are
     * listed in the debug log.
     */
    public final List<ConstraintController<?>> controllers;

    /**
     * @param trackers The trackers the controllers read their state from.
     */
    public ConstraintsController(Trackers trackers) {
        Intrinsics.checkNotNullParameter(trackers, "trackers");
        // Seven controllers; the last four are all given the same networkStateTracker, each
        // applying its own check to that one network state.
        List<ConstraintController<?>> controllers = ListUtils.listOf(
                new BatteryChargingController(trackers.batteryChargingTracker),
                new BatteryNotLowController(trackers.batteryNotLowTracker),
                new StorageNotLowController(trackers.storageNotLowTracker),
                new NetworkConnectedController(trackers.networkStateTracker),
                new NetworkUnmeteredController(trackers.networkStateTracker),
                new NetworkNotRoamingController(trackers.networkStateTracker),
                new NetworkMeteredController(trackers.networkStateTracker));

        this.controllers = controllers;
    }

    /**
     * @param workSpec The {@link WorkSpec} identifying the work to be
     *                 checked for constraints.
     * @return true if no controller constrains the work.
     */
    public final boolean areConstraintsMet(WorkSpec workSpec) {
        List<ConstraintController<?>> controlListControllers = controllers;
        ArrayList<ConstraintController<?>> collection = new ArrayList<>();
        for (Object element : controlListControllers) {
            ConstraintController controller = (ConstraintController) element;
            // hasConstraint is tested first, so a tracker's state is read only for controllers
            // that apply to this work; a work asking for no constraints never touches any tracker.
            if (controller.hasConstraint(workSpec) && controller.isConstrained(controller.tracker.getState())) {
                collection.add(controller);
            }
        }
        List<ConstraintController<?>> matchingConstraints = collection;
        // Logging happens only when at least one controller blocks the work, and each controller
        // is named by its simple class name through SimpleNameMapper.
        if (!matchingConstraints.isEmpty()) {
            Logger.get().debug(ConstraintsTag.TAG, android.support.v4.media.a_2.a("Work ").append(workSpec.id)
                    .append(" constrained by ")
                    .append(SetUtils.joinToString(matchingConstraints, null, null, null, SimpleNameMapper.INSTANCE, 31))
                    .toString());
        }
        // An empty list means nothing blocks, so the result is true; one blocking controller out
        // of seven is enough to return false.
        return matchingConstraints.isEmpty();
    }
}
