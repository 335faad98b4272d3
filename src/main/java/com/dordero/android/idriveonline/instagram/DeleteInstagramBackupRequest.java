package com.dordero.android.idriveonline.instagram;

import android.content.Context;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.XMLParser;

import java.util.List;

/**
 * Asks the server to drop a finished Instagram import whose device is being deleted
 * (deleteInstagramRequest with the device's identifier). execute(device identifier); the answer is
 * the server's message, which no caller reads.
 */
public class DeleteInstagramBackupRequest extends AsyncTask<String, Void, String> {

	private final Context context;

	public DeleteInstagramBackupRequest(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<String[]> fields = EvsRequest.credentials(context, false, "");
			fields.add(new String[] { "device_name", params[0] });
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(EvsRequest.post(context, false, "deleteInstagramRequest", fields));
			return parser.getResponse();
		} catch (Exception e) {
			return "";
		}
	}
}
