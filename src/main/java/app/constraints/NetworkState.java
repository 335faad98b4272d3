package app.constraints;

import boolformat.BooleanFormat;

/**
 * Immutable snapshot of four network flags. equals, hashCode and toString each cover all four, so
 * a new field must be added to all three.
 */
public final class NetworkState {
    /**
     * Whether or not there's an active network connection.
     */
    public final boolean isConnected;

    /**
     * Whether or not the active network has been validated.
     */
    public final boolean isValidated;

    /**
     * Whether or not the active network is metered.
     */
    public final boolean isMetered;

    /**
     * Whether or not the user is currently not roaming on their network operator.
     */
    public final boolean isNotRoaming;

    /**
     * @param isConnected Whether or not there's an active network connection.
     * @param isValidated Whether or not the active network has been validated.
     * @param isMetered   Whether or not the active network is metered.
     * @param isNotRoaming Whether or not the user is currently not roaming on their network.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final String toString() {
        return BooleanFormat.appendClosing(android.support.v4.media.a_2.a("NetworkState(isConnected=").append(isConnected)
                .append(", isValidated=").append(isValidated).append(", isMetered=").append(isMetered)
                .append(", isNotRoaming="), isNotRoaming, ')');
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) o;
        // Fields are compared in the same order the hash folds them.
        if (isConnected != other.isConnected) {
            return false;
        }
        if (isValidated != other.isValidated) {
            return false;
        }
        if (isMetered != other.isMetered) {
            return false;
        }
        return isNotRoaming == other.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // Polynomial hash over the flags in declaration order. All true gives ((1*31+1)*31+1)*31+1
        // = 30784. All false gives 0.
        int result = (isConnected ? 1 : 0) * 31;
        result = (result + (isValidated ? 1 : 0)) * 31;
        result = (result + (isMetered ? 1 : 0)) * 31;
        return result + (isNotRoaming ? 1 : 0);
    }
}
