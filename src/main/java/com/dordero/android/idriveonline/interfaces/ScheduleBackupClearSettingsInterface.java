package com.dordero.android.idriveonline.interfaces;

/** The dialog's confirmation that the scheduled backup settings are cleared. */
public interface ScheduleBackupClearSettingsInterface {
    void clearScheduleBackupSetting();
}
