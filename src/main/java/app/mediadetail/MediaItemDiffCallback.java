package app.mediadetail;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import app.media.MediaInfo;

public final class MediaItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean a(Object obj, Object obj2) {
        MediaInfo mediaInfo = (MediaInfo) obj;
        MediaInfo mediaInfo2 = (MediaInfo) obj2;
        Intrinsics.checkNotNullParameter(mediaInfo, "oldItem");
        Intrinsics.checkNotNullParameter(mediaInfo2, "newItem");
        return Intrinsics.areEqual(mediaInfo, mediaInfo2);
    }

    @Override
    public final boolean b(Object obj, Object obj2) {
        MediaInfo mediaInfo = (MediaInfo) obj;
        MediaInfo mediaInfo2 = (MediaInfo) obj2;
        Intrinsics.checkNotNullParameter(mediaInfo, "oldItem");
        Intrinsics.checkNotNullParameter(mediaInfo2, "newItem");
        return Intrinsics.areEqual(mediaInfo.name, mediaInfo2.name);
    }
}
