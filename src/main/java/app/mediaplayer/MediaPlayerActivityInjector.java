package app.mediaplayer;

/**
 * Component entry point for MediaPlayerActivity, which has no injected members.
 */
public interface MediaPlayerActivityInjector {
    default void injectMediaPlayerActivity() {
    }
}
