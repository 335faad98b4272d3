package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractToolbarBinding2 extends ViewDataBinding {
    public AbstractToolbarBinding2(Object bindingComponent, View root) {
        // Declares zero observable slots for every subclass.
        super(bindingComponent, root, 0);
    }
}
