/*
 * Holds the views of the fragment_album_selection layout: a RecyclerView, a MaterialButton toggle,
 * the itemsContainer LinearLayout and the emptyContainer FrameLayout, all final. The expanded flag
 * is public, and setExpanded is abstract, so a subclass supplies how a new state is applied.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class ExpandableListBinding extends ViewDataBinding {
  public final RecyclerView itemList;
  public final MaterialButton toggleButton;
  public final LinearLayout itemsContainer;
  public final FrameLayout emptyContainer;
  /**
   * Starts false; unlike the view fields, it is not final and can be reassigned.
   */
  public boolean expanded;
  public ExpandableListBinding(Object _bindingComponent, View _root, RecyclerView itemList,
      MaterialButton toggleButton, LinearLayout itemsContainer, FrameLayout emptyContainer) {
    super(_bindingComponent, _root, 0);
    this.itemList = itemList;
    this.toggleButton = toggleButton;
    this.itemsContainer = itemsContainer;
    this.emptyContainer = emptyContainer;
  }

  /**
   * Sets the expanded state of the list
   */
  public abstract void setExpanded(boolean expanded);

    /**
     * Inflates fragment_album_selection with a null binding component, and attachToRoot has the
     * LayoutInflater meaning.
     */
    public static ExpandableListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.fragment_album_selection, root, attachToRoot, null);
    }
}
