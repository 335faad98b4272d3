package theme;

/** Colors of the Compose auth screens that the dark theme uses, as Compose color values. */
public final class AppColors {
    public static final long darkFieldText = 0xFFFFFFFFL << 32;
    public static final long darkFieldBackground = 0xFF2B2B2BL << 32;
    /** Password strength bars: not reached, weak, good and strong. */
    public static final long inactiveIndicator = 0xFFBDBDBDL << 32;
    public static final long weakIndicator = 0xFFE53935L << 32;
    public static final long goodIndicator = 0xFFFB8C00L << 32;
    public static final long strongIndicator = 0xFF43A047L << 32;

    private AppColors() {
    }
}
