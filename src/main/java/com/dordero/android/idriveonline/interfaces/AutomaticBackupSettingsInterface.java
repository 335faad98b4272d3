package com.dordero.android.idriveonline.interfaces;

/** The dialog's confirmation that the automatic backup settings are cleared. */
public interface AutomaticBackupSettingsInterface {
    void clearBackupSetting();
}
