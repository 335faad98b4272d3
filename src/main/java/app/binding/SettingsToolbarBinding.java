/*
 * A toolbar binding with no view fields; callers reach the layout only through its root.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class SettingsToolbarBinding extends ViewDataBinding {
  public SettingsToolbarBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
