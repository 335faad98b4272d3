package com.dordero.android.idriveonline.interfaces;

/** The cancel dialog confirmed for a backup category. */
public interface CancelConfirmationListener {
    void cancelSelectedCategory(int category);
}
