/*
 * Lists every photoeditor PhotoFilter constant in a RecyclerView, labelled by its enum name, and
 * dims every row except the one at selectedPosition. The constructor builds the rows once from
 * PhotoFilter.values(). Each view holder attaches an ItemClickListener that holds this adapter and
 * the holder, and onBindViewHolder reads selectedPosition to choose each row's opacity.
 */
package app.ui.list;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * The editor's filter row: one (name, filter) pair for each photoeditor filter. The tapped row is
 * highlighted and its filter reported through ItemClickListener.
 */
public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    public final FilterListener listener;
    public final List<Pair<String, PhotoFilter>> items = new ArrayList<>();
    /**
     * Starts at 0, so before any tap the first declared filter is drawn at full opacity. A new
     * value shows only after the affected rows are rebound.
     */
    public int selectedPosition;

    public FilterAdapter(FilterListener listener) {
        this.listener = listener;
        for (PhotoFilter filter : PhotoFilter.values()) {
            // The label is name(), the constant's declared identifier rather than a localized
            // string, and rows follow the enum's declaration order.
            items.add(new Pair<>(filter.name(), filter));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position).first);
        // For example, with selectedPosition 3, row 3 is drawn at 1.0 alpha and every other row at
        // 0.6.
        holder.itemView.setAlpha(position == selectedPosition ? 1.0f : 0.6f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface FilterListener {
        void onShapeTypeChanged(PhotoFilter filter);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtFilterName);
            // Set once when the holder is created rather than on each bind, so one listener serves
            // every position this holder is later rebound to.
            itemView.setOnClickListener(new ItemClickListener(FilterAdapter.this, this));
        }
    }
}
