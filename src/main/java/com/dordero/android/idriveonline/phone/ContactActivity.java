/*
 * Shows the contacts stored in a drive backup. It reads the drive, path, device, version and share
 * options from the launching intent and passes them as arguments to a MyContactListingFragment.
 * When the layout has a divider view, it runs dual-pane: a selected contact opens beside the list,
 * and a BrandingFragment fills that slot until then; otherwise each selection starts
 * ContactDetailActivity. A search bar opened from the options menu filters the list through the
 * fragment's searchContactsFromAdapter, and while it is open, the isSearchMenuClicked flag changes
 * how back, up and menu preparation behave. Choosing another version rebuilds the list fragment
 * with the new values.
 */
package com.dordero.android.idriveonline.phone;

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
import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SettingDialogFragment;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import permissions.dispatcher.PermissionUtils;

/**
 * Contacts application.
 */
public class ContactActivity extends IDriveActivity implements
		MyContactListingFragment.OnContactListItemSelectedListener, VersionListingFragment.VersionClickListener {

	/**
	 * Copied from the intent in onCreate and overwritten by onVersionClickReload; addFragments
	 * reads them into the list fragment's arguments, so they must be set before it runs.
	 */
	private String drivename, drivepath;
	private String version,backup_time;
	private String isfromShare;
	private boolean isfromSharedall;
	/**
	 * Set once in onCreate; decides whether a selected contact replaces the details container here
	 * or opens ContactDetailActivity.
	 */
	private boolean isDualPane = false;

	/**
	 * Replaced in onCreate by the "device_id" extra, which can be null when the intent lacks it.
	 */
	private String deviceId = "";
	private boolean isrootphonefolder;
	/**
	 * Passed to the list fragment under the key "ismyphone".
	 */
	private boolean isrootmyphonefolder;

	private String displaytype;

	/**
	 * onResume keeps the details pane only when all four of these are granted.
	 */
	private String[] permissions_2 = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS" };

	private RelativeLayout layout_search;
	/**
	 * Static, so it is shared by every instance and outlives this activity; this class sets it to
	 * true when search opens and never resets it.
	 */
	public static boolean isFromSearch = false;
	private EditText editText_search;
	/**
	 * True while the search bar is open; onKeyDown, onBackPressed, onPrepareOptionsMenu and
	 * gotoBackScreen all branch on it.
	 */
	private boolean isSearchMenuClicked = false;



	/**
	 * Package-private so classes in this package can ask which layout mode is active.
	 */
	boolean isDualPane() {
		return isDualPane;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.contactactivity);

		Toolbar mToolbar = findViewById(R.id.toolbar);
		mToolbar.setTitle(R.string.CONTACT_lISTITEM);

		// edit padding
		mToolbar.setPadding(0, 0, 0, 0);
		// edit contentInsets left-right
		mToolbar.setContentInsetsAbsolute(0, 0);

		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		layout_search = findViewById(R.id.layout_search);
		editText_search = findViewById(R.id.edit_search);
		// The watcher looks up the list fragment on each edit, so typing depends on addFragments
		// having already added it.
		editText_search.addTextChangedListener(oTextWatcher);

		Button btn_search = findViewById(R.id.clear_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which searches with the same empty
				// query that gotoBackScreen uses when closing search.
				editText_search.setText("");
			}
		});

		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

		drivename = getIntent().getStringExtra("drivename");
		drivepath = getIntent().getStringExtra("drivepath");
		deviceId = getIntent().getStringExtra("device_id");
		version = getIntent().getStringExtra("version");
		isrootphonefolder = getIntent().getBooleanExtra("isrootphonefolder",
				false);
		isrootmyphonefolder = getIntent().getBooleanExtra("isrootmyphonefolder",
				false);
		displaytype = getIntent().getStringExtra("displaytype");
		backup_time = getIntent().getStringExtra("backup_time");
		isfromShare = getIntent().getStringExtra("isfromShare");
		isfromSharedall = getIntent().getBooleanExtra("fromSharedByme",
				false);

		// Dual-pane is detected only from the inflated layout: true exactly when it contains a
		// view with id divider.
		this.isDualPane = findViewById(R.id.divider) != null;
		// Must come after the extras are read, because the fragment arguments are built from those
		// fields.
		addFragments(isDualPane);
	}


	/**
	 * Only afterTextChanged acts: it passes the full current text to the list fragment, whose
	 * lookup is cast without a null check.
	 */
	private TextWatcher oTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			MyContactListingFragment f = (MyContactListingFragment) getSupportFragmentManager()
					.findFragmentById(R.id.id_contactlistfragment);
			f.searchContactsFromAdapter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
	};

	@Override
	public void onVersionClickReload(String backtime, String dpath, String version, String drivename) {
		this.backup_time = backtime;
		this.drivepath = dpath;
		// A version of "0" is stored as "latest"; any other value, such as "3", is kept as it is.
		this.version = version.equals("0") ? "latest" : version;
		this.drivename = drivename;
		// A list fragment already exists at this point, so addFragments takes its replace path
		// with the new arguments.
		addFragments(isDualPane);
	}

	boolean isDetailsFragmentPresent()
	{
		// False both when the container is empty and when it holds a BrandingFragment.
		return getSupportFragmentManager().findFragmentById(R.id.id_contactdetailfragment) instanceof MyContactDetailsFragment;
	}

	/**
	 * Only called from onResume after isDetailsFragmentPresent returned true, so the cast and
	 * remove receive a details fragment.
	 */
	void removeDetailsFragment(){
		MyContactDetailsFragment mentDetailsFragment = (MyContactDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.id_contactdetailfragment);
		getSupportFragmentManager().beginTransaction()
				.remove(mentDetailsFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		MyContactListingFragment contFrag = (MyContactListingFragment) getSupportFragmentManager()
				.findFragmentById(R.id.id_contactlistfragment);
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// While searching, the key's release closes the search bar (onBackPressed).
			if (isSearchMenuClicked) {
				return true;
			}
			// Cancels both of the list fragment's pending tasks and clears the references before
			// the activity finishes.
			if (contFrag != null) {
				if (contFrag.disContactTask != null) {
					contFrag.disContactTask.cancel(true);
					contFrag.disContactTask = null;
				}

				if (contFrag.fileExistTask != null) {
					contFrag.fileExistTask.cancel(true);
					contFrag.fileExistTask = null;
				}
			}
			// Same flag settings and finish as the non-search path of gotoBackScreen.
			isBackPressed = true;
			IDriveApplication.isAppWentToBg = false;
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// While searching, back closes the search bar instead of leaving the activity.
		if (isSearchMenuClicked) {
			gotoBackScreen();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contacts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Outside search, search and edit are shown and enabled only when the list has items. With
		// 0 items, both are hidden and disabled; with 1 or more, both are shown. Home is enabled
		// once the list fragment exists.
		if (!isSearchMenuClicked) {
			MyContactListingFragment contFrag = (MyContactListingFragment) getSupportFragmentManager()
					.findFragmentById(R.id.id_contactlistfragment);

			if (contFrag != null) {
				MenuItem menuItem = menu.findItem(R.id.menu_home);
				menuItem.setEnabled(true);

				if (contFrag.numberListItems() < 1) {
					menuItem = menu.findItem(R.id.menu_search);
					menuItem.setEnabled(false);

					menuItem = menu.findItem(R.id.menu_edit);
					menuItem.setEnabled(false);

					menuItem = menu.findItem(R.id.menu_search);
					menuItem.setVisible(false);

					menuItem = menu.findItem(R.id.menu_edit);
					menuItem.setVisible(false);

				} else {
					menuItem = menu.findItem(R.id.menu_search);
					menuItem.setEnabled(true);

					menuItem = menu.findItem(R.id.menu_edit);
					menuItem.setEnabled(true);

					menuItem = menu.findItem(R.id.menu_search);
					menuItem.setVisible(true);

					menuItem = menu.findItem(R.id.menu_edit);
					menuItem.setVisible(true);

				}
			}

		}else{
			// During search, search, home and edit are hidden so that only the search bar is
			// usable; findItem results are null-checked here.
			MenuItem item = menu.findItem(R.id.menu_search);
			MenuItem item1 = menu.findItem(R.id.menu_home);
			MenuItem item2 = menu.findItem(R.id.menu_edit);

			if (item != null)
				item.setVisible(false);

			if (item1 != null)
				item1.setVisible(false);

			if (item2 != null)
				item2.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open after the activity leaves the foreground.
		Utility.hideSoftKeyboard(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_home:
			gotoHomeScreen();
			break;
		case R.id.menu_accinfo:
			showSettingsDialog();
			break;
		case R.id.menu_edit:
			MyContactListingFragment myConFrag = (MyContactListingFragment) getSupportFragmentManager()
					.findFragmentById(R.id.id_contactlistfragment);
			// Assumes the list fragment is present; the cast result is not null-checked.
			myConFrag.setEditMode();
			break;
		case android.R.id.home:
			// Up behaves like the back path: it closes search if open, otherwise it cancels the
			// tasks and finishes.
			Utility.hideSoftKeyboard(this);
			gotoBackScreen();
			break;

		case R.id.menu_search:
			isFromSearch = true;
			// Setting the flag before invalidateOptionsMenu matters: the rebuilt menu then takes
			// the branch that hides every item.
			isSearchMenuClicked = true;
			layout_search.setVisibility(View.VISIBLE);
			editText_search.setVisibility(View.VISIBLE);
			editText_search.requestFocus();

			InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null)
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			// Cleared after the bar is shown, so a previous query is dropped and the watcher
			// refilters with an empty string.
			editText_search.setText("");
			this.invalidateOptionsMenu();
			break;
		}

		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Any exception thrown by the superclass teardown is printed and swallowed.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked first, because removing the details fragment below is only valid when one is
		// present.
		boolean isRemove = isDetailsFragmentPresent();

		// Without the contact permissions the details pane is replaced by the branding screen
		if (!PermissionUtils.hasSelfPermissions(this, permissions_2)) {
			if (isRemove)
				removeDetailsFragment();
			// Branding is added only in dual-pane mode and only if it is not already showing, so
			// repeated resumes do not stack copies; each addition goes on the back stack.
			if(isDualPane && !(getSupportFragmentManager().findFragmentById(
					R.id.id_contactdetailfragment) instanceof BrandingFragment)) {
				BrandingFragment br = new BrandingFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.id_contactdetailfragment, br).addToBackStack(null)
						.commit();
			}
		}
	}

	private void showSettingsDialog(){
		DialogFragment dialog = new SettingDialogFragment();
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Normal back button action
	 */

	public void gotoBackScreen() {
		// Any exception in either branch is printed, and the activity stays open.
		try {
			if (isSearchMenuClicked) {
				// Closing search: resets the fragment with an empty query, hides the keyboard and
				// bar, clears the flag, and rebuilds the menu so onPrepareOptionsMenu shows the
				// items again.
				MyContactListingFragment contListFrag = (MyContactListingFragment) getSupportFragmentManager()
						.findFragmentById(R.id.id_contactlistfragment);
				contListFrag.searchContactsFromAdapter("");
				Utility.hideSoftKeyboard(this);
				layout_search.setVisibility(View.GONE);
				isSearchMenuClicked = false;

				invalidateOptionsMenu();
			} else {
				// Leaving the screen: cancels the list fragment's tasks, then sets the same flags
				// as the back key before finishing.
				MyContactListingFragment contFrag = (MyContactListingFragment) getSupportFragmentManager()
						.findFragmentById(R.id.id_contactlistfragment);

				if (contFrag != null) {
					if (contFrag.disContactTask != null) {
						contFrag.disContactTask.cancel(true);
						contFrag.disContactTask = null;
					}

					if (contFrag.fileExistTask != null) {
						contFrag.fileExistTask.cancel(true);
						contFrag.fileExistTask = null;
					}
				}

				IDriveApplication.isAppWentToBg = false;
				isBackPressed = true;
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void gotoHomeScreen() {
		Intent intent = new Intent(ContactActivity.this,
				DashboardActivityNew.class);
		startActivity(intent);
		// Finishing after starting the dashboard keeps this activity out of the back stack.
		finish();
	}



	@Override
	public void onContactListItemSelected(ContactDetails contact,
										  String contactUrl, Boolean ismyphonecontact, String dname, boolean fromSharedall, String backupPath) {

		// contactUrl is stored as "strversion", dname as "path" and backupPath as "device_id". In
		// single-pane mode, the same bundle becomes the intent extras that ContactDetailActivity
		// hands unchanged to MyContactDetailsFragment.
		Bundle args = new Bundle();
		args.putSerializable("contact", contact);
		args.putString("strversion", contactUrl);
		args.putBoolean("isMyPhone",ismyphonecontact);
		args.putString("path",dname);
		args.putString("device_id", backupPath);
		args.putBoolean("isDualPane", isDualPane);
		args.putBoolean("isfromShare", fromSharedall);
		if (isDualPane) {
			MyContactDetailsFragment contDetFrag = MyContactDetailsFragment
					.getInstance(args);
			// Replaces whatever the details container holds, branding or an earlier contact,
			// without adding to the back stack.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.id_contactdetailfragment, contDetFrag)
					.commit();
		} else {

			Intent intent = new Intent(this,
					ContactDetailActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		}

	}

	/**
	 * Initialize fragments
	 * 
	 * @param isDualPane
	 *            dual-pane mode
	 */
	private void addFragments(boolean isDualPane) {
		// Both branches build identical arguments. Null version, backup_time and isfromShare
		// values are left out, so the fragment sees them as absent rather than as stored nulls.
		if (isDualPane) {
			Bundle pathFrag = new Bundle();
			pathFrag.putString("drivepath", drivepath);
			pathFrag.putString("device_id", deviceId);
			pathFrag.putString("drivename", drivename);

			if(version != null)
				pathFrag.putString("version", version);

			if(backup_time != null)
				pathFrag.putString("backup_time", backup_time);
			
			if(isfromShare != null)
				pathFrag.putString("isfromShare", isfromShare);
			pathFrag.putBoolean("fromSharedByme", isfromSharedall);
			pathFrag.putBoolean("ismyphone", isrootmyphonefolder);
			MyContactListingFragment contFrag = MyContactListingFragment
					.getInstance(pathFrag);

			// Adds on first creation; replaces when a list fragment already exists, such as after
			// a version reload or one restored by the FragmentManager.
			if (getSupportFragmentManager().findFragmentById(
					R.id.id_contactlistfragment) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.id_contactlistfragment, contFrag).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_contactlistfragment, contFrag)
						.commit();
			}

			// The branding placeholder is added only when the details container is empty and goes
			// on the back stack.
			if (getSupportFragmentManager().findFragmentById(
					R.id.id_contactdetailfragment) == null) {
				BrandingFragment br = new BrandingFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.id_contactdetailfragment, br).addToBackStack(null)
						.commit();
			}
		}
		// Single-pane builds the same arguments but never touches the details container.
		if (!isDualPane) {
			Bundle pathFrag = new Bundle();

			pathFrag.putString("drivepath", drivepath);
			pathFrag.putString("device_id", deviceId);
			pathFrag.putString("drivename", drivename);

			if(version != null)
				pathFrag.putString("version", version);

			if(backup_time != null)
				pathFrag.putString("backup_time", backup_time);

			if(isfromShare != null)
				pathFrag.putString("isfromShare", isfromShare);
			pathFrag.putBoolean("fromSharedByme", isfromSharedall);
			pathFrag.putBoolean("ismyphone", isrootmyphonefolder);
			
			MyContactListingFragment contFrag = MyContactListingFragment
					.getInstance(pathFrag);

			if (getSupportFragmentManager().findFragmentById(
					R.id.id_contactlistfragment) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.id_contactlistfragment, contFrag).commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_contactlistfragment, contFrag)
						.commit();
			}
		}

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
