/*
 * Binding base for the help screen that exposes its progress bar and list. The 1 passed to the
 * parent constructor reserves one local observable slot, which the implementation uses for the
 * progress bar's visibility.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractHelpBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    public AbstractHelpBinding(Object bindingComponent, View root,
                               ProgressBar progressBar, RecyclerView recyclerView) {
        super(bindingComponent, root, 1);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public static final int INDEX_NONE = 0;
}
