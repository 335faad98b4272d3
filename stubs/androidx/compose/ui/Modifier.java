package androidx.compose.ui;

import java.util.function.Consumer;

/** Stands in for Compose UI's Modifier (not served): an ordered chain of elements that a node keeps. */
public interface Modifier {
    Companion Companion = new Companion();

    default Modifier then(Modifier other) {
        return other == Companion ? this : new CombinedModifier(this, other);
    }

    /** Visits each element of the chain, outermost first. */
    default void forEachElement(Consumer<Modifier> action) {
        action.accept(this);
    }

    /** The empty modifier. */
    final class Companion implements Modifier {
        @Override
        public Modifier then(Modifier other) {
            return other;
        }

        @Override
        public void forEachElement(Consumer<Modifier> action) {
        }
    }

    /** Two chains joined. */
    final class CombinedModifier implements Modifier {
        private final Modifier outer;
        private final Modifier inner;

        CombinedModifier(Modifier outer, Modifier inner) {
            this.outer = outer;
            this.inner = inner;
        }

        @Override
        public void forEachElement(Consumer<Modifier> action) {
            outer.forEachElement(action);
            inner.forEachElement(action);
        }
    }
}
