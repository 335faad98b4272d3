/*
 * Declares a binding with two final text views, primary and secondary, supplied by a subclass; it
 * reserves no observer slots, so no observable can be registered through it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TwoLineTextBindingBase extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    public final @NonNull TextView primaryText;
    public final @NonNull TextView secondaryText;

    public TwoLineTextBindingBase(Object _bindingComponent, View _root,
        TextView primaryText, TextView secondaryText) {
        super(_bindingComponent, _root, 0);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
