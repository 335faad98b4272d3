package app.elmerex;

public interface AlbumSelectionInjector {
    void injectAlbumSelectionFragment();
}
