/*
 * BaseAlbumSelectionFragment casts its generated component to this type to inject itself.
 */
package app.settings;

public interface AlbumSelectionInjector {
    void injectAlbumSelectionFragment();
}
