/*
 * Pair of UploadCount counters, one for uploads and one for backups, held in mutable fields so
 * callers can update them in place. toString reduces both to a two-digit code, and equals and
 * hashCode compare the two counters by value.
 */
package upload;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadAllStatus {
    public UploadCount uploads;
    public UploadCount backups;

    // The arguments are ignored; both counters always start empty
    public UploadAllStatus(UploadCount uploads, UploadCount backups, int defaultsMask, DefaultConstructorMarker marker) {
        UploadCount emptyUploads = new UploadCount(0, 0, 0, 15);
        UploadCount emptyBackups = new UploadCount(0, 0, 0, 15);
        this.uploads = emptyUploads;
        this.backups = emptyBackups;
    }

    public UploadAllStatus() {
        // The four-argument constructor ignores these values; they only select that overload.
        this(null, null, 3, null);
    }

    // One digit per section: 3 canceled, 2 failed, 1 succeeded, 0 nothing
    @Override
    public final String toString() {
        // Example: uploads with canceled 0 and uploadFail 2, and backups all zero, give left 2 and
        // right 0, so toString returns 20.
        int left;
        if (uploads.canceled>0) left = 3;
        else if (uploads.uploadFail>0) left = 2;
        else if (uploads.uploadSuccess>0) left = 1;
        else left = 0;

        int right;
        if (backups.canceled>0) right = 3;
        else if (backups.uploadFail>0) right = 2;
        else if (backups.uploadSuccess>0) right = 1;
        else right = 0;


        // Starting with the empty string makes + join the digits as text instead of adding them: 2
        // and 0 give 20, not 2.
        return ""+left+right;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadAllStatus)) {
            return false;
        }
        UploadAllStatus other = (UploadAllStatus) o;
        if (!Intrinsics.areEqual(this.uploads, other.uploads)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.backups, other.backups)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as uploads*31 + backups, so swapping the two counters usually
        // changes the result.
        int result = this.uploads.hashCode() * 31;
        return this.backups.hashCode() + result;
    }
}
