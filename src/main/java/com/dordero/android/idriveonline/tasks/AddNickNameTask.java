package com.dordero.android.idriveonline.tasks;

import android.content.Context;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EvsRequest;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.IOException;
import java.util.List;

/**
 * Gives a device of the account a new nickname (updateNickname: device_id, nick_name).
 * execute(drive path, old name, new name, device id); the callback hears the drive path, the old
 * name and "SUCCESS" or the server's error.
 */
public class AddNickNameTask extends AsyncTask<String, Void, String> {

	private final Context context;
	private final AddNickNameInterface callback;
	private String drivePath = "";
	private String oldName = "";

	public AddNickNameTask(Context context, AddNickNameInterface callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		drivePath = params[0];
		oldName = params[1];
		try {
			List<String[]> fields = EvsRequest.credentials(context, false, params[3]);
			fields.add(new String[] { "nick_name", params[2] });
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(EvsRequest.post(context, false, "updateNickname", fields));
			String message = parser.getResponse();
			if ("SUCCESS".equalsIgnoreCase(message)) {
				return "SUCCESS";
			}
			String desc = parser.getErrorMessage();
			return desc == null || desc.equals("") ? message : desc;
		} catch (IOException e) {
			return EvsRequest.connectionError(context, e);
		} catch (Exception e) {
			return context.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.addNickNameTaskCompleted(drivePath, oldName, result);
	}
}
