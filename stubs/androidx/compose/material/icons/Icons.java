package androidx.compose.material.icons;

/** Stands in for Compose Material's Icons (not served). */
public final class Icons {
    public static final class Filled {
        public static final Filled INSTANCE = new Filled();
    }
}
