/*
 * Shares the selected single-media items. An empty selection or one with no single items shows a
 * snackbar, and more than 500 selected shows a limit snackbar. Otherwise the media info list goes
 * to Utilities.shareSelectedFiles, and any message it returns is shown. Edit mode is toggled after
 * a share attempt or the no-items message, but not after the limit message.
 */
package app.gallery;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.ArrayList;
import java.util.Map;

import app.common.Utilities;
import app.extensions.FragmentExtKt;
import app.media.MediaInfo;
import app.media.Section;
import app.media.selection.SelectionCount;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShareSelectedAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public ShareSelectedAction(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        ArrayList<MediaInfo> files = null;
        String message = null;
        if (this.fragment.getGalleryViewModel().selectedMediaMap.size() > 0) {
            SelectionCount selectionCount = this.fragment.getGalleryViewModel().selectionCount.getValue();
            // The limit uses selectionCount, not the map size, and a null value counts as 0; for
            // example, a count of 501 passes the map check above but stops here.
            if ((selectionCount != null ? selectionCount.count : 0) > 500) {
                GalleryFragment galleryFragment = this.fragment;
                String limitMessage = galleryFragment.getString(R.string.share_files_limit_message);
                Intrinsics.checkNotNullExpressionValue(limitMessage, "getString(R.string.share_files_limit_message)");
                FragmentExtKt.showSnackbar(galleryFragment, limitMessage);
            } else {
                files = new ArrayList<>();
                // Header entries share this map with items, keyed by section name, so only
                // SingleMediaSection values are collected; a selection of headers alone gives an
                // empty list.
                for (Map.Entry value : this.fragment.getGalleryViewModel().selectedMediaMap.entrySet()) {
                    if (value.getValue() instanceof Section.SingleMediaSection) {
                        files.add(((Section) value.getValue()).getMediaInfo());
                    }
                }
                if (files.size() > 0) {
                    // A non-null return is shown as a snackbar; null shows nothing.
                    message = Utilities.shareSelectedFiles(this.fragment.requireContext(), files, this.fragment);
                    if (message != null) {
                        FragmentExtKt.showSnackbar(this.fragment, message);
                    }
                } else {
                    GalleryFragment galleryFragment2 = this.fragment;
                    String emptyMessage = galleryFragment2.getString(R.string.least_one_item_share);
                    Intrinsics.checkNotNullExpressionValue(emptyMessage, "getString(R.string.least_one_item_share)");
                    FragmentExtKt.showSnackbar(galleryFragment2, emptyMessage);
                }
                this.fragment.getGalleryViewModel().switchEditMode();
            }
            return Unit.INSTANCE;
        }
        // Reached only when the selection map is empty.
        GalleryFragment galleryFragment3 = this.fragment;
        String emptyMessage = galleryFragment3.getString(R.string.least_one_item_share);
        Intrinsics.checkNotNullExpressionValue(emptyMessage, "getString(R.string.least_one_item_share)");
        FragmentExtKt.showSnackbar(galleryFragment3, emptyMessage);
        return Unit.INSTANCE;
    }
}
