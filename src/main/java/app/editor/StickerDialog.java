/*
 * setupDialog inflates a layout whose root is the RecyclerView itself, lays it out three columns
 * wide and fills it from IMAGE_SOURCES, one cell per entry in array order. Each cell's click goes
 * to a ClickAction built with this sheet, the cell's holder and the code 1.
 */
package app.editor;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlanix.photos.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import filter.nav.ClickAction;

/**
 * Bottom sheet with a grid of stickers. A tapped sticker is loaded as a bitmap (BitmapTarget) and
 * handed to listener.addSticker; the sheet then closes.
 */
public final class StickerDialog extends BottomSheetDialogFragment {
    /**
     * The drawable ids are boxed as Object, which Glide's load accepts; each added id adds a cell,
     * because getItemCount reads this length.
     */
    public static final Object[] IMAGE_SOURCES = {R.drawable.sticker_star, R.drawable.sticker_heart};
    public ShapeSelectListener listener;

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_dialog, null);
        dialog.setContentView(contentView);
        // The cast holds only while the layout's root view is a RecyclerView.
        RecyclerView rvSticker = (RecyclerView) contentView;
        rvSticker.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvSticker.setAdapter(new OptionsAdapter());
    }

    public interface ShapeSelectListener {
        void addSticker(android.graphics.Bitmap bitmap);
    }

    public final class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {
        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            // Loading is tied to the cell's view, so Glide replaces any earlier request when a
            // recycled cell is bound to another sticker.
            Glide.with(holder.itemView).load(IMAGE_SOURCES[position]).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return IMAGE_SOURCES.length;
        }

        public final class OptionViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public OptionViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView;
                // The listener is set once, when the holder is created, and stays with it as the
                // holder is rebound.
                itemView.setOnClickListener(new ClickAction(StickerDialog.this, this, 1));
            }
        }
    }
}
