/*
 * Contract that InjectableFragment casts the fragment component to before it calls
 * injectGalleryFragment.
 */
package app.gallery;

public interface GalleryInjector {
  void injectGalleryFragment();
}
