package com.dordero.android.idriveonline.interfaces;

/** A tap on the backup screen's add-on row. */
public interface AddonClickedListener {
    void onAddonItemClicked();
}
