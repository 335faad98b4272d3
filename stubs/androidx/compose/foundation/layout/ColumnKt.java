package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/** Stands in for Compose Foundation's ColumnKt (not served): a column policy that measures nothing. */
public final class ColumnKt {
    static final class LinePolicy implements MeasurePolicy {
        final boolean row;

        LinePolicy(boolean row) {
            this.row = row;
        }
    }

    private ColumnKt() {
    }

    public static MeasurePolicy columnMeasurePolicy(Arrangement.Vertical arrangement, Alignment.Horizontal alignment,
            Composer composer, int changed) {
        return new LinePolicy(false);
    }
}
