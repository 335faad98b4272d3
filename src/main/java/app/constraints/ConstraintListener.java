package app.constraints;

import workmodel.WorkSpec;

/**
 * A listener for changes in the constraint state of a given work.
 */
public interface ConstraintListener {
    /**
     * Invoked when the constraint state has changed.
     *
     * @param workSpec The work whose constraint state changed
     * @param state The new {@link ConstraintState} for the matching work
     */
    void onConstraintChanged(WorkSpec workSpec, ConstraintState state);
}
