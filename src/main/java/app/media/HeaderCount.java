/*
 * Immutable pair of a header string and a count, compared and hashed by both values. The
 * constructor rejects a null header by throwing from the Kotlin parameter check.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HeaderCount {
    @NotNull
    public final String header;
    public final int count;

    public HeaderCount(@NotNull String header, int count) {
        Intrinsics.checkNotNullParameter(header, "header");
        this.header = header;
        this.count = count;
    }

    @NotNull
    public String toString() {
        return "Headers(header=" + this.header + ", count=" + this.count + ')';
    }

    public int hashCode() {
        // Folds the two values as header.hashCode() * 31 + count, so objects that are equal by
        // equals always share a hash.
        var result = this.header.hashCode();
        result = result * 31 + Integer.hashCode(this.count);
        return result;
    }

    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof HeaderCount)) return false;
        HeaderCount that = (HeaderCount) other;
        if (!Intrinsics.areEqual(this.header, that.header)) return false;
        return this.count == that.count;
    }
}
