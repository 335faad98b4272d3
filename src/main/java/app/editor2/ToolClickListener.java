package app.editor2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ToolClickListener implements View.OnClickListener {
   public final ToolAdapter adapter;
   public final ToolAdapter.ToolViewHolder holder;

   public ToolClickListener(ToolAdapter adapter, ToolAdapter.ToolViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   /**
    * Looks up the item when clicked, not when bound, using the index the holder's g() returns at
    * that moment.
    */
   public final void onClick(View view) {
      RecyclerView.ViewHolder viewHolder = this.holder;
      this.adapter.listener.onToolChanged(this.adapter.items.get(viewHolder.getAdapterPosition()).tool);
   }
}
