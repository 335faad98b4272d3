/*
 * Context-available callback for InjectableActivity that runs member injection by casting the
 * owner's generated component to ActivityInjector and passing the owner as a GalleryActivity.
 */
package app.gallery;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evlanix.photos.android.media.ui.GalleryActivity;

/** Injects the gallery activity the first time its context becomes available. */
public final class ActivityContextListener implements OnContextAvailableListener {

  public final InjectableActivity owner;

  public ActivityContextListener(InjectableActivity owner) {
    this.owner = owner;
  }

  @Override
  public final void onContextAvailable(Context context) {
    // The flag is set before injecting, so any later callback on the same activity skips
    // injection.
    if (!owner.injected) {
      owner.injected = true;
      ((ActivityInjector) owner.generatedComponent())
          .inject((GalleryActivity) owner);
    }
  }
}
