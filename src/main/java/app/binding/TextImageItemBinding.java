/*
 * Abstract binding base that holds an ImageView icon and a TextView label as final fields set by a
 * subclass constructor, and tracks no observable fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextImageItemBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView label;

    public TextImageItemBinding(Object _bindingComponent, View _root,
                                ImageView icon, TextView label) {
        super(_bindingComponent, _root, 0);
        this.icon = icon;
        this.label = label;
    }

    public static final int NO_FLAGS = 0;

}
