package app.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ColorItemClickListener implements View.OnClickListener  {

	@Override
	public final void onClick(View view) {
		ColorPickerAdapter myThis = adapter;
		int position = this.position;
		Intrinsics.checkNotNullParameter(myThis, "this$0");
		// The old item is cleared only when a different one is tapped, so tapping again keeps it
		// selected; the listener is notified either way.
		if(myThis.selectedIndex != position)
			myThis.items.get(myThis.selectedIndex).selected = false;
		ColorPickerAdapter.OnColorSelectedListener listener = myThis.listener;
		if (listener != null) {
		  listener.onColorSelected(myThis.items.get(position).colorCode);
		}

		myThis.items.get(position).selected = true;
		myThis.selectedIndex = position;
		myThis.notifyDataSetChanged();
		return;
	}

	/**
	 * Holds the position given at bind time; it is not looked up again on click.
	 */
	public ColorItemClickListener(ColorPickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	public final ColorPickerAdapter adapter;
	public final int position;
}
