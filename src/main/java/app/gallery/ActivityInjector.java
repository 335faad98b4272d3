/*
 * Contract that ActivityContextListener casts the activity component to before it injects a
 * GalleryActivity.
 */
package app.gallery;

import com.evlanix.photos.android.media.ui.GalleryActivity;

public interface ActivityInjector {
  void inject(GalleryActivity galleryActivity);
}
