package androidx.compose.ui.graphics.painter;

/** Stands in for Compose UI's Painter (not served): names the image it would draw. */
public class Painter {
    public final Object source;

    public Painter(Object source) {
        this.source = source;
    }
}
