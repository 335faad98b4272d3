/*
 * Shows one contact on its own screen in single-pane mode. The extras of the launching intent are
 * passed as they are to MyContactDetailsFragment, which is placed in the id_calendarlistfragment
 * container of the calendar layout. Both the back key and the up arrow simply finish the activity.
 */
package com.dordero.android.idriveonline.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Shows the details of a single contact.
 */
public class ContactDetailActivity extends IDriveActivity {

	private boolean isDualPane = false;

	/**
	 * The intent extras built by ContactActivity; addFragments hands them directly to the
	 * fragment.
	 */
	private Bundle bundle;

	boolean isDualPane() {
		return isDualPane;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.calendar);
		bundle = this.getIntent().getExtras();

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

		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));


		// addFragments ignores its argument, so the fragment goes into the same container in
		// either mode.
		this.isDualPane = findViewById(R.id.id_calendardetailfragment) != null;
		addFragments(isDualPane);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up only finishes, which returns to the contact list below.
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}


	void removeDetailsFragment(){
		MyContactDetailsFragment mentDetailsFragment = (MyContactDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.id_calendardetailfragment);
		getSupportFragmentManager().beginTransaction()
				.remove(mentDetailsFragment).commit();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back always finishes; no tasks need to be cancelled here.
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override 
	protected void onResume() { 
		super.onResume();
	}

	/**
	 * Initialize fragments
	 * 
	 * @param isDualPane
	 *            dual-pane mode
	 */
	private void addFragments(boolean isDualPane) {

		MyContactDetailsFragment contFrag = MyContactDetailsFragment
				.getInstance(bundle);

		// Adds on first creation and replaces when a fragment is already in the container, for
		// example one restored after recreation.
		if (getSupportFragmentManager().findFragmentById(
				R.id.id_calendarlistfragment) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.id_calendarlistfragment, contFrag).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.id_calendarlistfragment, contFrag).commit();
		}

	}

}
