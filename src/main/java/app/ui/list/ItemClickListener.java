package app.ui.list;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import intrinsics.Intrinsics;

import shapes.ShapeType;

/**
 * Click handler for one filter row; moves the adapter's single selection to this row and reports
 * the row's shape.
 */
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
        // Read before it is overwritten so the old row can be redrawn without the highlight.
        int previousPosition = filterAdapter.selectedPosition;
        int preLayoutPosition = viewHolder.mPreLayoutPosition;
        // -1 means no pre-layout position; otherwise that position wins over mPosition.
        if (preLayoutPosition != -1) {
            layoutPosition = preLayoutPosition;
        } else {
            layoutPosition = viewHolder.mPosition;
        }
        filterAdapter.selectedPosition = layoutPosition;
        filterAdapter.notifyItemChanged(previousPosition);
        int newPreLayoutPosition = viewHolder.mPreLayoutPosition;
        if (newPreLayoutPosition != -1) {
            layoutPosition = newPreLayoutPosition;
        } else {
            layoutPosition = viewHolder.mPosition;
        }
        // Notifying both old and new rows keeps exactly one row highlighted.
        filterAdapter.notifyItemChanged(layoutPosition);
        // Each item is a Pair whose second value must be a ShapeType, or this cast throws.
        filterAdapter.listener.onShapeSelected((ShapeType) ((Pair) filterAdapter.items.get(viewHolder.g())).second);
    }
}
