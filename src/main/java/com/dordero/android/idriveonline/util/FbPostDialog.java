package com.dordero.android.idriveonline.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * The post box for a link on Facebook: the link and a message, then Facebook's own share dialog
 * (the served SDK) posts it once the user is signed in to Facebook there. A file shared with
 * chosen friends names them in the message. Nothing is reported as posted by this box itself.
 */
public class FbPostDialog extends DialogFragment {

	private Context context;
	private String link;
	private String friends = "";

	public FbPostDialog() {
	}

	public FbPostDialog(Context context, String link) {
		this.context = context;
		this.link = link;
	}

	public FbPostDialog(Context context, FbShareTaskInterface fbShareTaskInterface, String fileName,
			String resType, String fileType, String filePath, java.util.HashMap<String, String> selectedFriends, String isSyncFile) {
		this.context = context;
		this.link = filePath;
		this.friends = selectedFriends == null ? "" : android.text.TextUtils.join(" ", selectedFriends.values());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView linkView = new TextView(getActivity());
		linkView.setText(link);
		final EditText message = new EditText(getActivity());
		message.setHint(R.string.fb_dialog_str_post_wall);
		layout.addView(linkView);
		layout.addView(message);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.fb_dialog_str_post_wall)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String quote = message.getText().toString();
					if (friends.length() > 0)
						quote = quote + " " + friends;
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(link))
							.setQuote(quote)
							.build();
					if (getActivity() != null && ShareDialog.canShow(ShareLinkContent.class))
						new ShareDialog(getActivity()).show(content);
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
