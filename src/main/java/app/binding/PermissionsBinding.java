package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Holds the settings button and the permissions container. Both are final and set once by the
 * constructor.
 */
public abstract class PermissionsBinding extends x3.j_2 {
  public final AppCompatButton goToSettingsButton;
  public final LinearLayout permissionsLayout;
  public PermissionsBinding(Object _bindingComponent, View _root, AppCompatButton goToSettingsButton,
      LinearLayout permissionsLayout) {
    super(_bindingComponent, _root, 0);
    this.goToSettingsButton = goToSettingsButton;
    this.permissionsLayout = permissionsLayout;
  }
}
