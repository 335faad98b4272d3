package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.calllogs.CallLogActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.phone.CalendarActivity;
import com.dordero.android.idriveonline.phone.ContactActivity;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Fragment that lists shared folders for "Shared by me" or "Shared with me", loading rows through
 * a cursor loader. Opening a Contacts, Calendar, Call Logs or SMS folder at a phone backup root
 * starts a dedicated activity instead of listing it.
 */
public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	private ActionBar actionBar;

	public ShareListAdapter myListAdapter = null;

	private ShareInfoDB shareinfoDb = null;

	public String strSelectedDrivePath = "";
	public String strSelectedDriveName = "";

	/**
	 * Holds the path that was current before the last navigation into a folder. Set just before
	 * strSelectedDrivePath is overwritten.
	 */
	public String strSelectedDrivePath_1 = "";
	private Context mContext;
	private boolean fromSharedByme;
	public TextView textMiddle = null;
	public TextView textNoFile = null;

	private Boolean isBackPressed = false;

	public ProgressBar titleProgressBar = null;

	private TextView countView;
	private boolean syncAcc = false;

	/**
	 * These three flags persist across calls. Each branch below updates only some of them, so a
	 * flag not touched keeps its value from the previous folder.
	 */
	public boolean isRootPhoneFolder = false;
	public boolean isPhoneFolder = false;
	public boolean isMyPhoneFolder = false;
	private String device_id_by_server = "";

	Activity act;
	
	/**
	 * Overwritten with the drive type on every goToFilesScreen call.
	 */
	String parentDevieType = "/Home";

	/**
	 * Clears the list, shows the loading state, then either opens a category activity or makes
	 * drivepath the current folder and reloads.
	 */
	public void goToFilesScreen(String drivename, String drivepath, String drivetype,
			boolean isRootDrive) {
		this.parentDevieType = drivetype;		
		// Drop the old cursor so rows from the previous folder are not shown while the new load
		// runs.
		myListAdapter.swapCursor(null);

		// In landscape with a detail pane present, reset it to BrandingFragment so it does not
		// keep showing an item from the previous folder.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			if (getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.id_detailfragment) != null) {
				Fragment detailFragment = new BrandingFragment();
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_detailfragment, detailFragment)
						.commit();
			}
		}

		getActivity().invalidateOptionsMenu();
		countView.setVisibility(View.GONE);

		textMiddle.setText(R.string.MESG_LOADING);

		titleProgressBar.setVisibility(View.VISIBLE);
		textNoFile.setVisibility(View.GONE);

		// A root drive with one of these fixed category names is checked against ShareInfoDB to
		// see whether it sits under a phone backup. The match is exact and case-sensitive.
		if (isRootDrive
				&& (drivename.equals("Contacts") || drivename.equals("Photos")
						|| drivename.equals("Videos")
						|| drivename.equals("Calendar")
						|| drivename.equals("Call Logs")
						|| drivename.equals("Other Files")
						|| drivename.equals("SMS")
						|| drivename.equals("Apps") || drivename
							.equals("Music"))) {

			try {
				shareinfoDb = new ShareInfoDB(getActivity()
						.getApplicationContext());

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				isRootPhoneFolder = shareinfoDb.isPhoneFolder(refrencePath);
				// isMyPhoneFolder is only updated when the folder is a phone folder. isPhoneFolder
				// is not updated in this branch at all.
				if (isRootPhoneFolder) {
					isMyPhoneFolder = shareinfoDb
							.isMyPhoneFolder(refrencePath);
				}

			} catch (Exception e) {

			}
		} else {

			isRootPhoneFolder = false;

			if (isRootDrive) {

				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {

					// Any exception in this lookup, including an index past the end of
					// strSelectedDrivePath, leaves isRootPhoneFolder false.
					try {

						// Parent path in front of the media folder name
						String refrencepath = "";

						// The cut index is found in drivepath but applied to strSelectedDrivePath.
						// For example, "/Home/Photos/" gives indexOf("Photos") = 6, so
						// substring(0, 6) yields "/Home/" when both paths share that prefix.
						if (drivepath.indexOf("/Photos/") != -1) {
							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));
						} else if (drivepath.indexOf("/Apps/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));
						} else if (drivepath.indexOf("/Music/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));
						} else if (drivepath
								.indexOf("/Other Files/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));
						}

						// Uses the shareinfoDb left by an earlier call. It is reassigned only
						// further down.
						isRootPhoneFolder = shareinfoDb
								.isPhoneFolder(refrencepath);

					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}

				}

			}

			try {
				shareinfoDb = new ShareInfoDB(getActivity()
						.getApplicationContext());

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				isPhoneFolder = shareinfoDb.isPhoneFolder(refrencePath);
				if (isPhoneFolder) {
					isMyPhoneFolder = shareinfoDb
							.isMyPhoneFolder(refrencePath);
				} else {
					isMyPhoneFolder = false;
				}

			} catch (Exception e) {

			}

		}

		// The four category branches below never change strSelectedDrivePath or reload. The list
		// stays cleared as set above.
		if (isRootDrive && isRootPhoneFolder && drivename.equals("Contacts")) {

			if (fromSharedByme) {
				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);

				contactIntent.putExtra(("isrootphonefolder"),
						isRootPhoneFolder);
				contactIntent.putExtra(("isrootmyphonefolder"),
						isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				
				// For "Shared by me" on a dedup server (not a sync account), the path is rebuilt
				// from reference path plus drive name and sent with the server device id.
				// Otherwise the bare reference path is sent.
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					contactIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					contactIntent.putExtra("device_id", (device_id_by_server));
				}else{
					contactIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(contactIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent contactIntent = new Intent(getActivity()
						.getApplicationContext(), ContactActivity.class);
				contactIntent.putExtra("drivename", drivename);

				contactIntent.putExtra(("isrootphonefolder"),
						isRootPhoneFolder);
				contactIntent.putExtra(("isrootmyphonefolder"),
						isMyPhoneFolder);
				contactIntent.putExtra("displaytype", "contact");
				// Marks the activity as opened from the share list. Only this Contacts branch also
				// passes fromSharedByme, which is always false here.
				contactIntent.putExtra(("isfromShare"), ("yes"));
				contactIntent.putExtra("fromSharedByme", fromSharedByme);

				// drivepath is the same in both arms. Only device_id depends on having a non-empty
				// server device id outside a sync account.
				if (device_id_by_server != null && !device_id_by_server.isEmpty()  && !syncAcc) {
					contactIntent.putExtra(("drivepath"), refrencePath);				
					contactIntent.putExtra("device_id", (device_id_by_server));
				} else {
					contactIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(contactIntent);
			}

		} else if (isRootDrive && isRootPhoneFolder
				&& drivename.equals("Calendar")) {
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent cIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				cIntent.putExtra("drivename", drivename);

				cIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				cIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					cIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					cIntent.putExtra("device_id", (device_id_by_server));
				}else{
					cIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(cIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);
				Intent cIntent = new Intent(getActivity()
						.getApplicationContext(), CalendarActivity.class);
				cIntent.putExtra("drivename", drivename);

				cIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				cIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				cIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty()  && !syncAcc) {
					cIntent.putExtra(("drivepath"), refrencePath);				
					cIntent.putExtra("device_id", (device_id_by_server));
				} else{
					cIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(cIntent);
			}
		} else if (isRootDrive && isRootPhoneFolder
				&& drivename.equals("Call Logs")) {
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent callIntent = new Intent(getActivity()
						.getApplicationContext(), CallLogActivity.class);
				callIntent.putExtra("drivename", drivename);
				callIntent
						.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				callIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					callIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					callIntent.putExtra("device_id", (device_id_by_server));
				}else{
					callIntent.putExtra(("drivepath"), refrencePath);
				}
				
				startActivity(callIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent callIntent = new Intent(getActivity()
						.getApplicationContext(), CallLogActivity.class);
				callIntent.putExtra("drivename", drivename);
				callIntent
						.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				callIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				callIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty() && !syncAcc) {
					callIntent.putExtra(("drivepath"), refrencePath);				
					callIntent.putExtra("device_id", (device_id_by_server));
				} else{
					callIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(callIntent);
			}
		} else if (isRootDrive && isRootPhoneFolder && drivename.equals("SMS")) {
			if (fromSharedByme) {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				smsIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				smsIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				
				if (Utility.isDedubServer(mContext).equalsIgnoreCase("yes") && !syncAcc) {
					smsIntent.putExtra(("drivepath"), Utility.getFilePathforDedupUsers(refrencePath+drivename));
					smsIntent.putExtra("device_id", (device_id_by_server));
				}else{
					smsIntent.putExtra(("drivepath"), refrencePath);
				}

				startActivity(smsIntent);

			} else {

				String refrencePath = shareinfoDb.getRefrencePath(drivename,
						strSelectedDrivePath);

				Intent smsIntent = new Intent(getActivity()
						.getApplicationContext(), MySMSActivity.class);
				smsIntent.putExtra("drivename", drivename);
				smsIntent.putExtra(("isrootphonefolder"), isRootPhoneFolder);
				smsIntent.putExtra(("isrootmyphonefolder"), isMyPhoneFolder);
				smsIntent.putExtra(("isfromShare"), ("yes"));
				if (device_id_by_server != null && !device_id_by_server.isEmpty() && !syncAcc) {
					smsIntent.putExtra(("drivepath"), refrencePath);				
					smsIntent.putExtra("device_id", (device_id_by_server));
				} else{
					smsIntent.putExtra(("drivepath"), refrencePath);
				}
				startActivity(smsIntent);
			}
		} else {

			// Same media-folder phone check as above, repeated only while isRootPhoneFolder is
			// still false.
			if (!isRootPhoneFolder) {

				if (drivepath.indexOf("/Photos/") != -1
						|| drivepath.indexOf("/Videos/") != -1
						|| drivepath.indexOf("/Apps/") != -1
						|| drivepath.indexOf("/Music/") != -1
						|| drivepath.indexOf("/Other Files/") != -1) {

					try {

						String refrencepath = "";

						if (drivepath.indexOf("/Photos/") != -1) {
							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Photos"));

						} else if (drivepath.indexOf("/Videos/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Videos"));
						} else if (drivepath.indexOf("/Apps/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Apps"));
						} else if (drivepath.indexOf("/Music/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Music"));
						} else if (drivepath
								.indexOf("/Other Files/") != -1) {

							refrencepath = strSelectedDrivePath.substring(0,
									drivepath.indexOf("Other Files"));
						}

						isRootPhoneFolder = shareinfoDb
								.isPhoneFolder(refrencepath);

					} catch (Exception e) {
						e.printStackTrace();
						isRootPhoneFolder = false;
					}

				}
			}

			// Save the previous path before replacing it.
			strSelectedDrivePath_1 = strSelectedDrivePath;
			strSelectedDrivePath = drivepath;

			strSelectedDriveName = drivename;

			// A null or empty path means the share root "/".
			if (strSelectedDrivePath == null
					|| strSelectedDrivePath.equalsIgnoreCase("")) {
				strSelectedDrivePath = ("/");
			}

			// A missing name falls back to the label for the current share direction. The title
			// logic below turns that label into the localized string.
			if (strSelectedDriveName == null
					|| strSelectedDriveName.equalsIgnoreCase("")) {
				if (fromSharedByme) {
					strSelectedDriveName = "Shared by me";
				} else {
					strSelectedDriveName = "Shared with me";
				}

			}

			// Strip one trailing slash but keep the root. For example, "/Home/Photos/" becomes
			// "/Home/Photos", while "/" stays "/".
			if (strSelectedDrivePath.length() > 1
					&& strSelectedDrivePath.endsWith("/")) {

				strSelectedDrivePath = strSelectedDrivePath.substring(0,
						strSelectedDrivePath.lastIndexOf("/"));
			}

			// The user's own phone folder below its root is titled with the default phone name.
			// Another device's phone folder uses the name found in the share device list.
			if (isPhoneFolder && isMyPhoneFolder) {
				if (isRootPhoneFolder) {
					
					// The literal labels set above are matched case-insensitively and replaced
					// with string resources.
					if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

						actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
					} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
						actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
					} else {
						actionBar.setTitle(Utility
								.truncateText(strSelectedDriveName));
					}
					
					
				} else {
					actionBar.setTitle(Utility.truncateText(Utility
							.truncateText(getResources().getString(
									R.string.DEFAULT_PHONE_NAME))));
				}
			} else if (isPhoneFolder && !isMyPhoneFolder) {
				if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
				} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
				} else {
					actionBar.setTitle(Utility.truncateText(Utility
							.getPhoneName(strSelectedDriveName,
									DeviceList.getShareDeviceList())));
				}
			} else {
				if( strSelectedDriveName.equalsIgnoreCase("Shared by me") ){

					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_by_me)));
				} else if( strSelectedDriveName.equalsIgnoreCase("Shared with me") ){
					actionBar.setTitle(Utility.truncateText(act.getApplicationContext().getResources().getString(R.string.shared_with_me)));
				} else {
					actionBar.setTitle(Utility
							.truncateText(strSelectedDriveName));
				}
				
				
			}

			// The second argument is 1 only while isBackPressed is set.
			if (isBackPressed) {
				refreshLoader("", 1);
			} else {
				refreshLoader("", 0);
			}

			// Invalidate again now that path and flags are final. The call near the top ran before
			// they changed.
			getActivity().invalidateOptionsMenu();

		}

	}

	/**
	 * Only "SORTA2Z" (any case) selects getDefaultSort. Every other value, including an
	 * unrecognised one, falls back to getLmdSort.
	 */
	private String getSortString() {
		String sortTech = Utility.getSortTechnique(getActivity().getApplicationContext());
		String strSort = "";
		if (sortTech.equalsIgnoreCase("SORTA2Z")) {
			strSort = getDefaultSort();
		} else {
			strSort = getLmdSort();
		}
		return strSort;
	}

	/**
	 * Same selection rule as getSortString, for the sync variants of the sort.
	 */
	private String getSortStringForSync() {
		String sortTech = Utility.getSortTechnique(getActivity().getApplicationContext());
		String strSort = "";
		if (sortTech.equalsIgnoreCase("SORTA2Z")) {
			strSort = getDefaultSortForSync();
		} else {
			strSort = getLmdSortForSync();
		}
		return strSort;
	}
    
 
	
}
