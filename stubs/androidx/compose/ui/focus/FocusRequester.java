package androidx.compose.ui.focus;

/** Stands in for Compose UI's FocusRequester (not served): remembers that focus was asked for. */
public final class FocusRequester {
    public boolean focusRequested;

    public void requestFocus() {
        focusRequested = true;
    }
}
