/*
 * Binding base for a layout whose only exposed view is a LinearLayout container, with no variables
 * and no observed slots reserved.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractSingleLayoutBinding extends ViewDataBinding {
    public final LinearLayout container;

    public AbstractSingleLayoutBinding(Object bindingComponent, View root,
                                       LinearLayout container) {
        super(bindingComponent, root, 0);
        this.container = container;
    }

    public static final int INDEX_NONE = 0;
}
