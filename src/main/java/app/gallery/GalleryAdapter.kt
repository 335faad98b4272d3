/*
 * Shows a paged list of sections in a RecyclerView, where a Section.MediaSection becomes a header
 * row and a Section.SingleMediaSection becomes a media tile. Full binds and payload binds both go
 * through toggleBinding, and the payloads sent by updateUploadProgress, toggleSelection and header
 * clicks narrow what a bind touches. Selection state lives outside the adapter: selectionChecker
 * reads it and onSelectionChanged and onHeaderSelect change it, after which the adapter asks
 * RecyclerView to rebind the affected rows. While the fast scroller is held, binding is skipped
 * and onReleased rebinds the whole list; onChange turns a scroll position into a header label from
 * the section counts.
 */
package app.gallery

import android.provider.MediaStore
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.AbstractAlbumHeaderBinding
import app.binding.AbstractPhotoItemBinding
import app.click.ActionClickListener
import app.common.formatDuration
import app.common.logFirebase
import app.extensions.ViewUtils
import androidx.fragment.app.FragmentActivity
import app.logging.AppLogger
import app.media.HeaderCount
import app.media.NavItem
import app.media.Section
import app.common.provideDefault
import com.bumptech.glide.Glide
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem
import com.evlanix.photos.android.utils.ui.RecyclerViewFastScroller
import imageloader.GlideImageLoader
import kotlin.reflect.KFunction

class GalleryAdapter(
    val onMediaClick: (items: List<Section>, path: String, position: Int) -> kotlin.Unit,
    val onEditModeChanged: (isEditMode: Boolean, position: Int) -> kotlin.Unit,
    val selectionChecker: (item: Section) -> kotlin.Boolean,
    val onScrollEnd: KFunction<kotlin.Unit>,
    val onHeaderSelect: (selectedItems: List<Section>, mediaSection: Section.MediaSection, selectedTab: NavItem) -> kotlin.Boolean,
    val onSelectionChanged: (selectedMedia: List<Section>, section: Section, selected: kotlin.Boolean, header: kotlin.Boolean) -> kotlin.Boolean,
    val filter: NavItem,
    val host: FragmentActivity?
) : PagingDataAdapter<Section, RecyclerView.ViewHolder>(MediaDiffCallback()),
    RecyclerViewFastScroller.HandleStateListener,
    RecyclerViewFastScroller.OnPopupTextUpdate {
    /**
     * Row counts per section in list order; onChange adds up the counts to find which header
     * covers a scroll position, so the counts must match the adapter's rows.
     */
    var sections: List<HeaderCount> = emptyList()
    /**
     * True between onEngaged and onReleased; toggleBinding binds nothing while it is set, so rows
     * keep stale content until onReleased rebinds everything.
     */
    private var isFastScrolling: kotlin.Boolean = false
    /**
     * Read when a row is bound and when it is clicked: when true, a tile tap toggles selection and
     * a header tap selects its section instead of opening media.
     */
    var isSelectionMode: kotlin.Boolean = false

    /**
     * The layout id doubles as the view type, and peek reads the item without marking it as
     * accessed. A null placeholder or any other Section subtype falls back to the tile layout.
     */
    override fun getItemViewType(position: kotlin.Int): kotlin.Int {
        val item = peek(position)
        return if (item is Section.SingleMediaSection) {
            R.layout.media_item
        } else if (item is Section.MediaSection) {
            R.layout.media_header_item
        } else {
            R.layout.media_item
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: kotlin.Int,
        payloads: MutableList<kotlin.Any>
    ) {
        // Only an Int in the first payload selects a partial bind; any other payload leads to a
        // full bind with reason -1.
        if (payloads.isNotEmpty() && payloads[0] is kotlin.Int) {
            // Handle partial update based on payload
            val updateReason = payloads[0]
            toggleBinding(holder, position, updateReason as Int)
        } else {
            // Full binding
            toggleBinding(holder, position, -1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: kotlin.Int) {
        toggleBinding(holder, position, -1)
    }

    /**
     * Any view type other than media_item builds a header holder, which matches the two ids
     * getItemViewType returns.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflate layout and initialize ViewHolder
        if (viewType == R.layout.media_item) {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AbstractPhotoItemBinding.inflate(inflater, parent, false)
            return MediaViewHolder(binding)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AbstractAlbumHeaderBinding.inflate(inflater, parent, false)
            return HeaderViewHolder(binding)
        }
    }

    /**
     * Clears the Glide request on a recycled tile's thumbnail so a late image can't land in the
     * reused view; it is skipped once the holder's context is no longer alive.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is MediaViewHolder && ViewUtils.isContextAlive(holder.itemView.context)) {
            Glide.with(holder.itemView.context)
                .clear(holder.binding.thumbnail)
        }
    }

    /**
     * Walks the counts until the running total passes the position and returns the last non-blank
     * header seen. Example: with counts Mon 5 and Tue 3, position 4 gives Mon, and position 5
     * gives Tue because it is the first Tue row. Blank headers keep the previous label, and an
     * empty sections list gives null.
     */
    override fun onChange(position: kotlin.Int): CharSequence? {
        var section: String? = null
        var index: kotlin.Int = 0
        for (s in sections) {
            if (index <= position) {
                index += s.count
                if (!s.header.isBlank()) {
                    section = s.header
                }
            } else {
                break
            }
        }
        return section
    }

    override fun onDragged(y: Float, height: kotlin.Int) {

    }

    override fun onEngaged() {
        isFastScrolling = true
        logFirebase("fast_scroll_engage", "success", "FastScrollEngage")
    }

    /**
     * notifyDataSetChanged rebinds every row that was skipped during the drag, but only while the
     * host activity is alive. A failure is logged instead of thrown, and the release event is
     * logged in either case.
     */
    override fun onReleased() {
        try {
            isFastScrolling = false
            if (ViewUtils.isContextAlive(host)) {
                notifyDataSetChanged()
            }
        } catch (e: kotlin.Exception) {
            AppLogger.instance.let {
                it.log(" GalleryAdapter onReleased -> ${ViewUtils.getStackTraceString(e)}")
            }
        }
        logFirebase("fast_scroll_release", "success", "FastScrollRelease")
    }

    /**
     * Binds one row from its current item; reason is -1 for a full bind, or an UpdateReason
     * ordinal for a partial bind that leaves part of the row as it is.
     */
    private fun toggleBinding(
        holder: RecyclerView.ViewHolder,
        position: kotlin.Int,
        reason: kotlin.Int
    ) {
        if (isFastScrolling) return
        // Unlike peek, getItem records the access with the pager, which can trigger loading nearby
        // pages; a null placeholder binds nothing.
        val item = getItem(position) ?: return
        if (item is Section.SingleMediaSection) {
            val h = (holder as MediaViewHolder)
            val mediaInfo = item.mediaInfo
            val selected = selectionChecker(item)
            val editMode = isSelectionMode
            val selectedTab = this.filter
            // Number of list entries including placeholders; lists shorter than 10 always reload
            // their tiles below.
            val size = snapshot().size
            // Progress payloads only refresh the upload state; edit-mode payloads keep the loaded thumbnail
            if (reason != UpdateReason.PROGRESS.ordinal) {
                h.binding.isSelected = editMode
                if (reason != UpdateReason.EDITMODE_CLICK.ordinal) {
                    h.binding.mediaItem = mediaInfo
                    val mediaPath = mediaInfo.mediaPath
                    val currentTimeMillis = System.currentTimeMillis()
                    // subtitle stores the time of the last load as text in milliseconds. A null
                    // subtitle counts as 0, so the 8 s check below always passes for it.
                    val longOrNull = h.binding.subtitle?.toLong() ?: 0L
                    if (mediaPath == null) {
                        // Without a local path the tile loads from the server path, and a leading
                        // slash is added when it is missing, so a/b.jpg becomes /a/b.jpg.
                        val defaultString: String = provideDefault(
                            if (mediaInfo.serverPath?.startsWith("/") != true) "/${mediaInfo.serverPath}" else mediaInfo.serverPath!!
                        )
                        // Reload only when the path changed, outside the gallery tab, for short lists or after 8 s
                        if (h.binding.title != defaultString
                            || selectedTab != NavItem.Gallery
                            || size < 10
                            || currentTimeMillis - longOrNull > 8000
                        ) {
                            // Writing the title and stamping the subtitle restarts the 8 s window.
                            // Example: a tile stamped at t=1000 in a gallery list of 50 entries
                            // keeps its title on later binds until one runs after t=9000, unless
                            // its path changes first.
                            h.binding.title = defaultString
                            h.binding.subtitle = "${System.currentTimeMillis()}"
                        }
                    } else if (mediaInfo.serverPath?.substringAfterLast(".") == "gif") {
                        GlideImageLoader.loadImage(h.binding.thumbnail, mediaPath)
                    } else {
                        if (h.binding.title != mediaPath
                            || selectedTab != NavItem.Gallery
                            || size < 10
                            || currentTimeMillis - longOrNull > 8000
                        ) {
                            h.binding.title = mediaPath
                            h.binding.subtitle = "${System.currentTimeMillis()}"
                        }
                    }
                }
                // The binding flags hold these values under the names used here: isOffline and the
                // checkbox hold selection, isFavorite is true for videos and isChecked holds
                // isFav.
                h.binding.isOffline = selected
                h.binding.selectCheckBox.isChecked = selected
                h.binding.isFavorite = mediaInfo.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                // The duration caption is shown only while the isSelected flag holds edit mode; a
                // null or zero duration hides it, and outside edit mode its visibility is left as
                // it was.
                if (h.binding.isSelected == true) {
                    if (mediaInfo.duration == null || mediaInfo.duration == 0L) {
                        h.binding.captionText.visibility = View.GONE
                    } else {
                        h.binding.captionText.visibility = View.VISIBLE
                        h.binding.captionText.text = mediaInfo.duration?.let {
                            formatDuration(
                                it
                            )
                        }
                    }
                }
                h.binding.isChecked = mediaInfo.isFav
            }

            // Runs for every reason, including PROGRESS. Progress 100 sets isUploaded on the model
            // in place, and nothing here clears it again. Example: p=40 on an item not yet
            // uploaded counts as in progress and hides the icon, while p=null on such an item
            // shows it.
            val p = mediaInfo.progress
            mediaInfo.isUploaded = (p == 100 || mediaInfo.isUploaded)
            val uploadInProgress = (p ?: 0) > 0 && !mediaInfo.isUploaded
            h.binding.isVideo = uploadInProgress
            h.binding.favoriteIcon.visibility =
                if ((!mediaInfo.isUploaded) && !uploadInProgress) View.VISIBLE else View.GONE
            // Applies the binding changes now, so the reused view doesn't show old values until
            // the next frame.
            h.binding.executePendingBindings()
            // The listener is rebuilt on each bind and captures the position of that bind. Example
            // for the index: with the items header, A, B, header, C, a tap on C at position 4
            // counts A and B before it and passes 2.
            h.binding.root.setOnClickListener(ActionClickListener {
                if (isSelectionMode) {
                    toggleSelection(position, false, false)
                } else {
                    // The detail view lists the files alone: the place among them, past every day's header.
                    onMediaClick(
                        snapshot().items, item.mediaInfo.serverPath ?: "", snapshot().items.take(position).count { it is Section.SingleMediaSection }
                    )
                }
            })
            h.binding.root.setOnLongClickListener(ItemLongClickListener(this, position))
        } else if (item is Section.MediaSection) {
            val h = holder as HeaderViewHolder
            val selected = selectionChecker(item)
            val editMode = isSelectionMode
            h.binding.headerText.text = item.subtitle
            // creationDate is in epoch milliseconds. A date that turns into today when one day is
            // added shows yesterday, and a date that is neither today nor yesterday shows
            // sectionName; with no date the old text stays.
            item.mediaInfo.creationDate?.let {
                h.binding.placeText.text =
                    if (DateUtils.isToday(it)) IDrivePhotosApp.instance.getString(R.string.today) else if (DateUtils.isToday(
                            DateUtils.DAY_IN_MILLIS + it
                        )
                    ) IDrivePhotosApp.instance.getString(R.string.yesterday) else item.sectionName
            }
            if (h.binding.selectBox.isSelected != item.showHeader) {
                h.binding.selectBox.isSelected = item.showHeader
            }
            h.binding.headerEnabled = editMode
            h.binding.placeEnabled = selected
            // In selection mode this gathers every loaded entry whose sectionName matches, the
            // header included, and ignores onHeaderSelect's Boolean result. It then rebinds that
            // many rows from the header down with the EDITMODE_CLICK payload, which covers the
            // whole section only when its entries follow the header without a gap.
            h.binding.rootLayout.setOnClickListener(ActionClickListener {
                if (isSelectionMode) {
                    val selectedMedia = mutableListOf<Section>()
                    snapshot().items.forEach {
                        if (it.sectionName == item.sectionName) selectedMedia.add(it)
                    }
                    onHeaderSelect.invoke(selectedMedia, item, filter)
                    notifyItemRangeChanged(position, selectedMedia.size, UpdateReason.EDITMODE_CLICK.ordinal)
                }
            })
        }
    }

    /**
     * Handles tiles only; a header or an unloaded position does nothing. The selected and header
     * arguments go to onSelectionChanged unchanged, together with the loaded entries of the same
     * section, and its result is ignored.
     */
    fun toggleSelection(position: kotlin.Int, selected: kotlin.Boolean, header: kotlin.Boolean) {
        val item = getItem(position)
        if (item is Section.SingleMediaSection) {
            val selectedMedia =
                snapshot().items.filter {
                    it.sectionName == item.sectionName
                }
            AppLogger.instance.log("selectedMedia.size -> ${selectedMedia.size}")
            onSelectionChanged(selectedMedia, item,selected,header)
            var headInd = -1
            // Walk back to the header of this item's section
            for (i in position downTo 0) {
                if (snapshot()[i] is Section.MediaSection) {
                    headInd = i
                    break
                }
            }
            // Payload 1 is the EDITMODE_CLICK ordinal, so the tile's thumbnail isn't reloaded. The
            // header row gets a full rebind so it can show the section's new selection state.
            notifyItemChanged(position, 1)
            if (headInd != -1 && headInd != position) {
                notifyItemChanged(headInd)
            }
        }
    }

    /**
     * Writes the progress into the loaded item in place and rebinds it with the PROGRESS payload,
     * which refreshes only the upload views. Positions from 1 up to the loaded item count are
     * accepted, so position 0 is ignored.
     */
    fun updateUploadProgress(position: kotlin.Int, currentUploadingFile: CurrentUploadingItem) {
        if (position > 0 && position < snapshot().items.size) {
            snapshot().items[position].mediaInfo.progress = currentUploadingFile.progress
            notifyItemChanged(position, UpdateReason.PROGRESS.ordinal)
        }
    }

    class HeaderViewHolder(val binding: AbstractAlbumHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
    }

    class MediaViewHolder(val binding: AbstractPhotoItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
    }

    /**
     * Tiles match by media uri and headers by sectionName, so a tile never matches a header.
     * Contents are compared with Section's equals.
     */
    class MediaDiffCallback : DiffUtil.ItemCallback<Section>() {
        override fun areItemsTheSame(
            oldItem: Section,
            newItem: Section
        ): kotlin.Boolean {
            return (oldItem is Section.SingleMediaSection && newItem is Section.SingleMediaSection && oldItem.mediaInfo.uri == newItem.mediaInfo.uri)
                    || (oldItem is Section.MediaSection && newItem is Section.MediaSection && oldItem.sectionName == newItem.sectionName)
        }

        override fun areContentsTheSame(
            oldItem: Section,
            newItem: Section
        ): kotlin.Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The ordinals serve as payload values, with PROGRESS as 0 and EDITMODE_CLICK as 1;
     * toggleSelection sends the literal 1, so reordering these would change its meaning.
     */
    enum class UpdateReason { PROGRESS, EDITMODE_CLICK }
}
