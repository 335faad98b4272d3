/*
 * Component contract that performs member injection into the media detail activity.
 */
package app.mediadetail;

import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;

public interface ActivityInjector {
    void inject(MediaDetailActivity mediaDetailActivity);
}
