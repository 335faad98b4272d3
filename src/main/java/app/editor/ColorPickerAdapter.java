/*
 * Recycler adapter for a fixed palette of twelve color swatches. Selection is kept both as each
 * item's selected flag and as selectedIndex. Binding tints a rectangle with the item's color and
 * sizes it by that flag. Each bind also attaches a ColorItemClickListener for its position, and
 * that listener changes the flags and index, notifies the optional OnColorSelectedListener, and
 * calls notifyDataSetChanged so every swatch is rebound.
 */
package app.editor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ColorPickerAdapter extends RecyclerView.Adapter {
	/**
	 * May stay null; taps then still move the selection, but no color is reported.
	 */
	public OnColorSelectedListener listener;
	/**
	 * Its order is fixed by the constructor, and the click listener and selectedIndex use its
	 * positions as indexes.
	 */
	public final List<ColorPickerItem> items;
	/**
	 * Starts at the int default 0, matching the white item that is created selected; the click
	 * listener relies on it naming the currently selected item.
	 */
	public int selectedIndex;
	public LayoutInflater inflater;

	public ColorPickerAdapter(Context context) {
		super();
		List<ColorPickerItem> colors = new ArrayList<>();
		int color = ContextCompat.getColor(context, R.color.white);
		// White comes first and is the only item created selected.
		colors.add(new ColorPickerItem(color, true));
		color = ContextCompat.getColor(context, R.color.blue_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.brown_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.green_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.orange_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.red_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.black);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.red_orange_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.sky_blue_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.violet_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.yellow_color_picker);
		colors.add(new ColorPickerItem(color, false));
		color = ContextCompat.getColor(context, R.color.yellow_green_color_picker);
		colors.add(new ColorPickerItem(color, false));
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(context)");
		this.inflater = layoutInflater;
		this.items = colors;
		LayoutInflater secondInflater = LayoutInflater.from(context);
		Intrinsics.checkNotNullExpressionValue(secondInflater, "from(context)");
		// Both assignments take LayoutInflater.from on the same context; this second one is the
		// inflater that onCreateViewHolder uses.
		this.inflater = secondInflater;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ColorViewHolder colorHolder = (ColorViewHolder)holder;
		 // With SRC_IN the filter color replaces the shape's pixels, so the whole rectangle shows
		 // the item's color code.
		 ShapeDrawable sd = new ShapeDrawable(new RectShape() );
		sd.setColorFilter(new PorterDuffColorFilter(items.get(position).colorCode, PorterDuff.Mode.SRC_IN));
		 colorHolder.colorView.setBackgroundDrawable(sd);
		 // Layout params take raw pixels, so a selected swatch is 120 by 120 and an unselected one
		 // is 100 by 100, both inside a 200-pixel-high frame with the same 12-pixel padding;
		 // requestLayout makes the new sizes take effect.
		 if(items.get(position).selected) {
			 colorHolder.layoutView.getLayoutParams().height = 200;
			 colorHolder.colorView.getLayoutParams().width = 120;
			 colorHolder.colorView.getLayoutParams().height = 120;
			 colorHolder.colorView.setPadding(12 , 12 , 12 , 12);
			 colorHolder.colorView.requestLayout();
		 } else {
			 colorHolder.layoutView.getLayoutParams().height = 200;
			 colorHolder.colorView.getLayoutParams().width = 100;
			 colorHolder.colorView.getLayoutParams().height = 100;
			 colorHolder.colorView.setPadding(12 , 12 , 12 , 12);
			 colorHolder.colorView.requestLayout();
		 }

		// A new listener is created on every bind and holds the position of that bind, which stays
		// valid because the list never changes size or order after construction.
		colorHolder.colorView.setOnClickListener(new ColorItemClickListener(this,position));
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 Intrinsics.checkNotNullParameter(parent, "parent");
		 // attachToRoot is false because RecyclerView adds the item view to the parent itself.
		 View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
		 Intrinsics.checkNotNullExpressionValue(view, "view");
		return new ColorViewHolder(view);
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	public interface OnColorSelectedListener {
		void onColorSelected(int colorCode);
	}

	public final class ColorViewHolder extends RecyclerView.ViewHolder {
		public ShapeableImageView colorView;
		public FrameLayout layoutView;

		/**
		 * The inflated layout must contain both ids with these view types; a missing id fails the
		 * not-null check and a wrong type fails the cast.
		 */
		public ColorViewHolder(View itemView) {
			super(itemView);
			View foundView = itemView.findViewById(R.id.color_picker_view);
			Intrinsics.checkNotNullExpressionValue(foundView, "itemView.findViewById(R.id.color_picker_view)");
			this.colorView =  (ShapeableImageView) foundView;
			foundView = itemView.findViewById(R.id.color_picker_layout);
			Intrinsics.checkNotNullExpressionValue(foundView, "itemView.findViewById(R.id.color_picker_layout)");
			this.layoutView = (FrameLayout) foundView;
		}
	}
}
