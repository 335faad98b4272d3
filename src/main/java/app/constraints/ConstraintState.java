/*
 * Models a work's constraint status with two nested subclasses: ConstraintsNotMet carries an
 * integer reason and compares by that reason, while Unconstrained is reached through a shared
 * INSTANCE.
 */
package app.constraints;

import intformat.IntFormat;

/**
 * Contract of work's constraint status
 */
public abstract class ConstraintState {
    public final static class ConstraintsNotMet extends ConstraintState {

        public final int reason;

        /**
         * Constraints not met.
         *
         * @param reason the reason why constraints have not been met.
         */
        public ConstraintsNotMet(int reason) {
            this.reason = reason;
        }

        @Override
        public final String toString() {
            return IntFormat.appendClosing(android.support.v4.media.a_2.a("ConstraintsNotMet(reason="), reason, ')');
        }

        /**
         * Two values are equal when their reasons match, so new ConstraintsNotMet(3) equals
         * another new ConstraintsNotMet(3); hashCode hashes the same reason, so the two agree.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ConstraintsNotMet)) {
                return false;
            }
            ConstraintsNotMet other = (ConstraintsNotMet) o;
            return reason == other.reason;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(reason);
        }
    }

    /**
     * Has no equals override, so equality is by identity and callers comparing against it should
     * use INSTANCE.
     */
    public final static class Unconstrained extends ConstraintState {
        public final static Unconstrained INSTANCE = new Unconstrained();
    }
}
