package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Both icons share one type, so passing them in swapped order compiles but binds the wrong sides.
 */
public abstract class DualImageBinding extends x3.j_2 {
  public final AppCompatImageView leftIcon;
  public final AppCompatImageView rightIcon;
  public DualImageBinding(Object _bindingComponent, View _root, AppCompatImageView leftIcon,
      AppCompatImageView rightIcon) {
    super(_bindingComponent, _root, 0);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }
}
