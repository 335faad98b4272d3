/*
 * Shows SMS threads in a list pane and, on two-pane layouts, also a detail pane, with a search bar
 * that filters the list. onCreate reads the drive path, device id and flags from the intent, picks
 * the layout by whether a divider view exists, and calls startAndCreateFragments;
 * onVersionItemClicked calls it again after a version is picked. Clicking a thread joins its
 * addresses and names, stores its messages in the static sList, and either replaces the detail
 * pane or starts SMSThreadActivity. The isSearchMenuClicked flag links the search item, the
 * visible menu items and what Up or Back does.
 */
package com.dordero.android.idriveonline.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;

public class MySMSActivity extends IDriveActivity implements
		SMSVersionFragment.OnVersionItemClickListener,
		SMSListFragment.SMSThreadClickListener {
	static final String TAG = "MySMSActivity";

	/**
	 * These fields go into every list fragment the activity builds. drivepath and deviceId come
	 * from the launching intent. drivename stays empty, and version and backup_time stay empty
	 * until onVersionItemClicked sets them.
	 */
	private String drivepath = "";
	private String deviceId = "";
	private String drivename = "";
	private String version = "";
	private String backup_time = "";
	private MySMSActivity activity;
	/**
	 * Set in onCreate from the inflated layout and read whenever fragments are built or a thread
	 * is opened, so it must be set before startAndCreateFragments first runs.
	 */
	boolean isTablet;
	/**
	 * True while the search bar is shown; it switches both onPrepareOptionsMenu and gotoBackScreen
	 * into their search branches.
	 */
	private boolean isSearchMenuClicked = false;
	private EditText editText_search;
	private RelativeLayout layout_search;
	private String isfromShare;
	private boolean isrootmyphonefolder;
	/**
	 * Holds the messages of the last opened thread. SMSThreadActivity reads this static field, not
	 * an intent extra, so it must be set before that activity starts.
	 */
	public static ArrayList<SMSInfo> sList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.smsactivity);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.SMS_lISTITEM_CAPS);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);

		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
		}

		layout_search = (RelativeLayout) findViewById(R.id.layout_search);

		editText_search = (EditText) findViewById(R.id.edit_search);
		// Every edit reaches the list fragment through this watcher, including the clears done by
		// the clear button and by opening search.
		editText_search.addTextChangedListener(oTextWatcher);

		// Swallow backspace when the search box is already empty
		editText_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& editText_search.getText().toString()
								.equals("")) {
					return true;
				}
				return false;
			}
		});

		Button clear_search = (Button) findViewById(R.id.clear_search);
		clear_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				editText_search.setText("");

			}
		});

		Utility.setStatusBarColor(getWindow(),ContextCompat.getColor(this, R.color.statusbar_color));
		// getStringExtra yields null for an absent key, so drivepath, deviceId and isfromShare may
		// end up null. isrootmyphonefolder keeps its false default when the boolean extra is
		// missing.
		Intent in = getIntent();
		if (in != null) {
			drivepath = in.getStringExtra("drivepath");

			deviceId = getIntent().getStringExtra("device_id");
			isfromShare = in.getStringExtra("isfromShare");

			isrootmyphonefolder = in.getBooleanExtra("isrootmyphonefolder",
					isrootmyphonefolder);

		}

		if (findViewById(R.id.divider) != null) {
			// The divider is only part of the two-pane layout
			isTablet = true;
		} else {
			isTablet = false;
		}

		startAndCreateFragments();
	}

	/**
	 * Builds a fresh SMSListFragment from the current fields and puts it in the list pane, adding
	 * it the first time and replacing the old one on later calls such as a version change. Null
	 * version, backup_time and isfromShare are left out of the arguments. On two-pane layouts the
	 * detail pane gets an InitialDispFragment only when it is empty, so any detail already shown
	 * is kept.
	 */
	public void startAndCreateFragments() {
		if (isTablet) {
			Bundle args = new Bundle();
			args.putString("drivepath", drivepath);
			args.putString("device_id", deviceId);
			args.putString("drivename", drivename);
			if (version != null)
				args.putString("version", version);
			if (backup_time != null)
				args.putString("backup_time", backup_time);
			if (isfromShare != null) {
				args.putString("isfromShare", isfromShare);
			}
			args.putBoolean("ismyphone", isrootmyphonefolder);
			SMSListFragment instance = SMSListFragment.getInstance(args);
			instance.setHasOptionsMenu(true);
			if (getSupportFragmentManager().findFragmentById(
					R.id.id_smslistfragment) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.id_smslistfragment, instance).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_smslistfragment, instance).commit();

			}
			if (getSupportFragmentManager().findFragmentById(
					R.id.id_smsdetailfragment) == null) {
				InitialDispFragment initialfrag = new InitialDispFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.id_smsdetailfragment, initialfrag).commit();
			}

		} else {
			Bundle args = new Bundle();
			args.putString("drivepath", drivepath);
			args.putString("device_id", deviceId);
			args.putString("drivename", drivename);
			if (version != null)
				args.putString("version", version);
			if (backup_time != null)
				args.putString("backup_time", backup_time);
			if (isfromShare != null) {
				args.putString("isfromShare", isfromShare);
			}
			args.putBoolean("ismyphone", isrootmyphonefolder);
			SMSListFragment instance = SMSListFragment.getInstance(args);
			instance.setHasOptionsMenu(true);
			if (getSupportFragmentManager().findFragmentById(
					R.id.id_smslistfragment) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.id_smslistfragment, instance).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_smslistfragment, instance).commit();

			}
		}
	}

	/**
	 * Records the chosen version's path, number and backup time, then rebuilds the list fragment
	 * so its arguments carry them.
	 */
	@Override
	public void onVersionItemClicked(String path, String verNo, String bkTime) {

		this.drivepath = path;
		this.version = verNo;
		this.backup_time = bkTime;
		startAndCreateFragments();

	}

	public MySMSActivity getInstance() {
		if (activity == null) {
			activity = new MySMSActivity();
		}
		return activity;
	}

	/**
	 * Joins the thread's addresses and names into comma-separated strings. It then shows the
	 * thread in the detail pane on two-pane layouts, or opens SMSThreadActivity otherwise. The
	 * list must hold at least one entry, since the time zone is read from the first.
	 */
	@Override
	public void onSMSThreadClick(ArrayList<SMSInfo> list, String deviceid) {
		Bundle args = new Bundle();
		sList = list;
		String addressList = "";
		String name = "";
		// An entry is appended only when the joined string does not already contain it: addresses
		// A then B give "A, B". When it is already contained, the entry alone becomes the string,
		// so A then A gives "A".
		for (int i = 0; i < sList.size(); i++) {
			String address = sList.get(i).address;
			String displayName = sList.get(i).displayName;
			if (!addressList.isEmpty())
				if (!addressList.contains(address))
					address = addressList + ", " + address;
			addressList = address;

			if (!name.isEmpty())
				if (!name.contains(displayName))
					displayName = name + ", " + displayName;
			name = displayName;
		}
		args.putString("address", addressList);
		args.putString("name", name);
		args.putString("timezone", sList.get(0).getTimeZone());
		args.putString("device_id", deviceid);
		if (isTablet) {
			SMSThreadDetailsFragment smsDetailfrag = SMSThreadDetailsFragment
					.newInstance(args);
			smsDetailfrag.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.id_smsdetailfragment, smsDetailfrag).commit();
		} else {
			Intent intent = new Intent(MySMSActivity.this,
					SMSThreadActivity.class);
			intent.putExtra("address", addressList);
			intent.putExtra("name",name);
			intent.putExtra("timezone", sList.get(0).getTimeZone());
			intent.putExtra("device_id", deviceid);
			startActivity(intent);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.smseditmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * While search is open, the search, home and edit items are all hidden. Otherwise edit and
	 * search are shown only when the list fragment exists and its adapter holds at least one item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if(!isSearchMenuClicked){
		SMSListFragment instance = ((SMSListFragment) this
				.getSupportFragmentManager().findFragmentById(
						R.id.id_smslistfragment));
		if (instance != null) {
			MenuItem homeItem = menu.findItem(R.id.menu_home);
			homeItem.setEnabled(true);
			int count = instance.getAdapterCount();
			if (count > 0 ) {
				MenuItem editItem = menu.findItem(R.id.menu_edit);
				if (editItem != null) {
					editItem.setVisible(true);
				}
				MenuItem menu_search = menu
						.findItem(R.id.menu_search);
				if (menu_search != null)
					menu_search.setVisible(true);
			} else {
				MenuItem editItem = menu.findItem(R.id.menu_edit);
				if (editItem != null) {
					editItem.setVisible(false);
				}
				MenuItem menu_search = menu
						.findItem(R.id.menu_search);
				if (menu_search != null)
					menu_search.setVisible(false);

			}
		} else {
			MenuItem editItem = menu.findItem(R.id.menu_edit);
			if (editItem != null) {
				editItem.setVisible(false);
			}
			MenuItem menu_search = menu
					.findItem(R.id.menu_search);
			if (menu_search != null)
				menu_search.setVisible(false);
		}
		}else{
			MenuItem menu_search = menu
					.findItem(R.id.menu_search);
			MenuItem menu_list_home = menu.findItem(R.id.menu_home);
			MenuItem menu_edit = menu.findItem(R.id.menu_edit);
			if (menu_search != null) {
				menu_search.setVisible(false);
			}
			if (menu_list_home != null) {
				menu_list_home.setVisible(false);
			}
			if (menu_edit != null) {
				menu_edit.setVisible(false);
			}
		}
		
		
        return super.onPrepareOptionsMenu(menu);
	}
	 /**
	  * Hides the soft keyboard whenever the activity pauses.
	  */
	 @Override
	    protected void onPause() {
	        super.onPause();
	       
	        Utility.hideSoftKeyboard(this);
	    }

	/**
	 * Edit puts the list fragment into edit mode; Up and the home item leave through
	 * gotoBackScreen and gotoHomeScreen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_edit) {
			SMSListFragment instance = ((SMSListFragment) this
					.getSupportFragmentManager().findFragmentById(
							R.id.id_smslistfragment));
			instance.setEditMode();
			Utility.hideSoftKeyboard(this);
		} else if (item.getItemId() == android.R.id.home) {
			gotoBackScreen();
		} else if (item.getItemId() == R.id.menu_home) {
			gotoHomeScreen();
		} else if(item.getItemId() == R.id.menu_search){
			// Setting the flag and then invalidating the menu makes onPrepareOptionsMenu hide the
			// menu items while the search bar is shown.
			isSearchMenuClicked = true;
			layout_search.setVisibility(View.VISIBLE);
			editText_search.setVisibility(View.VISIBLE);
			editText_search.requestFocus();
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null)
				im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			// Clearing the box fires the watcher with an empty query, so the list starts
			// unfiltered.
			editText_search.setText("");
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Up and Back both land here. With search open they only close it: the filter is reset with an
	 * empty query and the menu is restored. Otherwise they set the shared static flags and finish
	 * the activity.
	 */
	private void gotoBackScreen() {
		if(isSearchMenuClicked){
			SMSListFragment instance = ((SMSListFragment) this
					.getSupportFragmentManager().findFragmentById(
							R.id.id_smslistfragment));
			instance.searchSMSFromAdapter("");
			Utility.hideSoftKeyboard(this);
			layout_search.setVisibility(View.GONE);
			isSearchMenuClicked = false;
			invalidateOptionsMenu();
		} else{
		IDriveActivity.isBackPressed = true;
		IDriveApplication.isAppWentToBg = false;
		finish();
		}
	}

	/**
	 * Opens the dashboard and finishes this activity.
	 */
	private void gotoHomeScreen() {
		Intent i = new Intent(this, DashboardActivityNew.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Back goes through gotoBackScreen, like the Up button; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBackScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private TextWatcher oTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			
			// Looks up the pane's fragment on each change rather than keeping a reference, so the
			// query reaches whichever list fragment startAndCreateFragments placed last.
			SMSListFragment instance = ((SMSListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.id_smslistfragment));
			instance.searchSMSFromAdapter(s.toString());
		}
	};
	
}
