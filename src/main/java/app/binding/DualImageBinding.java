/*
 * Holds the left and right AppCompatImageViews of the dialog layout named in inflate. It offers
 * two inflate overloads: one with a parent and attach choice, and one with neither. No fields are
 * observed.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class DualImageBinding extends ViewDataBinding {
  public final AppCompatImageView leftIcon;
  public final AppCompatImageView rightIcon;
  public DualImageBinding(Object _bindingComponent, View _root, AppCompatImageView leftIcon,
      AppCompatImageView rightIcon) {
    super(_bindingComponent, _root, 0);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

    public static DualImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.idrive_redirect_dialog, root, attachToRoot, null);
    }

    /**
     * Uses the same layout with no parent and attachToRoot false, so the caller must add
     * binding.getRoot() to a container or dialog itself.
     */
    public static DualImageBinding inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.idrive_redirect_dialog, null, false, null);
    }
}
