/*
 * Toggles a section header in the view model's selection map and makes the header's items follow
 * it. Headers are keyed by section name and items by md5, so both live in one map. After the
 * update it launches a HeaderSelectionJob on the IO scope and brings edit mode in line with
 * whether anything is selected. It then calls onSelectionChanged and returns the header's new
 * state.
 */
package app.gallery;

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.logging.AppLogger;
import app.media.NavItem;
import app.media.Section;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import media.viewmodel.jobs.HeaderSelectionJob;

public final class SwitchHeaderSelectionFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function3 {
    public SwitchHeaderSelectionFunction(Object galleryViewModel) {
        super(3, galleryViewModel, GalleryViewModel.class, "switchHeaderSelection", "switchHeaderSelection(Ljava/util/List;Lcom/evlanix/photos/android/media/data/model/MediaItem$MediaSectionHeader;Lcom/evlanix/photos/android/media/data/model/Filter;)Z", 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return Boolean.valueOf(switchHeaderSelection((List) obj, (Section.MediaSection) obj2, (NavItem) obj3));
    }

    public final boolean switchHeaderSelection(List<Section> list, Section.MediaSection mediaSection, NavItem navItem) {
        Intrinsics.checkNotNullParameter(list, "p0");
        Intrinsics.checkNotNullParameter(mediaSection, "p1");
        Intrinsics.checkNotNullParameter(navItem, "p2");
        GalleryViewModel galleryViewModel = (GalleryViewModel) this.receiver;
        Objects.requireNonNull(galleryViewModel);
        HashMap<String, Section> hashMap = galleryViewModel.selectedMediaMap;
        AppLogger.instance.log(new StringBuilder("mediaItemList size- ").append(list.size())
                .append(", tempSelectedFiles size- ").append(hashMap.size()).toString());
        boolean isSelected;
        // A header already in the map is removed and the result is false; an absent one is added
        // and the result is true.
        if (hashMap.containsKey(mediaSection.sectionName)) {
            hashMap.remove(mediaSection.sectionName);
            isSelected = false;
        } else {
            hashMap.put(mediaSection.sectionName, mediaSection);
            isSelected = true;
        }
        // The job gets the same map object and is not awaited; the item loop below runs after the
        // launch.
        kotlinx.coroutines.BuildersKt.launch(galleryViewModel.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new HeaderSelectionJob(galleryViewModel, mediaSection, navItem, hashMap).execute(continuation));
        // Items of the toggled header follow the header's new selection state
        for (Section section : list) {
            if (section instanceof Section.SingleMediaSection) {
                // Each item is tested against its own section name, so it follows its own header's
                // entry; for example, after header "A" is added, every item in section "A" is put
                // under its md5.
                if (hashMap.containsKey(section.getSectionName())) {
                    hashMap.put(section.getMediaInfo().md5, section);
                } else {
                    hashMap.remove(section.getMediaInfo().md5);
                }
            } else {
                boolean isHeader = section instanceof Section.MediaSection;
            }
        }
        // editMode is compared as a boxed value, so a null editMode never matches and also leads
        // to a toggle; going from 0 to 3 entries while editMode is false turns edit mode on.
        if (!Intrinsics.areEqual(galleryViewModel.selectedMediaMap.size() > 0, galleryViewModel.editMode.getValue())) {
            galleryViewModel.switchEditMode();
        }
        galleryViewModel.onSelectionChanged();
        return isSelected;
    }
}
