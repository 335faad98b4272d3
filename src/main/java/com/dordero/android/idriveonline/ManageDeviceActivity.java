/*
 * Shows the account's linked devices in a list and lets the user unlink one. onCreate calls
 * getDeviceList, which shows a loading message and starts DeviceListTask; the task reports back
 * through DeviceListTaskCompleted, which stores the rows in rowItem and attaches a fresh
 * CustomAdapter. Tapping a row's unlink text or quick-action image stores the row index in
 * position1 and opens dialog 0, whose OK button calls unlinkDevice. Unlinking the phone itself
 * deletes local data; any other device is unlinked by LinkUnlinkDeviceTask on a new thread, and
 * onLinkTaskCompleted then reloads the list or shows the error text.
 */
package com.dordero.android.idriveonline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.util.DeviceListInterface;
import com.dordero.android.idriveonline.util.DeviceListTask;
import com.dordero.android.idriveonline.util.LinkUnlinkDeviceTask;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ManageDeviceActivity extends IDriveActivity implements
		DeviceListInterface {
	AlertDialog myAlertDialog;
	LayoutInflater layoutInflater;
	Button okClick, cancelClick;
	TextView tv3;
	ListView lv;
	int count = 0;
	ArrayList<DeviceRow> rowItem;
	ArrayAdapter<String> adpt;
	CharSequence getdevId;
	String idd;
	boolean devicelist = true;
	int position1;
	int len;
	ArrayList<String> ar = new ArrayList<String>();
	String name1, idnew;
	TextView textView;
	/**
	 * Shows whatever strResult holds when the message is handled, so onLinkTaskCompleted must set
	 * strResult before posting; the no-argument constructor binds the handler to the looper of the
	 * thread that creates the activity.
	 */
	Handler toast = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), strResult,
					Toast.LENGTH_SHORT).show();
		}
	};
	String strResult = "";

	/**
	 * Reads the activity's rowItem list directly and also serves as the click listener for every
	 * row it builds.
	 */
	private class CustomAdapter extends BaseAdapter implements View.OnClickListener {
		// Hashmap to store the identifier/nickname map
		private HashMap<String, String> identifier_nickname_map = new HashMap<String, String>();
		SharedPreferences settings = null;
		String isDedup = "no";

		// Constructor for the adapter class
		public CustomAdapter(Context context) {
			settings = context.getSharedPreferences("IDrivePrefFile",
					Context.MODE_PRIVATE);
			// The identifier/nickname map is loaded only when the stored dedup flag equals "yes"
			// in any letter case; otherwise it stays an empty map.
			isDedup = settings.getString("dedup", "no");

			if (isDedup.equalsIgnoreCase("yes")) {
				// Load the Identity/nick name map
				identifier_nickname_map = Utility
						.getIdentifier_Name_Map(context);
			}
		}

		@Override
		public int getCount() {
			// rowItem is null until the first successful load, so the list reports no rows instead
			// of throwing.
			return rowItem == null ? 0 : rowItem.size();
		}

		@Override
		public Object getItem(int position) {
			return rowItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and only inflated when the list has none to offer.
			if (convertView == null) {
				layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.devicerow, null);
			}
			TextView txtTitle = (TextView) convertView
					.findViewById(R.id.editHeader1);

			TextView txtDescription = (TextView) convertView
					.findViewById(R.id.editHeader2);

			TextView statusText = (TextView) convertView
					.findViewById(R.id.id_unlink);
			// Both the unlink text and the quick-action image send clicks to onClick, which reads
			// the row index from the view's tag.
			statusText.setOnClickListener(this);

			ImageView photo = (ImageView) convertView
					.findViewById(R.id.id_quickAction);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.id_deviceicon);
			photo.setOnClickListener(this);

			String name = rowItem.get(position).getName();
			rowItem.get(position).getId();
			String date = rowItem.get(position).getDate();
			String type = rowItem.get(position).getType();
			// Falls back to 5 (the Android icon) when the type is not numeric, for example
			// "ids_iph" fails to parse and shows android_ft, while "1" shows the Mac icon.
			int device_type = 5;
			try {
				device_type = Integer.valueOf(type);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
			switch (device_type) {

			case 0:
				icon.setImageResource(R.drawable.windows_ft);
				break;
			case 1:
				icon.setImageResource(R.drawable.mac);
				break;
			case 2:
				icon.setImageResource(R.drawable.iphone_ft);
				break;
			case 3:
				icon.setImageResource(R.drawable.ipad_ft);
				break;
			case 4:
				icon.setImageResource(R.drawable.iphone_ft);
				break;
			case 5:
				icon.setImageResource(R.drawable.android_ft);
				break;
			case 6:
				icon.setImageResource(R.drawable.windows_ft);
				break;
			default:
				icon.setImageResource(R.drawable.android_ft);
				break;
			}

			txtTitle.setText(name);
			txtDescription.setText(modifyDate(date));
			// Tags must be reset on every call because a recycled view still carries the index of
			// the row it showed before.
			statusText.setTag(position);
			photo.setTag(position);
			return convertView;
		}

		/**
		 * Parses the server's "yyyy-MM-dd HH:mm:ss" text and reformats it as day, short month,
		 * year, a bar and a 12-hour time; any parse failure, including null input, is swallowed
		 * and the input is returned unchanged.
		 */
		public String modifyDate(String str) {
			try {
				long datevalue;
				SimpleDateFormat originalDateVal = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", new Locale("en"));
				datevalue = originalDateVal.parse(str).getTime();
				SimpleDateFormat formater = new SimpleDateFormat(
						"dd MMM yyyy '|' hh:mm aa", new Locale("en"));
				Date newDate = (java.util.Calendar.getInstance()).getTime();
				newDate.setTime(datevalue);
				str = formater.format(newDate);
			} catch (Exception e) {
			}

			return str;
		}

		@Override
		public void onClick(View v) {
			// position1 is shared with the dialog's OK listener, which reads it to pick the row to
			// unlink.
			position1 = (Integer) v.getTag();
			// Because every close path calls removeDialog(0), each showDialog(0) rebuilds the
			// dialog with the current position1.
			showDialog(0);

		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));
		
		setContentView(R.layout.devicelist);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.linked_devices);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		lv = (ListView) findViewById(R.id.mydevicelist);
		tv3 = (TextView) findViewById(R.id.empty);

		getDeviceList();


	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			gotoHomeScreen();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	private void gotoHomeScreen() {
		isBackPressed = true;
		finish();
	}

	void getDeviceList() {
		// The list stays hidden and tv3 shows the loading text until DeviceListTaskCompleted runs.
		lv.setVisibility(View.INVISIBLE);
		tv3.setVisibility(View.VISIBLE);
		tv3.setText(R.string.MESG_LOADING);
		DeviceListTask deviceListTask = new DeviceListTask(
				getApplicationContext(), this);
		deviceListTask.execute();
	}

	void launchUnlinkTask(String deviceID, String devicename, boolean isDevice, String device_Type, String app_type) {
		// Runs on a plain thread rather than the UI thread, so its completion callback may arrive
		// off the main thread.
		LinkUnlinkDeviceTask linkUnlinkDeviceTask = new LinkUnlinkDeviceTask(this, deviceID, devicename, isDevice, this, device_Type, false, app_type);
		Thread t = new Thread(linkUnlinkDeviceTask);
		t.start();
	}

	public void unlinkDevice(String deviceID, String devicename, boolean isDevice, String device_type, String app_type) {
		// Unlinking the device the app runs on deletes all local data instead of calling the
		// server.
		if (Utility.getDeviceID(getApplicationContext()).equals(deviceID)) {
			Utility.deleteAlldata(this);
		} else {
			launchUnlinkTask(deviceID, devicename, isDevice, device_type, app_type);
		}
	}

	@Override
	public void DeviceListTaskCompleted(ArrayList<DeviceRow> rowItem_,
										String result) {
		// Results are compared case-insensitively with fixed texts and string resources; any text
		// that matches none of them is shown raw in a toast.
		if (result.equalsIgnoreCase("SUCCESS")) {
			lv.setVisibility(View.VISIBLE);
			rowItem = rowItem_;
			// A new adapter is built on each successful load, so its dedup map is reloaded from
			// preferences every time.
			CustomAdapter adapter = new CustomAdapter(this);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			tv3.setText("");

		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			tv3.setText("");
			Utility.showLongToast(
					getApplicationContext(),
					getResources().getString(
							R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(
				R.string.server_error_connection_msg))) {
			tv3.setText("");
			Utility.showToast(
					getApplicationContext(),
					getResources().getString(
							R.string.server_error_connection_msg));
		} else if (result.equalsIgnoreCase(getResources().getString(
				R.string.NO_INTERNET_CONNECTION))) {
			// On no connection the message stays in tv3 and the list remains hidden from
			// getDeviceList.
			tv3.setText(R.string.NO_INTERNET_CONNECTION);
		} else {
			tv3.setText("");
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
	}

	// Method called from UnlinkDialog Display
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				View.OnClickListener unlinkListener = new View.OnClickListener() {
					public void onClick(View v) {
						String name = rowItem.get(position1).getName();
						String id = rowItem.get(position1).getId();
						String device_type = rowItem.get(position1).getType();
						String app_type = rowItem.get(position1).getapp_type();
						// Types "2" to "6" and the four "ids_" names count as devices, so "5"
						// passes true while "0" or "1" passes false.
						if(device_type.equals("2")||device_type.equals("3")||device_type.equals("4")||device_type.equals("5")||device_type.equals("6")||device_type.equalsIgnoreCase("ids_android")||device_type.equalsIgnoreCase("ids_android_tablet")||device_type.equalsIgnoreCase("ids_iph")||device_type.equalsIgnoreCase("ids_ipad")){
							unlinkDevice(id, name, true,device_type,app_type);
						}else{
							unlinkDevice(id, name, false,device_type,app_type);
						}

						// Removing the dialog drops the cached instance so the next open rebuilds
						// it for the newly chosen row.
						removeDialog(0);
					}

				};
				View.OnClickListener cancelListener = new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(0);
					}
				};
				LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// creating the dialog layout
				View enclayoutInsertStore = li.inflate(R.layout.deviceunlinkmsge,
						(ViewGroup) findViewById(R.id.enclayout));
				textView = (TextView) enclayoutInsertStore
						.findViewById(R.id.contentnew);
				okClick = (Button) enclayoutInsertStore
						.findViewById(R.id.okbutton);
				cancelClick = (Button) enclayoutInsertStore
						.findViewById(R.id.cancelbutton);
				String cur_device = Utility.getDeviceID(getApplicationContext());
				try {
					String deviceName = rowItem.get(position1).getName();
					// When the chosen row is this device, the logout confirmation text is appended
					// because unlinking it deletes local data.
					if (cur_device.equals(rowItem.get(position1).getId())) {
						textView.setText(getResources().getString(
								R.string.UNLINK_CONFIRMATION)
								+ " \"" + deviceName + "\" ?"
								+ getResources().getString(R.string.LOGOUT_CONFIRMATION));
					} else {
						textView.setText(getResources().getString(
								R.string.UNLINK_CONFIRMATION)
								+ " \"" + deviceName + "\" ?");
					}
				} catch (Exception e) {
				}

				myAlertDialog = new AlertDialog.Builder(this).create();
				okClick.setOnClickListener(unlinkListener);
				cancelClick.setOnClickListener(cancelListener);
				// attaching the xml layout for dialog
				myAlertDialog.setView(enclayoutInsertStore, 0, 0, 0, 0);
				myAlertDialog.setInverseBackgroundForced(true);

				// set the dialog not cancelable while touched outside.
				myAlertDialog.setCanceledOnTouchOutside(false);
				// Cancelling with back also removes the dialog, keeping every close path
				// consistent.
				myAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(0);
					}
				});
				return myAlertDialog;
			default:
				break;
		}
		return super.onCreateDialog(id);
	}


	@Override
	public void onLinkTaskCompleted(final String deviceunlinked, String strresult, final boolean isDevice) {

		// Stored before either branch so the handler's toast shows this result.
		strResult = strresult;
		if(strresult.equalsIgnoreCase("SUCCESS")){
			// UI work is posted with runOnUiThread because the callback may come from the unlink
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getDeviceList();
					Utility.showLongToast(getApplicationContext(),
							getResources().getString(R.string.DEVICE_UNLINKED));
					// The last argument is "1" for device types and "0" otherwise; deviceunlinked
					// and "1203" are passed through unchanged.
					if(isDevice){
						SendNotificationTask sendNotificationTask = new SendNotificationTask(getApplicationContext());
						sendNotificationTask.execute(new String[]{deviceunlinked,"1203","1"});

					}else{
						SendNotificationTask sendNotificationTask = new SendNotificationTask(getApplicationContext());
						sendNotificationTask.execute(new String[]{deviceunlinked,"1203","0"});
					}

				}
			});
		}else{
			// An empty message with zero delay makes the handler show strResult on its own thread.
			toast.sendEmptyMessageDelayed(0, 0);
		}



	}

	/**
	 * Any key press, not only back, sets isBackPressed before the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		isBackPressed = true;
		return super.onKeyDown(keyCode, event);

	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
