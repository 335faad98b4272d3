/*
 * Writes restore progress text from a list of Long counts, total first and done second; the text
 * stays empty unless total is positive and differs from done.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreProgressTextObserver implements Observer {
    public final GalleryFragment fragment;

    public RestoreProgressTextObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        String str = "";
        String progressText;
        // A non-empty list must hold at least two elements, since index 1 is read without a size
        // check.
        if (list != null && !list.isEmpty() && !list.isEmpty()) {
            Object first = list.get(0);
            long total;
            if (first != null) {
                // A null count is treated as 0, here and for done below.
                total = (Long) first;
            } else {
                total = 0L;
            }
            Object second = list.get(1);
            long done;
            if (second != null) {
                done = (Long) second;
            } else {
                done = 0L;
            }
            if ((int) done == 0 && total > 0L) {
                done = 0L;
            }
            // Example: [10, 3] gives restore_in_progress formatted with 3 and 10, while [10, 10]
            // and [0, 0] both give empty text.
            if (total > 0L && total != done) {
                progressText = this.fragment.getString(R.string.restore_in_progress, done, total);
            } else {
                progressText = "";
            }
            Intrinsics.checkNotNullExpressionValue(progressText, "{\n                    va\u2026 result\n                }");
        } else {
            progressText = "";
        }
        if (progressText.length() == 0) {
            this.fragment.getBinding().restoreProgress.progressTextView.setText("");
        } else {
            this.fragment.getBinding().restoreProgress.progressTextView.setText(!(progressText.length() == 0) ? progressText : str);
        }
    }
}
