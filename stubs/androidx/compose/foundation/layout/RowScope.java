package androidx.compose.foundation.layout;

/** Stands in for Compose Foundation's RowScope (not served). */
public interface RowScope {
    RowScope INSTANCE = new RowScope() { };
}
