package app.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds left spacing in front of the first item of a list.
 */
public final class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration {
   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Only when parent.getChildAdapterPosition(view) returns 0 are 100 pixels added to the left offset. Other items
      // keep the default offsets.
      if (parent.getChildAdapterPosition(view) == 0) {
         outRect.left += 100;
      }

   }
}
