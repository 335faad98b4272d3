package media.viewmodel.jobs

import app.media.NavItem
import app.media.Section
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel

/**
 * A header's check box selects its whole day, pages not yet loaded included: the day's items are
 * read from the database and follow the header into or out of the selection map.
 */
class HeaderSelectionJob(
    private val model: GalleryViewModel,
    private val section: Section.MediaSection,
    private val filter: NavItem,
    private val selection: HashMap<String, Section>
) {

    suspend fun execute() {
        val selected = selection.containsKey(section.sectionName)
        model.localDataSource.getMediaByDate(section.sectionName, filter).forEach {
            if (selected) {
                selection[it.md5] = Section.SingleMediaSection(section.sectionName, false, it)
            } else {
                selection.remove(it.md5)
            }
        }
        model.onSelectionChanged()
        model.selectedMediaList.postValue(ArrayList(selection.values))
    }
}
