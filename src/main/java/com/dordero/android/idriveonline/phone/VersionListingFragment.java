package com.dordero.android.idriveonline.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The versions of a device folder's contacts.xml (getVersions), newest first; the one tapped is
 * handed to the host screen, which lists that version.
 */
public class VersionListingFragment extends DialogFragment {

	public interface VersionClickListener {
		void onVersionClickReload(String backup_time, String drivepath, String version, String drivename);
	}

	private final ArrayList<String[]> versions = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	public static VersionListingFragment getInstance(Bundle bundle) {
		VersionListingFragment fragment = new VersionListingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments() != null ? getArguments() : new Bundle();
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String[]> found = loadVersions(context, args.getString("drivepath", "") + "/contacts.xml");
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							versions.clear();
							versions.addAll(found);
							adapter.clear();
							for (String[] version : found) {
								adapter.add(version[0] + "  " + version[1]);
							}
						}
					});
				}
			}
		}).start();
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.CONTACT_lISTITEM)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] version = versions.get(which);
						if (getActivity() instanceof VersionClickListener) {
							((VersionClickListener) getActivity()).onVersionClickReload(version[1], args.getString("drivepath"),
									version[0], args.getString("drivename"));
						}
						dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	/** The file's versions as {ver, lmd}, newest first; none when the server refuses. */
	private static ArrayList<String[]> loadVersions(Context context, String path) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", 0);
		try {
			String body = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
					+ "&p=" + URLEncoder.encode(path, "UTF-8");
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "")
					+ "/sc/evs/getVersions").openConnection();
			connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			connection.setDoOutput(true);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(body);
			out.close();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			for (int count; (count = in.read(buffer)) > 0; ) {
				answer.write(buffer, 0, count);
			}
			in.close();
			XMLParser parser = new XMLParser(8, context);
			parser.parseDocument(answer.toString("UTF-8"));
			if ("SUCCESS".equalsIgnoreCase(parser.getResponse())) {
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				for (int i = 1; list != null && i < list.size(); i++) {
					found.add(new String[] { list.get(i).get("ver"), list.get(i).get("lmd") });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}
}
