/*
 * Frees device storage by deleting local photos that are already uploaded. onCreate calls
 * preparePhotosListToFreeUp, which reads gallery-table rows marked present on the device and
 * uploaded, filling photosList and the readable total shown on the button and in the result text.
 * The free-up button swaps to the progress layout and calls deleteFilesFromGallery, which deletes
 * on a background thread, posts progress updates to the UI thread, and finally shows the post
 * layout. The done button, the home button and back all leave through gotoSettingsScreen.
 */
package com.dordero.android.idriveonline;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.model.PhotoInfo;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ManageDeviceSpaceActivity extends IDriveActivity {
   
  
	/**
	 * This static field hides the inherited isBackPressed, so gotoSettingsScreen names
	 * IDriveActivity.isBackPressed explicitly.
	 */
	public static boolean isBackPressed = false;
	public static boolean isWindowFocused = false;
	private boolean isNewActivityStarted=false;
	private ArrayList<PhotoInfo> photosList;
	private View pre_freeup_layout;
	private View post_freeup_layout;
	private TextView freeup_button ;
	private TextView done_button ;
	private ProgressBar free_up_progress;
	private TextView progress_title;
	private TextView freed_up_msg;
	private View freeup_layout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		
		setContentView(R.layout.manage_device_space_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.free_up_device_space));

		pre_freeup_layout = findViewById(R.id.pre_freeup_layout);
		freeup_layout = findViewById(R.id.freeup_layout);
		post_freeup_layout = findViewById(R.id.post_freeup_layout);
		freeup_button = (TextView)findViewById(R.id.freeup_button);
		free_up_progress = (ProgressBar) findViewById(R.id.free_up_progress);
		progress_title = (TextView)findViewById(R.id.progress_title);
		freed_up_msg = (TextView)findViewById(R.id.freed_up_msg);
		done_button = (TextView)findViewById(R.id.done_button);
		preparePhotosListToFreeUp();
		// Both texts use totalSizeReadable, so preparePhotosListToFreeUp must run before them.
		freeup_button.setText(String.format(getString(R.string.freeup), totalSizeReadable));
		freed_up_msg.setText(String.format(getString(R.string.freed_up_msg), totalSizeReadable));
		freeup_button.setOnClickListener(v -> {
			//show the free up progres screen here
			pre_freeup_layout.setVisibility(View.GONE);
			freeup_layout.setVisibility(View.VISIBLE);
			try {
				deleteFilesFromGallery();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
		done_button.setOnClickListener(v -> {
			gotoSettingsScreen();
		});
	}

	public void preparePhotosListToFreeUp(){
		photosList = new ArrayList<>();

		Cursor photosMetaData = null;
		try
		{
			// Both flags are stored as the text "true" and are escaped with sqlEscapeString; rows
			// are read oldest creation date first.
			String deleteWhereClause = "ispresentindevice" + " = "
					+ DatabaseUtils.sqlEscapeString("true") + " AND " + "isuploaded"
					+ " = " + DatabaseUtils.sqlEscapeString("true");

			photosMetaData = getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, deleteWhereClause, null,
					"creationdate" +" ASC");

			// With no matching rows photosList stays empty and the total is zero.
			if (photosMetaData != null && photosMetaData.getCount() > 0)
			{
				if (photosMetaData.moveToFirst())
				{
					do
					{
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.setName((photosMetaData.getString(photosMetaData.getColumnIndex("name"))));
						photoInfo.setMd5((photosMetaData.getString(photosMetaData.getColumnIndex("md5"))));
						// The size column is read as text; a null or non-numeric value throws, and
						// the catch stops the loop while the rows already added are kept.
						photoInfo.setSize(Long.valueOf((photosMetaData.getString(photosMetaData.getColumnIndex("size")))));
						photoInfo.setPhotoPath(photosMetaData.getString(photosMetaData.getColumnIndex("photopath")));
						photosList.add(photoInfo);
					}while (photosMetaData.moveToNext());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (photosMetaData != null)
			{
				photosMetaData.close();
			}
		}
		long totalSize = 0;
		for (PhotoInfo size:photosList) {
			totalSize+=size.getSize();
		}
		totalSizeInBits = (int) totalSize;
		// The readable total is the sum of all listed sizes, computed after the cursor is closed.
		totalSizeReadable = Utility.getReadableByteCount(totalSize);
	}
	int totalSizeInBits=0;
	String totalSizeReadable="";

	/**
	*Deletes the photos and videos from gallery when user clicks on Free up button
	 * @throws InterruptedException
	 */
	private void deleteFilesFromGallery() throws InterruptedException {
		// Deletion runs on a background thread. Each progress update is posted to the UI thread
		// with a 100 ms delay.
		int total = photosList.size();
		// The counter is held in an object so the posted lambdas can update it, since local
		// variables they capture must be effectively final.
		AtomicInteger delCount = new AtomicInteger();
		// The maximum equals the number of photos, and each loop pass posts one increment, so the
		// bar fills when every post has run.
		free_up_progress.setMax(total);

		Log.e("Total files to delete","count -> "+photosList.size());

		new Thread(() -> {
		for(int i=0; i< photosList.size(); i++){
			// Removes the MediaStore entry whose file path column equals the stored path.
			Uri uri = MediaStore.Files.getContentUri("external");
			String selection = MediaStore.Files.FileColumns.DATA+"=?";

			String[] whereVal = {photosList.get(i).getPhotoPath()};
			int j = getContentResolver().delete(uri, selection, whereVal);
			Log.e("Deleted image count","count -> "+ j);
			// Database rows change only when MediaStore deleted something; otherwise the photo
			// stays marked present and is listed again next time.
			if (j > 0) {
			ContentValues cv = new ContentValues();
			cv.put("ispresentindevice",
				   "false");
			j = getContentResolver().update(
					MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, cv,
					"md5"
							+ "="
							+ DatabaseUtils.sqlEscapeString(photosList
																	 .get(i)
																	 .getMd5()), null);
			Log.e("Update image count","j -> "+ j);
			//Delete the images from Upload table :UploadInfofile
			j = getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, "uploadfilemd5" + "=?",
											new String[]{photosList.get(i).getMd5()});
			Log.e("Deleted image count","k -> "+ j);
			}
			// Posted for every photo, deleted or not; for example, after 3 of 4 posts the title
			// shows 75% alongside the full total size.
			free_up_progress.postDelayed(() -> {
				free_up_progress.setProgress(delCount.incrementAndGet());
				double percent = (double)delCount.get()/(double)total * 100;
				progress_title.setText(String.format(getString(R.string.freeup_progress), (int) Math.round(percent) + "%", totalSizeReadable));
			}, 100);
		}
		// Posted after every progress update has been queued and with a longer delay, so the
		// result layout appears after the last update; with an empty list it appears straight
		// away.
		free_up_progress.postDelayed(() -> {
			pre_freeup_layout.setVisibility(View.GONE);
			freeup_layout.setVisibility(View.GONE);
			post_freeup_layout.setVisibility(View.VISIBLE);

		}, 500);
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			gotoSettingsScreen();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	private void gotoSettingsScreen() {
		// Both flags are set before finishing so the parent activity and the application see this
		// exit as normal navigation.
		IDriveActivity.isBackPressed = true;
		IDriveApplication.isAppWentToBg = false;
		finish();
	}

	@Override
	public void onBackPressed() {

		gotoSettingsScreen();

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
	public void startActivity(Intent intent) {
		// The flags are set before delegating so they are already in place when the new activity
		// starts.
		isNewActivityStarted = true;
		IDriveActivity.checkLock = false;
		startActivityCalled = true;
		super.startActivity(intent);
	}


}
