/*
 * Gives shared Normal and Bold weights of 400 and 700.
 */
package androidx.compose.ui.text.font;

/** Stands in for Compose UI's FontWeight (not served). */
public final class FontWeight {
    public static final Companion Companion = new Companion();
    private static final FontWeight NORMAL = new FontWeight(400);
    private static final FontWeight BOLD = new FontWeight(700);
    public final int weight;

    public FontWeight(int weight) {
        this.weight = weight;
    }

    public static final class Companion {
        public FontWeight getNormal() {
            return NORMAL;
        }

        public FontWeight getBold() {
            return BOLD;
        }
    }
}
