/*
 * Abstract toolbar binding that holds the container LinearLayout, the MaterialToolbar and the
 * mUiResources variable. A subclass implements setUiResources to store the value and request a
 * rebind, and reads mUiResources in its executeBindings.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.user.data.model.ToolBarUIResources;

public abstract class ToolbarBaseBinding extends ViewDataBinding {

    /**
     * Public constant assigned 0 in the static block.
     */
    public static final int DEFAULT_VALUE;
    // variables
    public ToolBarUIResources mUiResources;
    // views
    public final android.widget.LinearLayout containerLayout;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    static {
        DEFAULT_VALUE = 0;
    }

    public ToolbarBaseBinding(Object bindingComponent, View root
        , android.widget.LinearLayout containerLayout
        , com.google.android.material.appbar.MaterialToolbar toolbar
        ) {
        // No local observable slots are reserved, because mUiResources is read directly and not
        // observed.
        super(bindingComponent, root, 0);
        this.containerLayout = containerLayout;
        this.toolbar = toolbar;
    }
    public abstract void setUiResources(ToolBarUIResources uiResources);

}
