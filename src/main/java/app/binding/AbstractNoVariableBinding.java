/*
 * Binding base for layouts with no variables and no observed fields, so zero local slots are
 * reserved.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractNoVariableBinding extends ViewDataBinding {
    public AbstractNoVariableBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
