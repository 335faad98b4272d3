/*
 * Lets the user choose which data categories a scheduled backup covers, then hands off to a
 * time-picker dialog and stores the resulting schedule. Each row's position (0 to 7) is also its
 * permission request code: a tap checks that category's runtime permissions, requests any missing
 * ones with that code, and the row is toggled in the adapter's oCheckeditems map once any are
 * granted. Pressing Next checks storage permission, then opens ScheduleBackupTimeSettingsFragment,
 * whose onDateTimeSelected callback writes the categories, days and time to the per-user
 * preferences and sets the alarm. clearScheduleBackupSetting cancels those alarms and empties the
 * same keys, using the preferences and editor opened in onCreate.
 */
package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ScheduleDetailActivtiy;
import com.dordero.android.idriveonline.adapters.ScheduleBackupCategorySelectingAdapter;
import com.dordero.android.idriveonline.fragments.ScheduleBackupTimeSettingsFragment;
import com.dordero.android.idriveonline.fragments.ScheduleBackupTimeSettingsFragment.DateTimeSelectedInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.ScheduleBackupClearSettingsInterface;
import com.dordero.android.idriveonline.upload.ScheduleBroadcastReciever;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.SetAlarmForScheduleBackup;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ScheduleBackupCategorySelectingActivity extends IDriveActivity
		implements BackupAllItemClickListenerInterface, OnCancelListener,
		OnClickListener, DateTimeSelectedInterface,
		ScheduleBackupClearSettingsInterface {
	RecyclerView olistView;
	LinearLayoutManager mLayoutManager = null;
	Button cancel_button;
	Button next_button;
	public ScheduleBackupCategorySelectingAdapter scheduleBackupCategorySelectingAdapter;
	/**
	 * Storage permissions checked for the media rows (positions 1, 2, 6 and 7) and again when Next
	 * is pressed.
	 */
	private String[] storagePermissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private String[] contactsPermissions = new String[] {
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
	private String[] calendarPermissions = new String[] {
			Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR };
	private String[] callLogsPermissions = new String[] {
			Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG };
	/**
	 * SMS needs only READ_SMS here, but the SMS row also checks contactsPermissions before it will
	 * request anything.
	 */
	private String[] smsPermissions = new String[] { Manifest.permission.READ_SMS };

	/**
	 * Created in setUpBackupAllScreen during onCreate, so it is non-null by the time any
	 * permission result arrives; it is reused for every "open settings" prompt.
	 */
	private Dialog dialogForOpenSettings = null;

	private ArrayList<ListItem> listItems = null;
	/**
	 * Kept outside the 0 to 7 range so onRequestPermissionsResult can tell the Next button's
	 * storage request apart from per-row requests, which use the row position as their code.
	 */
	final private int requestCode_storage_next = 16;
	private SharedPreferences settings_username;
	/**
	 * Category positions saved as strings by onDateTimeSelected, for example {"0","4"} for
	 * Contacts and Sms; an empty set means no schedule is stored.
	 */
	private Set<String> scheduled_categories;
	private SharedPreferences.Editor editor;
	/**
	 * True when a saved schedule existed at startup; it switches the left button between Clear and
	 * Cancel and decides what that button does.
	 */
	private boolean isScheduledAlerady = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.schedule_backup_category_selection);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.schedule_backup_titile);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		Utility.setStatusBarColor(getWindow(),
				ContextCompat.getColor(this, R.color.statusbar_color_backupall));

		// Preferences are scoped per user; the same file is written by onDateTimeSelected and
		// clearScheduleBackupSetting through the editor field below.
		settings_username = this.getSharedPreferences(
				Utility.getPreferenceNameWithUsername(this),
				android.content.Context.MODE_PRIVATE);
		editor = settings_username.edit();
		// Must be read before setUpBackupAllScreen, which uses its size to label the left button
		// and set isScheduledAlerady.
		scheduled_categories = settings_username.getStringSet(
				"scheduled_categories", new HashSet<String>());

		setUpBackupAllScreen();
		// The adapter only exists after setUpBackupAllScreen, so the saved selection can only be
		// passed to it after that call.
		scheduleBackupCategorySelectingAdapter
				.setPreviouslySelectedCategories(scheduled_categories);
		scheduleBackupCategorySelectingAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally does not call super
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event to the superclass, so the default
		// back handling runs as well.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The background flag is cleared so leaving this screen on purpose is not treated as
			// the app going to the background.
			IDriveApplication.isAppWentToBg = false;
			isBackPressed = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses request code 4, the same as the SMS row, so its result goes through the SMS branch of
	 * onRequestPermissionsResult and toggles row 4 when any of the three is granted.
	 */
	public void requestPermissionForSMS() {
		ArrayList<String> perms = new ArrayList();
		perms.add(Manifest.permission.READ_SMS);
		perms.add(Manifest.permission.WRITE_CONTACTS);
		perms.add(Manifest.permission.READ_CONTACTS);
		ActivityCompat.requestPermissions(this,
				perms.toArray(new String[perms.size()]), 4);
	}

	/**
	 * Dialogs are tagged "<id>_dialog"; an existing fragment with that tag is detached in the same
	 * transaction that shows the new one, so only one instance per id is attached.
	 */
	public void showDialogFromFragment(int nDialogId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Fragment fragmentDialog = fragmentManager
				.findFragmentByTag(String.valueOf(nDialogId) + "_dialog");
		if (fragmentDialog != null)
			ft.detach(fragmentDialog);

		MyDialogFragment dialog = new MyDialogFragment(nDialogId, this);
		dialog.show(ft, String.valueOf(nDialogId) + "_dialog");
	}

	/**
	 * Looks up the dialog by the same "<id>_dialog" tag; a missing fragment does nothing and any
	 * exception raised here is ignored.
	 */
	public void removeDialogFragment(int nDialogId) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			DialogFragment dialogFragment = (DialogFragment) fragmentManager
					.findFragmentByTag(String.valueOf(nDialogId) + "_dialog");
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_schedulebackup_settings,
				menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * One row of the category list; id matches the row's adapter position and the permission
	 * request code for that category.
	 */
	public class ListItem {
		public int id;
		public String itemName;

		public ListItem(int id, String forName) {
			this.id = id;
			itemName = forName;
		}
	}

	/**
	 * Ordinals here run in a different order from the ListItem ids (Calendar is ordinal 1 but row
	 * 3), so the two numberings cannot be swapped for each other.
	 */
	public static enum BackupType {
		Contacts, Calendar, Addons, Sms, CallLogs, Music, Photos, Videos, OtherFiles, empty
	}

	/**
	 * The home arrow behaves like back; the status item opens ScheduleDetailActivtiy without
	 * finishing this screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			isBackPressed = true;
			IDriveApplication.isAppWentToBg = false;
			finish();
			break;
		case R.id.menu_schedulestatus:
			Intent i = new Intent(getApplicationContext(),
					ScheduleDetailActivtiy.class);
			startActivity(i);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		// The request code picks the branch: 16 comes from Next, 0 to 7 from row taps, and any
		// other code changes nothing.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView messageTextView = (TextView) dialogForOpenSettings
				.findViewById(R.id.textView);

		switch (requestCode) {
			case requestCode_storage_next: {
				// Splits the results so that one granted permission is enough to go on; for
				// example READ granted and WRITE denied still opens the time picker.
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {
					launchSchedulingTimeFragment();
				} else {
					// The settings prompt appears only when every denied permission checked (the
					// first, plus the second if there is one) reports no rationale, meaning
					// Android will not show its own request again; a denial that can still be
					// retried shows nothing.
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						// Code 1 is passed so the prompt text reads "Storage", the same as for the
						// media rows.
						showSettingsPermissionPrompt(1);
					}
				}
				break;
			}
			// Photos, Videos, Music, OtherFiles
			case 1:
			case 6:
			case 7:
			case 2: {
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {
					// Every caller stores the value 3 for a newly selected row; a second grant on
					// an already checked row removes it instead.
					addItemCategoryToMap(requestCode, 3);
				} else {
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						showSettingsPermissionPrompt(requestCode);
					}
				}
			}
			break;
			// Contacts
			case 0: {
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {

					addItemCategoryToMap(requestCode, 3);
				} else {
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						showSettingsPermissionPrompt(requestCode);
					}
				}
			}
			break;
			// Calendar
			case 3: {
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {
					addItemCategoryToMap(requestCode, 3);
				} else {
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						showSettingsPermissionPrompt(requestCode);
					}
				}
			}
			break;
			// Sms
			case 4: {
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {
					addItemCategoryToMap(requestCode, 3);
				} else {
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						showSettingsPermissionPrompt(requestCode);
					}
				}
			}
			break;
			// CallLogs
			case 5: {
				ArrayList<String> grantedPermissions = new ArrayList<String>();
				ArrayList<String> deniedPermissions = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
						grantedPermissions.add(permissions[i]);
					} else {
						deniedPermissions.add(permissions[i]);
					}
				}

				if (grantedPermissions.size() > 0) {
					addItemCategoryToMap(requestCode, 3);
				} else {
					if (deniedPermissions.size() > 0 &&
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(0)) &&
							(deniedPermissions.size() < 2 ||
							!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissions.get(1)))) {
						showSettingsPermissionPrompt(requestCode);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// A local editor shadows the field of the same name; both edit the same per-user
		// preference file.
		SharedPreferences settings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this),
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		switch (v.getId()) {
		case R.id.id_cancel:
			// With a stored schedule the button reads Clear and shows dialog 29 rather than
			// leaving at once.
			if (isScheduledAlerady) {
				showDialogFromFragment(29);
			} else {
				finish();
			}
			break;
		case R.id.id_done:
			// At least one checked row is required; an empty map shows a toast and stays on the
			// screen.
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems.size() > 0) {

				// Per-category status strings are reset to empty before a new schedule is set up,
				// even if the user later backs out of the time picker.
				editor.putString("statuscontacts", "");
				editor.putString("statusphotos", "");
				editor.putString("statusvideos", "");
				editor.putString("statuscallogs", "");
				editor.putString("statuscalendar", "");
				editor.putString("statussms", "");
				editor.putString("statusmusic", "");
				editor.putString("statusotherfiles", "");
				editor.apply();

				ArrayList<String> requiredUserPermissions = new ArrayList<String>();
				// Storage permission is checked on Next whatever categories are checked, and any
				// missing ones are requested with code 16.
				for (String permission : storagePermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}

				// When Utility.isDeviceMarshmallow() is false, permissions are not requested at
				// runtime and the picker opens directly.
				if (Utility.isDeviceMarshmallow()) {
					if (requiredUserPermissions.size() > 0) {
						ActivityCompat.requestPermissions(this, requiredUserPermissions.toArray(new String[requiredUserPermissions.size()]), requestCode_storage_next);
					} else {
						launchSchedulingTimeFragment();
					}
				} else {
					launchSchedulingTimeFragment();
				}
			} else {
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.SELECT_ITEMS_FOR_SCHEDULE_BACKUP));
			}
			break;
		}
	}

	private void launchSchedulingTimeFragment() {
		ScheduleBackupTimeSettingsFragment scheduleBackupTimeSettingsFragment = new ScheduleBackupTimeSettingsFragment();
		// Not cancellable, so the dialog is left only through its own controls, which end in
		// onDateTimeSelected or whatever the fragment does on its own cancel.
		scheduleBackupTimeSettingsFragment.setCancelable(false);
		scheduleBackupTimeSettingsFragment.show(getSupportFragmentManager(), "dialog");
	}

	private void setUpBackupAllScreen() {
		dialogForOpenSettings = new Dialog(this);
		olistView = (RecyclerView) findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(this);
		olistView.setLayoutManager(mLayoutManager);
		olistView.setItemAnimator(new DefaultItemAnimator());
		// The order of these rows sets the positions that the permission arrays, request codes,
		// prompt texts and saved categories all rely on.
		listItems = new ArrayList<>();
		listItems.add(new ListItem(0, "Contacts"));
		listItems.add(new ListItem(1, "Photos"));
		listItems.add(new ListItem(2, "Videos"));
		listItems.add(new ListItem(3, "Calendar"));
		listItems.add(new ListItem(4, "Sms"));
		listItems.add(new ListItem(5, "CallLogs"));
		listItems.add(new ListItem(6, "Music"));
		listItems.add(new ListItem(7, "OtherFiles"));
		scheduleBackupCategorySelectingAdapter = new ScheduleBackupCategorySelectingAdapter(
				this, listItems);
		olistView.setAdapter(scheduleBackupCategorySelectingAdapter);
		cancel_button = (Button) findViewById(R.id.id_cancel);
		cancel_button.setOnClickListener(this);
		next_button = (Button) findViewById(R.id.id_done);
		next_button.setOnClickListener(this);

		// Decided from what was saved, not from the adapter, so checking or unchecking rows does
		// not relabel the button.
		if (scheduled_categories.size() > 0) {
			cancel_button.setText(getResources().getString(R.string.clear));
			isScheduledAlerady = true;
		} else {
			cancel_button.setText(getResources().getString(R.string.cancel));
			isScheduledAlerady = false;
		}
	}

	@Override
	public void onItemClickListener(int position) {
		// A tap on the row and a tap on its checkbox both go through the same permission check and
		// toggle.
		onCheckboxClicked(position);
	}

	public void onCancelClickListener(int position) {

	}

	@Override
	public void onCheckboxClickListener(int position) {
		onCheckboxClicked(position);
	}

	/**
	 * Check if application have all the permission else request permission
	 * dynamically
	 *
	 * @param position
	 */
	private void onCheckboxClicked(int position) {
		// Collects only the permissions not yet granted, so a category whose permissions are all
		// held toggles at once without a system prompt.
		ArrayList<String> requiredUserPermissions = new ArrayList<String>();

		switch (position) {
			// Contacts
			case 0: {
				for (String permission : contactsPermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}
			}
			break;

			// Photos, OtherFiles, Music, Videos
			case 1:
			case 7:
			case 6:
			case 2: {
				for (String permission : storagePermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}
			}
			break;

			// Calendar
			case 3: {
				for (String permission : calendarPermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}
			}
			break;

			// Sms
			case 4: {
				for (String permission : smsPermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}

				// If any contacts permission is missing and READ_SMS is also missing, dialog 61 is
				// shown and the method returns without requesting or toggling; when READ_SMS is
				// already held this check never returns early.
				for (String permission : contactsPermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED &&
							ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
						showDialogFromFragment(61);
						return;
					}
				}
			}
			break;

			// CallLogs
			case 5: {
				for (String permission : callLogsPermissions) {
					if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
						// user does not have permission
						requiredUserPermissions.add(permission);
					}
				}
			}
			break;

		}

		// The request code is the row position, so the result comes back to the matching case in
		// onRequestPermissionsResult; unchecking a row also passes through this check, so a
		// revoked permission is requested again before the row can be removed.
		if (Utility.isDeviceMarshmallow()) {
			if (requiredUserPermissions.size() > 0) {
				ActivityCompat.requestPermissions(this, requiredUserPermissions.toArray(new String[requiredUserPermissions.size()]), position);
			} else {
				addItemCategoryToMap(position, 3);
			}
		} else {
			addItemCategoryToMap(position, 3);
		}
	}

	/**
	 * Add/Remove selected category into group of category
	 *
	 * @param position
	 * @param i value stored for a newly selected category
	 */
	private void addItemCategoryToMap(int position, int i) {
		// Toggles the row's key: absent means add with value i, present means remove. For example,
		// tapping Sms with nothing checked stores {4=3}, and a second tap leaves the map empty. A
		// position outside 0 to 7 changes nothing.
		switch (position) {
		case 0:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(0))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(0);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						0, i);
			break;
		case 3:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(3))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(3);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						3, i);
			break;
		case 4:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(4))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(4);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						4, i);
			break;
		case 5:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(5))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(5);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						5, i);
			break;
		case 6:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(6))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(6);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						6, i);
			break;
		case 1:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(1))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(1);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						1, i);
			break;
		case 2:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(2))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(2);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						2, i);
			break;
		case 7:
			if (scheduleBackupCategorySelectingAdapter.oCheckeditems
					.containsKey(7))
				scheduleBackupCategorySelectingAdapter.oCheckeditems
						.remove(7);
			else
				scheduleBackupCategorySelectingAdapter.oCheckeditems.put(
						7, i);
			break;

		}
		// Called for every position, including unknown ones, so the list redraws from the current
		// map.
		scheduleBackupCategorySelectingAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a dialog that leads the user to the app settings for a denied permission.
	 *
	 * @param requestCode category whose permission was denied
	 */
	private void showSettingsPermissionPrompt(int requestCode) {
		// Reinflates the layout on each call so the text and button listener are set fresh on the
		// shared dialog.
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView messageTextView = (TextView) dialogForOpenSettings
				.findViewById(R.id.textView);

		String msg = getResources().getString(R.string.permission_deny_rationale);
		// Media rows 1, 2, 6 and 7 share the word "Storage" and call logs use "Phone"; any code
		// not listed leaves the base message without a suffix.
		switch (requestCode) {
			case 0: {
				msg = msg.concat(" ").concat("Contacts");
			}
			break;
			case 1:
			case 6:
			case 7:
			case 2: {
				msg = msg.concat(" ").concat("Storage");
			}
			break;
			case 3: {
				msg = msg.concat(" ").concat("Calendar");
			}
			break;
			case 5: {
				msg = msg.concat(" ").concat("Phone");
			}
			break;
			case 4: {
				msg = msg.concat(" ").concat("SMS");
			}
			break;
		}

		messageTextView.setText(msg);

		Button openSetting = (Button) dialogForOpenSettings
				.findViewById(R.id.button);
		openSetting.setText(R.string.open_settings);
		// Dismisses before opening the app's details screen so the dialog is not still showing
		// when the user returns.
		openSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Close Dialog
				dialogForOpenSettings.dismiss();
				//Open Settings
				Utility.startInstalledAppDetailsActivity(ScheduleBackupCategorySelectingActivity.this);

			}
		});

		dialogForOpenSettings.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDateTimeSelected(Set<String> selectedDays, int selectedHour,
								   int selectedMinutes, String time) {

		// Only keys are saved; the stored value 3 is dropped. For example checked keys {0, 4}
		// become {"0","4"}.
		Set<String> bkupCatItems = new HashSet<String>();
		for (Integer mapEntry : scheduleBackupCategorySelectingAdapter.oCheckeditems.keySet()) {
			bkupCatItems.add(String.valueOf(mapEntry));
		}

		editor.putStringSet("scheduled_categories", bkupCatItems);
		editor.putStringSet("scheduled_days", selectedDays);
		editor.putInt("PREF_SCHEDULE_HOUR", selectedHour);
		editor.putInt("PREF_SCHEDULE_MINUTE", selectedMinutes);
		editor.putString("PREF_SCHEDULE_TIME", time);
		// Writes synchronously, so the new values are on disk before the alarm helper runs and the
		// activity finishes.
		editor.commit();

		AppLogger.log(this, "ScheduleBackupCategorySelectingActivity:Scheduled Settings:");
		AppLogger.log(this, "categories:"
				+ Arrays.toString(bkupCatItems.toArray(new String[bkupCatItems.size()])));
		AppLogger.log(this, "days:"
				+ Arrays.toString(selectedDays.toArray(new String[selectedDays.size()])));
		AppLogger.log(this, "time:" + time);

		// Set Scheduler using AlarmManager
		SetAlarmForScheduleBackup sS = new SetAlarmForScheduleBackup(this);
		sS.setAlarmManager();

		//Return to previous activity
		finish();
	}

	@Override
	public void clearScheduleBackupSetting() {

		Set<String> selectedDays = settings_username.getStringSet(
				"scheduled_days", new HashSet<String>());

		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);

		Intent alarmIntent = new Intent(this, ScheduleBroadcastReciever.class);

		// Cancels broadcasts for request codes 0 through 7, eight in all, each built from the same
		// intent, so any alarm registered under one of those codes for ScheduleBroadcastReciever
		// is removed.
		for (int i = 0; i <= 7; i++) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (alarmManager != null) {
				alarmManager.cancel(pendingIntent);
			}
		}

		// Resets every schedule key saved by onDateTimeSelected; the empty category set is what
		// onCreate reads as "no schedule" next time.
		editor.putStringSet("scheduled_categories", new HashSet<String>());
		editor.putStringSet("scheduled_days", new HashSet<String>());
		editor.putInt("PREF_SCHEDULE_HOUR", 0);
		editor.putInt("PREF_SCHEDULE_MINUTE", 0);
		editor.putString("PREF_SCHEDULE_TIME", "");
		editor.commit();

		// The log comes after the synchronous commit, so it is written only once the reset values
		// are saved.
		AppLogger.log(this, "ScheduleBackupCategorySelectingActivity:Scheduled Settings:cleared");
		//Return to previous activity
		finish();

	}
}
