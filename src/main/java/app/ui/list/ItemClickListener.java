/*
 * Reacts to a tap on a filter row. It moves the adapter's selectedPosition to the tapped row, has
 * the adapter redraw the old and the new row, then hands that row's PhotoFilter to the adapter's
 * listener. The selection lives in the adapter and is shared by every row's listener.
 */
package app.ui.list;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public final class ItemClickListener implements View.OnClickListener {

    public final FilterAdapter adapter;

    public final FilterAdapter.ViewHolder holder;

    public ItemClickListener(FilterAdapter filterAdapter, FilterAdapter.ViewHolder viewHolder) {
        this.adapter = filterAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int layoutPosition;
        RecyclerView.ViewHolder viewHolder = this.holder;
        FilterAdapter filterAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(filterAdapter, "this$0");
        Intrinsics.checkNotNullParameter(viewHolder, "this$1");
        // Saved before it is overwritten so the old row can be redrawn unselected. For example,
        // with old position 2 and a tap on row 5, rows 2 and then 5 are redrawn.
        int previousPosition = filterAdapter.selectedPosition;
        // The pre-layout position when there is one, otherwise the current position.
        layoutPosition = viewHolder.getLayoutPosition();
        filterAdapter.selectedPosition = layoutPosition;
        filterAdapter.notifyItemChanged(previousPosition);
        layoutPosition = viewHolder.getLayoutPosition();
        filterAdapter.notifyItemChanged(layoutPosition);
        // Each item is a Pair whose second value must be a PhotoFilter, or this cast throws.
        filterAdapter.listener.onShapeTypeChanged((PhotoFilter) ((Pair) filterAdapter.items.get(viewHolder.getAdapterPosition())).second);
    }
}
