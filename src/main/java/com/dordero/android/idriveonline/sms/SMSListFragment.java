/*
 * Conversations are fetched and grouped once per view, on a background thread, into threads; every
 * search rebuilds shown and the adapter's rows from threads on the UI thread, so a list position,
 * an adapter row and an index in shown always name the same conversation. The loader thread writes
 * threads and the search reads it, both under a lock on threads. Taps open a conversation through
 * the host activity, or tick rows while in edit mode. A second edit-mode tap with rows ticked goes
 * through the permission dispatcher into callOnrestore, which inserts the messages through the SMS
 * content provider.
 */
package com.dordero.android.idriveonline.sms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.ComposeSmsActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * A device folder's backed-up messages (sms.xml on the server), one row a conversation: listed,
 * searched, opened in the thread view, and restored into the phone's messages. Writing messages
 * needs the default-SMS role: the restore asks for it first and hands it back afterwards
 * (ComposeSmsActivity).
 */
public class SMSListFragment extends Fragment {

	/**
	 * Implemented by the host activity, which gets the tapped conversation's messages and this
	 * fragment's device id.
	 */
	public interface SMSThreadClickListener {
		void onSMSThreadClick(ArrayList<SMSInfo> list, String deviceid);
	}

	/**
	 * One list per thread id, in the order each thread first appears in sms.xml; replaced as a
	 * whole after each successful load.
	 */
	private final ArrayList<ArrayList<SMSInfo>> threads = new ArrayList<ArrayList<SMSInfo>>();
	/**
	 * The conversations the current search matched, at the same positions as the list rows;
	 * touched only on the UI thread.
	 */
	private final ArrayList<ArrayList<SMSInfo>> shown = new ArrayList<ArrayList<SMSInfo>>();
	private ArrayAdapter<String> adapter;
	private ListView list;
	private TextView empty;
	private String drivePath;
	private String deviceId;
	private String version;
	/**
	 * False: a tap opens the conversation. True: the list is in multiple-choice mode and a tap
	 * ticks a row.
	 */
	private boolean editMode = false;

	/**
	 * The bundle keys read later are "drivepath", "device_id" and "version"; the same bundle is
	 * handed on to the versions dialog.
	 */
	public static SMSListFragment getInstance(Bundle args) {
		SMSListFragment fragment = new SMSListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments every key falls back to the empty string.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		drivePath = args.getString("drivepath", "");
		deviceId = args.getString("device_id", "");
		version = args.getString("version", "");
		// "latest" (any case) becomes the empty string, so the request's version parameter is sent
		// empty.
		if (version == null || version.equalsIgnoreCase("latest")) {
			version = "";
		}
		View root = inflater.inflate(R.layout.phonelist, container, false);
		list = (ListView) root.findViewById(R.id.mylist);
		empty = (TextView) root.findViewById(R.id.empty);
		root.findViewById(R.id.phone_versions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SMSVersionFragment.getInstance(args).show(getParentFragmentManager(), "versions");
			}
		});
		// This row layout shows tick boxes, but rows can be ticked only after setEditMode sets a
		// choice mode.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode the tap only toggles the tick; a host activity that does not
				// implement the listener gets nothing.
				if (!editMode && getActivity() instanceof SMSThreadClickListener) {
					((SMSThreadClickListener) getActivity()).onSMSThreadClick(shown.get(position), deviceId);
				}
			}
		});
		// Stays until the first search after the load replaces it with "" or the no-messages text.
		empty.setText(R.string.MESG_LOADING);
		// Taken on the UI thread before the worker starts, because getActivity may return null
		// once the fragment is detached.
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = load(context);
				Activity activity = getActivity();
				// A detached fragment drops the result here; threads has still been filled by
				// then.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failed load shows its message and still runs the empty search, so
							// the list shows what threads held before, or the no-messages text on
							// a first failure.
							if (!result.equals("SUCCESS")) {
								Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
							}
							searchSMSFromAdapter("");
						}
					});
				}
			}
		}).start();
		return root;
	}

	/** Downloads the folder's sms.xml and groups its messages by conversation. */
	private String load(Context context) {
		// Account name, password, server host and the dedup switch all come from this preferences
		// file.
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			// Form body: e.g. drivePath "/dev1" asks for "/dev1/sms.xml", each value URL-encoded
			// as UTF-8.
			String body = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
					+ "&p=" + URLEncoder.encode(drivePath + "/sms.xml", "UTF-8")
					+ "&version=" + URLEncoder.encode(version, "UTF-8") + "&iscontacts=yes";
			// The device id is added only when dedup is "yes" (any case) and an id was passed in.
			if (settings.getString("dedup", "no").equalsIgnoreCase("yes") && deviceId.length() > 0) {
				body += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
			}
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "")
					+ "/sc/evs/downloadFile").openConnection();
			connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A missing header reads as null and fails this test, so the body is read only on an
			// explicit SUCCESS status (any case).
			if (!"SUCCESS".equalsIgnoreCase(connection.getHeaderField("RESTORE_STATUS"))) {
				connection.disconnect();
				return context.getString(R.string.ERROR_DOWNLOADING_FILE);
			}
			// Each load overwrites the same local copy under sms/other.
			File xml = new File(Utility.getLocalPath("sms/other", context), "sms.xml");
			xml.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			try {
				OutputStream file = new FileOutputStream(xml);
				try {
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream, which ends the copy.
					for (int count; (count = in.read(buffer)) > 0; ) {
						file.write(buffer, 0, count);
					}
				} finally {
					file.close();
				}
			} finally {
				// The stream and the connection are closed even when writing the file fails; that
				// exception then lands in the catch below.
				in.close();
				connection.disconnect();
			}
			// A null result leaves byThread empty, so threads is cleared and the list shows the
			// no-messages text.
			List<SMSInfo> messages = XMLParser1.parseXML(xml);
			// LinkedHashMap keeps threads in first-seen order; messages keep their file order
			// inside each thread.
			LinkedHashMap<String, ArrayList<SMSInfo>> byThread = new LinkedHashMap<String, ArrayList<SMSInfo>>();
			// Lookup cache for this load only, so each distinct address queries the contacts
			// provider at most once.
			java.util.HashMap<String, String> names = new java.util.HashMap<String, String>();
			if (messages != null) {
				for (SMSInfo message : messages) {
					// A name already present in the backup is kept; only missing names are looked
					// up.
					if (message.displayName == null) {
						message.setDisplayName(name(context, message.address, names));
					}
					ArrayList<SMSInfo> thread = byThread.get(message.threadId);
					if (thread == null) {
						thread = new ArrayList<SMSInfo>();
						byThread.put(message.threadId, thread);
					}
					thread.add(message);
				}
			}
			// Swapped under the lock so a search running meanwhile sees either the old list or the
			// new one, not a half-filled one.
			synchronized (threads) {
				threads.clear();
				threads.addAll(byThread.values());
			}
			return "SUCCESS";
		} catch (Exception e) {
			// Any failure, network, file or parse, gives the same connection message and leaves
			// threads as it was.
			e.printStackTrace();
			return context.getString(R.string.server_error_connection_msg);
		}
	}

	/** The phone's contact name for the address, else the address itself. */
	private static String name(Context context, String address, java.util.HashMap<String, String> names) {
		String name = names.get(address);
		if (name == null) {
			name = address;
			try {
				// PhoneLookup matches the encoded number against the phone's contacts; the first
				// row's display name wins.
				android.database.Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(
						android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
						new String[] { android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						name = cursor.getString(0);
					}
					cursor.close();
				}
			} catch (Exception e) {
				// no address book to ask (no contacts permission or provider)
			}
			// The fallback is cached too, so an address with no contact is not looked up again.
			names.put(address, name);
		}
		return name;
	}

	public int getAdapterCount() {
		// Zero before onCreateView has built the adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Shows the conversations whose address, name or a message holds the text. */
	public void searchSMSFromAdapter(String text) {
		// The query is lowercased once; contains lowercases each field, so matching ignores case.
		String query = text == null ? "" : text.toLowerCase();
		shown.clear();
		adapter.clear();
		synchronized (threads) {
			for (ArrayList<SMSInfo> thread : threads) {
				// An empty query matches every thread; after the first hit the || short-circuits
				// the remaining checks.
				boolean match = query.length() == 0;
				for (SMSInfo message : thread) {
					match = match || contains(message.address, query) || contains(message.displayName, query) || contains(message.body, query);
				}
				if (match) {
					// Threads are never empty, since one is made only for a message. Label e.g.
					// "Alice (3)\nSee you", taken from the thread's last message, using the
					// address when the name is null or empty.
					SMSInfo last = thread.get(thread.size() - 1);
					shown.add(thread);
					adapter.add((last.displayName != null && last.displayName.length() > 0 ? last.displayName : last.address)
							+ " (" + thread.size() + ")\n" + last.body);
				}
			}
		}
		empty.setText(adapter.getCount() == 0 ? getString(R.string.no_sms_backedup) : "");
	}

	private static boolean contains(String value, String query) {
		// A null field never matches.
		return value != null && value.toLowerCase().contains(query);
	}

	/** Switches between opening a conversation and choosing conversations; leaving it with a choice restores them. */
	public void setEditMode() {
		// With rows ticked, this call restores and stays in edit mode; with none ticked it just
		// toggles the mode.
		if (editMode && list.getCheckedItemCount() > 0) {
			SMSListFragmentPermissionsDispatcher.callOnrestoreWithCheck(this);
			return;
		}
		editMode = !editMode;
		// Ticks are dropped on every toggle, so leaving edit mode forgets the choice.
		list.clearChoices();
		list.setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Restores the chosen conversations (all when none is chosen). Only the default SMS app may
	 * write messages: when this app is not, it asks for the role (keeping the app that had it) and
	 * the restore is tapped again.
	 */
	public void callOnrestore() {
		Context context = getActivity().getApplicationContext();
		String packageName = context.getPackageName();
		// Null when the phone has no default messaging app.
		String current = Telephony.Sms.getDefaultSmsPackage(context);
		if (!packageName.equals(current)) {
			if (current != null) {
				// commit writes synchronously, so the previous default is stored before the role
				// request starts; nothing is stored when there was none.
				context.getSharedPreferences("IDrivePrefFileNeverdelete", Context.MODE_PRIVATE).edit().putString("defaultmessagingapp", current).commit();
			}
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
			// Nothing is restored on this call; the user must trigger the restore again once the
			// role is granted.
			startActivity(intent);
			return;
		}
		int restored = 0;
		for (int i = 0; i < shown.size(); i++) {
			// In edit mode with ticks, only ticked rows are restored; otherwise every conversation
			// the current search shows, so a search narrows the restore.
			if (editMode && list.getCheckedItemCount() > 0 && !list.isItemChecked(i)) {
				continue;
			}
			for (SMSInfo message : shown.get(i)) {
				// Messages the phone already holds return false and are not counted.
				if (insert(context, message)) {
					restored++;
				}
			}
		}
		Toast.makeText(context, restored + " " + getString(R.string.sms_restored), Toast.LENGTH_SHORT).show();
		// Opened after each finished restore, whatever the count.
		startActivity(new Intent(getActivity(), ComposeSmsActivity.class));
	}

	/** Adds the message unless the phone holds it (same address, date and text). */
	private static boolean insert(Context context, SMSInfo message) {
		// String.valueOf turns a null field into the text "null", which then takes part in the
		// match.
		String[] args = { String.valueOf(message.address), String.valueOf(message.date), String.valueOf(message.body) };
		android.database.Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] { Telephony.Sms._ID },
				Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.DATE + "=? AND " + Telephony.Sms.BODY + "=?", args, null);
		// Any matching row, whatever its id, counts as already present.
		boolean present = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (present) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, message.address);
		values.put(Telephony.Sms.BODY, message.body);
		values.put(Telephony.Sms.DATE, message.date);
		values.put(Telephony.Sms.TYPE, message.type);
		// With no read flag in the backup the message is stored as read.
		values.put(Telephony.Sms.READ, message.read == null ? "1" : message.read);
		// Status is written only when the backup has a non-empty value.
		if (message.status != null && message.status.length() > 0) {
			values.put(Telephony.Sms.STATUS, message.status);
		}
		// True only when the provider returns a URI for the new row.
		return context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values) != null;
	}
}
