package androidx.compose.ui.text.input;

/** Stands in for Compose UI's VisualTransformation (not served): how a field shows its text. */
public interface VisualTransformation {
    Companion Companion = new Companion();

    final class Companion {
        private static final VisualTransformation NONE = new VisualTransformation() { };

        public VisualTransformation getNone() {
            return NONE;
        }
    }
}
