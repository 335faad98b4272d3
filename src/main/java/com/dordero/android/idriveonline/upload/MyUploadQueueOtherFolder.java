/*
 * Screen with two buttons, one sending the user to photo and video upload and one to other-file
 * upload. onCreate reads the target drive path, drive name and two source flags from the launching
 * intent, and each button runs a storage-permission check through
 * MyUploadQueueOtherFolderPermissionsDispatcher. Once permission is held, callphotosVideosUpload
 * or callOtherFilesUpload passes those values on to the next activity and finishes this one. The
 * startActivity overrides, onPause and onNewIntent share the checkLock and startActivityCalled
 * fields, so checkLock ends up true only after a pause with no activity started here, or after a
 * new intent when the showPasscode preference is "y".
 */
package com.dordero.android.idriveonline.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.OtherFilesSelectingActivity;
import com.dordero.android.idriveonline.util.Utility;

import permissions.dispatcher.PermissionUtils;

/**
 * This activity contains 2 buttons -
 * one for uploading the other files
 * another for uploading both the videos and photos.
 */
public class MyUploadQueueOtherFolder extends IDriveActivity implements DialogInterface.OnCancelListener
{
	private Button photos_vidoes_upload_button;
	private Button otherfiles_upload_button;
	private boolean mIsBound = false;
	/**
	 * Starts empty but is replaced by the "drivepath" extra whenever extras exist; getString gives
	 * null if that key is absent.
	 */
	private String StrUploadPath = "";
	private String strSelectedDriveName = "";
	private String strSyncEnabled = "";
	/**
	 * Set when storage permission is missing and no rationale should be shown;
	 * onRequestPermissionsResult uses it to choose between the settings dialog and passing the
	 * denial to the dispatcher.
	 */
	private boolean isNeverAskAgainPermission = false;
	/**
	 * Both permissions are checked together, so hasSelfPermissions is true only when each one is
	 * granted.
	 */
	private String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE};
	private boolean firstTimePermissionDeny = false;
	/**
	 * Built once in onCreate and reused by showSnackBar, which skips its work while the dialog is
	 * already visible.
	 */
	private Dialog dialogForOpenSettings = null;
	private boolean isFromFileListing = false;
	private boolean isFromSynclisting = false;
	/**
	 * Cleared by every startActivity call made here, set by onPause only if no activity was
	 * started, and set from the showPasscode preference in onNewIntent.
	 */
	boolean checkLock = false;
	/**
	 * Nothing shown here sets it back to false, so once an activity has been started from this
	 * instance, onPause stops setting checkLock.
	 */
	boolean startActivityCalled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, this.getClass().getName());
		setContentView(R.layout.uploadqueue_otherfolder);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		// Zero padding and zero content insets let the toolbar's content start at the screen edge.
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

		photos_vidoes_upload_button = findViewById(R.id.id_photo_video);
		otherfiles_upload_button = findViewById(R.id.otherfiles);
		dialogForOpenSettings = new Dialog(this);
		dialogForOpenSettings.setOnCancelListener(this);

		SharedPreferences sharedPrefernces = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
		// The current empty value is the fallback, so a missing key leaves the field as "".
		strSyncEnabled = sharedPrefernces.getString("syncEnabled", strSyncEnabled);

		//To retrieve the extras passed to this activity
		Bundle extras = getIntent().getExtras();
		// With no extras, the path and name stay "" and both source flags stay false, and these
		// defaults are passed on to the next screen.
		if (extras != null) {
			StrUploadPath = extras.getString("drivepath");
			strSelectedDriveName = extras.getString("drivename");
			isFromSynclisting = extras.getBoolean("isFromSync", false);
			// Read under the key "isFileList" but forwarded to OtherFilesSelectingActivity under
			// "isFromFileListing".
			isFromFileListing = extras.getBoolean("isFileList", false);
		}

		photos_vidoes_upload_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				photosVideosUpload();
			}
		});

		otherfiles_upload_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				otherFilesUpload();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		if (menuItem.getItemId() == android.R.id.home) {
			// finish() closes the screen, and the item is still handed to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// A pause caused by starting an activity from here leaves checkLock as it is; any other
		// pause, such as leaving the app, sets it.
		if(!startActivityCalled)
		{
			checkLock = true;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent data)
	{
		SharedPreferences mySharedPreferences = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// A missing key gives "", so checkLock becomes false; "Y" counts the same as "y".
		String showPasscode = mySharedPreferences.getString("showPasscode", "");
		if (showPasscode.equalsIgnoreCase("y"))
		{
			checkLock = true;
		}
		else
		{
			checkLock = false;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Any exception from the base class teardown is printed and not rethrown, so destruction
		// carries on.
		try {
			super.onDestroy();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void startActivity(Intent intent)
	{
		// Both fields are set before delegating, because the onPause that follows the launch reads
		// startActivityCalled.
		checkLock = false;
		startActivityCalled = true;
		super.startActivity(intent);
	}
	@Override
	public boolean isStartActivityCalled()
	{
		return startActivityCalled;
	}
	@Override
	public void startActivityForResult(Intent intent, int resultCode)
	{
		checkLock = false;
		startActivityCalled = true;
		super.startActivityForResult(intent, resultCode);
	}
	/**
	 * To upload photos and videos to IDrive cloud
	 */
	private void photosVideosUpload() {
		// All three branches call the same dispatcher method; the only difference is whether the
		// never-ask-again flag is set first. shouldShowRequestPermissionRationale is false both
		// before the first request and after a permanent denial, so the flag is set in either
		// case.
		if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
				MyUploadQueueOtherFolderPermissionsDispatcher.callphotosVideosUploadWithCheck(this);
			}else{
				isNeverAskAgainPermission = true;
				MyUploadQueueOtherFolderPermissionsDispatcher.callphotosVideosUploadWithCheck(this);
			}
		}else{
			MyUploadQueueOtherFolderPermissionsDispatcher.callphotosVideosUploadWithCheck(this);
		}
	}

	/**
	 * Reached once storage permission is held. It opens the gallery picker with type "image" plus
	 * the drive path, drive name and sync flag, then finishes so Back does not return to this
	 * screen.
	 */
	public void callphotosVideosUpload() {
		Intent photovideoUpload = new Intent(getApplicationContext(), LoadGalleryForRootListingUpload.class);
		photovideoUpload.putExtra("type", "image");
		photovideoUpload.putExtra("drivepath", StrUploadPath);
		photovideoUpload.putExtra("drivename", strSelectedDriveName);
		photovideoUpload.putExtra("isFromSync", isFromSynclisting);
		startActivity(photovideoUpload);
		finish();
	}

	/**
	 * To upload the remaining types of files to IDrive cloud
	 */

	private void otherFilesUpload() {
		// Same permission branching as the photo path, but it ends at callOtherFilesUpload.
		if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)) {
				MyUploadQueueOtherFolderPermissionsDispatcher.callOtherFilesUploadWithCheck(this);
			}else{
				isNeverAskAgainPermission = true;
				MyUploadQueueOtherFolderPermissionsDispatcher.callOtherFilesUploadWithCheck(this);
			}
		}else{
			MyUploadQueueOtherFolderPermissionsDispatcher.callOtherFilesUploadWithCheck(this);
		}
	}

	public void callOtherFilesUpload()
	{
		Intent otherFiles_intent = new Intent(getApplicationContext(), OtherFilesSelectingActivity.class);
		otherFiles_intent.putExtra("drivepath", StrUploadPath);
		otherFiles_intent.putExtra("drivename", strSelectedDriveName);
		otherFiles_intent.putExtra("isFromFileListing",isFromFileListing);
		otherFiles_intent.putExtra("isFromSync",isFromSynclisting);
		// If OtherFilesSelectingActivity is already in the task, the activities above it are
		// cleared and that instance gets the intent through onNewIntent instead of a new instance
		// being created.
		otherFiles_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(otherFiles_intent);
		
		finish();
	}

	/**
	 * Shows the reusable dialog, not a snackbar: a storage rationale message and a button that
	 * dismisses the dialog and opens this app's details screen through Utility.
	 */
	private void showSnackBar()
	{
		if(dialogForOpenSettings.isShowing()) {
			return;
		}

		// Setting the content again on each show inflates a fresh layout, so the text and click
		// listener are bound to new views each time.
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView textView = dialogForOpenSettings.findViewById(R.id.textView);
		textView.setText(R.string.permission_deny_storage_rationale);
		Button openSettings = dialogForOpenSettings.findViewById(R.id.button);
		openSettings.setText(R.string.open_settings);
		openSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogForOpenSettings.dismiss();
				Utility.startInstalledAppDetailsActivity(MyUploadQueueOtherFolder.this);
			}
		});
		dialogForOpenSettings.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, and that is the write permission as listed in
		// storagePermissions. An empty array, which a cancelled request gives, skips this branch
		// and is treated as a denial.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			MyUploadQueueOtherFolderPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
		}else if(!PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)){
			// A denial with no rationale and the flag set shows the settings dialog without
			// telling the dispatcher; with the flag clear, the dispatcher gets the result.
			if(isNeverAskAgainPermission) {
				showSnackBar();
			}else{
				MyUploadQueueOtherFolderPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
			}
			return;
		}else{
			// Reached only when a rationale may still be shown, so the user can be asked again;
			// the dispatcher gets the result.
			if(PermissionUtils.shouldShowRequestPermissionRationale(this, storagePermissions)){
				MyUploadQueueOtherFolderPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
			}
		}
	}

	/**
	 * Registered on the settings dialog in onCreate; cancelling it does nothing more.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {}
}
