package app.share.pager;

import androidx.recyclerview.widget.DiffUtil;

import app.media.MediaInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for [MediaInfo] objects
 */
public final class ShareItemDiffCallback extends DiffUtil.ItemCallback<MediaInfo> {

    // Compares the whole items.
    @Override
    public final boolean areContentsTheSame(MediaInfo oldItem, MediaInfo newItem) {
        // Relies on MediaInfo's equals; two null items also count as equal here.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    // Compares the items by name only.
    @Override
    public final boolean areItemsTheSame(MediaInfo oldItem, MediaInfo newItem) {
        // Items with equal names match even when other fields differ; two null names also match.
        return Intrinsics.areEqual(oldItem.name, newItem.name);
    }
}
