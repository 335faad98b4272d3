/*
 * Toggles or forces the selection of one item in the view model's selection map, keyed by its md5,
 * and keeps its section header entry in line. If the item ends selected and every item in the
 * given list is selected, a header entry goes under the section name; if it ends unselected, that
 * entry is removed. Edit mode is then aligned with whether the map is empty, onSelectionChanged is
 * called, and the item's new state is returned.
 */
package app.gallery;

import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.media.Section;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchSelectionFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function4 {
    public SwitchSelectionFunction(Object galleryViewModel) {
        super(4, galleryViewModel, GalleryViewModel.class, "switchSelection", "switchSelection(Ljava/util/List;Lcom/evlanix/photos/android/media/data/model/MediaItem;ZZ)Z", 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return Boolean.valueOf(switchSelection((List) obj, (Section) obj2, ((Boolean) obj3).booleanValue(), ((Boolean) obj4).booleanValue()));
    }

    public final boolean switchSelection(List<Section> list, Section section, boolean forceState, boolean selected) {
        Intrinsics.checkNotNullParameter(list, "p0");
        Intrinsics.checkNotNullParameter(section, "p1");
        GalleryViewModel galleryViewModel = (GalleryViewModel) this.receiver;
        Objects.requireNonNull(galleryViewModel);
        // The section must be a SingleMediaSection; a header passed here fails this cast.
        Section.SingleMediaSection singleMediaSection = (Section.SingleMediaSection) section;
        HashMap<String, Section> hashMap = galleryViewModel.selectedMediaMap;
        boolean isSelected = true;
        // Without forceState the item flips; with it, selected sets the state directly, so
        // forceState true with selected true keeps an already selected item and returns true.
        if (!forceState) {
            if (!hashMap.containsKey(singleMediaSection.mediaInfo.md5)) {
                hashMap.put(singleMediaSection.mediaInfo.md5, section);
            } else {
                hashMap.remove(singleMediaSection.mediaInfo.md5);
                isSelected = false;
            }
        } else if (selected) {
            hashMap.put(singleMediaSection.mediaInfo.md5, section);
        } else {
            hashMap.remove(singleMediaSection.mediaInfo.md5);
            isSelected = false;
        }
        if (isSelected) {
            // The section header becomes selected once every item of the list is selected
            boolean allSelected = true;
            for (Section section2 : list) {
                if (section2 instanceof Section.SingleMediaSection) {
                    // Once allSelected turns false it stays false, and header entries in the list
                    // are skipped; an empty list leaves it true.
                    allSelected = allSelected && hashMap.containsKey(section2.getMediaInfo().md5);
                } else {
                    boolean isHeader = section2 instanceof Section.MediaSection;
                }
            }
            if (allSelected) {
                String sectionName = section.getSectionName();
                // The header entry is built from the item's section name and media info, with an
                // empty second field and true, and it replaces any entry with the same key.
                hashMap.put(sectionName, new Section.MediaSection(sectionName, "", true, section.getMediaInfo()));
            }
        } else {
            hashMap.remove(section.getSectionName());
        }
        // A non-empty map with edit mode off, or an empty map with edit mode on, leads to a
        // toggle.
        if (!Intrinsics.areEqual(hashMap.size() > 0, galleryViewModel.editMode.getValue())) {
            galleryViewModel.switchEditMode();
        }
        galleryViewModel.onSelectionChanged();
        return isSelected;
    }
}
