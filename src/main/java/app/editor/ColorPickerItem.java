/*
 * Palette entry with a fixed color code and a selected flag that the click listener changes;
 * equals and hashCode use both fields, so an item's hash changes when it is selected.
 */
package app.editor;

public final class ColorPickerItem  {
	public final int colorCode;
	public boolean selected;

	public ColorPickerItem(int colorCode, boolean selected) {
		this.colorCode = colorCode;
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "ColorPicker(colorCode=" + this.colorCode + ", isSelected=" + this.selected + ')';
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof ColorPickerItem)) {
			return false;
		} else {
			ColorPickerItem item = (ColorPickerItem)other;
			if (this.colorCode != item.colorCode) {
				return false;
			} else {
				return this.selected == item.selected;
			}
		}
	}

	@Override
	public int hashCode() {
		// Integer.hashCode returns the value itself, so color 5 hashes to 5 * 31 = 155 unselected
		// and 156 selected.
		int result = Integer.hashCode(this.colorCode) * 31;
		int selectedValue = this.selected ? 1 : 0;
		return result + (selectedValue != 0 ? 1 : selectedValue);
	}
}
