/*
 * Abstract binding base that exposes two included layout bindings, a BottomBarBinding and a
 * SettingsToolbarBinding, as final fields that a subclass sets once through the constructor.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DualControlBinding extends ViewDataBinding {

    public final BottomBarBinding actionSheet;
    public final SettingsToolbarBinding overlayControl;

    public DualControlBinding(Object _bindingComponent, View _root,
                              BottomBarBinding actionSheet, SettingsToolbarBinding overlayControl) {
        // Passes 2 as the count of local observable slots the base class may track.
        super(_bindingComponent, _root, 2);
        this.actionSheet = actionSheet;
        this.overlayControl = overlayControl;
    }

}
