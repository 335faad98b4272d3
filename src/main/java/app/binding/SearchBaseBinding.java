/*
 * Holds the views of a search screen as final fields set by the constructor: a text view, the
 * result list, the back and clear images and the text input. It declares no bound variables.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class SearchBaseBinding extends ViewDataBinding {

    public final android.widget.TextView titleView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.ImageView backButton;
    public final android.widget.ImageView clearButton;
    public final com.google.android.material.textfield.TextInputEditText searchInput;
    /**
     * This value is used as the observed-field count, which is zero.
     */
    public static final int sVariableSlot = 0;

    public SearchBaseBinding(Object bindingComponent, View root, android.widget.TextView titleView, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.ImageView backButton, android.widget.ImageView clearButton, com.google.android.material.textfield.TextInputEditText searchInput) {
        super(bindingComponent, root, sVariableSlot);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.searchInput = searchInput;
    }

}
