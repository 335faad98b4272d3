/*
 * Shows a list of media items in a RecyclerView, one MediaViewHolder per page, and passes the
 * owner's mute, loop, player-event and ready callbacks into each bind. A new player view is built
 * and inserted into a holder's loading layout every time that holder is attached. On detach, every
 * child of that layout is removed and onRelease is called. Partial rebinds carry an Int payload
 * that is passed to bind as a UI type.
 */
package app.mediadetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView as PlayerView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.media.MediaInfo

class MediaDetailAdapter(
    private val context: Context, private val onMuteChanged: ( isVideo: Boolean,  propagate: Boolean) -> Unit,
    val onLoopChanged: ( isVideo: Boolean,  propagate: Boolean) -> Unit,
    private val onPlayerEvent: ( mediaUri: String, mediaType: String,  playerView: PlayerView, videoPos: Int) -> Unit,
    private val onPlayerReady: ( mediaUri: String,  playerView: PlayerView) -> Unit,
    private val onRelease: () -> Unit
    ) :
    ListAdapter<MediaInfo, RecyclerView.ViewHolder>(MediaItemDiffCallback()) {

    /**
     * Full binds pass -1 as the UI type, which sets them apart from the payload-driven rebinds
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MediaViewHolder
        getItem(position)?.let {
            holder.bind(it, onMuteChanged, onLoopChanged, onPlayerEvent, onPlayerReady, -1)
        }
        getItem(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as MediaViewHolder
        // Only the first payload is checked, and only if it is an Int. Any other payload list goes
        // to the default handling, which does a full bind through the two-argument overload.
        if(payloads.isNotEmpty() && payloads[0] is Int) {
            val uiType = payloads[0] as Int
            // A payload of 100 calls onRelease before the holder is rebound with that type.
            if(uiType == 100) {
                onRelease()
            }
            holder.bind(getItem(position), onMuteChanged, onLoopChanged, onPlayerEvent, onPlayerReady, uiType)
        } else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MediaViewHolder.from(parent)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val container = (holder as MediaViewHolder).binding.loadingLayout

        container?.apply {
            // A player view is created on each attach. The removeAllViews call on detach discards
            // it, so views do not pile up in the layout.
            val playerView = PlayerView(this@MediaDetailAdapter.context)
            playerView.apply {
                setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                setShowNextButton(false)
                setShowRewindButton(false)
                setShowFastForwardButton(false)
                setShowPreviousButton(false)
                setControllerHideOnTouch(true)
                setControllerAutoShow(false)
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                useController = true
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // Controller show and hide changes go to a listener that holds this adapter.
                setControllerVisibilityListener(PlayerStateListener(this@MediaDetailAdapter))
            }

            // Add PlayerView to the container as the first child
            addView(playerView, 0)
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as MediaViewHolder).binding.loadingLayout.removeAllViews()
        // The page is reset to show the photo with the loading layout hidden, and then playback is
        // released.
        holder.binding.loadingLayout?.visibility = View.GONE
        holder.binding.photoView.visibility = View.VISIBLE
        onRelease()
        super.onViewDetachedFromWindow(holder)
    }

}
