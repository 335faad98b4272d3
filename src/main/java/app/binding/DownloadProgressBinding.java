package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps only the root ConstraintLayout. Other views in the layout are not exposed as fields.
 */
public abstract class DownloadProgressBinding extends x3.j_2 {
  public final ConstraintLayout rootLayout;
  public DownloadProgressBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
  }
}
