package app.share.pager;

import androidx.recyclerview.widget.r_2;

import app.media.MediaInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for [MediaInfo] objects
 */
public final class ShareItemDiffCallback extends r_2.e_2 {

    // Compares the whole items.
    @Override
    public final boolean a(Object o, Object o2) {
        MediaInfo oldItem = (MediaInfo) o;
        MediaInfo newItem = (MediaInfo) o2;
        // Relies on MediaInfo's equals; two null items also count as equal here.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    // Compares the items by name only.
    @Override
    public final boolean b(Object o, Object o2) {
        MediaInfo oldItem = (MediaInfo) o;
        MediaInfo newItem = (MediaInfo) o2;
        // Items with equal names match even when other fields differ; two null names also match.
        return Intrinsics.areEqual(oldItem.name, newItem.name);
    }
}
