/*
 * Holds the permission_layout root LinearLayout and its go-to-settings AppCompatButton as final
 * fields. inflate builds an instance from that layout, and the 0 means no observed fields.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

public abstract class PermissionsBinding extends ViewDataBinding {
  public final AppCompatButton goToSettingsButton;
  public final LinearLayout permissionsLayout;
  public PermissionsBinding(Object _bindingComponent, View _root, AppCompatButton goToSettingsButton,
      LinearLayout permissionsLayout) {
    super(_bindingComponent, _root, 0);
    this.goToSettingsButton = goToSettingsButton;
    this.permissionsLayout = permissionsLayout;
  }

    /**
     * A null binding component is passed. attachToRoot decides whether the view is added to root
     * or root only supplies layout parameters.
     */
    public static PermissionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.permission_layout, root, attachToRoot, null);
    }
}
