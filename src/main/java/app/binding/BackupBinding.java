package app.binding;

import android.view.View;
import android.widget.TextView;

/**
 * Two TextViews of the same type: passing them in swapped order compiles but binds the wrong
 * views.
 */
public abstract class BackupBinding extends x3.j_2 {
  public final TextView backupText;
  public final TextView doNotBackupText;
  public BackupBinding(Object _bindingComponent, View _root, TextView backupText,
      TextView doNotBackupText) {
    super(_bindingComponent, _root, 0);
    this.backupText = backupText;
    this.doNotBackupText = doNotBackupText;
  }
}
