package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's RowScope (not served): weights are kept in the chain, nothing is measured. */
public interface RowScope {
    RowScope INSTANCE = new RowScope() { };

    default Modifier weight(Modifier modifier, float weight, boolean fill) {
        return modifier;
    }
}
