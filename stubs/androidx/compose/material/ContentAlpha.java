package androidx.compose.material;

import androidx.compose.runtime.Composer;

/** Stands in for Compose Material's ContentAlpha (not served). */
public final class ContentAlpha {
    public static final ContentAlpha INSTANCE = new ContentAlpha();

    public float getMedium(Composer composer, int changed) {
        return 0.74f;
    }
}
