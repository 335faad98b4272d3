package com.dordero.android.idriveonline.interfaces;

/** Taps on a row of the automatic backup screen: the row and its check box. */
public interface AutomaticBackupSelectionInterface {
    void onItemClickListener(int position);

    void onCheckboxClickListener(int position);
}
