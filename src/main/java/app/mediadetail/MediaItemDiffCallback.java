/*
 * DiffUtil callback for media items: two items are the same entry when their names match, and
 * unchanged when the whole objects are equal.
 */
package app.mediadetail;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import app.media.MediaInfo;

public final class MediaItemDiffCallback extends DiffUtil.ItemCallback<MediaInfo> {
    @Override
    public final boolean areContentsTheSame(MediaInfo mediaInfo, MediaInfo mediaInfo2) {
        Intrinsics.checkNotNullParameter(mediaInfo, "oldItem");
        Intrinsics.checkNotNullParameter(mediaInfo2, "newItem");
        return Intrinsics.areEqual(mediaInfo, mediaInfo2);
    }

    @Override
    public final boolean areItemsTheSame(MediaInfo mediaInfo, MediaInfo mediaInfo2) {
        Intrinsics.checkNotNullParameter(mediaInfo, "oldItem");
        Intrinsics.checkNotNullParameter(mediaInfo2, "newItem");
        // The name is the identity key. Two items with the same name and different content count
        // as one changed item, while a renamed item counts as a removal plus an insertion.
        return Intrinsics.areEqual(mediaInfo.name, mediaInfo2.name);
    }
}
