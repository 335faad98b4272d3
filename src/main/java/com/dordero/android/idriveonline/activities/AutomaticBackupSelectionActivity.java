/*
 * Shows the two automatic backup modes, backup on charge (row 0) and scheduled backup (row 1), as
 * a RecyclerView list, and keeps only one of them active at a time. Tapping a row or its checkbox
 * opens the setup screen for that mode, unless the other mode already has saved categories, in
 * which case dialog 46 is shown instead. clearBackupSetting, declared by
 * AutomaticBackupSettingsInterface, wipes whichever mode has categories and opens the other mode's
 * setup screen. onResume re-reads both category sets from the per-user preferences and syncs the
 * adapter's checked map and the boolean flags, so changes made in the setup screens show when the
 * user comes back.
 */
package com.dordero.android.idriveonline.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.AutomaticBackupSelectionAdapter;
import com.dordero.android.idriveonline.interfaces.AutomaticBackupSelectionInterface;
import com.dordero.android.idriveonline.interfaces.AutomaticBackupSettingsInterface;
import com.dordero.android.idriveonline.upload.ScheduleBroadcastReciever;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AutomaticBackupSelectionActivity extends IDriveActivity implements AutomaticBackupSelectionInterface, AutomaticBackupSettingsInterface {
	/**
	 * Prefix for every AppLogger message written by this activity.
	 */
	private final static String TAG = AutomaticBackupSelectionActivity.class.getName()+" :: ";
	private RecyclerView recyclerView;
	/**
	 * Per-user preference file, opened in onCreate and null until then; all category sets are read
	 * from it.
	 */
	SharedPreferences settingsPrefUsername = null;
	/**
	 * Row list where each item's id equals its position, so a click position can be used directly
	 * as the mode id.
	 */
	private ArrayList<ListItem> listItems = null;
	private AutomaticBackupSelectionAdapter backupSelectionAdapter;
	private static final int BACKUP_ON_CHARGE = 113;
	private static final int SCHEDULE_BACKUP = 114;
	LinearLayoutManager mLayoutManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());
		setContentView(R.layout.automatic_backup_category_selection);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(R.string.automatic_backup_title);
			ab.setDisplayShowTitleEnabled(true);
		}

		// The file name comes from Utility.getPreferenceNameWithUsername, so each user keeps
		// separate backup settings.
		settingsPrefUsername = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color_backupall));
		// Must run here, because onResume dereferences backupSelectionAdapter right after
		// onCreate.
		setUpSelectionScreen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			// Sets the inherited back flag and clears the application-wide background flag before
			// finishing, the same as the back key path in onKeyDown.
			isBackPressed=true;
			IDriveApplication.isAppWentToBg = false ;
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				isBackPressed=true;
				IDriveApplication.isAppWentToBg = false ;
				finish();
				// Returning true consumes the key, so the default back handling does not run as
				// well.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void setUpSelectionScreen(){
		recyclerView = findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Items are appended, so each call adds two more rows; it is called only from onCreate.
		if(listItems == null) listItems = new ArrayList<>();
		// Ids 0 and 1 are also the keys of the adapter's oCheckeditems and the cases of
		// addItemCategory.
		listItems.add(new ListItem(0, "Backuponcharge"));
		listItems.add(new ListItem(1, "Schedulebackup"));
		backupSelectionAdapter = new AutomaticBackupSelectionAdapter(this, listItems);
		recyclerView.setAdapter(backupSelectionAdapter);
	}

	@Override
	public void onItemClickListener(int position) {
		// Position is passed as the item id, which works only because row ids equal positions.
		addItemCategory(position, position);
	}

	@Override
	public void onCheckboxClickListener(int position) {
		addItemCategory(position, position);
	}

	@Override
	public void clearBackupSetting() {
		// An empty default means a missing key counts as no categories selected.
		Set<String> tempScheduleCategories = settingsPrefUsername.getStringSet("scheduled_categories", new HashSet<String>());
		Set<String> tempSelectedCategories = settingsPrefUsername.getStringSet("selected_categories", new HashSet<String>());
		if(tempScheduleCategories.size() > 0) {
			// Drops the checked mark of the schedule row so the list no longer shows it as active.
			if(backupSelectionAdapter.oCheckeditems.containsKey(1)) backupSelectionAdapter.oCheckeditems.remove(1);
			AppLogger.log(this, TAG + " clearBackupSetting ::  schedule backup cleared");
			removeScheduleBackupSettings(this);
			// After the schedule is cleared, opens the on-charge setup. If both sets are
			// non-empty, both blocks run and both screens are started in turn.
			startActivity(new Intent(AutomaticBackupSelectionActivity.this, BackupOnChargeSelectingActivity.class));
		}

		if(tempSelectedCategories.size() > 0) {
			if(backupSelectionAdapter.oCheckeditems.containsKey(0)) backupSelectionAdapter.oCheckeditems.remove(0);
			AppLogger.log(this, TAG + " clearBackupSetting ::  backup on charge cleared");
			clearBackupOnChargeSetting();
			startActivity(new Intent(AutomaticBackupSelectionActivity.this, ScheduleBackupCategorySelectingActivity.class));
		}
	}

	/**
	 * Example: tapping row 0 while scheduled_categories has one entry shows dialog 46 with caller
	 * "Schedulebackup" instead of opening the on-charge screen; with an empty set the on-charge
	 * screen opens directly.
	 */
	private void addItemCategory(int itemId, int position) {
		switch (itemId) {
			case 0:
				Set<String> tempScheduleCategories = settingsPrefUsername.getStringSet("scheduled_categories", new HashSet<String>());
				if(tempScheduleCategories.size() > 0)
					showDialogFromFragment(46, "Schedulebackup");
				else
					startActivity(new Intent(AutomaticBackupSelectionActivity.this, BackupOnChargeSelectingActivity.class));
				break;
			case 1:
				Set<String> tempBackuponChargeCategories = settingsPrefUsername.getStringSet("selected_categories", new HashSet<String>());
				if(tempBackuponChargeCategories.size() > 0)
					showDialogFromFragment(46, "Backuponcharge");
				else
					startActivity(new Intent(AutomaticBackupSelectionActivity.this, ScheduleBackupCategorySelectingActivity.class));
				break;
		}
		// Refreshes the rows in every case, so a checkbox the user toggled is redrawn from the
		// unchanged checked map.
		backupSelectionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Set<String> tempScheduleCategories = settingsPrefUsername.getStringSet("scheduled_categories", new HashSet<String>());
		Set<String> tempBackuponChargeCategories = settingsPrefUsername.getStringSet("selected_categories", new HashSet<String>());
		// A second handle on the same per-user preference file as settingsPrefUsername.
		SharedPreferences prefSettings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefSettings.edit();
		
		if(tempBackuponChargeCategories.size() > 0){
			AppLogger.log(this, TAG + " onResume ::  backup on charge selected");
			Integer id = 0;
			// The key and the value are both the row id; only the presence of the key marks the
			// row as checked.
			if(!backupSelectionAdapter.oCheckeditems.containsKey(id)) backupSelectionAdapter.oCheckeditems.put(0, 0);
			editor.putBoolean("Backuponcharge", true);
		} else if(tempBackuponChargeCategories.size() <= 0) {
			Integer id = 0;
			if(backupSelectionAdapter.oCheckeditems.containsKey(id)) backupSelectionAdapter.oCheckeditems.remove(id);
			editor.remove("Backuponcharge");
		}

		if(tempScheduleCategories.size() > 0){
			AppLogger.log(this, TAG + " onResume ::  Schedule backup selected");
			Integer id = 1;
			if(!backupSelectionAdapter.oCheckeditems.containsKey(id)) backupSelectionAdapter.oCheckeditems.put(1, 1);
			editor.putBoolean("Schedulebackup", true);
		} else if(tempScheduleCategories.size() <= 0) {
			Integer id = 1;
			if(backupSelectionAdapter.oCheckeditems.containsKey(id)) backupSelectionAdapter.oCheckeditems.remove(id);
			editor.remove("Schedulebackup");
		}
		// commit writes synchronously, so the flags are on disk before the list is redrawn.
		editor.commit();
		backupSelectionAdapter.notifyDataSetChanged();
	}

	private void removeScheduleBackupSettings(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			Set<String> tempScheduleDays = prefs.getStringSet("scheduled_days", new HashSet<String>());

				AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, ScheduleBroadcastReciever.class);
				// Cancels the broadcasts for request codes 0 through 7, eight in all. Cancelling
				// matches on request code and intent target, not on extras, so alarms set under
				// any other code stay registered.
				for (int i = 0; i <= 7; i++) {
					PendingIntent alarmIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					if (alarmMgr != null) {
						alarmMgr.cancel(alarmIntent);
					}
				}
			// Stores empty sets rather than removing the keys, so later size() checks read 0 and
			// the mode counts as off.
			editor.putStringSet("scheduled_categories", new HashSet<String>());
			editor.putStringSet("scheduled_days", new HashSet<String>());
			editor.putInt("PREF_SCHEDULE_HOUR", 0);
			editor.putInt("PREF_SCHEDULE_MINUTE", 0);
			editor.putString("PREF_SCHEDULE_TIME", "");
			editor.commit();
			AppLogger.log(context,TAG+" :: removeScheduleBackupSettings");
		} catch (Exception e) {
			AppLogger.log(context,TAG+"::"+ Utility.getStackTrace(e));
			e.printStackTrace();
		}
	}

	/**
	 * Resets the on-charge categories to an empty set and removes its progress keys. apply updates
	 * the in-memory values at once, so the checks that follow see the cleared set even before the
	 * write finishes.
	 */
	public void clearBackupOnChargeSetting() {
		SharedPreferences prefSettings = getSharedPreferences(Utility.getPreferenceNameWithUsername(this), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefSettings.edit();
		editor.putStringSet("selected_categories", new HashSet<String>());
		if(prefSettings.contains("startDate"))
			editor.remove("startDate");
		if(prefSettings.contains("uploadStartedithDiffrenceDate"))
			editor.remove("uploadStartedithDiffrenceDate");
		if(prefSettings.contains("startTime"))
			editor.remove("startTime");
		if(prefSettings.contains("backupOnChargeStartedForCurrentDay"))
			editor.remove("backupOnChargeStartedForCurrentDay");
		editor.apply();
		AppLogger.log(this,TAG+" :: Backup on charge settings cleared");
	}

	public void showDialogFromFragment(int id, String caller) {
		// The tag is built from the id, so dialog 46 uses "46_dialog" and any earlier copy with
		// that tag can be found.
		final String SPRINGPAD_DIALOG_FRAGMENT_TAG = String.valueOf(id) + "_dialog";
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		final Fragment fDialogFragment = fragmentManager.findFragmentByTag(SPRINGPAD_DIALOG_FRAGMENT_TAG);
		if (fDialogFragment != null) {
			// Detaches an existing dialog with the same tag in the same transaction, so only the
			// new one stays attached.
			transaction.detach(fDialogFragment);
		}
		// Passes this activity to the dialog along with the caller name, which tells which mode is
		// already active.
		final MyDialogFragment newFragment = new MyDialogFragment(id, caller, this);
		newFragment.show(transaction, SPRINGPAD_DIALOG_FRAGMENT_TAG);
	}


	/**
	 * ListItem to hold category details
	 */

	public class ListItem {
		/**
		 * Serves as both the row position and the key in the adapter's checked map.
		 */
		public int id;

		public String itemName;


		public ListItem(int id, String itemName) {
			this.id = id;
			this.itemName = itemName;
		}
	}
}
