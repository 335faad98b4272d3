package app.binding;

import android.view.View;

/**
 * Declares no view fields of its own.
 */
public abstract class SettingsToolbarBinding extends x3.j_2 {
  public SettingsToolbarBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
