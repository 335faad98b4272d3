/*
 * Immutable pair of an int status and an int count with value equality over both.
 */
package app.media;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaUploadCount {
    public final int status;
    public final int count;

    public MediaUploadCount(int status, int count) {
        super();
        this.status = status;
        this.count = count;
    }

    @NotNull
    public String toString() {
        return "MediaUploadCount(status=" + this.status + ", count=" + this.count + ')';
    }

    public int hashCode() {
        // Combines as status * 31 + count, since Integer.hashCode returns the value itself; status
        // 2 with count 5 gives 67.
        var result = Integer.hashCode(this.status);
        result = result * 31 + Integer.hashCode(this.count);
        return result;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaUploadCount)) return false;
        MediaUploadCount that = (MediaUploadCount) other;
        // Matches only another MediaUploadCount with the same status and the same count.
        if(!(this.status == that.status)) return false;
        return this.count == that.count;
    }
}
