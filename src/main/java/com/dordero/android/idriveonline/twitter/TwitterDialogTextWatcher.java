package com.dordero.android.idriveonline.twitter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** Lets the tweet box's send button work only while the text holds something to send. */
public class TwitterDialogTextWatcher implements TextWatcher {

	private final Button sendButton;

	public TwitterDialogTextWatcher(Button sendButton) {
		this.sendButton = sendButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		sendButton.setEnabled(s.toString().trim().length() > 0);
	}
}
