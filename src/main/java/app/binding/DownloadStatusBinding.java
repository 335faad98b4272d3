/*
 * Holds three views of the download status layout: the RelativeLayout container, a cancel
 * ImageView and a progress TextView. Each is set once in the constructor, and the 0 tells the
 * superclass no fields are observed.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DownloadStatusBinding extends ViewDataBinding {
  public final RelativeLayout statusLayout;
  public final ImageView cancelButton;
  public final TextView progressTextView;
  public DownloadStatusBinding(Object _bindingComponent, View _root, RelativeLayout statusLayout,
      ImageView cancelButton, TextView progressTextView) {
    super(_bindingComponent, _root, 0);
    this.statusLayout = statusLayout;
    this.cancelButton = cancelButton;
    this.progressTextView = progressTextView;
  }
}
