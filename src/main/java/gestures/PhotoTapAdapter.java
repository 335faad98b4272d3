package gestures;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Photo tap listener of PhotoView that hands only the tapped image view to onTap.
 */
public abstract class PhotoTapAdapter implements PhotoViewAttacher.OnPhotoTapListener {
    public abstract void onTap(ImageView imageView);

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        onTap((ImageView) view);
    }
}
