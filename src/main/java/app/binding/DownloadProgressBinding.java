/*
 * Exposes the root ConstraintLayout of the download progress layout as rootLayout; the 0 means no
 * observed local fields.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class DownloadProgressBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;
  public DownloadProgressBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
  }
}
