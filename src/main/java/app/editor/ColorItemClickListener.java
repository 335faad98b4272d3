/*
 * Handles a tap on one color swatch. It clears the old selection, reports the tapped color to the
 * adapter's listener if one is set, marks the tapped item selected, stores its index, and rebinds
 * every swatch so the sizes change.
 */
package app.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ColorItemClickListener implements View.OnClickListener  {

	@Override
	public final void onClick(View view) {
		ColorPickerAdapter colorAdapter = adapter;
		int position = this.position;
		Intrinsics.checkNotNullParameter(colorAdapter, "this$0");
		// For example, with selectedIndex 0 and a tap on position 3, item 0 is cleared and item 3
		// is set. Tapping the already selected swatch skips the clear, but the listener is still
		// notified.
		if(colorAdapter.selectedIndex != position)
			colorAdapter.items.get(colorAdapter.selectedIndex).selected = false;
		ColorPickerAdapter.OnColorSelectedListener listener = colorAdapter.listener;
		if (listener != null) {
		  listener.onColorSelected(colorAdapter.items.get(position).colorCode);
		}

		colorAdapter.items.get(position).selected = true;
		colorAdapter.selectedIndex = position;
		colorAdapter.notifyDataSetChanged();
		return;
	}

	public ColorItemClickListener(ColorPickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	public final ColorPickerAdapter adapter;
	public final int position;
}
