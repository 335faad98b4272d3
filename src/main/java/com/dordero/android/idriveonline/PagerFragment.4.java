package com.dordero.android.idriveonline;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetStreamTokenShareTask;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import permissions.dispatcher.PermissionUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through files with a ViewPager and handles the action buttons for the current file: hide,
 * save, play, share, delete, export, open, thumbnails and the offline toggle. Most actions need a
 * connection and show the no-internet toast otherwise.
 */
public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, MultipleDeleteInterFace, CommonShareInterface,
		ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface,
		ShareSettingInterface, CheckVersionInterface, GetTokenInterface,
		FileVersionListingFragment.FileVersionClickListener, RotateInterface,
		ShowSDcardInterface, DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener,
		GetTokenShareInterface, View.OnLongClickListener {
	private GetStreamTokenTask getTokenTask;
	private GetStreamTokenShareTask getStreamTokenShareTask;
	private boolean isFromSharedByMe;
	TwitterAuthenticateTask task;

	/**
	 * Index into filenameList of the shown file. -1 means the file came from elsewhere, and
	 * strFileName and strSelectedDrivePath describe it.
	 */
	private int position = 0;
	private ArrayList<FileInfo> filenameList = null;
	public OtherFileInfo selectedOtherFile = null;
	private String category = null;
	private SetHideFragment oSetHideFragment = null;
	private LaunchThumbnailFragment oLaunchThumbnailFragment = null;
	private ImageButton hidefragmentButton = null;

	private String strSelectedDrivePath = "";
	public boolean isExportCalled = false;
	private FragmentActivity oActivity = null;

	private Context mContext;
	public String strFileName = "";
	public String strFilePath = "";
	/**
	 * "1" marks a file from a sync device. It is compared as a string.
	 */
	public String strIsfromsync = "0";
	public OfflineUtility oOfflineUtility = new OfflineUtility();
	private String[] storagePermissions;
	private boolean showRationale;

	@Override
	public void onClick(View view) {

		// Reread on every click from the permission preferences. The current field value serves as
		// the default when the key is absent.
		showRationale=oActivity.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean(
				"isNeverAskAgain", showRationale);

		switch (view.getId()) {
		case R.id.id_hide_fragment:

			if (Utility.isOnline(oActivity)) {
				boolean isfragmentHidden = oSetHideFragment.hideFragment();
				// The arrow shows the state after toggling: right when the fragment is now hidden,
				// left when it is shown.
				if (isfragmentHidden == true) {
					hidefragmentButton
							.setImageResource(R.drawable.tap_btn_right_arrow);
				} else {
					hidefragmentButton
							.setImageResource(R.drawable.tap_btn_left_arrow);
				}
			} else {
				Toast.makeText(oActivity,
						Utility.getNoInternetErrorMessage(mContext),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.id_save:
			try {
				if (category.equalsIgnoreCase("sharelist")) {
					// When isFromSharedByMe is set, the file is saved directly. Otherwise the save
					// goes through the permissions dispatcher.
					if (isFromSharedByMe) {
						callSave();
					} else {
						if (!PermissionUtils.hasSelfPermissions(oActivity,
								storagePermissions)) {
							if (PermissionUtils
									.shouldShowRequestPermissionRationale(
											oActivity, storagePermissions)) {
								PagerFragmentPermissionsDispatcher
										.callShowDialogWithCheck(PagerFragment.this);
							} else {
								PagerFragmentPermissionsDispatcher
										.callShowDialogWithCheck(PagerFragment.this);

							}

						} else {
							PagerFragmentPermissionsDispatcher
									.callShowDialogWithCheck(PagerFragment.this);

						}

					}
				} else {

					callSave();
				}
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			break;
		case R.id.vdoIcon:
			/** Only streamable videos are handled */
			if (!Utility.willThumbFormForVideo(filenameList.get(position).filename)) {
				return;
			}

			/**
			 * If category is offline
			 * */
			if (category.startsWith("offline")) {

				File file = oOfflineUtility
						.doesFileExist(
								getActivity().getApplicationContext(),
								filenameList.get(position).filepath,
								filenameList.get(position).filename,
								filenameList.get(position).is_fromSync);
				// The offline copy must be non-null, exist and be readable. Otherwise a toast is
				// shown and nothing is played.
				if (file != null && file.exists() && file.canRead()) {

					openAudioVideoFile(file.getAbsolutePath(),
							filenameList.get(position).filename);
				} else {
					Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				/**
				 * If category is not offline
				 * */

				File file = Utility.doesFileExist(getActivity()
						.getApplicationContext(), strSelectedDrivePath,
						filenameList.get(position).filename);
				// A readable local copy is opened directly. Only otherwise is a streaming token
				// requested.
				if (file != null && file.exists() && file.canRead()) {

					openFile(filenameList.get(position).filename,
							filenameList.get(position).filepath,
							strSelectedDrivePath, "", "");

				} else {

					if (category != null
							&& category.equalsIgnoreCase("sharelist")) {
						getStreamTokenShareTask=new GetStreamTokenShareTask(getActivity()
								.getApplicationContext(), PagerFragment.this,
								isFromSharedByMe,
								filenameList.get(position).deviceID);
						// Shared files build the path from the selected folder and strFileName,
						// adding a slash only when the folder lacks one. "/Videos" and "/Videos/"
						// both give "/Videos/a.mp4".
						getStreamTokenShareTask
								.execute((strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath
										+ strFileName
										: strSelectedDrivePath
												+ "/" + strFileName), "video","y");
					} else {
						/**
						 * Fires the task to get the streaming url
						 * */
						getTokenTask = new GetStreamTokenTask(
								getActivity().getApplicationContext(),
								PagerFragment.this,
								filenameList.get(position).is_fromSync,
								filenameList.get(position).deviceID);
						// Other files build the path from the list entry's own filepath and
						// filename, with the same single-slash join.
						getTokenTask
								.execute((filenameList.get(position).filepath
										.endsWith("/") ? filenameList.get(
										position).filepath
										+ filenameList.get(position).filename
										: filenameList.get(position).filepath
												+ "/"
												+ filenameList.get(position).filename),
										"video","y");

					}

				}
			}
			break;
		case R.id.id_share:

			if (Utility.isOnline(oActivity)) {
				try {
					showShareDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.id_delete:

			try {
				delete();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		case R.id.id_export:

			try {
				if (!PermissionUtils.hasSelfPermissions(oActivity,
						storagePermissions)) {
					if (PermissionUtils.shouldShowRequestPermissionRationale(
							oActivity, storagePermissions)) {
						PagerFragmentPermissionsDispatcher
								.exportWithCheck(PagerFragment.this);
					} else {
						PagerFragmentPermissionsDispatcher
								.exportWithCheck(PagerFragment.this);

					}

				} else {
					PagerFragmentPermissionsDispatcher
							.exportWithCheck(PagerFragment.this);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		case R.id.id_open:

			try {
				open();
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		case R.id.id_thumbnail: {
			try {
				if (Utility.isOnline(oActivity)) {
					oLaunchThumbnailFragment
							.launchThumbnailFragment(this.category);
				} else {
					Toast.makeText(oActivity,
							Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		}
		case R.id.id_offline_icon: {
			try {
				toggleOffline(view);
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		}
		case R.id.id_fileIcon:

			// Because && binds tighter than ||, this reads as audio OR (not offline AND position
			// != -1). In offline categories only audio files take this branch, while online any
			// file opened from the list is streamed.
			if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1
					|| !category.startsWith("offline") && position != -1) {
				/**
				 * Format is Audio type
				 * */
				if (category.startsWith("offline")) {
					File file = oOfflineUtility
							.doesFileExist(
									getActivity()
											.getApplicationContext(),
									strSelectedDrivePath, strFileName,
									strIsfromsync);
					if (file != null && file.exists() && file.canRead()) {

						openAudioVideoFile(file.getAbsolutePath(), strFileName);
					} else {
						Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					if (Utility.isOnline(oActivity)) {
						Streaming();
					} else
						Toast.makeText(oActivity,
								Utility.getNoInternetErrorMessage(mContext),
								Toast.LENGTH_SHORT).show();
				}
			} else {

				/**
				 * In offline category
				 * */
				if (category.startsWith("offline")) {
					String fileversion = OfflineUtility.getFileVersion(
							getActivity(), strFileName,
							strSelectedDrivePath, this.selectedOtherFile.is_fromSync);
					openFile(strFileName, strFilePath, strSelectedDrivePath,
							fileversion, "");

				} else {

					/**
					 * In Online Category
					 */

					String strFileVersion = "";
					String strFileLMD = "";
					if (category.equalsIgnoreCase("search")) {
						strFileVersion = Utility.getFileVersionFromSearchTable(
								getActivity(), strFileName,
								strSelectedDrivePath);
						strFileLMD = Utility.getFileLMDFromSearchTable(
								getActivity(), strFileName,
								strSelectedDrivePath);

					} else if (category.equalsIgnoreCase("shortcut")) {
						strFileVersion = Utility.getFileVersionFromShortcutTable(
								getActivity(), strFileName,
								strSelectedDrivePath,strIsfromsync);
						strFileLMD = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath,strIsfromsync);

					} else if (category.equalsIgnoreCase("sharelist")) {
						strFileVersion = Utility
								.getFileVersionFromSharelistTable(
										getActivity(), strFileName,
										strSelectedDrivePath);
						strFileLMD = Utility.getFileLMDFromSharelistTable(
								getActivity(), strFileName,
								strSelectedDrivePath);

					} else {
						// if from Sync device
						if(strIsfromsync.equalsIgnoreCase("1")){
							strFileVersion = Utility.getFileVersion(getActivity(),strFileName , strSelectedDrivePath,true);
							}else{
								strFileVersion = Utility.getFileVersion(getActivity(),strFileName , strSelectedDrivePath,false);
							}

						strFileLMD = Utility.getFileLMD(getActivity(),
								strFileName, strSelectedDrivePath,strIsfromsync);

					}

					// A null, empty or "0" date is passed on unchanged. Anything else is parsed as
					// "yyyy/MM/dd hh:mm:ss" in the default time zone and replaced by epoch
					// milliseconds as a decimal string. If parsing fails, the original text is
					// kept.
					if (strFileLMD == null  || strFileLMD.equals("") || strFileLMD.equals("0")) {
						// do nothing
					} else {
						// An English locale keeps parsing independent of the device language.
						Locale loc = new Locale("en");
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss",loc);

						try {
							strFileLMD = Long.toString(format.parse(strFileLMD).getTime());
						} catch (ParseException e) {

							e.printStackTrace();
						}

					}

					if (Utility.isOnline(oActivity)) {

						try {
							// Versions "1" and "0" open the file directly with that version. Any
							// other value, including an empty one, leads to the version dialog,
							// except for shared files, which open with no version.
							if ((!strFileVersion.equals("1")) && (!strFileVersion.equals("0"))) {
								if (category.equalsIgnoreCase("sharelist")) {
									openFile(strFileName, strFilePath,strSelectedDrivePath, "", strFileLMD);

								} else {

									showVersionDialog(strFileName,
											strFilePath,
											strSelectedDrivePath,
											strFileLMD);

								}

							} else {

								openFile(strFileName, strFilePath,
										strSelectedDrivePath, strFileVersion,
										strFileLMD);

							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					} else {
						Toast.makeText(oActivity,
								Utility.getNoInternetErrorMessage(mContext),
								Toast.LENGTH_SHORT).show();

					}

				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the MIME type of the current file and hands it to exportFile. When offline it only
	 * shows the toast.
	 */
	public void export() {

		if (Utility.isOnline(oActivity)) {
			String strInternalType = "";
			// Set before exportFile runs, and only when online.
			isExportCalled = true;
			// Position -1 marks a file not taken from filenameList, so its name comes from
			// strFileName. With no list at all, selectedOtherFile supplies it.
			if (position == -1) {
				strInternalType = Utility.getMimeTypeFromExtension(strFileName);
			} else if (filenameList != null) {
				strInternalType = Utility.getMimeTypeFromExtension(filenameList
						.get(position).filename);

			} else {
				strInternalType = Utility
						.getMimeTypeFromExtension(this.selectedOtherFile.filename);
			}

			if (strInternalType == null || strInternalType.equalsIgnoreCase("")) {
				if (Utility.willThumbFormForPhoto(strFileName)) {
					strInternalType = "image/*";
				} else if (Utility.willThumbFormForVideo(strFileName)) {
					strInternalType = "video/*";
				}
			}
			exportFile(strInternalType);
		} else {
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Opens the current file: audio or listed online files are played, offline files open from the
	 * local copy, and other online files go through a version lookup first.
	 */
	private void open() {


		// Same grouping as the file icon click: audio files, or any non-offline file with a list
		// position, go to playback. The rest fall through to the version lookup.
		if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1
				|| !category.startsWith("offline") && position != -1) {
			/**
			 * Format is Audio type
			 * */
			if (category.startsWith("offline")) {
				File file = oOfflineUtility.doesFileExist(getActivity()
						.getApplicationContext(), strSelectedDrivePath,
						strFileName, strIsfromsync);
				if (file != null && file.exists() && file.canRead()) {

					openAudioVideoFile(file.getAbsolutePath(), strFileName);
				} else {
					Toast.makeText(oActivity, R.string.OFFLINE_DOWNLOAD_MSG,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (Utility.isOnline(oActivity))
					Streaming();
				else
					Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();
			}
		} else {

			/**
			 * In offline category
			 * */
			if (category.startsWith("offline")) {
				// getting file version
				OfflineUtility.getFileVersion(
						getActivity(), strFileName, strFilePath,
						strIsfromsync);

                 // Offline files open with an empty version and date.
                 openFile(strFileName, strFilePath,
                         strSelectedDrivePath, "", "");
			} else {

				/**
				 * In Online Category
				 */

				String strFileVersion = "";
				String strFileLMD = "";
				if (category.equalsIgnoreCase("search")) {
					strFileVersion = Utility.getFileVersionFromSearchTable(
							getActivity(), strFileName,
							strSelectedDrivePath);
					strFileLMD = Utility.getFileLMDFromSearchTable(
							getActivity(), strFileName,
							strSelectedDrivePath);
				} else if (category.equalsIgnoreCase("shortcut")) {
					strFileVersion = Utility.getFileVersionFromShortcutTable(
							getActivity(), strFileName,
							strSelectedDrivePath,strIsfromsync);
					strFileLMD = Utility.getFileLMDFromShortcutTable(getActivity(), strFileName, strSelectedDrivePath,strIsfromsync);

				} else if (category.startsWith("sharelist")) {
					strFileVersion = Utility
							.getFileVersionFromSharelistTable(
									getActivity(), strFileName,
									strSelectedDrivePath);
					strFileLMD = Utility.getFileLMD(getActivity(),
							strFileName, strSelectedDrivePath,strIsfromsync);

				} else {
					// Sync is judged by the category prefix here, whereas the file icon click uses
					// strIsfromsync.
					if (category.startsWith("sync")) {
						strFileVersion = Utility.getFileVersion(
								getActivity(), strFileName,
								strSelectedDrivePath, true);
					} else {
						strFileVersion = Utility.getFileVersion(
								getActivity(), strFileName,
								strSelectedDrivePath, false);
					}

					// For these categories no modification date is passed on to the version
					// dialog.
					strFileLMD = "";
				}

				if (Utility.isOnline(oActivity)) {

					// Here "", "0" and "1" all open directly with no version passed. Only other
					// values lead to the version dialog, and shared files never get it.
					if ((!strFileVersion.equals("1"))
							&& (!strFileVersion.equals("0"))
							&& (!strFileVersion.equals(""))) {
						if (category.startsWith("sharelist")) {
							openFile(strFileName, strFilePath,
									strSelectedDrivePath, "", "");
						} else {

							showVersionDialog(strFileName,
									strFilePath, strSelectedDrivePath,
									strFileLMD);
						}

					} else {
						openFile(strFileName, strFilePath,
								strSelectedDrivePath, "", "");
					}

				} else {
					Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
							Toast.LENGTH_SHORT).show();

				}

			}

		}

	}

	/**
	 * Chooses which storage dialog to show for saving, based on the stored download path and
	 * whether a secondary card is mounted. When offline it only shows the toast.
	 */
	public void save() {

		if (Utility.isOnline(oActivity)) {
			SharedPreferences prefs = mContext.getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext),Context.MODE_PRIVATE);

			String path = prefs.getString("downloadpath", null);

			// With no stored path, a mounted secondary card on SDK below 19 gets the storage
			// prompt. SDK 19 and up, or no card at all, goes straight to the SD card dialog.
			if (path == null) {
				String defaultPath = "";

				try {
					// The device list is refreshed before each state query. When there is no
					// secondary storage, the exception leaves defaultPath empty.
					Environment2.updateDevices();
					String sdstate = Environment2
							.getSecondaryExternalStorageState();
					if (sdstate.equalsIgnoreCase("mounted")) {
						defaultPath = Environment2
								.getSecondaryExternalStorageDirectory()
								.getAbsolutePath();
					} else {
						defaultPath = "";
					}

				} catch (NoSecondaryStorageException nse) {
					nse.printStackTrace();
				}

				/**
				 * With a mounted SD card on older versions the user is
				 * prompted to choose the storage
				 * */
				if (!defaultPath.equals("")) {

					if (Build.VERSION.SDK_INT >= 19) {
						showSDCardDialog();
					} else {

						promptSDCardDilog();
					}

				} else {

					showSDCardDialog();

				}

			} else {

				String defaultPath = "";
				try {
					Environment2.updateDevices();
					String sdstate = Environment2
							.getSecondaryExternalStorageState();
					if (sdstate.equalsIgnoreCase("mounted")) {
						defaultPath = Environment2
								.getSecondaryExternalStorageDirectory()
								.getAbsolutePath();

					}

				} catch (NoSecondaryStorageException nse) {
					nse.printStackTrace();
				}

				// A stored download path is dropped when no secondary card is mounted. Putting
				// null removes the key, so the next save takes the no-path branch. commit() writes
				// synchronously before the dialog opens.
				if (defaultPath.equals("")) {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("downloadpath", null);
					editor.commit();

				}

				showSDCardDialog();

			}
		} else {
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(this.mContext),
					Toast.LENGTH_SHORT).show();

		}
	}

	private void delete()
	{
		if (Utility.isOnline(oActivity))
		{
			showDialog(0);
		}
		else
		{
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the file version dialog after the storage permission check
	 */
	private void showVersionDialog(String strFileName, String strFilePath,
								   String strSelectedDrivePath, String strFileLMD) {
		// Same reread as in onClick, so the flag holds the latest stored value before the
		// dispatcher is called.
		showRationale=oActivity.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE).getBoolean(
				"isNeverAskAgain", showRationale);
		if (!PermissionUtils.hasSelfPermissions(oActivity,
				storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(
					oActivity, storagePermissions)) {
				PagerFragmentPermissionsDispatcher
						.callShowVersionDialogWithCheck(
								PagerFragment.this, strFileName,
								strFilePath, strSelectedDrivePath, strFileLMD);
			} else {
				PagerFragmentPermissionsDispatcher
						.callShowVersionDialogWithCheck(
								PagerFragment.this, strFileName,
								strFilePath, strSelectedDrivePath, strFileLMD);

			}

		} else {
			PagerFragmentPermissionsDispatcher
					.callShowVersionDialogWithCheck(
							PagerFragment.this, strFileName, strFilePath,
							strSelectedDrivePath, strFileLMD);

		}

	}

}
