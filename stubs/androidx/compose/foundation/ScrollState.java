package androidx.compose.foundation;

/** Stands in for Compose Foundation's ScrollState (not served): nothing scrolls. */
public final class ScrollState {
    public final int initial;

    public ScrollState(int initial) {
        this.initial = initial;
    }
}
