package app.media.selection;

/**
 * What a drag selection over the grid reports to its owner.
 */
public interface SelectionCallback {
    boolean isItemSelectable(int position);

    void onItemChecked(int position, boolean checked);

    void onSelectionEmpty();
}
