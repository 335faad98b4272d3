/*
 * Mutable value holder for a media selection: a count plus three flags. Equality, hashing and text
 * are all built from exactly those four fields.
 */
package app.media.selection;

/**
 * Counts and flags describing the current media selection.
 */
public final class SelectionCount {

    /**
     * All four fields are public and non-final. Changing one after the object is stored in a
     * hash-based collection changes its hashCode.
     */
    public int count;
    public boolean hasUnUploadedMedia;
    public boolean hasUnRestoredMedia;
    public boolean autoUpload;

    public SelectionCount(int count, boolean hasUnUploadedMedia,
                          boolean hasUnRestoredMedia, boolean autoUpload) {
        this.count = count;
        this.hasUnUploadedMedia = hasUnUploadedMedia;
        this.hasUnRestoredMedia = hasUnRestoredMedia;
        this.autoUpload = autoUpload;
    }

    @Override
    public final String toString() {
        // Output looks like SelectionCount(count=3, hasUnUploadedMedia=true,
        // hasUnRestoredMedia=false, autoUpload=true).
        return new StringBuilder("SelectionCount(count=")
                        .append(this.count)
                        .append(", hasUnUploadedMedia=")
                        .append(this.hasUnUploadedMedia)
                        .append(", hasUnRestoredMedia=")
                        .append(this.hasUnRestoredMedia)
                        .append(", autoUpload=")
                        .append(this.autoUpload)
                        .append(')').toString();
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares fields in declaration order and returns false at the first mismatch. Null or
        // any non-SelectionCount object is unequal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionCount)) {
            return false;
        }
        SelectionCount selectionCount = (SelectionCount) obj;
        if (this.count != selectionCount.count) {
            return false;
        }
        if (this.hasUnUploadedMedia != selectionCount.hasUnUploadedMedia) {
            return false;
        }
        if (this.hasUnRestoredMedia != selectionCount.hasUnRestoredMedia) {
            return false;
        }

        return this.autoUpload == selectionCount.autoUpload;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with factor 31, each flag counting as 1 or 0.
        // Example: count 3 with flags true, false, true gives ((3*31+1)*31+0)*31+1 = 90335.
        int hashCode =
                Integer.hashCode(this.count) * 31;
        int uploanrdMedia = this.hasUnUploadedMedia ? 1 : 0;
        int i = (hashCode + uploanrdMedia) * 31;
        int restorad = this.hasUnRestoredMedia ? 1 : 0;
        int result = (i + restorad) * 31;
        int valueOfAutoUploadMedia = this.autoUpload ? 1 : 0;
        return result + valueOfAutoUploadMedia;
    }

}
