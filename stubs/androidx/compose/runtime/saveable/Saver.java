package androidx.compose.runtime.saveable;

/** Stands in for Compose's Saver (runtime-saveable is not served). */
public interface Saver<Original, Saveable> {
}
