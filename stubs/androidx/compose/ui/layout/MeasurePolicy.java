package androidx.compose.ui.layout;

/** Stands in for Compose UI's MeasurePolicy (not served): nothing is measured, a node only keeps which policy laid it out. */
public interface MeasurePolicy {
}
