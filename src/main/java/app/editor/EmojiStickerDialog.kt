/*
 * Shows a bottom sheet with a five-column grid of emoji and reports the tapped one to a listener.
 * The companion object builds the emoji list once from a string-array resource. The adapter and
 * the click listener both index that shared list by position. setupDialog wires the sheet callback
 * and the grid, and listener stays null until a caller sets it.
 */
package app.editor

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R

class EmojiStickerDialog : BottomSheetDialogFragment() {
    val sheetCallback = StickerSheetCallback()
    var listener: EmojiSelectListener? = null


    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.fragment_bottom_sticker_emoji_dialog, null)
        dialog.setContentView(contentView)

        // The inflated view's parent is the dialog's sheet container, so its layout params carry
        // the BottomSheetBehavior; this cast needs setContentView to have run first.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams

        // Without a behavior on the params no callback is registered, so hiding the sheet would
        // not reach dismiss through this fragment.
        if (params.behavior != null && params.behavior is BottomSheetBehavior<*>) {
            (params.behavior as BottomSheetBehavior<*>).addBottomSheetCallback(sheetCallback)
        }

        (contentView.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        val rvEmoji = contentView.findViewById<RecyclerView>(R.id.rvEmoji)
        rvEmoji.layoutManager = GridLayoutManager(activity, 5)
        rvEmoji.adapter = EmojiAdapter()
        rvEmoji.setHasFixedSize(true)
        // Caches one item view per emoji, so cells scrolled off screen are kept rather than
        // rebound.
        rvEmoji.setItemViewCacheSize(emojiList.size)
    }


    inner class StickerSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(sheet: View, slideOffset: Float) {}

        override fun onStateChanged(sheet: View, newState: Int) {
            // Only the hidden state dismisses; collapsed or expanded states leave the fragment
            // open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Filled once by the init block below; getItemCount and the click lookup both read it.
         */
        lateinit var emojiList: ArrayList<String>

        init {
            val context = IDrivePhotosApp.appContext
            val emojiList = ArrayList<String>()
            val emojiOriginList = context.resources.getStringArray(R.array.photo_editor_emoji)
            for (emojiOrigin in emojiOriginList) {
                var emoji = String()
                // Skip the two-character prefix and read the rest as a hexadecimal code point
                emoji = try {
                    // An entry whose remainder is not valid hex becomes an empty string rather
                    // than being dropped, so list indexes stay aligned with the resource array.
                    String(Character.toChars(emojiOrigin.substring(2).toInt(16)))
                } catch (e: NumberFormatException) {
                    ""
                }

                emojiList.add(emoji)
            }
            this.emojiList = emojiList
        }
    }

    inner class EmojiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_emoji, parent, false)
            return EmojiViewHolder(view)
        }

        override fun getItemCount(): Int {
            return emojiList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder builds only EmojiViewHolder instances.
            val viewHolder = holder as EmojiViewHolder
            viewHolder.emojiText.text = emojiList[position]
        }

        inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val emojiText: TextView = itemView.findViewById(R.id.txtEmoji)

            init {
                // Binding the listener to its holder lets a click read the holder's position at
                // click time, not at bind time.
                itemView.setOnClickListener(ItemClickListener(this))
            }
        }
    }

    inner class ItemClickListener(private val holder: EmojiAdapter.EmojiViewHolder) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            if (listener != null) {
                // The string passed on may be empty for an entry that failed to parse.
                listener!!.onEmojiSelected(emojiList[adapterPosition])
            }
        }

        private val adapterPosition: Int
            get() {
                // Falls back from adapter position to layout position, then to 0; if both are
                // NO_POSITION, the first emoji is reported.
                var position: Int = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    position = holder.layoutPosition
                }
                if (position == RecyclerView.NO_POSITION) {
                    position = 0
                }
                return position
            }

    }

    interface EmojiSelectListener {
        fun onEmojiSelected(emojiCode: String)
    }
}
