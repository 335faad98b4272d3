package com.dordero.android.idriveonline.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Shows the button of a ClearableEditText while its field has focus and holds text, and hides it
 * when the field loses focus.
 */
public class ClearableEditTextOnFocusChangeListener implements View.OnFocusChangeListener {

    private final EditText editText;
    private final Button button;

    public ClearableEditTextOnFocusChangeListener(EditText editText, Button button) {
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && editText.getText().length() > 0)
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.INVISIBLE);
    }
}
