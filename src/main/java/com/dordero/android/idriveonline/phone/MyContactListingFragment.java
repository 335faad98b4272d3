/*
 * Lists the backed-up contacts of one device folder. onCreateView reads the folder, device id and
 * version from the arguments and calls load. load downloads contacts.xml on a pool thread and
 * parses it into contacts, then on the main thread fills shown and the adapter through
 * searchContactsFromAdapter. shown and the adapter rows keep the same order, so a position picks
 * the same contact for opening, checking and restoring. A local broadcast from MyContactService
 * reloads the list after a backup into this folder, and edit mode lets rows be checked before
 * restoring.
 */
package com.dordero.android.idriveonline.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A device folder's backed-up contacts (contacts.xml on the server, the form MyContactService
 * writes): listed by name, searched, opened in the details, restored into the phone's address
 * book (the chosen ones, or all), and the file's versions offered.
 */
public class MyContactListingFragment extends Fragment implements RestoreContactsTask.RestoreContactsTaskInterface {

	public interface OnContactListItemSelectedListener {
		void onContactListItemSelected(ContactDetails contact, String contactUrl, Boolean ismyphonecontact, String dname,
				boolean fromSharedall, String backupPath);
	}

	public AsyncTask<Void, Void, String> disContactTask;
	public RestoreContactsTask fileExistTask;

	/**
	 * Holds every parsed contact; the load thread writes it and searchContactsFromAdapter reads
	 * it, both only inside synchronized (contacts).
	 */
	private final ArrayList<ContactDetails> contacts = new ArrayList<ContactDetails>();
	/**
	 * Holds the contacts that match the current search, one per adapter row and in the same order;
	 * searchContactsFromAdapter rebuilds it.
	 */
	private final ArrayList<ContactDetails> shown = new ArrayList<ContactDetails>();
	private ArrayAdapter<String> adapter;
	private ListView list;
	private TextView empty;
	private String drivePath;
	private String deviceId;
	/**
	 * The version sent to downloadFile; the empty string asks for the latest, and "latest" in the
	 * arguments is turned into it.
	 */
	private String version;
	private boolean editMode = false;

	public static MyContactListingFragment getInstance(Bundle args) {
		MyContactListingFragment fragment = new MyContactListingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** Whether the phone has a contact to back up. */
	public static boolean checkContactsExist(Activity activity) {
		// Only the id column is requested because the answer needs just the row count; a null
		// cursor counts as no contacts.
		Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID }, null, null, null);
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments() != null ? getArguments() : new Bundle();
		drivePath = args.getString("drivepath", "");
		deviceId = args.getString("device_id", "");
		version = args.getString("version", "");
		if (version == null || version.equalsIgnoreCase("latest")) {
			version = "";
		}
		View root = inflater.inflate(R.layout.phonelist, container, false);
		list = (ListView) root.findViewById(R.id.mylist);
		empty = (TextView) root.findViewById(R.id.empty);
		root.findViewById(R.id.phone_versions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionListingFragment.getInstance(args).show(getParentFragmentManager(), "versions");
			}
		});
		// Rows use the multiple-choice layout; setEditMode decides through the list's choice mode
		// whether they can actually be checked.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click opens the contact only outside edit mode and only when the activity
				// implements the listener; in edit mode the click only toggles the row's check.
				if (!editMode && getActivity() instanceof OnContactListItemSelectedListener) {
					((OnContactListItemSelectedListener) getActivity()).onContactListItemSelected(shown.get(position), version,
							args.getBoolean("ismyphone"), drivePath, args.getBoolean("fromSharedByme"), deviceId);
				}
			}
		});
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backupDone, new IntentFilter(MyContactService.ACTION_RESP));
		load();
		return root;
	}

	/** A backup of this phone's contacts into the shown folder lists the folder again. */
	private final BroadcastReceiver backupDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to a successful backup whose destination equals this folder plus a
			// trailing slash, ignoring case, and then shows the latest version. For example,
			// drivePath "/Phone" matches "/phone/".
			if ("SUCCESS".equalsIgnoreCase(intent.getStringExtra("uploadresult"))
					&& (drivePath + "/").equalsIgnoreCase(intent.getStringExtra("uploadfilepath"))) {
				version = "";
				load();
			}
		}
	};

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backupDone);
		super.onDestroyView();
	}

	private void load() {
		// This text stays until onPostExecute replaces it through searchContactsFromAdapter.
		empty.setText(R.string.MESG_LOADING);
		// The application context is taken on the main thread while the fragment is attached, and
		// the background code uses only that context.
		final Context context = getActivity().getApplicationContext();
		disContactTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				File xml = new File(Utility.getLocalPath("contact/other", context), "contacts.xml");
				String result = download(context, drivePath + "/contacts.xml", version, deviceId, xml);
				if (result.equals("SUCCESS")) {
					try {
						// Parsing into a separate list first means a bad file leaves the earlier
						// contacts untouched; the swap happens under the same lock that
						// searchContactsFromAdapter takes.
						ArrayList<ContactDetails> read = parse(xml);
						synchronized (contacts) {
							contacts.clear();
							contacts.addAll(read);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = context.getString(R.string.ERROR_DOWNLOADING_FILE);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The fragment may have left its activity during the download; in that case
				// nothing is shown.
				if (getActivity() == null) {
					return;
				}
				if (!result.equals("SUCCESS")) {
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
				// Runs even after a failure, so the list then shows the contacts from the last
				// good load, or none.
				searchContactsFromAdapter("");
				// this phone's own folder with no contacts backed up offers to back them up into it
				if (adapter.getCount() == 0 && getArguments() != null && getArguments().getBoolean("ismyphone") && !isStateSaved()) {
					Bundle backup = new Bundle();
					backup.putString("selecteddrivepath", drivePath);
					ContactDialogFragment dialog = new ContactDialogFragment(4, null);
					dialog.setArguments(backup);
					dialog.show(getParentFragmentManager(), "backup");
				}
			}
		};
		disContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Downloads a stored file of the device folder (downloadFile): "SUCCESS" or why not. */
	static String download(Context context, String path, String version, String deviceId, File target) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			// Credentials, path and version go as a URL-encoded form; a null version is sent
			// empty, which asks for the latest.
			String body = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
					+ "&p=" + URLEncoder.encode(path, "UTF-8")
					+ "&version=" + URLEncoder.encode(version == null ? "" : version, "UTF-8") + "&iscontacts=yes";
			// device_id is added only on a dedup account and only when the caller passed a
			// non-empty one.
			if (settings.getString("dedup", "no").equalsIgnoreCase("yes") && deviceId != null && deviceId.length() > 0) {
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
			// The RESTORE_STATUS header tells whether the body is the file. Anything other than
			// SUCCESS, including a missing header, returns the download error text without
			// touching the target.
			if (!"SUCCESS".equalsIgnoreCase(connection.getHeaderField("RESTORE_STATUS"))) {
				connection.disconnect();
				return context.getString(R.string.ERROR_DOWNLOADING_FILE);
			}
			// The target's folder may not exist yet; the target file itself is overwritten.
			target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			try {
				OutputStream file = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					// read returns -1 at the end of the stream, which stops the loop.
					for (int count; (count = in.read(buffer)) > 0; ) {
						file.write(buffer, 0, count);
					}
				} finally {
					file.close();
				}
			} finally {
				in.close();
				connection.disconnect();
			}
			return "SUCCESS";
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure becomes the connection message, so the result is never null and
			// callers can compare it with equals.
			return context.getString(R.string.server_error_connection_msg);
		}
	}

	/**
	 * Returns the trimmed text of the first element with that tag anywhere under parent, or null
	 * when there is none; any later elements with the same tag are ignored.
	 */
	static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		String value = nodes.item(0).getTextContent();
		return value == null ? null : value.trim();
	}

	/** The contacts of contacts.xml with their names, numbers and e-mail addresses. */
	static ArrayList<ContactDetails> parse(File xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		NodeList nodes = document.getElementsByTagName("contactr");
		ArrayList<ContactDetails> read = new ArrayList<ContactDetails>();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Each contactr element becomes one contact, in file order.
			Element node = (Element) nodes.item(i);
			ContactDetails contact = new ContactDetails();
			contact.setContactID(text(node, "contactid"));
			contact.setDisplayName(text(node, "displyname"));
			contact.setGivenName(text(node, "fname"));
			contact.setFamilyName(text(node, "lname"));
			contact.setMiddleName(text(node, "mname"));
			contact.setPrefix(text(node, "prefixname"));
			contact.setSuffix(text(node, "suffixname"));
			// phones and emails are always set, empty when the contact has none, which lets
			// searchContactsFromAdapter loop over them without a null check.
			ArrayList<PhoneDetails> phones = new ArrayList<PhoneDetails>();
			NodeList phoneNodes = node.getElementsByTagName("phoner");
			for (int p = 0; p < phoneNodes.getLength(); p++) {
				PhoneDetails phone = new PhoneDetails();
				phone.setPhone(text((Element) phoneNodes.item(p), "phonenumber"));
				phone.setPhoneType(text((Element) phoneNodes.item(p), "phonecategory"));
				phones.add(phone);
			}
			contact.setPhones(phones);
			ArrayList<EmailDetails> emails = new ArrayList<EmailDetails>();
			NodeList emailNodes = node.getElementsByTagName("emailr");
			for (int m = 0; m < emailNodes.getLength(); m++) {
				EmailDetails email = new EmailDetails();
				email.setEmail(text((Element) emailNodes.item(m), "emailid"));
				email.setEmailType(text((Element) emailNodes.item(m), "emailcategory"));
				emails.add(email);
			}
			contact.setEmails(emails);
			read.add(contact);
		}
		return read;
	}

	static String title(ContactDetails contact) {
		// Builds the list label: the display name, else the first number, else the empty string.
		// For example, no name and numbers "111" and "222" give "111".
		if (contact.getDisplayName() != null && contact.getDisplayName().length() > 0) {
			return contact.getDisplayName();
		}
		if (contact.getPhones() != null && !contact.getPhones().isEmpty()) {
			return contact.getPhones().get(0).getPhone();
		}
		return "";
	}

	public int numberListItems() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Shows the contacts whose name, a number or an e-mail address holds the text. */
	public void searchContactsFromAdapter(String text) {
		// Matching is a case-insensitive substring test, and an empty or null query keeps every
		// contact; for example, "Ann" matches "Joanna".
		String query = text == null ? "" : text.toLowerCase();
		// shown and the adapter are rebuilt together, so a position means the same contact in
		// both.
		shown.clear();
		adapter.clear();
		synchronized (contacts) {
			for (ContactDetails contact : contacts) {
				boolean match = query.length() == 0 || title(contact).toLowerCase().contains(query);
				for (PhoneDetails phone : contact.getPhones()) {
					match = match || (phone.getPhone() != null && phone.getPhone().toLowerCase().contains(query));
				}
				for (EmailDetails email : contact.getEmails()) {
					match = match || (email.getEmail() != null && email.getEmail().toLowerCase().contains(query));
				}
				if (match) {
					shown.add(contact);
					adapter.add(title(contact));
				}
			}
		}
		// Positions now point at different contacts, so the old checks are dropped.
		list.clearChoices();
		empty.setText(adapter.getCount() == 0 ? getString(R.string.phone_no_contacts_backedup) : "");
	}

	/** Switches between opening a contact and choosing contacts; leaving it with a choice restores them. */
	public void setEditMode() {
		// Leaving edit mode with rows checked starts the restore instead of toggling, so edit mode
		// and the checks stay in place for launchRestoreTask to read.
		if (editMode && list.getCheckedItemCount() > 0) {
			MyContactListingFragmentPermissionsDispatcher.callOnrestoreWithCheck(this);
			return;
		}
		editMode = !editMode;
		list.clearChoices();
		list.setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the permission answer on to MyContactListingFragmentPermissionsDispatcher, the
		// class that setEditMode starts the restore through.
		MyContactListingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/** Asks how to restore: add to the address book, or empty it first. */
	public void callOnrestore() {
		// Opens the restore-choice dialog (kind 2) with this fragment; the details screen uses the
		// same dialog.
		new ContactDialogFragment(2, null).show(getParentFragmentManager().beginTransaction(), "dialog", this);
	}

	/** Restores the chosen contacts (all when none is chosen), replacing the address book when asked. */
	public void launchRestoreTask(boolean deleteExisting) {
		ArrayList<ContactDetails> chosen = new ArrayList<ContactDetails>();
		for (int i = 0; i < shown.size(); i++) {
			// Outside edit mode, or with no row checked, every shown contact is restored;
			// otherwise only the checked ones are. For example, rows 0 and 2 checked out of three
			// restores two. "All" means all the contacts the current search shows.
			if (!editMode || list.getCheckedItemCount() == 0 || list.isItemChecked(i)) {
				chosen.add(shown.get(i));
			}
		}
		fileExistTask = new RestoreContactsTask(getActivity(), chosen, deleteExisting, this);
		fileExistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onRestoreContactsTaskCompleted(int restored) {
		fileExistTask = null;
		// No toast is shown once the fragment has left its activity, because getString needs it
		// attached.
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), restored + " " + getString(R.string.phone_contacts_restored),
					Toast.LENGTH_SHORT).show();
		}
	}
}
