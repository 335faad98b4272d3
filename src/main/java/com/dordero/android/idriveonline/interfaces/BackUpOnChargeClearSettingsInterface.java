package com.dordero.android.idriveonline.interfaces;

/** The dialog's confirmation that the backup-on-charge settings are cleared. */
public interface BackUpOnChargeClearSettingsInterface {
    void clearBackuOnChargeSetting();
}
