/*
 * The constructor fixes the row at six entries, in the order shape, text, eraser, filter, emoji,
 * sticker. editsEnabled is the only mutable state: setEditsEnabled stores it and redraws every
 * row, and onBindViewHolder disables and greys out only the eraser while the flag is false. Each
 * view holder gets one ToolClickListener, made with this adapter and that holder.
 */
package app.editor2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tool row: one entry for each EditTool. A tap reports the tool to listener through
 * ToolClickListener. The eraser is usable only while edits are enabled (brush strokes exist).
 */
public final class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
    public final ToolListener listener;
    public final List<ToolItem> items = new ArrayList<>();
    public boolean editsEnabled;

    public ToolAdapter(ToolListener listener) {
        this.listener = listener;
        items.add(new ToolItem(R.string.label_shape, EditTool.SHAPE));
        items.add(new ToolItem(R.string.label_text, EditTool.TEXT));
        items.add(new ToolItem(R.string.label_eraser, EditTool.ERASER));
        items.add(new ToolItem(R.string.label_filter, EditTool.FILTER));
        items.add(new ToolItem(R.string.label_emoji, EditTool.EMOJI));
        items.add(new ToolItem(R.string.label_sticker, EditTool.STICKER));
    }

    public final void setEditsEnabled(boolean enabled) {
        editsEnabled = enabled;
        // Rebinds all six rows, although only the eraser's look depends on the flag.
        notifyDataSetChanged();
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem item = items.get(position);
        holder.name.setText(item.name);
        // Example: with editsEnabled false, the eraser row gets enabled false and alpha 0.4, and
        // every other tool stays enabled at alpha 1.0.
        boolean enabled = item.tool != EditTool.ERASER || editsEnabled;
        // A disabled view does not fire its click listener, so the eraser cannot be chosen while
        // edits are off.
        holder.itemView.setEnabled(enabled);
        holder.itemView.setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ToolListener {
        void onToolChanged(EditTool tool);
    }

    public static final class ToolItem {
        /**
         * A string resource id, passed to setText when the row is bound.
         */
        public final int name;
        public final EditTool tool;

        public ToolItem(int name, EditTool tool) {
            this.name = name;
            this.tool = tool;
        }
    }

    public final class ToolViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ToolViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtTool);
            // The listener gets both the adapter and the holder, so it can reach the adapter's
            // listener and items.
            itemView.setOnClickListener(new ToolClickListener(ToolAdapter.this, this));
        }
    }
}
