/*
 * Posts the stored username, password and, when an encrypted private key is saved, its decrypted
 * form to the account-info page. It then parses the XML answer and writes total quota, used quota
 * and file count back into the same preferences file. It returns "SUCCESS", the parser's error
 * message, or an empty string when the first row lacks totalquota or anything throws (an empty row
 * list included).
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the account's storage again after its files changed (AccountInfo.jsp: totalquota,
 * usedquota, fcount) and keeps it in the preferences that the quota views read, with the quota-full
 * flag.
 */
public class FolderDetailsTask extends AsyncTask<String, Void, String> {

	private final Context context;

	public FolderDetailsTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			List<String[]> fields = new ArrayList<String[]>();
			fields.add(new String[] { "USERNAME", settings.getString("username", "") });
			fields.add(new String[] { "PASSWORD", settings.getString("password", "") });
			String pvtkey = settings.getString("encpassword", "");
			if (!pvtkey.equals("")) {
				fields.add(new String[] { "pvtkey", Utility.getDecryptedPvtKey(context.getApplicationContext(), pvtkey) });
			}
			XMLParser parser = new XMLParser(22, context);
			parser.parseDocument(EvsRequest.postUrl(context, "https://app.cloudvendor.example/appjsp/AccountInfo.jsp", fields));
			if (!"SUCCESS".equalsIgnoreCase(parser.getResponse())) {
				return parser.getErrorMessage();
			}
			ArrayList<Hashtable<String, String>> list = parser.getTotalList();
			Hashtable<String, String> quota = list.get(0);
			if (quota.get("totalquota") == null) {
				return "";
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("totalquota", quota.get("totalquota"));
			editor.putString("usedquota", quota.get("usedquota"));
			editor.putString("filecount", quota.get("fcount"));
			try {
				// The flag is written only when both values parse as longs: used 5000 and total
				// 5000 give "true". A non-numeric value skips the flag and leaves its earlier
				// stored value.
				editor.putString("isquotafull", Long.parseLong(quota.get("usedquota")) >= Long.parseLong(quota.get("totalquota"))
						? "true" : "false");
			} catch (NumberFormatException e) {
			}
			editor.commit();
			return "SUCCESS";
		} catch (Exception e) {
			return "";
		}
	}
}
