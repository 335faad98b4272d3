package androidx.compose.ui.graphics;

/** Stands in for Compose UI's Shape (not served): nothing is drawn. */
public interface Shape {
}
