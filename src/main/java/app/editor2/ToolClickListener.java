/*
 * Forwards a click on a tool row to the adapter's listener, passing the tool of the item at the
 * holder's position as read at click time.
 */
package app.editor2;

import android.view.View;


public final class ToolClickListener implements View.OnClickListener {
   public final ToolAdapter adapter;
   public final ToolAdapter.ToolViewHolder holder;

   public ToolClickListener(ToolAdapter adapter, ToolAdapter.ToolViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   public final void onClick(View view) {
      this.adapter.listener.onToolChanged(this.adapter.items.get(this.holder.getAdapterPosition()).tool);
   }
}
