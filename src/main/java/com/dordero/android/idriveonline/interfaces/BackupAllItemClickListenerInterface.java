package com.dordero.android.idriveonline.interfaces;

/** Taps on a category row of the backup screens: the row, its check box, its cancel button. */
public interface BackupAllItemClickListenerInterface {
    void onItemClickListener(int position);

    void onCheckboxClickListener(int position);

    void onCancelClickListener(int position);
}
