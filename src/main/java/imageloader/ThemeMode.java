/*
 * Enum of three theme modes; their ordinals follow declaration order, from 0 to 2.
 */
package imageloader;

public enum ThemeMode {
    MODE_LIGHT,
    MODE_DARK,
    MODE_DEFAULT;

    ThemeMode() {
    }
}
