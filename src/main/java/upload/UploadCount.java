/*
 * Four mutable int counters for one section. equals, hashCode and toString each cover all four
 * fields. UploadAllStatus reads canceled, uploadFail and uploadSuccess to pick its status digit.
 */
package upload;

/**
 * Upload counters of one section.
 */

public final class UploadCount {
    public int uploadSuccess;
    public int uploadFail;
    public int notBackedUp; // always starts at zero
    public int canceled;

    // Bits 1, 2 and 8 of defaultsMask reset uploadSuccess, uploadFail and canceled to zero
    public UploadCount(int uploadSuccess, int uploadFail, int canceled, int defaultsMask) {
        // Example: mask 15 sets bits 1, 2, 4 and 8, so all three arguments are dropped; the
        // constructor never tests bit 4.
        int success = (defaultsMask & 1) != 0 ? 0 : uploadSuccess;
        int fail = (defaultsMask & 2) != 0 ? 0 : uploadFail;
        int cancel = (defaultsMask & 8) != 0 ? 0 : canceled;
        this.uploadSuccess = success;
        this.uploadFail = fail;
        this.notBackedUp = 0;
        this.canceled = cancel;
    }

    public UploadCount() {
        // Mask 15 clears every counter, so the zeros passed here do not affect the result.
        this(0, 0, 0, 15);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself. Example: counts 1, 0, 0, 0 give 1, then 31,
        // 961 and 29791.
        int result = Integer.hashCode(this.uploadSuccess);
        result = result * 31 + Integer.hashCode(this.uploadFail);
        result = result * 31 + Integer.hashCode(this.notBackedUp);
        result = result * 31 + Integer.hashCode(this.canceled);
        return result;
    }

    @Override
    public final String toString() {
        return "UploadCount(uploadSuccess=" + this.uploadSuccess + ", uploadFail=" + this.uploadFail + ", notBackedUp=" + this.notBackedUp + ", canceled=" + this.canceled + ')';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadCount)) {
            return false;
        }
        UploadCount other = (UploadCount) o;
        // Compares the fields in the same order hashCode mixes them, so objects that are equal
        // always have equal hashes.
        if (this.uploadSuccess != other.uploadSuccess) {
            return false;
        }
        if (this.uploadFail != other.uploadFail) {
            return false;
        }
        if (this.notBackedUp != other.notBackedUp) {
            return false;
        }
        return this.canceled == other.canceled;
    }
}
