/*
 * Receives the current uploading items and redraws only the rows whose progress moved. The view
 * model's uploadProgressMap, keyed by each item's md5, holds the last progress seen and is read
 * and updated here across calls. Changed items are collected first and passed to the gallery
 * adapter afterwards, and the adapter must already be set.
 */
package app.gallery;

import androidx.lifecycle.Observer;

import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class MediaItemsObserver implements Observer {

    public final GalleryFragment fragment;

    public MediaItemsObserver(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List<CurrentUploadingItem> list = (List) obj;
        GalleryViewModel galleryViewModel = this.fragment.getGalleryViewModel();
        // A null list throws here.
        Intrinsics.checkNotNullExpressionValue(list, "items");
        Objects.requireNonNull(galleryViewModel);
        // Collect the items whose in-progress value changed since the last update.
        ArrayList arrayList = new ArrayList();
        for (CurrentUploadingItem currentUploadingItem : list) {
            HashMap<String, Integer> hashMap = galleryViewModel.uploadProgressMap;
            // A null map counts as a missing entry, and every write below is then skipped, so
            // nothing is tracked or redrawn.
            Integer savedProgress = hashMap == null ? null : hashMap.get(currentUploadingItem.getMd5());
            if (savedProgress != null) {
                // Only a saved value from 1 to 100 counts as in progress. For example, saved 40
                // and current 55 redraws the row and stores 55, while saved 40 and current 40 does
                // nothing.
                if (new IntRange(1, 100).contains(savedProgress.intValue())) {
                    int progress = currentUploadingItem.getProgress();
                    if (savedProgress.intValue() != progress) {
                        arrayList.add(currentUploadingItem);
                        HashMap<String, Integer> progressMap = galleryViewModel.uploadProgressMap;
                        if (progressMap != null) {
                            progressMap.put(currentUploadingItem.getMd5(), Integer.valueOf(currentUploadingItem.getProgress()));
                        }
                    }
                } else {
                    // A saved 0 or out-of-range value drops the entry, so the next update stores a
                    // fresh value without a redraw.
                    HashMap<String, Integer> progressMap = galleryViewModel.uploadProgressMap;
                    if (progressMap != null) {
                        progressMap.remove(currentUploadingItem.getMd5());
                    }
                }
            } else {
                // When an md5 is first seen its progress is only recorded, and the row waits for a
                // later, different value.
                HashMap<String, Integer> progressMap = galleryViewModel.uploadProgressMap;
                if (progressMap != null) {
                    progressMap.put(currentUploadingItem.getMd5(), Integer.valueOf(currentUploadingItem.getProgress()));
                }
            }
        }
        GalleryFragment galleryFragment = this.fragment;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            CurrentUploadingItem changedItem = (CurrentUploadingItem) it.next();
            GalleryAdapter galleryAdapter = galleryFragment.galleryAdapter;
            if (galleryAdapter != null) {
                galleryAdapter.updateUploadProgress(galleryFragment.getGalleryViewModel().getItemPosition(galleryAdapter.snapshot().getItems(), changedItem), changedItem);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("galleryAdapter");
                throw null;
            }
        }
    }
}
