package media;

import app.settings.tasks.AutoBackupJobKt;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

/**
 * Kind 2: the auto-backup row of settings turns auto backup on when it is off, and off when it
 * is on.
 */
public final class AutoBackupClickListener implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public AutoBackupClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(android.view.View view) {
        SettingsFragment fragment = (SettingsFragment) this.target;
        AutoBackupJobKt.switchAutoBackup(fragment.getSettingsViewModel(), !fragment.binding.remoteSyncSwitch.isChecked());
    }
}
