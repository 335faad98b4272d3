/*
 * Holds the three views of an app-bar layout, which are the outer linear row, the AppBarLayout and
 * the material toolbar, as final fields set once by the constructor, with no bindable variables.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class AppBarBinding extends ViewDataBinding {

    public final android.widget.LinearLayout rootLayout;
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    /**
     * This value is passed as the observed-field count, so the binding never listens to an
     * observable object.
     */
    public static final int sVariableSlot = 0;

    public AppBarBinding(Object bindingComponent, View root, android.widget.LinearLayout rootLayout, com.google.android.material.appbar.AppBarLayout appBarLayout, com.google.android.material.appbar.MaterialToolbar toolbar) {
        super(bindingComponent, root, sVariableSlot);
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

}
