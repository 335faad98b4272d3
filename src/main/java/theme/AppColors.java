package theme;

/** Colors of the Compose auth screens that the dark theme uses, as Compose color values. */
public final class AppColors {
    public static final long darkFieldText = 0xFFFFFFFFL << 32;
    public static final long darkFieldBackground = 0xFF2B2B2BL << 32;

    private AppColors() {
    }
}
