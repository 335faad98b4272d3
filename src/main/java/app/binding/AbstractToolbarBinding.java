/*
 * Declares the binding for a toolbar layout. The root row, the logo image and the material toolbar
 * are fixed at construction, while a ToolBarUIResources object is pushed in through setUiResources
 * for a subclass to apply. The static inflate helper goes through the library's inflateInternal,
 * which picks the binding that matches the given layout resource.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractToolbarBinding extends ViewDataBinding {

    public final com.google.android.material.appbar.MaterialToolbar toolbarView;
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView logoView;
    public com.evlanix.photos.android.user.data.model.ToolBarUIResources uiResources;
    /**
     * This value is passed to ViewDataBinding as the count of observed fields, so the binding
     * watches no observable object.
     */
    public static final int sVariableSlot = 0;

    public AbstractToolbarBinding(Object bindingComponent, View root, android.widget.LinearLayout rootLayout, android.widget.ImageView logoView, com.google.android.material.appbar.MaterialToolbar toolbarView) {
        super(bindingComponent, root, sVariableSlot);
        this.rootLayout = rootLayout;
        this.logoView = logoView;
        this.toolbarView = toolbarView;
    }

    public abstract void setUiResources(com.evlanix.photos.android.user.data.model.ToolBarUIResources uiResources);

    public abstract void refresh();

    public static AbstractToolbarBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, and the final null selects the default
        // binding component.
        return inflateInternal(inflater, R.layout.activity_auth, null, false, null);
    }
}
