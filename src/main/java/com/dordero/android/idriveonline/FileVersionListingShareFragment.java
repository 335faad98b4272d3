/*
 * Shows, in a dialog, the stored versions of one shared file and opens the version the user taps
 * in the hosting file pager. onCreateView builds the file path from the arguments and starts
 * GetFileVersions, whose background step posts that path to the share server's getVersions
 * endpoint, parses the XML reply into rows held in m_orders and returns a status string. When the
 * task ends, onVersionTaskCompleted moves the rows into the adapter and sorts them newest first,
 * or maps the status to a message, clearing saved account data for some errors. Each row is a list
 * whose slots 0 to 3 hold version, time, size and date text.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class FileVersionListingShareFragment extends IDriveDialogFragment {

	/**
	 * Rows shared by the fetch and the adapter. getVersionForFile replaces this field with a new
	 * list, so the adapter keeps its earlier list and receives the new rows only when
	 * onVersionTaskCompleted copies them across.
	 */
	private ArrayList<Object> m_orders = null;
	String strSyncEnabled = "";
	SharedPreferences settings = null;
	private String strSelectedDrivePath = "";
	private ListView lv = null;
	private String strFileName = "";
	private String strFilePath = "";
	String strIsFromSync = "";
	/**
	 * Last-modified value from the arguments. It is passed as the time when the row at position 0
	 * is opened, in place of that row's own slot 1.
	 */
	private String lmd = "";
	ArrayList<Object> pageResult = null;
	String selectedDriveName = "";
	private TextView textEmpty = null;
	/**
	 * Kept so onVersionTaskCompleted can read the status string that the task stored.
	 */
	private GetFileVersions versionTask = null;
	private String strResultData = "";
	private Context mContext;
	private FragmentActivity ofragActivity = null;
	String strDeviceID = "";
	String strDeviceName = "";
	private ArrayList<Hashtable<String, String>> listTotalData = null;// Stores
																		// the
																		// file
																		// data
																		// in
																		// Arraylist-Hashtable
																		// format
	private Hashtable<String, String> tempTableData = null;// Used for storing
															// temporery data
	private ArrayList<String> tpm_orders = null;
	String strCommonPath = "";
	String strTotalFiles = "0";
	private OrderAdapter m_adapter;

	/**
	 * Creates the dialog with its arguments. onCreateView reads drivepath, drivename, filename,
	 * filepath, is_fromSync, lmd and deviceserverID from them.
	 */
	public static FileVersionListingShareFragment getInstance(Bundle args) {
		FileVersionListingShareFragment fileVersionListingFragment = new FileVersionListingShareFragment();
		fileVersionListingFragment.setArguments(args);
		return fileVersionListingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		Bundle bundle = getArguments();
		settings = getActivity().getSharedPreferences(
				"IDrivePrefFile", AppCompatActivity.MODE_PRIVATE);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setTitle(R.string.drive_version_list_header);

		if (bundle != null) {
			strSelectedDrivePath = bundle.getString("drivepath");
			selectedDriveName = bundle.getString("drivename");
			strFileName = bundle.getString("filename");
			strFilePath = bundle.getString("filepath");
			// Defaults to "0". The value "1" makes a server-address lookup use the sync account's
			// saved credentials instead of the normal ones.
			strIsFromSync = bundle.getString("is_fromSync", "0");
			lmd = bundle.getString("lmd", "");
			strDeviceID = bundle.getString("deviceserverID", "");
		}

		// Replaces the filepath argument. The path sent joins drive path and file name with
		// exactly one slash, so "/docs" and "/docs/" with "a.txt" both give "/docs/a.txt".
		if (strSelectedDrivePath.endsWith("/")) {
			strFilePath = strSelectedDrivePath + strFileName;
		} else {
			strFilePath = strSelectedDrivePath + "/" + strFileName;
		}

		LayoutInflater li = (LayoutInflater) inflater;
		View result = li.inflate(R.layout.contactversion, null);
		textEmpty = (TextView) result.findViewById(R.id.empty);
		// The adapter wraps this same list object, so rows added through the adapter end up in it.
		m_orders = new ArrayList<>();
		this.m_adapter = new OrderAdapter(getActivity()
				.getApplicationContext(), R.layout.contactdata, m_orders);
		lv = (ListView) result.findViewById(android.R.id.list);
		lv.setAdapter(this.m_adapter);
		lv.setTextFilterEnabled(true);
		lv.setItemsCanFocus(true);
		lv.setFastScrollEnabled(true);
		pageResult = new ArrayList<>();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is a row list. Its position matters, because position 0 is opened with
				// lmd rather than with the row's own time.
				ArrayList<Object> cdata = (ArrayList<Object>) lv
						.getItemAtPosition(position);
				displayfilewithversion(cdata, position);
			}
		});

		versionTask = new GetFileVersions(getActivity()
				.getApplicationContext(), this);

		// execute the GetFileVersions task
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// On newer platforms the task runs on the thread pool executor; older ones use plain
			// execute.
			versionTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { strFilePath });
		} else {
			versionTask.execute(strFilePath);
		}
		return result;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Kept for the final fallback toast in onVersionTaskCompleted. The cast requires the host
		// to be an AppCompatActivity.
		ofragActivity = (AppCompatActivity) activity;
	}

	/**
	 * Adapter for the file version rows.
	 */
	private class OrderAdapter extends BaseAdapter {

		private ArrayList<Object> items;
		LayoutInflater vi;

		/**
		 * Holds the caller's list directly rather than a copy, so the add methods change that
		 * list.
		 */
		public OrderAdapter(Context context, int textViewResourceId,
				ArrayList<Object> items) {
			this.items = items;
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void add(Object obj) {
			items.add(obj);
		}

		/**
		 * Inserts at an index. onVersionTaskCompleted uses it to put the other-device backup row
		 * first.
		 */
		public void add(int location, Object obj) {
			items.add(location, obj);
		}

		Comparator<Object> asc_compar = new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				ArrayList<Object> p1 = (ArrayList<Object>) o1;
				ArrayList<Object> p2 = (ArrayList<Object>) o2;
				return (p1.get(0).toString()).compareTo(p2.get(0).toString());
			}
		};
		Comparator<Object> desc_compar = new Comparator<Object>() {
			// Versions are numbers: a longer one is the greater, so version 10 comes before 9.
			public int compare(Object o1, Object o2) {
				ArrayList<Object> p1 = (ArrayList<Object>) o1;
				ArrayList<Object> p2 = (ArrayList<Object>) o2;
				String v1 = p1.get(0).toString();
				String v2 = p2.get(0).toString();
				if (v1.length() != v2.length())
					return v2.length() - v1.length();
				// When lengths are equal, a reverse text compare of digit strings is numeric
				// descending, e.g. "12" sorts before "11".
				return v2.compareTo(v1);
			}
		};

		/**
		 * Sorts the backing list in place. The caller must call notifyDataSetChanged afterwards
		 * for the list view to show the new order.
		 */
		public void desc_sort() {
			Collections.sort(this.items, desc_compar);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int pos) {

			ArrayList<Object> o = (ArrayList<Object>) items.get(pos);
			return o;
		}

		/**
		 * Always 0. The click handler works from the position, not from the id.
		 */
		public long getItemId(int pos) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row view when one is given; otherwise it inflates
			// contactversiondata.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) this.vi;
				v = vi.inflate(R.layout.contactversiondata, null);
			}

			ArrayList<Object> o = (ArrayList<Object>) getItem(position);
			if (o != null && o.size() > 0) {
				TextView version = (TextView) v
						.findViewById(R.id.id_version_value);
				TextView versiondate = (TextView) v
						.findViewById(R.id.id_version_last_backup);

				String strFileVersion = o.get(0).toString();
				// Shows slot 3, which holds the display date text, not the millisecond value kept
				// in slot 1.
				String strVersionDate = o.get(3).toString();

				// Version "3" shows as the button label followed by a space and "3".
				version.setText(mContext.getResources().getString(
						R.string.drive_version_button_text)
						+ " " + strFileVersion);

				versiondate.setText(strVersionDate);

			}
			return v;
		}
	}

	/**
	 * The status is written to strResult on the background thread in doInBackground. The fragment
	 * reads it through getResult after onPostExecute calls back.
	 */
	private class GetFileVersions extends
			AsyncTask<String, Void, Void> {
		private String strResult = "";
		private FileVersionListingShareFragment activity;
		private boolean completed;

		private GetFileVersions(Context context,
				FileVersionListingShareFragment activity) {
			this.activity = activity;
		}

		public String getResult() {
			return strResult;
		}

		protected void onPreExecute() {
			// Updates the user interface
			if (m_adapter.isEmpty()) {
				textEmpty.setText(R.string.MESG_LOADING);
			}

		}

		protected Void doInBackground(String... filepath) {

			// When offline, no request is made. The status becomes the no-internet message, which
			// onVersionTaskCompleted shows through its final toast branch.
			if (Utility.isOnline1(mContext)) {
				strResult = getVersionForFile(filepath[0]);
			} else
				strResult = mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION);

			return null;
		}

		protected void onPostExecute(Void v) {
			// Finalize the user interface
			textEmpty.setText("");
			this.completed = true;
			notifyActivityTaskCompleted();
		}

		private void notifyActivityTaskCompleted() {
			if (null != this.activity) {
				// notify the fragment that the version listing has completed
				this.activity.onVersionTaskCompleted();
			}
		}
	}

	public void onVersionTaskCompleted() {
		// Returns if the fragment is detached, because every branch below needs the activity for
		// preferences, toasts or resources.
		if (getActivity() == null) {
			return;
		}
		String result = versionTask.getResult();

		boolean bStatus = false;
		// "NO FILE VERSIONS FOUND" is handled like success, so whatever rows exist are still
		// shown.
		if (result.equalsIgnoreCase("SUCCESS")
				|| result
						.equalsIgnoreCase("NO FILE VERSIONS FOUND")) {
			if (m_orders != null && m_orders.size() > 0) {
				// Copies the rows that getVersionForFile built into the adapter's own list.
				for (int i = 0; i < m_orders.size(); i++) {
					m_adapter.add(m_orders.get(i));
				}
			}
			// The sort runs before the other-device row is inserted, so that row stays first even
			// though its version "0" would sort last.
			m_adapter.desc_sort();
			ArrayList<Object> temp_orders = new ArrayList<>();
			String backupTimeForOtherDevice = getActivity()
					.getSharedPreferences("IDrivePrefFile",
							AppCompatActivity.MODE_PRIVATE).getString(
							"backupTimeForOtherDevice", "");
			// When a backup time for another device is saved, a row with version "0" and that time
			// in slots 1 and 3 is put first. Opening it passes lmd, not this saved time.
			if (!backupTimeForOtherDevice.equalsIgnoreCase("")) {

				temp_orders.add(0, "0");
				temp_orders.add(1, backupTimeForOtherDevice);
				temp_orders.add(2, "size");
				temp_orders.add(3, backupTimeForOtherDevice);
				m_adapter.add(0, temp_orders);
			}
			m_adapter.notifyDataSetChanged();
			bStatus = true;
		}

		if (!bStatus) {
			if (result.equalsIgnoreCase("invalid username or password")
					|| result
							.equalsIgnoreCase("INVALID PASSWORD")) {

				// Wrong credentials clear all saved data before the user is told.
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity(),
						R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
						.show();
			} else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				// remove all setting.
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity(),
						R.string.try_to_access_cancelled_account,
						Toast.LENGTH_SHORT).show();
			} else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				// remove all setting.
				Utility.deleteAlldata(getActivity());
				// This message is matched as a case-sensitive substring, unlike the
				// equalsIgnoreCase checks around it.
				Toast.makeText(getActivity(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();
			} else if (result
					.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity()
						.getApplicationContext());
				Utility.showToast(
						getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// Only starts a new server-address lookup on a background thread. The versions are
				// not requested again here, and the empty-state text below is still set.
				getServerThreadCall();
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity()
						.getApplicationContext());
				Utility.showToast(
						getActivity().getApplicationContext(),
						getActivity().getResources().getString(
								R.string.accountnotyetconfigured));
			} else if (result
					.indexOf("Your account is temporarily unavailable") != -1) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				// shows toast message
				Utility.showLongToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity()
						.getApplicationContext(), getResources().getString(
						R.string.server_error_connection_msg));
			} else if (ofragActivity.getApplicationContext() != null
					&& result != null) {
				// Any status not matched above is shown word for word. This includes exception
				// messages and the no-internet text.
				Toast.makeText(ofragActivity.getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
			}

			// The no-versions text appears only when the adapter holds no rows at all.
			if (m_adapter.getCount() > 0) {
				textEmpty.setText("");
			} else {
				textEmpty.setText(R.string.NO_VERSIONS);
			}
		}
	}

	/**
	 * Callback shape for a version click. It carries the full path, file name, backup time, size
	 * and share id.
	 */
	public interface FileVersionClickListener {
		void onFileVersionClickReload(String fullPath, String strFileName,
				String backupTime, String size, String strShareID);
	}

	private void displayfilewithversion(ArrayList<Object> cdata,
			int versionPosition) {
		// Dismisses first and then looks for the file pager: the detail pane if present, else the
		// list pane. The cast assumes the fragment found is a PagerFragmentOtherFiles.
		this.dismiss();
		PagerFragmentOtherFiles home = null;
		if (getFragmentManager().findFragmentById(R.id.id_detailfragment) != null) {
			home = (PagerFragmentOtherFiles) getFragmentManager()
					.findFragmentById(R.id.id_detailfragment);
		} else {
			home = (PagerFragmentOtherFiles) getFragmentManager()
					.findFragmentById(R.id.id_listfragment);
		}

		// Position 0 opens with lmd. Other rows pass slot 1, which holds the millisecond text or
		// "".
		if (versionPosition == 0) {
			home.openFile(strFileName, strSelectedDrivePath, cdata.get(0)
					.toString(), lmd);
		} else {
			home.openFile(strFileName, strSelectedDrivePath, cdata.get(0)
					.toString(), cdata.get(1).toString());
		}
	}

	// Looks up the server address again when the current one is reported invalid
	private void getServerThreadCall() {
		Runnable runnable = new Runnable() {
			SharedPreferences pref = null;

			public void run() {
				// Runs on the new thread and calls getActivity there, so the fragment must still
				// be attached when the thread starts running.
				pref = getActivity().getSharedPreferences(
						"IDrivePrefFile", AppCompatActivity.MODE_PRIVATE);
				if (strIsFromSync.equals("1")) {// for getting servr address of sync account.
					String strUsername = pref.getString(
							"idrivesync_username", "");
					String strPassword = pref.getString(
							"idrivesync_password", "");
					// The final flag is true for the sync account and false for the normal
					// account.
					HttpUtils.getServerAddress(strUsername, strPassword,
							getActivity().getApplicationContext(),
							true);
				} else {// for getting normal account server address.
					String strUsername = pref.getString(
							"username", "");
					String strPassword = pref.getString(
							"password", "");
					HttpUtils.getServerAddress(strUsername, strPassword,
							getActivity().getApplicationContext(),
							false);
				}
			}
		};
		// Runs the lookup on a background thread
		Thread mythread = new Thread(runnable);
		mythread.start();
	}

	// Getting version of file
	private String getVersionForFile(String filePath) {
		// Runs on the task's background thread. It returns "SUCCESS" after filling m_orders;
		// otherwise it returns the server's error message or a message from resources.
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		String responsedata = "";

		SharedPreferences settings = getActivity().getApplicationContext()
				.getSharedPreferences("IDrivePrefFile",
						AppCompatActivity.MODE_PRIVATE);

		String url = "";
		// Server host and session cookie are read from the saved share login.
		String server = settings.getString("shareevsserver",
				"");
		String cookie = settings
				.getString("sharecookie", "");

		url = "https://" + server + "/sc/evs/getVersions";

		try {

			baos = new ByteArrayOutputStream();
			is = OpenHttpConnectionForContactVersion_share(url, cookie,
					filePath);
			// Reads the whole reply in 1024-byte chunks until read returns -1.
			byte[] byteArray = new byte[1024];
			int size;
			while ((size = is.read(byteArray)) >= 0)
				baos.write(byteArray, 0, size);

			String strResponse = new String(baos.toByteArray(), "UTF-8");// get
																		// the
																		// server
																		// returns
																		// response
																		// as
																		// byte
																		// array
																		// (baos.toByteArray())
																		// and
																		// converting
																		// it
																		// into
																		// string.

			if (strResponse.trim().equals("")) {
				responsedata = getResources().getString(
						R.string.ERROR_NO_RESPONSE);
			} else {

				XMLParser parser = new XMLParser(8,
						getActivity().getApplicationContext());
				// parse the response and get the response values and store
				// it in corresponding variables
				parser.parseDocument(strResponse);
				strResponse = parser.getResponse();
				String responseMessage;
				if (strResponse.equals("SUCCESS")) {
					// Each parsed row is a table of strings. Row 0 is a header with "path" and
					// "fcount", and the other rows carry "ver", "size" and "lmd".
					listTotalData = parser.getTotalList();
					int totalCount = 0;
					if (listTotalData != null) {
						totalCount = listTotalData.size(); // Gives the total
															// size of data(File
															// and Folder Name )
															// available on the
															// current Path
					}
					m_orders = new ArrayList<>();
					int len = listTotalData.size();
					ArrayList<Object> temp_orders1 = null;
					for (int j = 0; j < len; j++) {
						tempTableData = new Hashtable<>();
						tempTableData = listTotalData.get(j);
						String strLastModifiedDate = "";
						String strFileSize = "";
						String strFileVersion = "";
						// Example: a header plus rows with ver "1" and "2" gives totalCount 3. The
						// loop makes m_orders [2,1], and then a header row with version "3" and
						// the version_lmd text in slots 1 and 3 is put in front, giving [3,2,1].
						if (j == 0) {
							strCommonPath = tempTableData.get("path");
							strTotalFiles = tempTableData.get("fcount");
							temp_orders1 = new ArrayList<>();
							strFileVersion = "" + totalCount;
							String strLmd = mContext
									.getResources()
									.getString(R.string.version_lmd);
							strFileSize = "0";
							temp_orders1.add(0, strFileVersion);
							temp_orders1.add(1, strLmd);
							temp_orders1.add(2, "0");
							temp_orders1.add(3, strLmd);
						} else {
							tpm_orders = new ArrayList<>();
							strLastModifiedDate = tempTableData.get("lmd");
							strFileVersion = tempTableData.get("ver");
							strFileSize = tempTableData.get("size");
						}
						if (j > 0) {
							// Each later add(index, ...) inserts rather than replaces. So slots 0
							// to 3 end up as version, millisecond text, size and raw date, and
							// these "" placeholders move to the end of the list.
							tpm_orders.add(0, strFileVersion);
							tpm_orders.add(1, "");
							tpm_orders.add(2, "");
							tpm_orders.add(3, "");
							String strDate = "";
							if (strLastModifiedDate != null
									&& !strLastModifiedDate.equals("")
									&& !strLastModifiedDate.equals("0")) {
								Locale locale = new Locale("en");
								// "HH" is the 0-23 hour field and there is no AM/PM field. Parsing
								// uses the device's default time zone. An empty, "0" or unparsable
								// date leaves slot 1 as "", while slot 3 still keeps the raw text.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy/MM/dd HH:mm:ss", locale);

								try {
									Date date = dateFormat
											.parse(strLastModifiedDate);
									// Millisecond value since the epoch, kept as a decimal string.
									strDate = Long.toString(date.getTime());// parse
																			// the
																			// date
																			// string
																			// to
																			// date
																			// in
																			// millis
								} catch (ParseException e) {
									strDate = null;
									e.printStackTrace();
								} catch (Exception e) {
									strDate = null;
									e.printStackTrace();
								}
								if (strDate != null)
									tpm_orders.add(1, strDate);
								else
									tpm_orders.add(1, "");
							} else {
								tpm_orders.add(1, "");
							}
							tpm_orders.add(2, strFileSize);
							if (strLastModifiedDate != null) {
								tpm_orders.add(3, strLastModifiedDate);
							} else {
								tpm_orders.add(3, "");
							}
							// Inserting at the front reverses the server's order. desc_sort
							// reorders the rows later anyway.
							m_orders.add(0, tpm_orders);

						}

					}
					// The header row is added last, so it sits at index 0 until sorting.
					m_orders.add(0, temp_orders1);

					responsedata = "SUCCESS";// Response should be success
				} else if (strResponse.equalsIgnoreCase("FAIL")) {
					{
						// Both branches end with the parser's error message, so the status becomes
						// the server's stated failure reason.
						responseMessage = parser.getErrorMessage();
						if (responseMessage
								.equalsIgnoreCase("invalid username or password")) {
							responseMessage = parser.getErrorMessage();
							responsedata = responseMessage;// invalid
															// username
															// or password
						} else {
							responsedata = parser.getErrorMessage();
							// Failure
							// reason
						}
					}
				} else if (strResponse.equalsIgnoreCase("")) {
					responsedata = getResources().getString(
							R.string.ERROR_NO_RESPONSE);
				} else {

					responsedata = parser.getErrorMessage();
				}
			}
		} catch (NullPointerException e) {
			// the response could not be used
			responsedata = getResources().getString(
					R.string.ERROR_NO_RESPONSE);
		} catch (IOException e1) {
			// An IOException whose message contains "Connection refused" maps to the maintenance
			// status. Any other IOException, including one with a null message, maps to the
			// generic connection error.
			responsedata = e1.getMessage();
			if (responsedata != null && responsedata.contains("Connection refused")) {
				responsedata = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				responsedata = getResources().getString(
						R.string.server_error_connection_msg);
			}
		} catch (Exception e) {
			// Any other exception maps to the no-internet message.
			responsedata = Utility.getNoInternetErrorMessage(mContext);
		} finally {
			// Failures while closing are ignored. If the first close throws, the second one is
			// skipped.
			try {
				is.close();
				baos.close();
			} catch (Exception ex) {
			}
		}
		return responsedata;
	}

	private InputStream OpenHttpConnectionForContactVersion_share(String url,
			String super_cookie, String strConverFilePath) throws IOException // Passes
																				// request
																				// to
																				// the
																				// servers
																				// and
																				// returns
																				// input
																				// stream
																				// repsonse.
	{

		// Posts the body "p=" plus the URL-encoded path with the session cookie over HTTPS, and
		// returns the reply stream. For example, "/docs/a b.txt" is sent as "p=%2Fdocs%2Fa+b.txt".
		InputStream inputStream1 = null;
		String strData = "p="
				+ URLEncoder.encode(strConverFilePath, "UTF-8");// URL-encode
																// the path
																// before
																// sending it.

		try {
			URL url1 = new URL(url);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url1
					.openConnection();
			try {
				// Every certificate setup failure becomes an IOException with the
				// client_certificate_exception text. getVersionForFile then reports it as the
				// generic connection error.
				urlConnection.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(mContext
								.getApplicationContext()));
			} catch (CertificateException e1) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e1) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e1) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e1) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			}

			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Cookie", super_cookie);
			// Because Accept-Encoding is set by hand, the platform leaves the body compressed. It
			// is unwrapped below when the server reports gzip.
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android("+ Utility.getVersionName(mContext) +")");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					urlConnection.getOutputStream());
			// writeBytes writes only the low byte of each char. The URL-encoded body is pure
			// ASCII, so nothing is lost.
			wr.writeBytes(strData);
			wr.flush();
			wr.close();

			// For an HTTP error status this call throws an IOException, which is handled below.
			inputStream1 = urlConnection.getInputStream();
			String contentEncoding = urlConnection.getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				inputStream1 = new GZIPInputStream(inputStream1);
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException subclass, so it is caught here first and
			// rethrown with the same message.
			throw new ClientProtocolException(e.getMessage());
		} catch (IOException e) {
			String strErrorMsg = e.getMessage();
			// A null message is replaced with the connection error text, so the caller's
			// "Connection refused" check and the toast always have a message to use.
			if (strErrorMsg != null) {
				throw new IOException(strErrorMsg);
			} else {
				throw new IOException(
						getResources()
								.getString(R.string.server_error_connection_msg));
			}

		}
		return inputStream1;
	}

}
