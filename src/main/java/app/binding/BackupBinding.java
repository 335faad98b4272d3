/*
 * Holds the two TextViews of the enable_auto_backup_dialog layout as final fields, backupText and
 * doNotBackupText. inflate builds an instance from that layout, and the 0 passed to the superclass
 * means no fields are observed.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class BackupBinding extends ViewDataBinding {
  public final TextView backupText;
  public final TextView doNotBackupText;
  public BackupBinding(Object _bindingComponent, View _root, TextView backupText,
      TextView doNotBackupText) {
    super(_bindingComponent, _root, 0);
    this.backupText = backupText;
    this.doNotBackupText = doNotBackupText;
  }

    /**
     * The binding component is null. With attachToRoot true, the inflated view is added to root;
     * with false, root only supplies layout parameters.
     */
    public static BackupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.enable_auto_backup_dialog, root, attachToRoot, null);
    }
}
