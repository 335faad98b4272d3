package com.dordero.android.idriveonline.twitter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;

/** The tweet box: the link (or text) to tweet, editable, then sent through the caller's tweet(). */
public class TwitterPostDialog extends DialogFragment {

	private CommonShareInterface commonShareInterface;
	private String text = "";

	public TwitterPostDialog() {
	}

	public TwitterPostDialog(Context context, String text, CommonShareInterface commonShareInterface) {
		this.text = text == null ? "" : text;
		this.commonShareInterface = commonShareInterface;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made again by the system (the phone turned): its text and the caller to tweet through are gone, so the box goes.
		if (commonShareInterface == null)
			dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText tweet = new EditText(getActivity());
		tweet.setText(text);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tweet)
				.setView(tweet)
				.setPositiveButton(R.string.tweet, (dialog, which) -> {
					if (commonShareInterface != null)
						commonShareInterface.tweet(tweet.getText().toString());
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
