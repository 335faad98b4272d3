/*
 * Gives shared empty alignment markers, unlike Compose, whose alignments compute offsets.
 */
package androidx.compose.ui;

/** Stands in for Compose UI's Alignment (not served): only named, nothing is placed. */
public interface Alignment {
    Companion Companion = new Companion();

    interface Vertical {
    }

    interface Horizontal {
    }

    final class Companion {
        private static final Vertical TOP = new Vertical() { };
        private static final Vertical CENTER_VERTICALLY = new Vertical() { };
        private static final Horizontal START = new Horizontal() { };

        public Vertical getTop() {
            return TOP;
        }

        public Vertical getCenterVertically() {
            return CENTER_VERTICALLY;
        }

        public Horizontal getStart() {
            return START;
        }
    }
}
