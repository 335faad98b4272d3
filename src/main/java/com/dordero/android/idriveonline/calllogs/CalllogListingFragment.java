/*
 * Lists the call-log entries of a server backup and lets the user filter them, select some and
 * start a restore. When storage permission is held, onCreateView starts DisplayCalllogTask if a
 * version was passed in; otherwise it starts FileExistTask, which checks for calllogs.xml on the
 * server and, on SUCCESS, starts DisplayCalllogTask. That task downloads calllogs.xml over HTTPS
 * into the app's external storage, parses it into calllogList, and onDisplayTaskCompleted turns it
 * into rows in m_orders for OrderAdapter. Requests use either the stored account credentials or,
 * when the isfromShare argument is present, a share cookie and share server. Checked rows live in
 * the adapter's bCheckedList keyed by row id, and launchRestoreTask hands their ids with
 * calllogList to RestoreCalllogTask.
 */
package com.dordero.android.idriveonline.calllogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.phone.FileFolderDetailsTask;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

import permissions.dispatcher.PermissionUtils;

public class CalllogListingFragment extends Fragment implements DialogInterface.OnCancelListener, RestoreCalllogTask.RestoreCalllogTaskInterface, 
FileFolderDetailsTask.FileFolderDetailsTaskInterface, View.OnClickListener {
	/**
	 * External storage root. Each fetch and download method assigns it again before building its
	 * cache directory under Android/data/<package>/calllogs.
	 */
	private File root = null;
	/**
	 * Read from the "drivename" argument and set to "" when missing. Only the share flow appends
	 * it to strSelectedDrivePath when building the server path of calllogs.xml.
	 */
	private String strSelectedDriveName = "";
	/**
	 * Server folder that holds calllogs.xml, from the "drivepath" argument. onCreateView replaces
	 * an empty value with the "path" preference. The upload broadcast receiver compares it, with a
	 * trailing slash added, against the uploaded path.
	 */
	private String strSelectedDrivePath = "";
	/**
	 * Device id from the "device_id" argument. Credential requests send it as device_id only when
	 * the "dedup" preference is "yes"; share requests send it whenever it is non-empty.
	 */
	private String deviceIdbyServ = "";
	/**
	 * Last-modified text of the backup, from the "backup_time" argument or from
	 * FileFolderDetailsTask. showBackupTime displays only its first whitespace-separated token.
	 */
	private String backup_time = null;
	/**
	 * Together with an empty strversion, selects the calllogs directory and fetchCalllogDetails;
	 * any other combination uses calllogs/other and fetchCalllogDetailsForOtherDevice.
	 */
	private boolean isMyPhone = false;
	Context mContext;
	/**
	 * Private key decrypted from the "encpassword" preference in onCreateView; downloadCalllogXML
	 * decrypts its own local copy instead of reading this field.
	 */
	private String encValue = "";
	/**
	 * Backup version to show. An empty value means the latest backup, and a null argument becomes
	 * "" in onCreateView. The fetch methods rewrite "latest" to "" before they download.
	 */
	private String strversion = "";
	public Button versionButton = null;
	private Button backupButton = null;
	/**
	 * Full, unfiltered list of rows. Each row is an ArrayList<String> with name, event id, date,
	 * number, duration in seconds and call type at positions 0 to 5. CalllogFilter always searches
	 * this list, while the adapter may hold a filtered subset.
	 */
	private ArrayList<Object> m_orders = null;
	private OrderAdapter m_adapter;
	private ListView lv = null;
	/**
	 * Number of parsed entries as text, set by getcalllogList.
	 */
	private String strTotalFiles = "0";
	/**
	 * Parsed entries keyed by Integer. getcalllogList reads keys 0 to size()-1, and
	 * launchRestoreTask passes the whole table to RestoreCalllogTask.
	 */
	private Hashtable<Integer,CallLogInfo> calllogList = null;
	/**
	 * Current action mode. It is non-null only between onCreateActionMode and onDestroyActionMode,
	 * and hideActionMode, deSelectAll and selectAll rely on it being set.
	 */
	ActionMode mode;
	private TextView textEmpty = null;
	private ProgressBar myProgressBar = null;
	public ClearableEditText filterField = null;
	private ViewGroup backup_header = null;
	private IntentFilter filter = null;
	/**
	 * Becomes true when the existence check or an upload broadcast reports SUCCESS, and is passed
	 * to the version dialog in showVersionListing.
	 */
	public Boolean isbackedup = false;
	/**
	 * True after a successful load and false while loading or after a failure. Each change is
	 * followed by invalidateOptionsMenu so the host activity rebuilds its options menu.
	 */
	public Boolean isMenuEnable = false;
	Activity act;
	private View currentSelectedView;
	public DisplayCalllogTask displaycalllogTask = null;
	public FileExistTask fileExistTask = null;
	private ResponseReceiverForCallLog receiver = null;
	/**
	 * Value of the RESTORE_STATUS response header, or "" when the header is absent. The Open...
	 * methods set it, and the download methods read it right after the call: "ERROR" means the
	 * body is an XML error document rather than the file.
	 */
	private String strRestoreStatus = null;
	/**
	 * Buffer for the response body in whetherFileExists, replaced on each call.
	 */
	private ByteArrayOutputStream bout = null;
	/**
	 * Loaded from the "backupProgressCalllog" preference after a failed load for this device, to
	 * show the backup-in-progress message while the list is empty.
	 */
	private boolean backupInProgress = false;
	/**
	 * Ids of the checked rows, in adapter order. generateSelectedList builds it just before
	 * RestoreCalllogTask is created.
	 */
	private ArrayList<Long> selectedList;
	SharedPreferences settings;
	ViewGroup bottomBar;
	private TextView backup_time_tv = null;
	public RestoreCalllogTask restoreCalllogTask = null;
	public FileFolderDetailsTask fileFolderDetailsTask = null;
	private String strSyncEnabled = "";
	/**
	 * Needed to show anything. Without these, onCreateView shows the no-permission text and the
	 * settings button instead of loading.
	 */
	private String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Checked before a restore from the action mode menu.
	 */
	private String[] callLogsPermissions = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
	/**
	 * Mirrors the "isNeverAskAgain" flag in the permission preferences file. It becomes false
	 * after a denial for which the system would no longer show a rationale.
	 */
	private boolean showRationale = true;
	/**
	 * Set when a restore is requested while showRationale is false. A later denial then opens the
	 * settings dialog instead of going to the permissions dispatcher.
	 */
	private boolean isNeverAskAgainPermission = false;
	/**
	 * Created once in onCreateView from act. Its content view is set again on every permission
	 * result.
	 */
	Dialog dialogForOpenSettings = null;
	private Button permission_turn_on_button;
	private ImageView cancel_search;
	/**
	 * Only whether it is null matters: any non-null "isfromShare" argument switches every request
	 * to the share server and cookie, and hides the version button.
	 */
	private String isfromShare = null;

	/**
	 * Fragment factory. onCreateView reads the keys drivepath, device_id, drivename, version,
	 * ismyphone, backup_time and isfromShare from these arguments.
	 */
	public static CalllogListingFragment getInstance(Bundle args){
		CalllogListingFragment myFragment = new CalllogListingFragment();
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	boolean isActionModeShowing() {
		return mode != null;
	}




	/**
	 * Keeps the application context for resources and network helpers, and the activity for
	 * permission checks, the settings dialog and the permission preferences. onCreateView needs
	 * act, so this must run first, which the fragment lifecycle ensures.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		act = activity;
	}

	/**
	 * Requires an active action mode. Finishing it runs onDestroyActionMode, which returns the
	 * adapter to NON_EDIT_MODE and clears mode but keeps bCheckedList.
	 */
	void hideActionMode() {
		mode.finish();
	}

	/**
	 * Adapter over the row lists. Its items can be swapped for a filtered subset, while
	 * bCheckedList is keyed by row id and so keeps checks for rows the filter hides.
	 */
	private class OrderAdapter extends BaseAdapter implements Filterable{
		static final int NON_EDIT_MODE = 0;
		static final int EDIT_MODE = 1;
		/**
		 * Single filter instance returned by getFilter. It reads the fragment's m_orders and
		 * writes its results back through setList.
		 */
		CalllogFilter calllogFilter = new CalllogFilter();
		/**
		 * Row id to true. Only presence of a key matters; a checked row is one whose getItemId is
		 * a key.
		 */
		public HashMap<Long, Boolean> bCheckedList;
		/**
		 * Either NON_EDIT_MODE or EDIT_MODE. In EDIT_MODE getView shows each row's checkbox.
		 */
		int displayMode;
		private ArrayList<Object> items;

		private class ViewHolder {
			TextView name;
			TextView date_time;
			TextView phone_number;
			TextView duration;
			ImageView call_type;
			CheckBox checkBox;
		}

		private LayoutInflater layoutInflater;

		/**
		 * The layout inflater is taken from the fragment's activity, so the adapter can only be
		 * built while the fragment is attached.
		 */
		public OrderAdapter(Context context, ArrayList<Object> items, int displayMode) {
			setList(items);
			this.displayMode = displayMode;
			bCheckedList = new HashMap<Long, Boolean>();
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Filter getFilter() {
			return calllogFilter;
		}




		/**
		 * Clears the list object the adapter holds. When no filter has replaced it, that is
		 * m_orders itself, because setList stores the reference.
		 */
		void clear() {
			items.clear();
			bCheckedList.clear();
			notifyDataSetChanged();
		}

		boolean isItEditMode() {
			return displayMode == EDIT_MODE;
		}

		/**
		 * Entering EDIT_MODE drops any earlier selection. Going back to NON_EDIT_MODE keeps it,
		 * which launchRestoreTask relies on after hideActionMode.
		 */
		void setMode(int state) {
			displayMode = state;
			if(state == EDIT_MODE)
				bCheckedList.clear();
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Stores the reference as given. The filter and getcalllogList use it to swap the shown
		 * rows.
		 */
		void setList(ArrayList<Object> list) {
			items = list;
		}

		public ArrayList<Object> getList() {
			return items;
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * Returns the event id at row position 1 parsed as a long, for example "1042" gives 1042,
		 * or 0 when the id is null. The click listeners receive this value as their id argument,
		 * and bCheckedList uses it as its key.
		 */
		public long getItemId(int position) {
			ArrayList<String> item = (ArrayList<String>) getItem(position);
			String id = item.get(1);
			return id != null ? Long.parseLong(id) : 0;
		}

		/**
		 * Formats a second count as HH:MM:SS, each part zero-padded to two digits. For example 45
		 * gives "00:00:45", 125 gives "00:02:05" and 3725 gives minutes 62 and seconds 5, then
		 * hours 1 and minutes 2, so "01:02:05". Only the int argument is read.
		 */
		public String getDuration(int duration, String duration_str) {
			String duration_string = null;
			String hours = "00";
			String min = "00";
			String sec = "00";
			// Under one minute only the seconds field changes, so hours and minutes stay "00".
			if (duration < 60) {
				if(duration < 10) {
					sec = "0" + duration;
				}else {
					sec = duration + "";
				}
			} else {
				int minutes = duration/60;
				if(minutes < 10) {
					min = "0" + minutes;
				}else {
					min = minutes + "";
				}

				int time = duration%60;

				if(time < 10) {
					sec = "0" + time;
				}else {
					sec = time + "";
				}

				// From 60 minutes the minute count is split again into hours and the remaining
				// minutes. Hours of 100 or more print with three or more digits.
				if(minutes >= 60) {
					int hrs = minutes/60;
					if(hrs < 10) {
						hours = "0" + hrs;
					}else {
						hours = hrs + "";
					}
					int remaining = minutes%60;
					if(remaining < 10) {
						min = "0" + remaining;
					}else {
						min = remaining + "";
					}
				}
			}

			duration_string = hours + ":" + min + ":" + sec; 
			return duration_string;
		}

		/**
		 * Reuses the recycled row's ViewHolder so findViewById runs only when a row view is first
		 * inflated. Fields are filled from the row list by position, which must match the order
		 * getcalllogList uses.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = layoutInflater.inflate(R.layout.calllogdata, null);
				holder.name = (TextView) v.findViewById(R.id.tv_name);
				holder.date_time = (TextView) v.findViewById(R.id.tv_call_time);
				holder.phone_number = (TextView) v.findViewById(R.id.tv_mobile_no);
				holder.duration = (TextView) v.findViewById(R.id.tv_call_duration);
				holder.call_type = (ImageView) v.findViewById(R.id.img_call_status);
				holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox_calllog);
				v.setTag(holder);
			} else{
				holder = (ViewHolder) v.getTag();
			}
			ArrayList<String> item = (ArrayList<String>) getItem(position);
			// Rows are only filled in when the name entry is non-null.
			if (items != null && items.size() > 0 && item.get(0) != null) {
				String name = item.get(0).toString();
				String tvdate_time = item.get(2).toString();
				String phone_number = item.get(3).toString();
				String duration = item.get(4).toString();
				// The duration entry must be a whole number of seconds; other text makes
				// Integer.parseInt throw.
				duration = getDuration(Integer.parseInt(duration), duration);
				String call_type = item.get(5).toString();
				holder.name.setText(name);
				holder.date_time.setText(tvdate_time);
				holder.phone_number.setText(phone_number);
				holder.duration.setText(duration);
				if (call_type.equals("1")) { // incoming
					holder.call_type.setImageResource(R.drawable.callincome_icon);
				} else if (call_type.equals("2")) { // outgoing
					holder.call_type.setImageResource(R.drawable.calloutgong_icon);
				} else if (call_type.equals("3")) { // missed
					holder.call_type.setImageResource(R.drawable.misscall_filetype_icon);
				} else if (call_type.equals("4")) { // voicemail
					holder.call_type.setImageResource(R.drawable.voicemailcion);
				} else if (call_type.equals("5")) { // rejected
					holder.call_type.setImageResource(R.drawable.callincome_icon);
				}
				// The checkbox state is set again from bCheckedList on every bind, so a recycled
				// row never shows the previous row's check.
				if(isItEditMode()) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(bCheckedList.containsKey(getItemId(position)));
				}
				else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}

			return v;
		}
	}

	/**
	 * Detaches any fragment tagged "dialog" in the same transaction, then shows a
	 * CalllogDialogFragment for the given menu type with this fragment passed to its show
	 * overload. Any exception is printed and dropped. callOnrestore calls it with type 2.
	 */
	private void showOptionsDialogFromListing(int menuType) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			CalllogDialogFragment newFragment = new CalllogDialogFragment(menuType, null);
			newFragment.show(ft, "dialog", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same detach-then-show pattern for the version list, using the bundle built in
	 * showVersionListing. Unlike showOptionsDialogFromListing, exceptions are not caught here.
	 */
	void showVersionDialog(Bundle bundle) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		VersionListingCalllogFragment newFragment = VersionListingCalllogFragment.getInstance(bundle);
		newFragment.show(ft, "dialog");
	}






	/**
	 * Clears every check. Invalidating the action mode runs onPrepareActionMode again, so the
	 * title count drops to 0. Requires an active action mode.
	 */
	private void deSelectAll() {
		m_adapter.bCheckedList.clear();
		m_adapter.notifyDataSetChanged();
		mode.invalidate();
	}



	/**
	 * Share flow, run from DisplayCalllogTask's background thread. It downloads calllogs.xml from
	 * strSelectedDrivePath plus strSelectedDriveName into calllogs/other and parses it into
	 * calllogList. It returns "SUCCESS" only when at least one entry was parsed; otherwise it
	 * returns the download's error text or "".
	 */
	private String fetchCalllogDetails_Share() {
		// Rewrites "latest" to "", so the request carries an empty version in that case.
		strversion = strversion.equalsIgnoreCase("latest") ? "" : strversion;
		String strCallLogListResponse = "";				
		calllogList = new Hashtable<Integer, CallLogInfo>();
		CallLogParser CLParser = new CallLogParser();
		root = Environment.getExternalStorageDirectory();
		File calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs/other");
		// The result of mkdirs is not checked; the isDirectory test below catches a directory that
		// could not be made.
		if(!calllogdir.exists()) {
			calllogdir.mkdirs();
		}

		// When the directory is missing, the handler shows the mount-storage toast on its own
		// thread, and "" is returned, which onDisplayTaskCompleted reports as no response.
		if(!calllogdir.isDirectory()) {
			Message messageObj = handler.obtainMessage();
			handler.sendMessage(messageObj);
			return  strCallLogListResponse;
		}

		String xmlpath = calllogdir +"/calllogs.xml";
		File calllogxmlFile = new File(xmlpath);
		// A cached calllogs.xml may belong to an earlier share or device, so it is removed
		// first and the share flow downloads a fresh copy.
		calllogxmlFile.delete();
		if (calllogxmlFile.exists()) {
			//To parse it from existing xml
			CLParser.parseXML(getActivity().getBaseContext(),xmlpath);
			calllogList = CLParser.getcallLogs();
			if (calllogList == null) {
				//To download from server
				String strDownloadResponse = downloadCalllogXML_Share("calllogs.xml", strSelectedDrivePath+strSelectedDriveName, strversion);
				if(strDownloadResponse.equalsIgnoreCase("SUCCESS")) {
					//To parse it from downloaded xml file
					try {
						CLParser.parseXML(getActivity().getBaseContext(),xmlpath);
					} catch (Exception e) {
					}
				} else {
					strCallLogListResponse = strDownloadResponse;
				}
			}

		} else {
			//To download from server
			String strDownloadResponse = downloadCalllogXML_Share("calllogs.xml", strSelectedDrivePath+strSelectedDriveName, strversion);
			if(strDownloadResponse.equalsIgnoreCase("SUCCESS")){
				File fileName=new File(xmlpath);
				//To parse it from xml downloaded from server
				try {
					CLParser.parseXML(getActivity().getBaseContext(),xmlpath);
				} catch (Exception e) {
				}
			} else {
				strCallLogListResponse = strDownloadResponse;
			}
		}

		// Reads the parser's result again after whichever branch ran, so calllogList reflects the
		// last parse attempt.
		calllogList = CLParser.getcallLogs();



		// A table with no entries leaves the response as it was, which is the download error or
		// "".
		if(calllogList != null) {
			if(calllogList.size() > 0){
				strCallLogListResponse = "SUCCESS";
			}
		}

		return strCallLogListResponse;
	}



	/**
	 * Own-device, latest-backup flow. It always downloads afresh into the calllogs directory,
	 * which is where downloadCalllogXML writes when isMyPhone is true and strversion is "". If the
	 * download succeeds but parsing fails, the result is the generic exception message.
	 */
	private String fetchCalllogDetails() {
		// Must run before downloadCalllogXML, which picks its directory by testing strversion
		// against "".
		strversion = strversion.equalsIgnoreCase("latest") ? "" : strversion;
		String strCallLogListResponse = "";				
		calllogList = new Hashtable<Integer, CallLogInfo>();
		CallLogParser CLParser = new CallLogParser();
		root = Environment.getExternalStorageDirectory();
		File calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs");

		if(!calllogdir.exists()) {
			calllogdir.mkdirs();
		}

		if(!calllogdir.isDirectory()) {
			Message messageObj = handler.obtainMessage();
			handler.sendMessage(messageObj);
			return  strCallLogListResponse;
		}

		String xmlpath = calllogdir +"/calllogs.xml";
		File calllogxmlFile = new File(xmlpath);
		// The download works from strSelectedDrivePath alone; the drive name is not part of this
		// path.
		strCallLogListResponse = downloadCalllogXML("calllogs.xml", strSelectedDrivePath, strversion,"");
		if(strCallLogListResponse.equalsIgnoreCase("SUCCESS")){
			File fileName=new File(xmlpath);
			// Parse the downloaded XML list
			try {
				CLParser.parseXML(getActivity().getBaseContext(),xmlpath);
				calllogList = CLParser.getcallLogs();
			}catch (Exception e) {
				calllogList = null;
			}
			// A file that can't be parsed leaves no list.
			if (calllogList == null) {
				strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
			}
		}
		// A successful download that parses to an empty table still returns "SUCCESS", because the
		// download set that value and nothing replaces it.
		if(calllogList != null) {
			if(calllogList.size() > 0){
				strCallLogListResponse = "SUCCESS";
			}
		}

		return strCallLogListResponse;
	}




	/**
	 * Flow for another device or a specific version. downloadCalllogXML writes into calllogs/other
	 * in these cases, and the file is parsed from there. The result is "SUCCESS", a download
	 * error, or the generic exception message when parsing fails.
	 */
	private String fetchCalllogDetailsForOtherDevice() {
		calllogList = new Hashtable<Integer, CallLogInfo>();

		String strCallLogListResponse = "";		
		strCallLogListResponse = downloadCalllogXML("calllogs.xml", strSelectedDrivePath, strversion,"");

		if(strCallLogListResponse.equalsIgnoreCase("SUCCESS")) {
			calllogList = new Hashtable<Integer, CallLogInfo>();
			CallLogParser CLParser = new CallLogParser();
			root = Environment.getExternalStorageDirectory();
			// Must match the directory downloadCalllogXML chose. It does whenever
			// DisplayCalllogTask picks this method, because that happens only when isMyPhone is
			// false or strversion is not "".
			File calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs/other");
			if(!calllogdir.exists()) {
				calllogdir.mkdirs();
			}
			String xmlpath = calllogdir +"/calllogs.xml";
			try{
				File calllogxmlFile = new File(xmlpath);
				CLParser.parseXML(getActivity().getBaseContext(),xmlpath);
				calllogList = CLParser.getcallLogs();
			}catch (Exception e) {
				calllogList = null;
			}
			if (calllogList == null) {
				strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
			}
		}

		if(calllogList != null) {
			if(calllogList.size() > 0){
				strCallLogListResponse = "SUCCESS";
			}
		}



		return  strCallLogListResponse;
	}






	/**
	 * Downloads one file with the stored account credentials and writes it to the cache directory.
	 * It returns "SUCCESS", a localized error string, the server's error message, "" or "ACCOUNT
	 * IS UNDER MAINTENANCE". Every failure is turned into a returned string rather than an
	 * exception. The strDate argument is not read.
	 */
	private String downloadCalllogXML(String filename, String path, String versionTime, String strDate){
		String strCallLogListResponse = "";
		InputStream serverResponseStream = null;
		FileOutputStream fileOutputStream = null;
		root = Environment.getExternalStorageDirectory();
		File calllogdir = null;
		// This choice must match the directory the caller parses afterwards: calllogs for this
		// device's latest backup, calllogs/other for everything else.
		if(isMyPhone && strversion.equals("")) {
			calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs");

		}else {
			calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs/other");
		}
		if(!calllogdir.exists()) {
			calllogdir.mkdirs();
		}

		String strServer = null;
		String strUser = null;
		String strPwd = null;
		String dedup = "no";
		BufferedInputStream bufferedInputStream = null;
		SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strUser = settings.getString("username", "");
		strPwd = settings.getString("password", "");
		String encValue = settings.getString("encpassword", "");
		// Stores the sync setting in the field as a side effect of every download.
		strSyncEnabled = settings.getString("syncEnabled", "");
		strServer = settings.getString("servername", "");
		dedup = settings.getString("dedup", "no");
		// A stored encrypted key is decrypted and sent as pvtkey; an empty preference sends no
		// key.
		if (encValue != null && !encValue.equalsIgnoreCase(""))
			encValue = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(),encValue);


		String surl = "https://"+settings.getString("servername", strServer)+"/sc/evs/downloadFile";
		try {
			String path2 = calllogdir +"/"+filename;
			serverResponseStream = OpenHttpConnectionForPrivateXMLDownload(surl, strUser, strPwd, filename, path, versionTime, encValue, dedup);
			bufferedInputStream = new BufferedInputStream(serverResponseStream);
			// A RESTORE_STATUS of "ERROR" means the body is an XML error response. It is read
			// whole and parsed, and nothing is written to the file. If the parser reports neither
			// SUCCESS nor ERROR, "" is returned, which callers treat as a failure.
			if(strRestoreStatus.equalsIgnoreCase("ERROR")) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len=0;			
				// read returns -1 at end of stream, which ends the loop; a 0-byte read just loops
				// again.
				while ((len = serverResponseStream.read(buffer)) >= 0) {
					outputStream.write(buffer, 0,len);
				}
				byte[] data = outputStream.toByteArray();
				String strRespoonse = new String(data,"UTF-8");
				if(strRespoonse.trim().equals("")){
					strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_NO_RESPONSE);
					return strCallLogListResponse;
				}
				// XMLParser is built with mode 8, the same mode every response parser in this
				// class uses.
				XMLParser parser = new XMLParser(8, getActivity().getApplicationContext());
				parser.parseDocument(strRespoonse);
				String strResult = parser.getResponse();

				if(!strResult.equalsIgnoreCase("SUCCESS")) {
					if(strResult.equalsIgnoreCase("ERROR")){
						strCallLogListResponse = parser.getErrorMessage();
					}
				}
				return strCallLogListResponse;
			}

			// A failure to open the output file is rethrown as FileNotFoundException, so the
			// ERROR_DOWNLOADING_FILE branch below reports it.
			try {
				fileOutputStream = new FileOutputStream(path2);
			} catch (Exception e) {
				throw new FileNotFoundException(e.getMessage());
			}
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// Copies the response to the file in 1 KB chunks until read reports no more data.
			while ( (bufferLength = bufferedInputStream.read(buffer)) > 0 ){
				fileOutputStream.write(buffer, 0, bufferLength);
			}
			serverResponseStream.close();
			bufferedInputStream.close();
			fileOutputStream.close();
			strCallLogListResponse = "SUCCESS";
		} catch (ClientProtocolException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
		} catch (MalformedURLException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_URLMALFUNCTION);
		} catch (ProtocolException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_PROTOCOL);
		} catch (FileNotFoundException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_DOWNLOADING_FILE);
		} catch (IOException e) {
			// A "Connection refused" message becomes the maintenance string that
			// onDisplayTaskCompleted turns into a maintenance toast. Any other I/O failure becomes
			// the generic server-connection message.
			String errMsg = e.getMessage();
			if(errMsg.contains("Connection refused")){
				strCallLogListResponse = "ACCOUNT IS UNDER MAINTENANCE";
			}else{
				strCallLogListResponse = getResources().getString(R.string.server_error_connection_msg);
			}
			// This return still runs the finally block before leaving.
			return strCallLogListResponse;
		} catch (Exception e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			// Closes again after the normal path's own closes, which has no effect on already
			// closed streams. Any exception here, including one from a stream that was never
			// opened, is ignored.
			try {
				serverResponseStream.close();
				fileOutputStream.close();
			} catch (Exception e) {

			}
		}

		return strCallLogListResponse;
	}





	/**
	 * Share-flow download that authenticates with the stored share cookie against the share server
	 * and always writes into calllogs/other. It returns "SUCCESS", "", the parsed server error
	 * message or a localized error string.
	 */
	private String downloadCalllogXML_Share(String filename, String path, String versionTime){

		String  strCallLogListResponse = "";
		InputStream serverResponseStream = null;
		FileOutputStream fileOutputStream = null;
		root = Environment.getExternalStorageDirectory();
		File calllogdir = new File(root.getAbsolutePath() + "/Android/data/"+getActivity().getApplication().getPackageName()+ "/calllogs/other");
		if(!calllogdir.exists()) {
			calllogdir.mkdirs();
		}

		String strServer = null;
		String strCookie = null;
		BufferedInputStream bufferedInputStream = null;
		SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strCookie = settings.getString("sharecookie", "");
		strServer = settings.getString("shareevsserver", "");
		String dedup = settings.getString("dedup", "no");

		String surl = "https://"+strServer+"/sc/evs/downloadFile";
		try {
			Long offset;
			Long fileSize=new Long(0);
			offset=fileSize;

			String path2 = calllogdir +"/"+filename;
			// When a partial file named favtempfile.file exists in the same directory, its size
			// becomes the Range start; otherwise the offset stays 0.
			String path1 = calllogdir +"/favtempfile.file";
			File downloadedfile1= new File(path1);

			if(downloadedfile1.exists())
			{
				// Utility.getFileSize returns the size as text. For example a value of "2048"
				// makes the request send "bytes=2048-".
				String fSize = Utility.getFileSize(path1);
				fileSize=Long.parseLong(fSize);
				offset=fileSize;
			}
			// Builds the server path of the file; for example "/Shared/Phone" and "calllogs.xml"
			// become "/Shared/Phone/calllogs.xml".
			if(!path.endsWith("/")){
				path = path+"/";
			}
			path = path+filename;
			// The callee's parameter names do not match what it receives here: the full file path
			// arrives as strfileName and is sent as p, and versionTime arrives as path and is sent
			// as version. The upper Range bound is left empty.
			serverResponseStream = OpenHttpConnectionForPrivateXMLDownload_Share(surl, strCookie, path, versionTime, offset, "", dedup);
			bufferedInputStream = new BufferedInputStream(serverResponseStream);
			// For an error status, an empty body returns "". Otherwise the parser's error message
			// is returned without checking its result field.
			if(strRestoreStatus.equalsIgnoreCase("ERROR")) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len=0;			
				while ((len = serverResponseStream.read(buffer)) >= 0) {
					outputStream.write(buffer, 0,len);
				}
				byte[] data = outputStream.toByteArray();
				String strRespoonse = new String(data,"UTF-8");
				if(strRespoonse.trim().equals("")){
					return strCallLogListResponse;
				}
				XMLParser parser = new XMLParser(8, getActivity().getApplicationContext());
				parser.parseDocument(strRespoonse);
				strCallLogListResponse = parser.getErrorMessage();

			}else{
				try {
					fileOutputStream = new FileOutputStream(path2);
				} catch (Exception e) {
					throw new FileNotFoundException(e.getMessage());
				}
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				while ( (bufferLength = bufferedInputStream.read(buffer)) > 0 ){
					fileOutputStream.write(buffer, 0, bufferLength);
				}
				serverResponseStream.close();
				bufferedInputStream.close();
				fileOutputStream.close();
				strCallLogListResponse = "SUCCESS";
			}
		} catch (ClientProtocolException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
		} catch (MalformedURLException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_URLMALFUNCTION);
		} catch (ProtocolException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_PROTOCOL);
		} catch (FileNotFoundException e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_DOWNLOADING_FILE);
		} catch (IOException e) {
			// The connection message is the default and is replaced by the maintenance string only
			// for a "Connection refused" message.
			strCallLogListResponse = getResources().getString(R.string.server_error_connection_msg);
			String errMsg = e.getMessage();
			if(errMsg.contains("Connection refused")){
				strCallLogListResponse = "ACCOUNT IS UNDER MAINTENANCE";
			}
		} catch (Exception e) {
			strCallLogListResponse = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			try {
				serverResponseStream.close();
				fileOutputStream.close();
			} catch (Exception e) {

			}
		}

		return strCallLogListResponse;
	}



	
	/**
	 * Starts a background thread that asks HttpUtils for the server address again using the stored
	 * username and password. The caller does not wait for it; it runs after a response that
	 * mentions an invalid server address.
	 */
	private void getServerThreadCall(){
		final Runnable executesthread = new Runnable() {
			public void run() {
				SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				// To get server address
				String user =settings.getString("username", "");
				String password = settings.getString("password","");
				HttpUtils.getServerAddress(user, password, act, false);
			}
		};
		Thread executethread = new Thread(executesthread);
		executethread.start();
	}


	/**
	 * Credential request for a file download. It POSTs a form body with uid, pwd, p set to
	 * path/strfileName, version and iscontacts=yes, plus device_id when dedup is "yes" and pvtkey
	 * when a key is given. It stores RESTORE_STATUS and returns the body stream, unwrapped from
	 * gzip when needed.
	 */
	private InputStream OpenHttpConnectionForPrivateXMLDownload(String urlString,String strUsrName,String strPasswd, String strfileName,String path,String versionTime,String pvtKey,String dedup) throws IOException {
		InputStream in = null;
		try{
			// A null key is treated as "", so no pvtkey parameter is sent.
			if(null == pvtKey)
				pvtKey = "";
			String urlParameters="uid="+URLEncoder.encode(strUsrName, "UTF-8")+"&pwd="+URLEncoder.encode(strPasswd, "UTF-8")+"&p="+URLEncoder.encode(path+"/"+strfileName, "UTF-8")+"&version="+URLEncoder.encode(versionTime, "UTF-8")+"&iscontacts="+URLEncoder.encode("yes", "UTF-8");
			if(dedup.equalsIgnoreCase("yes")) {
				urlParameters = urlParameters + "&device_id="+URLEncoder.encode(deviceIdbyServ, "UTF-8");
			}
			if(!pvtKey.equals(""))
				urlParameters = urlParameters + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");

			URL url = new URL(urlString);
			HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();



			// Uses the app's SSL socket factory. Each setup exception becomes an IOException
			// carrying the client-certificate message, so callers handle it like any other I/O
			// failure.
			try {
				urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
			}catch(CertificateException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}catch(NoSuchAlgorithmException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}

			urlConnection.setRequestMethod("POST");        
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(mContext)+")");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			// Asking for a header sends the request and waits for the response headers. Callers
			// check strRestoreStatus before reading the returned stream.
			this.strRestoreStatus = urlConnection.getHeaderField("RESTORE_STATUS");
			if(strRestoreStatus == null){
				strRestoreStatus = "";
			}
			in = urlConnection.getInputStream();
			// Accept-Encoding: gzip is set by hand above, so the body is wrapped in a
			// GZIPInputStream here whenever the server reports gzip.
			String strEnc = urlConnection.getContentEncoding();
			if(strEnc != null){
				if(strEnc.equalsIgnoreCase("gzip")){
					in = new GZIPInputStream(in);
				}
			}
			return in;
		}catch(IOException e){
			String errMsg = e.getMessage();
			if(errMsg != null){
				throw new IOException(errMsg);
			}else{
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			}
		}

	}

	/**
	 * Share-flavoured download request. It authenticates with the Cookie header and asks for the
	 * byte range starting at offset, with maxval as the upper bound ("" leaves it open). Like the
	 * credential version, it records RESTORE_STATUS and unwraps gzip.
	 */
	private InputStream OpenHttpConnectionForPrivateXMLDownload_Share(String urlString,String strCookie, String strfileName,String path,Long offset,String maxval,String dedup) throws IOException {
		InputStream in = null;
		try{

			// strfileName carries the full server path and path carries the version, as
			// downloadCalllogXML_Share passes them.
			String urlParameters="p="+URLEncoder.encode(strfileName, "UTF-8")+"&version="+URLEncoder.encode(path, "UTF-8")+"&iscontacts="+URLEncoder.encode("yes", "UTF-8");

			// The device id is sent whenever it is present; the dedup argument is not consulted
			// here.
			if(this.deviceIdbyServ!=null && !this.deviceIdbyServ.isEmpty())
				urlParameters = urlParameters + "&device_id="+URLEncoder.encode(this.deviceIdbyServ, "UTF-8");

			URL url = new URL(urlString);

			HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
			try {
				urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));

			}catch(CertificateException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}catch(NoSuchAlgorithmException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}

			urlConnection.setRequestMethod("POST");        
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			urlConnection.setRequestProperty("Range","bytes="+offset+"-"+maxval);
			urlConnection.setRequestProperty("Cookie", strCookie);
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(mContext)+")");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());        
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			this.strRestoreStatus = urlConnection.getHeaderField("RESTORE_STATUS");
			if(strRestoreStatus == null){
				strRestoreStatus = "";
			}
			in = urlConnection.getInputStream();
			String strEnc = urlConnection.getContentEncoding();
			if(strEnc != null){
				if(strEnc.equalsIgnoreCase("gzip")){
					in = new GZIPInputStream(in);
				}
			}
			return in;
		}catch(IOException e){
			String errMsg = e.getMessage();
			if(errMsg != null){
				throw new IOException(errMsg);
			}else{
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			}
		}

	}

	/**
	 * Asks the share server whether drivePath + driveName + "/calllogs.xml" exists. It returns
	 * that entry's "result" value, the parser's error message, "" for an empty or unmatched
	 * response, or a mapped connection message. Any non-I/O exception, such as a parse failure,
	 * returns the no-internet message.
	 */
	private String whetherFileExists_Share() {
		FragmentActivity context = getActivity();
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String strUrl = "https://"+settings.getString("shareevsserver","")+"/sc/evs/isFileFolderExists";
		String strCookie = settings.getString("sharecookie", "");
		String strResponse = "", strReturn="";
		String dedup = settings.getString("dedup", "no");
		InputStream in = null;
		ByteArrayOutputStream bout = null;
		try {
			in = OpenHttpConnectionForFileExists1(strUrl, strCookie, strSelectedDrivePath+strSelectedDriveName+"/calllogs.xml", dedup);
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len=0;	
			while ((len = in.read(buffer)) >= 0) {
				bout.write(buffer, 0,len);
			}
			byte[] data = bout.toByteArray();
			String responseBody = new String(data,"UTF-8");
			if(responseBody.trim().equals("")){
				return strReturn;
			}
			XMLParser parser = new XMLParser(8, getActivity().getApplicationContext());
			parser.parseDocument(responseBody);
			strResponse = parser.getResponse();
			if(strResponse.equalsIgnoreCase("SUCCESS")){
				ArrayList<Hashtable<String, String>> arrTotalList = parser.getTotalList();
				for (int count = 0; count < arrTotalList.size(); count++) {
					Hashtable<String, String> curTable = arrTotalList.get(count);
					// Entry 0 of the parsed list is skipped. A later entry matches when its path
					// contains the target path, so a longer path that includes it also matches.
					if(count != 0){
						String val = "";
						val = curTable.get("path");
						if(val.contains(strSelectedDrivePath+strSelectedDriveName+"/calllogs.xml")){
							strReturn = curTable.get("result");
							break;
						}
					}
				}
			}
			else{
				strReturn = parser.getErrorMessage();
			}

		} catch (IOException e) {

			String errMsg = e.getMessage();
			if(errMsg.contains("Connection refused")){
				strReturn = "ACCOUNT IS UNDER MAINTENANCE";
			}else{
				strReturn = getResources().getString(R.string.server_error_connection_msg);
			}
		} catch (Exception ex) {
			// This text is matched again in onFileExistTaskCompleted to show the no-internet
			// toast.
			strReturn = Utility.getNoInternetErrorMessage(mContext);
		} finally {
			try {
				in.close();
				bout.close();
			} catch (Exception e) {

			}
		}

		return strReturn;
	}



	/**
	 * Share-flavoured existence request: a form body with p and an optional device_id,
	 * authenticated by the Cookie header. Unlike the other request builders it does not read
	 * RESTORE_STATUS.
	 */
	private InputStream OpenHttpConnectionForFileExists1(String urlString,String strCookie, String strPath,String dedup) throws IOException {
		InputStream in = null;
		try{
			String urlParameters="p="+URLEncoder.encode(strPath, "UTF-8");

			if(this.deviceIdbyServ!=null && !this.deviceIdbyServ.isEmpty())
				urlParameters = urlParameters + "&device_id="+URLEncoder.encode(this.deviceIdbyServ, "UTF-8");

			URL url = new URL(urlString);
			HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
			try {
				urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));

			}catch(CertificateException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch(NoSuchAlgorithmException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}


			urlConnection.setRequestMethod("POST");        
			urlConnection.setRequestProperty("Cookie", strCookie);
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(mContext)+")");
			urlConnection.setUseCaches(false);

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			in = urlConnection.getInputStream();
			String strEnc = urlConnection.getContentEncoding();
			if(strEnc != null){
				if(strEnc.equalsIgnoreCase("gzip")){
					in = new GZIPInputStream(in);
				}
			}
			return in;
		}catch(IOException e){
			String errMsg = e.getMessage();
			if(errMsg != null){
				throw new IOException(errMsg);
			}else{
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			}
		}

	}


	/**
	 * Credential version of the existence check for strSelectedDrivePath + "/calllogs.xml". It
	 * returns the matching entry's "result", the parser's error message, "" or a mapped connection
	 * message. Only IOException is caught here, so other exceptions reach the calling task.
	 */
	public String whetherFileExists() {
		FragmentActivity context = getActivity();
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String strUrl = "https://"+settings.getString("servername","")+"/sc/evs/isFileFolderExists";
		String strUser = settings.getString("username", "");
		String strPwd = settings.getString("password","");
		String dedup = settings.getString("dedup", "no");
		String strEncVal = settings.getString("encpassword","");
		if (strEncVal != null && !strEncVal.equalsIgnoreCase(""))
			strEncVal = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(),strEncVal);
		String strResponse = "", strReturn="";
		InputStream in = null;
		try {
			in = OpenHttpConnectionForFileExists(strUrl, strUser, strPwd, strSelectedDrivePath+"/calllogs.xml", strEncVal, dedup);
			// Reuses the bout field as the body buffer; the finally block closes only the input
			// stream.
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len=0;	
			while ((len = in.read(buffer)) >= 0) {
				bout.write(buffer, 0,len);
			}
			byte[] data = bout.toByteArray();
			String responseBody = new String(data,"UTF-8");
			if(responseBody.trim().equals("")){
				return strReturn;
			}
			XMLParser parser = new XMLParser(8, getActivity().getApplicationContext());
			parser.parseDocument(responseBody);
			strResponse = parser.getResponse();
			if(strResponse.equalsIgnoreCase("SUCCESS")){
				ArrayList<Hashtable<String, String>> arrTotalList = parser.getTotalList();
				for (int count = 0; count < arrTotalList.size(); count++) {
					Hashtable<String, String> curTable = arrTotalList.get(count);
					if(count != 0){
						String val = "";
						val = curTable.get("path");
						// Needs an exact path match; for example a drive path of "/Backup" must
						// appear as "/Backup/calllogs.xml".
						if(val.equals(strSelectedDrivePath+"/calllogs.xml")){
							strReturn = curTable.get("result");
							break;
						}
					}
				}
			}
			else{
				strReturn = parser.getErrorMessage();
			}

		} catch (IOException e) {

			String errMsg = e.getMessage();
			if(errMsg.contains("Connection refused")){
				strReturn = "ACCOUNT IS UNDER MAINTENANCE";
			}else{
				strReturn = getResources().getString(R.string.server_error_connection_msg);
			}
		} finally {
			try {
				in.close();
			} catch (Exception e) {

			}
		}

		return strReturn;
	}


	/**
	 * Dismisses whatever DialogFragment is tagged "dialog". Failures, such as having no fragment
	 * manager after detaching or a fragment of another type under that tag, are ignored.
	 */
	public void removeCalllogDialog() {
		try {
			DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}

	}
	/**
	 * Credential existence request. It POSTs uid, pwd and p, with device_id when dedup is "yes"
	 * and pvtkey when a key is given, and records RESTORE_STATUS like the download request.
	 */
	private InputStream OpenHttpConnectionForFileExists(String urlString,String strUsrName,String strPasswd, String path,String pvtKey,String dedup) throws IOException {
		InputStream in = null;
		try{
			if(null == pvtKey)
				pvtKey = "";
			String urlParameters="uid="+URLEncoder.encode(strUsrName, "UTF-8")+"&pwd="+URLEncoder.encode(strPasswd, "UTF-8")+"&p="+URLEncoder.encode(path, "UTF-8");

			if(dedup.equalsIgnoreCase("yes")) {
				urlParameters = urlParameters + "&device_id="+URLEncoder.encode(deviceIdbyServ, "UTF-8");
			}
			if(!pvtKey.equals(""))
				urlParameters = urlParameters + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");


			URL url = new URL(urlString);
			HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
			try {
				urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));

			}catch(CertificateException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch(NoSuchAlgorithmException e){
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));

			}


			urlConnection.setRequestMethod("POST");        
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			urlConnection.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(mContext)+")");
			urlConnection.setUseCaches(false);

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			this.strRestoreStatus = urlConnection.getHeaderField("RESTORE_STATUS");
			if(strRestoreStatus == null){
				strRestoreStatus = "";
			}
			in = urlConnection.getInputStream();
			String strEnc = urlConnection.getContentEncoding();
			if(strEnc != null){
				if(strEnc.equalsIgnoreCase("gzip")){
					in = new GZIPInputStream(in);
				}
			}
			return in;
		}catch(IOException e){
			String errMsg = e.getMessage();
			if(errMsg != null){
				throw new IOException(errMsg);
			}else{
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			}
		}

	}
	/**
	 * Any message shows the mount-storage toast. The fetch methods post to it from the background
	 * thread, so the toast is shown on the looper of the thread that built the fragment.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getActivity(),R.string.MOUNT_SDCARD, Toast.LENGTH_LONG).show();
			return;
		}
	};

	/**
	 * Detaches any dialog tagged "dialog" and shows a CalllogDialogFragment of the given type that
	 * holds a reference to this fragment; launchRestoreTask uses type 6.
	 */
	void showDialog(int type){
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		CalllogDialogFragment newFragment = new CalllogDialogFragment(type, this);
		newFragment.show(ft, "dialog");
	}

	/**
	 * The order matters. The action mode is finished first, which requires one to be active but
	 * keeps bCheckedList. Then the options dialog is replaced by the type 6 dialog, and the
	 * checked ids are collected before the task is created. The last constructor argument is true
	 * only in the share flow.
	 */
	public void launchRestoreTask(boolean deleteExisting){
		hideActionMode();        	    
		removeCalllogDialog();        	        				
		showDialog(6);

		generateSelectedList();
		if(isfromShare != null){
			restoreCalllogTask = new RestoreCalllogTask(this, getActivity(), deleteExisting, selectedList, calllogList, strversion, isMyPhone, strSelectedDrivePath,true);
		}else{
			restoreCalllogTask = new RestoreCalllogTask(this, getActivity(), deleteExisting, selectedList, calllogList, strversion, isMyPhone, strSelectedDrivePath,false);
		}
		restoreCalllogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Cancelling the dialog cancels a running restore, allowing interruption.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// User cancelled the dialog
		if(restoreCalllogTask != null){
			restoreCalllogTask.cancel(true);
		}
	}


	/**
	 * Closes the dialog tagged "dialog" and shows the restore-success toast.
	 */
	@Override
	public void onRestoreCalllogTaskCompleted() {
		removeCalllogDialog();
		Utility.showToast(getActivity().getApplicationContext(), mContext.getResources().getString(R.string.SUCCESS_RESTORE_CALLLOGS));
	}
	/**
	 * Reads the arguments, wires the views and listeners, registers the upload receiver, then
	 * either shows the permission prompt or starts loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Bundle args      = getArguments();
		SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE); //MODE_PRIVATE

		if(args != null)
		{
			strSelectedDrivePath = args.getString("drivepath");
			deviceIdbyServ = args.getString("device_id","");
			strSelectedDriveName = args.getString("drivename");
			strversion	 =	args.getString("version");
			// A missing "ismyphone" keeps the field's current value, false for a new fragment.
			isMyPhone	= args.getBoolean("ismyphone",isMyPhone);
			backup_time	= args.getString("backup_time");
			isfromShare	= args.getString("isfromShare");
		}

		View root = inflater.inflate(R.layout.callloglist, container, false);
		bottomBar = (ViewGroup)root.findViewById(R.id.id_uploadbottom);

		if(strversion == null)
			strversion = "";

		// Only an empty drive path falls back to the "path" preference; a null one stays null.
		if(strSelectedDrivePath != null && strSelectedDrivePath.equals(""))
		{
			strSelectedDrivePath = settings.getString("path", strSelectedDrivePath);
		}

		encValue = settings.getString("encpassword","");
		if (encValue != null && !encValue.equalsIgnoreCase(""))
			encValue = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(),encValue);
		myProgressBar = (ProgressBar) root.findViewById(R.id.title_progress_bar);

		filterField = (ClearableEditText) root.findViewById(R.id.filterField);
		// Every edit filters the list through oTextWatcher; the field itself starts hidden.
		filterField.addTextChangedListener(oTextWatcher);
		
		filterField.setVisibility(View.GONE);
		
		textEmpty = (TextView) root.findViewById(R.id.empty);

		versionButton = (Button) root.findViewById(R.id.id_version);

		backup_time_tv = (TextView)root.findViewById(R.id.id_backup_time); 
		backup_header = (ViewGroup)root.findViewById(R.id.id_backup_header);
		backup_header.setVisibility(View.GONE);

		backupButton = (Button) root.findViewById(R.id.id_backup);
		backupButton.setVisibility(View.GONE);
		
		if(isfromShare != null){
			versionButton.setVisibility(View.GONE);
		}
		
		// Clearing the text fires the watcher with "", which restores the full list before the
		// version list opens.
		versionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				filterField.setVisibility(View.GONE);
				filterField.setText("");
				showVersionListing();

			}
		});

		// A missing drive name becomes "" so that concatenation in the share paths never inserts
		// "null".
		if(strSelectedDriveName == null || strSelectedDriveName.equals(""))
		{
			strSelectedDriveName = "";
		}

		m_orders = new ArrayList<Object>();
		// The adapter holds the same list object as m_orders until the filter or getcalllogList
		// swaps it.
		m_adapter = new OrderAdapter(getActivity(), m_orders, OrderAdapter.NON_EDIT_MODE);
		lv = (ListView) root.findViewById(R.id.mylist);
		lv.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
		lv.setTextFilterEnabled(true);
		lv.setItemsCanFocus(true);
		lv.setFastScrollEnabled(true);

		// Built here rather than in a field initializer because it needs act, which onAttach sets.
		dialogForOpenSettings = new Dialog(act);
		// A long press enters edit mode and then toggles the pressed row. showActionMode goes
		// through setEditMode, which clears bCheckedList first. The toggle runs only if the action
		// mode was set by then.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				showActionMode();

				if(isActionModeShowing()) {

					CheckBox check = (CheckBox) view.findViewById(R.id.checkBox_calllog);
					if (check.isChecked()) {
						// id is the adapter's getItemId for this row, the parsed event id.
						m_adapter.bCheckedList.remove(id);
						check.setChecked(false);
					} else {
						m_adapter.bCheckedList.put(id, true);
						check.setChecked(true);
					}
					m_adapter.notifyDataSetChanged();
					mode.invalidate();
				}
				return true;
			}
		});

		// Outside the action mode a plain tap does nothing; inside it, the tap toggles the row's
		// check and refreshes the title count.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(isActionModeShowing()) {
					CheckBox check = (CheckBox)view.findViewById(R.id.checkBox_calllog);
					if (check.isChecked()) {
						m_adapter.bCheckedList.remove(id);
						check.setChecked(false);
					} else {
						m_adapter.bCheckedList.put(id, true);
						check.setChecked(true);
					}
					m_adapter.notifyDataSetChanged();
					mode.invalidate();
				}
			}

		});

		filter = new IntentFilter(ResponseReceiverForCallLog.ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new ResponseReceiverForCallLog();
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it. onDestroyView unregisters it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		
		permission_turn_on_button = (Button) root.findViewById(R.id.permission_turn_on);
		permission_turn_on_button.setVisibility(View.GONE);
		permission_turn_on_button.setOnClickListener(this);

		// Only the storage permissions are checked here. Without them nothing is loaded, and the
		// turn-on button opens the app's settings page through onClick.
		if (!PermissionUtils.hasSelfPermissions(act, storagePermissions)) {
			myProgressBar.setVisibility(View.GONE);
			textEmpty.setTextSize(15);
			textEmpty.setTypeface(null, Typeface.NORMAL);
			textEmpty.setText(mContext.getResources().getString(R.string.no_permission_contacts));
			versionButton.setVisibility(View.GONE);
			permission_turn_on_button.setVisibility(View.VISIBLE);
		} else {
			myProgressBar.setVisibility(View.VISIBLE);
			textEmpty.setTextSize(18);
			textEmpty.setTypeface(null, Typeface.BOLD);
			textEmpty.setText("");
			versionButton.setVisibility(View.VISIBLE);
			permission_turn_on_button.setVisibility(View.GONE);
			// A given version is shown directly. Without one, the existence check runs first and
			// starts the display task only on SUCCESS.
			if (!strversion.equals("")) {
				callDisplayCalllogTask();
			} else {
				callFileExistTask();
			}
		}

		return root;
	}

	/**
	 * Cancels both tasks and clears their fields before the view goes. A DisplayCalllogTask
	 * callback is delivered only while the field still points at that task, and a FileExistTask
	 * callback only while fileExistTask is non-null. The receiver registered in onCreateView is
	 * unregistered here.
	 */
	@Override
	public void onDestroyView() {

		if(displaycalllogTask != null){
			displaycalllogTask.cancel(true);
			displaycalllogTask = null;
		}
		if(fileExistTask != null){
			fileExistTask.cancel(true);
			fileExistTask = null;
		}
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	private TextWatcher oTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		// Filter.filter runs asynchronously, so the empty check here sees the list as it was;
		// publishResults sets the empty text again once the results arrive.
		@Override
		public void afterTextChanged(Editable s) { 
			m_adapter.getFilter().filter(s);
			lv.setAdapter(m_adapter);
			textEmpty.setVisibility(View.GONE);
			if(m_adapter.isEmpty()){
				textEmpty.setVisibility(View.VISIBLE);
				textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
			}
		}
	};

	/**
	 * Same filtering as the text watcher, for a search string supplied from outside the fragment.
	 */
	public void searchCallLogsFromAdapter(String searchText){
		m_adapter.getFilter().filter(searchText);
		lv.setAdapter(m_adapter);
		textEmpty.setVisibility(View.GONE);
		if(m_adapter.isEmpty()){
			textEmpty.setVisibility(View.VISIBLE);
			textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
		}

	}


	/**
	 * Runs on the thread pool from Ice Cream Sandwich on, and serially on older versions.
	 */
	private void callDisplayCalllogTask(){
		displaycalllogTask = new DisplayCalllogTask(this);
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			displaycalllogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			displaycalllogTask.execute();
		}
	}

	private void callFileExistTask(){
		fileExistTask = new FileExistTask(this);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			fileExistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			fileExistTask.execute();
		}
	}


	/**
	 * Switches the screen to another backup version. A fresh empty adapter replaces the old one,
	 * which discards the rows and any selection. "" means the latest backup and goes through the
	 * existence check first; any other value loads at once.
	 */
	public void fromVersion(String strVersionTime) {
		m_orders = new ArrayList<Object>();
		m_adapter = new OrderAdapter(getActivity(), m_orders, OrderAdapter.NON_EDIT_MODE);
		lv.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
		this.strversion = strVersionTime;
		if(!strversion.equals("")) {
			displaycalllogTask = new DisplayCalllogTask(CalllogListingFragment.this);
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				displaycalllogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				displaycalllogTask.execute();
			}
		}else {
			fileExistTask = new FileExistTask(CalllogListingFragment.this);
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fileExistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				fileExistTask.execute();
			}
		}

	}

	/**
	 * Passes the current drive, device and backup state to the version list dialog under the same
	 * keys onCreateView reads.
	 */
	void showVersionListing() {
		Bundle bundle = new Bundle();
		bundle.putString("drivepath", strSelectedDrivePath);
		bundle.putString("device_id", deviceIdbyServ);
		bundle.putString("drivename", strSelectedDriveName);
		bundle.putBoolean("ismyphone", isMyPhone);
		bundle.putBoolean("isbackedup", isbackedup);
		showVersionDialog(bundle);
	}


	/**
	 * Loads the backup on a background thread. doInBackground picks the fetch method from
	 * isfromShare, isMyPhone and strversion and keeps its result string; onDisplayTaskCompleted
	 * reads it through getResult.
	 */
	public class DisplayCalllogTask extends AsyncTask<Uri, Void, Void> {
		private String strResult = "";   
		private CalllogListingFragment activity;
		private DisplayCalllogTask(CalllogListingFragment activity) {
			this.activity = activity;     
		}
		public String getResult() {
			return strResult;
		}
		@Override
		protected void onPreExecute() {
			// Progress, the fetching text and a disabled version button appear only when the list
			// is empty; a reload over existing rows keeps them visible.
			if(m_adapter.isEmpty()) {
				myProgressBar.setVisibility(View.VISIBLE);
				isMenuEnable = false;
				getActivity().invalidateOptionsMenu();
				activity.textEmpty.setText(R.string.fetching_call_logs);
				activity.versionButton.setEnabled(false);
				activity.versionButton.setClickable(false);
			}

		}

		@Override
		protected Void doInBackground(Uri... args) {
			// Offline, no request is made and the result is the no-internet text, which
			// onDisplayTaskCompleted shows as a toast.
			if(Utility.isOnline1(mContext)) {
				if(isfromShare != null){
				strResult = fetchCalllogDetails_Share();
				}else{
					// This device's latest backup uses the calllogs directory; other devices and
					// explicit versions use calllogs/other.
					if(isMyPhone && strversion.equals("")) {
						strResult = fetchCalllogDetails();
					}else {
						strResult = fetchCalllogDetailsForOtherDevice();
					}
				}	
			}else {
				strResult = mContext.getResources().getString(R.string.NO_INTERNET_CONNECTION);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void param) {
			activity.textEmpty.setText("");
			if(isfromShare != null){
				activity.versionButton.setVisibility(View.GONE);
			}else{
				if(strResult.equalsIgnoreCase("SUCCESS")){
					activity.versionButton.setEnabled(true);
					activity.versionButton.setClickable(true);
				}
			}
			


			notifyActivityTaskCompleted();

		}
		/**
		 * Only the task still held in displaycalllogTask reports back, so an older task replaced
		 * by a newer one, or one cleared in onDestroyView, is ignored.
		 */
		private void notifyActivityTaskCompleted(){
			if ( null != activity && activity.displaycalllogTask == this) {
				activity.onDisplayTaskCompleted();                         
			}
		}


	}

	/**
	 * On "SUCCESS", it fills the list and shows the count header and backup time. Any other result
	 * is matched against known server texts to choose a toast, and authentication, cancelled,
	 * blocked and unconfigured accounts also delete stored data through Utility.deleteAlldata.
	 * Every failure ends with the empty-list text and a disabled menu.
	 */
	private void onDisplayTaskCompleted() {
		String strResp = displaycalllogTask.getResult();
		myProgressBar.setVisibility(View.GONE);
		if(strResp.equalsIgnoreCase("SUCCESS")) {
			getcalllogList();
			if(isfromShare != null){
				if(m_adapter.getCount() > 0){
					backup_time_tv.setText(m_adapter.getCount()+mContext.getResources().getString(R.string.CALLLOGS_SHARED));
					backup_header.setVisibility(View.VISIBLE);
				}
			}
			
			showBackupTime(backup_time);


			myProgressBar.setVisibility(View.GONE);
			isMenuEnable = true;
			getActivity().invalidateOptionsMenu();
			if(isfromShare != null){
				versionButton.setVisibility(View.GONE);
			}else{
				versionButton.setEnabled(true);
			}
		} else {
			myProgressBar.setVisibility(View.GONE);
			// Comparison is case-insensitive, so both spellings the server may send clear the
			// stored data.
			if(strResp.equalsIgnoreCase("invalid username or password") || strResp.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_PASSWORD_CHANGE,Toast.LENGTH_SHORT).show();
			} else if(strResp.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),R.string.try_to_access_cancelled_account,Toast.LENGTH_SHORT).show();
			} else if(strResp != null && strResp.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Toast.makeText(getActivity().getApplicationContext(), R.string.account_blocked,Toast.LENGTH_SHORT).show();
			} else if( strResp.indexOf("Your account is temporarily unavailable")!=-1) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_ACCOUNT_MAINTENANCE, Toast.LENGTH_SHORT).show();
			}else if (strResp.indexOf("INVALID SERVER ADDRESS") != -1) {
				// Asks for the server address again in the background; no toast is shown for this
				// case.
				getServerThreadCall();
			} else if(strResp.equalsIgnoreCase("AUTHENTICATION FAILED")){
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));	
			} 
			else if(strResp.indexOf("ACCOUNT NOT YET CONFIGURED") != -1){
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
			}else if (strResp.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if (strResp.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			}
			else if(strResp.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}else if(strResp.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			}
			else if (strResp.equalsIgnoreCase("invalid path")) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.NO_CALLLOGS_BACKEDUP, Toast.LENGTH_SHORT).show();
			}
			else if(strResp.equals("")){
				Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_RESPONSE, Toast.LENGTH_SHORT).show();
			}else {
				// Any text not matched above is shown to the user as is.
				Toast.makeText(getActivity().getApplicationContext(), strResp, Toast.LENGTH_SHORT).show();
			}

			textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
			versionButton.setEnabled(false);
			versionButton.setClickable(false);

			backup_header.setVisibility(View.GONE);
			isMenuEnable = false;
			getActivity().invalidateOptionsMenu();
			// For this device, a backup still in progress with nothing listed shows the
			// in-progress text instead of the empty-list text.
			if(isMyPhone) {
				SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				backupInProgress = settings.getBoolean("backupProgressCalllog", backupInProgress);

				if(backupInProgress && m_adapter.getCount() == 0) {
					textEmpty.setText(R.string.PROGRESS_MSG_BACKUP_IN_PROGRESS);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("selecteddrivepath", strSelectedDrivePath);
				}
			} 
		}
	}


	/**
	 * Checks on a background thread whether calllogs.xml exists on the server, through the share
	 * or credential request. onFileExistTaskCompleted reads the result through getResult.
	 */
	public class FileExistTask extends AsyncTask<Uri, Void, Void> {
		private String strResult = "";   
		private CalllogListingFragment activity;
		private FileExistTask(CalllogListingFragment activity) {
			this.activity = activity;     
		}
		public String getResult() {
			return strResult;
		}
		@Override
		protected void onPreExecute() {
			if(m_adapter.isEmpty()) {
				myProgressBar.setVisibility(View.VISIBLE);
				isMenuEnable = false;
				getActivity().invalidateOptionsMenu();
				activity.textEmpty.setText(R.string.fetching_call_logs);
				activity.versionButton.setEnabled(false);
				activity.versionButton.setClickable(false);
				// The backup header is hidden while the check runs, in addition to what
				// DisplayCalllogTask hides.
				backup_header.setVisibility(View.GONE);
			}

		}

		@Override
		protected Void doInBackground(Uri... args) {
			if(Utility.isOnline1(mContext)) {
				if(isfromShare != null){
					strResult = whetherFileExists_Share();
					}else{					
						strResult =  whetherFileExists();
					}	
				
			}else {
				strResult = mContext.getResources().getString(R.string.NO_INTERNET_CONNECTION);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void param) {
			activity.textEmpty.setText("");
			
			if(strResult.equalsIgnoreCase("SUCCESS")) {
				activity.versionButton.setEnabled(true);
				activity.versionButton.setClickable(true);
			}
			
			if(isfromShare != null){
				activity.versionButton.setVisibility(View.GONE);
				}

			notifyActivityTaskCompleted();

		}
		/**
		 * Reports back whenever fileExistTask is non-null, even if it now refers to a newer task;
		 * onFileExistTaskCompleted reads the result from the field, not from this task.
		 */
		private void notifyActivityTaskCompleted(){
			if ( null != activity && null != fileExistTask) {
				activity.onFileExistTaskCompleted();                         
			}
		}


	}

	/**
	 * "SUCCESS" marks the backup as present, enables the menu, starts the last-modified lookup and
	 * then the display task. Other results are mapped to toasts as in onDisplayTaskCompleted.
	 * Anything unmatched, such as a result meaning the file is absent, shows the empty-list text.
	 */
	void onFileExistTaskCompleted() {
		myProgressBar.setVisibility(View.GONE);
		String strResp = fileExistTask.getResult();
		if(strResp.equalsIgnoreCase("SUCCESS")) {
			isbackedup = true;
			isMenuEnable = true;
			getActivity().invalidateOptionsMenu();
			getLMDforPath();
			displaycalllogTask = new DisplayCalllogTask(CalllogListingFragment.this);
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				displaycalllogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				displaycalllogTask.execute();
			}
		} else {
			isbackedup = false;
			if(strResp.equalsIgnoreCase("invalid username or password") || strResp.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_PASSWORD_CHANGE,Toast.LENGTH_SHORT).show();
			}else if (strResp.indexOf("INVALID SERVER ADDRESS") != -1) {
				getServerThreadCall();
			}else if(strResp.equalsIgnoreCase("AUTHENTICATION FAILED")){
				Utility.deleteAlldata(getActivity());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));	
			} 
			else if(strResp.indexOf("ACCOUNT NOT YET CONFIGURED") != -1){
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
			}
			else if( strResp.indexOf("Your account is temporarily unavailable")!=-1) {
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}else if (strResp.equalsIgnoreCase(Utility.getNoInternetErrorMessage(mContext))) {
				Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(mContext), Toast.LENGTH_SHORT).show();
			}else if(strResp.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}else if(strResp.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			}
			else if(strResp.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}else if(strResp.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			}else{
				textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
				myProgressBar.setVisibility(View.GONE);
				isMenuEnable = false;
				getActivity().invalidateOptionsMenu();
			}       		

		}
	}


	/**
	 * Runs only when the "configstatus" preference is "set". It builds one row per entry for keys
	 * 0 to size()-1, so the table must use consecutive keys from 0. It then waits two seconds,
	 * dismisses the dialog and hands the new list to the adapter. Any exception dismisses the
	 * dialog and leaves the adapter as it was.
	 */
	private void getcalllogList() {
		try {
			SharedPreferences otherSettings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String strStatus = otherSettings.getString("configstatus", "");
			if (strStatus.equalsIgnoreCase("set")) {
				m_orders = new ArrayList<Object>();
				if (calllogList != null && calllogList.size() > 0) {
					strTotalFiles = Integer.toString(calllogList.size());

					for (int i = 0; i < calllogList.size(); i++) {
						CallLogInfo givenCallLog = calllogList.get(i);

						String givenName = givenCallLog.getName();
						String givenEventID= givenCallLog.getEventID();
						String givenPhoneNumnber = givenCallLog.getNumber();
						String givenDuration = givenCallLog.getDuration();
						String givenEventDate = givenCallLog.getDate();
						String givenEventType = givenCallLog.getCallLogType();

						// Row positions 0 to 5 must stay in step with getView, getItemId and
						// CalllogFilter, which read them by index.
						ArrayList<String> callInfo = new ArrayList<String>();
						callInfo.add(0,givenName);
						callInfo.add(1,givenEventID);
						callInfo.add(2,givenEventDate);
						callInfo.add(3,givenPhoneNumnber);
						callInfo.add(4,givenDuration);
						callInfo.add(5,givenEventType);

						m_orders.add(i,callInfo);
					}
				}

				// The two-second pause runs before the dialog is dismissed and the rows are shown.
				Thread.sleep(2000);	        
				removeDialog(0);
				m_adapter.setList(m_orders);
				m_adapter.notifyDataSetChanged();
			}

		} catch (SQLException e) {
			removeDialog(0);
		} catch (Exception e) {
			removeDialog(0);

		}	

	}

	/**
	 * Dismisses the dialog tagged "dialog", ignoring any error; the id argument is not used.
	 */
	public void removeDialog(int id) {
		try {
			DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * To show backup time
	 */
	void showBackupTime(String backup_time) {
		// Without a time, the header is shown only for this device's latest backup, from the
		// stored "backupTimeCalllog" value. Only its first whitespace-separated token is shown;
		// for example "A B" shows "A".
		if(backup_time == null) {
			settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String backupTime = settings.getString("backupTimeCalllog", "");
			if(isMyPhone && strversion.equals("") && !backupTime.equals("")) {
				StringTokenizer stk = new StringTokenizer(backupTime);
				backupTime = stk.nextToken();
				backup_time_tv.setText(""+m_adapter.getCount()+mContext.getResources().getString(R.string.CALLLOGS_BACKEDUP_DATE)+backupTime);
				backup_header.setVisibility(View.VISIBLE);
			}	
		} else {
			// With a time, the header shows the row count and the first token. The full value is
			// stored under the key for this or another device, and only when no specific version
			// is selected.
			settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			StringTokenizer stk = new StringTokenizer(backup_time);
			String backupDate = stk.nextToken();
			backup_time_tv.setText(""+m_adapter.getCount()+mContext.getResources().getString(R.string.CALLLOGS_BACKEDUP_DATE)+backupDate);
			backup_header.setVisibility(View.VISIBLE);
			if(isMyPhone && strversion.equals("")) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("backupTimeCalllog", backup_time);					
				editor.commit();	
			}
			if(!isMyPhone && strversion.equals("")) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("backupTimeCalllogForOtherDevice", backup_time);					
				editor.commit();	
			}
		}
	}

	/**
	 * Starts the action mode through acCallback, then switches the adapter to edit mode, which
	 * clears any earlier selection.
	 */
	void showActionMode() {
		getActivity().startActionMode(acCallback);
		setEditMode();
	}

	/**
	 * Hides the bottom bar while checkboxes are shown.
	 */
	void setEditMode() {
		m_adapter.setMode(OrderAdapter.EDIT_MODE);
		bottomBar.setVisibility(View.GONE);
		m_adapter.notifyDataSetChanged();
	}

	void setNonEditMode() {
		m_adapter.setMode(OrderAdapter.NON_EDIT_MODE); 
		bottomBar.setVisibility(View.VISIBLE);
		m_adapter.notifyDataSetChanged();
	}


	/**
	 * Drives the selection mode. It stores the ActionMode in mode, disables fast scroll, shows the
	 * checked count as the title and dispatches select all, deselect all and restore. Leaving the
	 * mode restores the list state and clears mode.
	 */
	ActionMode.Callback acCallback = new ActionMode.Callback() {

		public boolean onCreateActionMode(ActionMode as, Menu menu) {
			getActivity().getMenuInflater().inflate(R.menu.restoremenu_calendar, menu);
			mode = as;
			lv.setFastScrollEnabled(false);
			return true;
		}

		public boolean onPrepareActionMode(ActionMode as, Menu menu) {
			// The title is the number of bCheckedList keys, for example "3 " followed by the
			// selected string.
			as.setTitle(""+m_adapter.bCheckedList.size()+" "+getResources().getString(R.string.selected));
			return true;
		}

		public boolean onActionItemClicked(ActionMode as, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.id_menu_select_all:
				selectAll();
				return true;
			case R.id.id_menu_deselect_all:
				deSelectAll();
				return true;
			// Reads the stored never-ask-again flag before checking. When the call-log permissions
			// are missing, no rationale would be shown and the stored flag is false, the denial is
			// treated as permanent. Every branch then goes through the permissions dispatcher.
			case R.id.id_menu_restore:
				SharedPreferences sharedPreferences = act.getSharedPreferences("IDrivePremissionFile", Activity.MODE_PRIVATE);
				showRationale = sharedPreferences.getBoolean("isNeverAskAgain",showRationale);
				if (!PermissionUtils.hasSelfPermissions(act, callLogsPermissions)) {
					if (PermissionUtils.shouldShowRequestPermissionRationale(act, callLogsPermissions)) {
						CalllogListingFragmentPermissionsDispatcher.callOnrestoreWithCheck(CalllogListingFragment.this);
					} else {
						if(!showRationale){
							isNeverAskAgainPermission = true;
						}
						CalllogListingFragmentPermissionsDispatcher.callOnrestoreWithCheck(CalllogListingFragment.this);	
					} 
				}else{
					CalllogListingFragmentPermissionsDispatcher.callOnrestoreWithCheck(CalllogListingFragment.this);
				}

				return true;
			default:
				return false;
			}
		}

		public void onDestroyActionMode(ActionMode as) {
			lv.setFastScrollEnabled(true);
			setNonEditMode();
			mode = null;
		}
	};

	/**
	 * Only the first grant result is checked. A grant goes straight to the dispatcher. A denial
	 * recomputes showRationale, stores it, and either shows the settings dialog when the
	 * never-ask-again flag is set or forwards to the dispatcher. Both outer branches run the same
	 * steps.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SharedPreferences.Editor editor = act.getSharedPreferences("IDrivePremissionFile", Activity.MODE_PRIVATE).edit();
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			CalllogListingFragmentPermissionsDispatcher.onRequestPermissionsResult(CalllogListingFragment.this, requestCode, grantResults);
		}
		// permission denied
		else 
		{
			if (PermissionUtils.shouldShowRequestPermissionRationale(act, callLogsPermissions)) {
				// The last permission in the array decides showRationale. For example, if
				// READ_CALL_LOG would show a rationale but WRITE_CALL_LOG, listed after it, would
				// not, the stored value ends up false.
				for(String permission: permissions) {
					if(shouldShowRequestPermissionRationale(permission)) {
						showRationale = true;
						isNeverAskAgainPermission = false;
					} else{
						showRationale = false;
					}
				}

				editor.putBoolean("isNeverAskAgain", showRationale);
				editor.commit();

				if(isNeverAskAgainPermission){
					// user chose Never Ask Again
					if(dialogForOpenSettings.isShowing()) {
						// dialog already shown
					} else  {
						// The text is replaced only when WRITE_CALL_LOG is among the requested
						// permissions; otherwise the layout's own text stays.
						for(String permission: permissions){
							if(Manifest.permission.WRITE_CALL_LOG.equals(permission)){
								textView.setText(R.string.permission_deny_phone_state_rationale);
							}
						}
						Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
						button.setText(R.string.open_settings);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogForOpenSettings.dismiss();
								Utility.startInstalledAppDetailsActivity(act);
							}
						});
						dialogForOpenSettings.show();
					}
				} else{
					CalllogListingFragmentPermissionsDispatcher.onRequestPermissionsResult(CalllogListingFragment.this, requestCode, grantResults);
				}
			}else{
				for(String permission: permissions){
					if(shouldShowRequestPermissionRationale(permission)){
						showRationale = true;
						isNeverAskAgainPermission = false;
					} else{
						showRationale = false;
					}
				}

				editor.putBoolean("isNeverAskAgain", showRationale);
				editor.commit();

				if(isNeverAskAgainPermission){
					// user chose Never Ask Again
					if(dialogForOpenSettings.isShowing()) {
						// dialog already shown
					} else  {
						for(String permission: permissions){
							if(Manifest.permission.WRITE_CALL_LOG.equals(permission)){
								textView.setText(R.string.permission_deny_phone_state_rationale);
							}
						}
						Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
						button.setText(R.string.open_settings);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogForOpenSettings.dismiss();
								Utility.startInstalledAppDetailsActivity(act);
							}
						});
						dialogForOpenSettings.show();
					}
				} else{
					CalllogListingFragmentPermissionsDispatcher.onRequestPermissionsResult(CalllogListingFragment.this, requestCode, grantResults);
				}
			}
		}
	}

	/**
	 * Filters m_orders rather than the adapter's current list, so both narrowing and widening a
	 * search work. Names match case-insensitively and numbers as plain substrings; for example
	 * "ann" matches "Anna" and "555" matches any number containing 555.
	 */
	private class CalllogFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			String searchKey = constraint.toString();

			FilterResults results = new FilterResults();
			ArrayList<Object> all_calllogs = new ArrayList<Object>();


			// Before any load m_orders is null, and the null result makes publishResults show the
			// empty-list text.
			if(m_orders == null) {
				results.values = m_orders;
				return results;
			}

			// A key of only spaces counts as empty and shows the full list.
			if(searchKey.trim().equals(""))
				results.values = m_orders;
			else
			{
				for (int i = 0; i < m_orders.size(); i++) {
					ArrayList<String> tmp = (ArrayList<String>) m_orders.get(i);
					String strName = tmp.get(0);

					String strPhoneNumber = tmp.get(3);

					//search with phone numbers too
					if(strName.toLowerCase().contains(searchKey.toLowerCase())||strPhoneNumber.contains(searchKey))
					{
						all_calllogs.add(tmp);
					}
				}
				results.values = all_calllogs;
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Hands the result list to the adapter and sets the empty text from its size.
			// Selections in bCheckedList survive because they are keyed by row id.
			if(results != null && results.values != null) {
				final ArrayList<Object> temp = (ArrayList<Object>) results.values;
				m_adapter.setList(temp);
				m_adapter.notifyDataSetChanged();

				if(temp.size() < 1) {
					textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
				}
				else
					textEmpty.setText("");	
			} else {
				textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
			}			


		}

	}



	/**
	 * Runs only when no backup time is known yet. For a share it shows the shared count when rows
	 * are already listed. Otherwise it starts FileFolderDetailsTask for the server path of
	 * calllogs.xml, and onFileFolderDetailsTaskCompleted picks up the last-modified time.
	 */
	void getLMDforPath() {
		if(backup_time == null) {
			if(isfromShare != null){
				if(m_adapter.getCount() > 0){
					backup_time_tv.setText(m_adapter.getCount()+mContext.getResources().getString(R.string.CALLLOGS_SHARED));
					backup_header.setVisibility(View.VISIBLE);
				}
			}else{
			fileFolderDetailsTask = new FileFolderDetailsTask(getActivity().getApplicationContext(), CalllogListingFragment.this,deviceIdbyServ);
			fileFolderDetailsTask.setPath(strSelectedDrivePath+"/calllogs.xml");
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fileFolderDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				fileFolderDetailsTask.execute();
			}
			}
		}
	}





	/**
	 * On SUCCESS it stores the last-modified time for later use, and shows it only once rows are
	 * listed.
	 */
	@Override
	public void onFileFolderDetailsTaskCompleted() {
		String strResult = fileFolderDetailsTask.getResult();
		if( strResult != null && strResult.equalsIgnoreCase("SUCCESS")) {
			backup_time = fileFolderDetailsTask.getLmd();
			if(m_adapter.getCount() > 0)
				showBackupTime(backup_time);
		}

	}


	/**
	 * Receives upload results. On SUCCESS it marks the backup as present, and if the uploaded path
	 * equals strSelectedDrivePath plus "/", for example "/Backup/" for "/Backup", it clears the
	 * list and reloads without the existence check. On failure it shows the empty text when
	 * nothing is listed and disables the menu.
	 */
	public class ResponseReceiverForCallLog extends BroadcastReceiver
	{
		public static final String ACTION_RESP = "com.dordero.intent.action.idrive_callLog_backup";
		@Override
		public void onReceive(Context context, Intent intent) {
			String strResponse = intent.getStringExtra("uploadresult");
			strResponse = intent.getStringExtra("uploadresult");
			String strPath = intent.getStringExtra("uploadfilepath");
			if(strResponse.equalsIgnoreCase("SUCCESS")) {
				isbackedup = true;				
				if(strPath.equalsIgnoreCase(strSelectedDrivePath+"/")){
					// Clearing first makes the adapter empty, so the new task's onPreExecute shows
					// progress.
					m_adapter.clear();
					displaycalllogTask = new DisplayCalllogTask(CalllogListingFragment.this);
					displaycalllogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				if(m_adapter.getCount() == 0){
					textEmpty.setText(R.string.ERROR_NO_CALLLOGS);
				}
				isMenuEnable = false;
				getActivity().invalidateOptionsMenu();
			}  
		}
	}



	/**
	 * Marks every row in the adapter's current list, so when a filter is active only the visible
	 * rows are added. The existing checks stay.
	 */
	void selectAll() {
		for(int i = 0;  i < m_adapter.getCount(); i++) {
			m_adapter.bCheckedList.put(m_adapter.getItemId(i), true);
		}
		m_adapter.notifyDataSetChanged();
		mode.invalidate();
	}

	/**
	 * Collects ids from the adapter's current list in display order. Checked rows hidden by an
	 * active filter are not included.
	 */
	private void generateSelectedList(){
		selectedList = new ArrayList<Long>();
		for(int i=0;i<m_adapter.getCount();i++){
			if(m_adapter.bCheckedList.containsKey(m_adapter.getItemId(i))){
				selectedList.add(m_adapter.getItemId(i));
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.permission_turn_on){
			Utility.startInstalledAppDetailsActivity(act);
		}
	}

	/**
	 * A restore needs at least one checked row and SIM support on the device; otherwise a toast
	 * explains. The options dialog of type 2 is posted through a new Handler, so it is shown on a
	 * later pass of the current thread's message loop.
	 */
	public void callOnrestore(){
		if(m_adapter.bCheckedList.size() > 0) {
			if (Utility.whetherDeviceSupportsSim(getActivity().getApplicationContext())) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						showOptionsDialogFromListing(2);
					}
				});
			}else{
				Utility.showToast(getActivity().getApplicationContext(), mContext.getResources().getString(R.string.NO_SIM_CARD_CALL_LOG));
			}
		} else {
			Utility.showToast(getActivity().getApplicationContext(), mContext.getResources().getString(R.string.ERROR_CALLLOG_NOT_SELECTED));
		}

	}

}
