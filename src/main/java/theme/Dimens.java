/*
 * Holds plain float constants in dp with no unit attached, so callers convert them themselves.
 * Several names share a value (16, 24, 8), and changing one name leaves the others with that value
 * untouched.
 */
package theme;

/** Spacing of the Compose auth screens, in dp. */
public final class Dimens {
    public static final float padding = 16f;
    public static final float screenPadding = 24f;
    public static final float titlePadding = 32f;
    public static final float titleTopPadding = 48f;
    public static final float fieldPadding = 16f;
    public static final float horizontalPadding = 24f;
    public static final float verticalPadding = 16f;
    public static final float contentPadding = 16f;
    public static final float buttonTopPadding = 24f;
    public static final float buttonBottomPadding = 16f;
    public static final float footerPadding = 24f;
    public static final float smallSpacing = 8f;
    public static final float mediumSpacing = 16f;
    public static final float baseSpacing = 8f;
    public static final float barSpacing = 4f;
    public static final float textPadding = 8f;

    /**
     * The private constructor leaves only the static fields usable.
     */
    private Dimens() {
    }
}
