package com.dordero.android.idriveonline;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
	View.OnClickListener, MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
	TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
	TwitterWebviewFragment.TwitterCallBackInterface,
	DownloadInterface, ShareSettingInterface, CheckVersionInterface,
	GetTokenInterface, FileVersionListingFragment.FileVersionClickListener, RotateInterface, ShowSDcardInterface,
	DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface,
	View.OnLongClickListener {

	public FileInfo selectedFile = null;
	public OtherFileInfo selectedOtherFile = null;
	/** ShareTask member variable **/
	ShareTask shareTask;

	private boolean isFromSharedByMe;
	private Context mContext;
	ShareType shareType;
	/**
	 * -1 means the file comes from strFilePath/strFileName or strSelectedDrivePath, not from
	 * filenameList.
	 */
	private int position = 0;
	private ArrayList<FileInfo> filenameList = null;
	private String category = null;
	private UpdateListView oUpdateListView = null;
	private View bottomBar = null;
	private boolean isDualPane = false;
	public boolean isExportCalled = false;
	private FragmentActivity oActivity = null;

	public Boolean isfacebookshare = false;
	public DownloadProcessTask downloadProcesstask = null;
	Handler shareHandler;

	@Override
	public void copyPublicLink() {
		isExportCalled = false;
		shareType = ShareType.COPY_PUBLIC_LINK;
		setFileToShare();
		launchShareTask("", "");

	}

	@Override
	public void emailLink() {
		isExportCalled = false;
		shareType = ShareType.NORMAL_SHARE;
		setFileToShare();
		onShareDirectSend("NO", "");

	}

	private void exportFile(String mimeType) {
		// Only export sets this flag, and every other share action clears it.
		isExportCalled = true;
		Bundle bundle = new Bundle();
		bundle.putString("mimetype", mimeType);
		showExportDialog(bundle);

	}

	@Override
	public void postOnWall() {
		// The bottom bar stays hidden while the wall post runs and is shown again in
		// onShareTaskCompleted.
		bottomBar.setVisibility(View.INVISIBLE);
		isExportCalled = false;
		shareType = ShareType.POST_ON_WALL;
		setFileToShare();
		launchShareTask("", "");

	}

	@Override
	public void postOnFriendWall() {
		isExportCalled = false;
		shareType = ShareType.POST_ON_FRIENDS_WALL;
		setFileToShare();

	}

	@Override
	public void twtMesg() {
		isExportCalled = false;
		shareType = ShareType.TWEET;
		setFileToShare();
		authenticateWithTwitter();

	}

	@Override
	public void onShareTaskCompleted(String[] shareData) {
		// A finishing activity gets no dialogs, toasts or clipboard writes from a late share
		// result.
		if (oActivity.isFinishing())
			return;
		// isfacebookshare is true only while this callback runs and is cleared at the end.
		isfacebookshare = true;
		if (bottomBar != null)
			bottomBar.setVisibility(View.VISIBLE);

		removeDialog();
		String result = shareTask.getResult();
		// result must be non-null, because equalsIgnoreCase is called on it directly.
		if (result.equalsIgnoreCase("SUCCESS")) {
			String shareLink = shareTask.getShareLink();
			String isSyncFile = shareTask.get_isSyncFile();
			String deviceServerId = shareTask.getDeviceServerId();

			if (shareType == ShareType.POST_ON_WALL) {
				// position -1 uses the path and name held in strFilePath and strFileName.
				if (position == -1) {

					showFBPostDialog(strFilePath, "file", strFileName,
							shareLink, isSyncFile, deviceServerId);
				} else {
					if (selectedFile != null) {
						String strFullPath;
						// Joins folder and name without doubling the slash: "/Photos/" or
						// "/Photos" with "a.jpg" both give "/Photos/a.jpg".
						if (selectedFile.filepath.endsWith("/"))
							strFullPath = selectedFile.filepath
									+ selectedFile.filename;
						else
							strFullPath = selectedFile.filepath + "/"
									+ selectedFile.filename;
						showFBPostDialog(strFullPath, "file",
								selectedFile.filename, shareLink, isSyncFile,
								deviceServerId);
					} else {
						// When selectedFile is null, selectedOtherFile is expected to be set.
						String strFullPath;
						if (selectedOtherFile.filepath.endsWith("/"))
							strFullPath = selectedOtherFile.filepath
									+ selectedOtherFile.filename;
						else
							strFullPath = selectedOtherFile.filepath + "/"
									+ selectedOtherFile.filename;
						showFBPostDialog(strFullPath, "file",
								selectedOtherFile.filename, shareLink,
								isSyncFile, deviceServerId);
					}
				}
			} else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
				if (position == -1) {

					showFacebookFriendList(strFilePath, "file", strFileName,
							shareLink, isSyncFile);
				} else {
					if (selectedFile != null) {
						String strFullPath;
						if (selectedFile.filepath.endsWith("/"))
							strFullPath = selectedFile.filepath
									+ selectedFile.filename;
						else
							strFullPath = selectedFile.filepath + "/"
									+ selectedFile.filename;
						showFacebookFriendList(strFullPath, "file",
								selectedFile.filename, shareLink, isSyncFile);

					} else {
						String strFullPath;
						if (selectedOtherFile.filepath.endsWith("/"))
							strFullPath = selectedOtherFile.filepath
									+ selectedOtherFile.filename;
						else
							strFullPath = selectedOtherFile.filepath + "/"
									+ selectedOtherFile.filename;
						showFacebookFriendList(strFullPath, "file",
								selectedOtherFile.filename, shareLink,
								isSyncFile);

					}
				}

			} else if (shareType == ShareType.COPY_PUBLIC_LINK) {
				if (shareLink != null)
					ClipboardInterface.copyLink(mContext, shareLink);
			} else if (shareType == ShareType.TWEET) {
				showTwitterPostDialog(shareLink);
			} else if (shareType == ShareType.NORMAL_SHARE) {
				// NORMAL_SHARE needs imageReturnedIntent to be set before the task finishes, since
				// its component is read here.
				EmailInterface.openMailIntentForShare(imageReturnedIntent
						.getComponent(), getActivity(), shareData);
			}

		} else {
			// Credential and account-configuration failures wipe all local data before telling the
			// user. Maintenance and connection errors keep the data.
			if (result.toLowerCase(Locale.getDefault()).indexOf(
					"invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, getResources().getString(
						R.string.ERROR_PASSWORD_CHANGE));
			} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an invalid server address
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(
						R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(
						R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(mContext.getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {
				// The connection error is recognised by comparing against the localized string
				// resource, so both must stay in step.
				Utility.showToast(mContext.getApplicationContext(), getResources().getString(
						R.string.server_error_connection_msg));
			} else {
				// An empty result shows nothing.
				if (!result.equalsIgnoreCase(""))
					Utility.showToast(mContext, result);

			}
		}
		isfacebookshare = false;

	}

	Intent imageReturnedIntent;

	/**
	 * Detaching any fragment already tagged "dialog" in the same transaction leaves only the new
	 * export dialog attached under that tag. Request code 4000 identifies this fragment as the
	 * target.
	 */
	void showExportDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		ExportDialogFragment fragment = new ExportDialogFragment();
		fragment.setArguments(bundle);
		fragment.setTargetFragment(this, 4000);
		fragment.show(ft, "dialog");

	}

	public void shareCallBack() {
		// Retries the share after ShareTask.DELAY through shareHandler, which must already be set.
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	/**
	 * Any exception is ignored, including a ClassCastException when the "dialog" tag holds a
	 * fragment that is not a DialogFragment.
	 */
	public void removeExportDialog() {
		try {
			DialogFragment prev = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				prev.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private String strSelectedDrivePath = "";

	/**
	 * Restores the selected file to local storage. Its version, size, modified date and device id
	 * come from the table that matches the category, and a download starts only when no same-size
	 * local copy exists.
	 */
	private void showSDCardDialog() {
		String strFullPath = "";
		listFilePath = new ArrayList<ArrayList<String>>();
		String strIdrivePath = "";
		String strFileName;
		String device_id_byserver = "";
		if (filenameList != null) {
			// save_fromSync picks the shortcut and offline table variants below, and for
			// non-sharelist restores it is passed on to the download task.
			save_fromSync = filenameList.get(position).is_fromSync;
		} else {
			save_fromSync = strIsfromsync;
		}

		String contentLength = "";
		String mimeType = "image";
		String version = "1";
		String lastmodifieddate = "";
		// A position of -1 means the file is described by the strSelectedDrivePath and strFileName
		// fields, not by filenameList. The mime type is then always "other".
		if (position == -1) {
			strIdrivePath = strSelectedDrivePath;
			strFileName = this.strFileName;
			mimeType = "other";
			// Search and shortcut are matched ignoring case, while offline, sharelist and sync are
			// matched as case-sensitive prefixes. category must be non-null on this path.
			if (category.equalsIgnoreCase("search")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSearchTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");

				}
			} else if (category.equalsIgnoreCase("shortcut")) {
				HashMap<String, String> selectedItem = null;
				// A value of "1" marks a file from sync, which is looked up through the
				// "idrivesyncthumb" variant of the shortcut table.
				if (save_fromSync.equalsIgnoreCase("1")) {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath, "idrivesyncthumb");

				} else {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath);
				}
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					if (!save_fromSync.equalsIgnoreCase("1")) {
						selectedItem.containsKey("device_id_byserver");
					}
					device_id_byserver = selectedItem.get("device_id_byserver");

				}
			} else if (category.startsWith("offline")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromOfflineTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath, save_fromSync);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");
				}
			} else if (category.startsWith("sharelist")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromShareTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
					device_id_byserver = selectedItem.get("device_id_byserver");
				}
			} else if (category.startsWith("sync")) {

				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSyncFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}

			} else {
				HashMap<String, String> selectedItem1 = Utility
						.getFileSizeVersionFromFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem1 != null) {
					version = selectedItem1.get("version");
					contentLength = selectedItem1.get("contentlength");
					lastmodifieddate = selectedItem1.get("lastmodifieddate");
					device_id_byserver = selectedItem1
							.get("device_id_byserver");
				}
			}

		} else {
			// When a list position is set, the device id comes from the list entry or from
			// selectedOtherFile. The table lookups below only supply version, size and modified
			// date.
			if (filenameList != null) {
				FileInfo oFile = filenameList.get(position);
				strIdrivePath = oFile.filepath;
				strFileName = oFile.filename;
				device_id_byserver = oFile.deviceID;
			} else {
				OtherFileInfo oFile = selectedOtherFile;
				strIdrivePath = oFile.filepath;
				strFileName = oFile.filename;
				device_id_byserver = oFile.deviceID;
			}

			if (category.equalsIgnoreCase("search")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromSearchTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");
				}
			} else if (category.equalsIgnoreCase("shortcut")) {
				HashMap<String, String> selectedItem = null;
				if (save_fromSync.equalsIgnoreCase("1")) {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath, "idrivesyncthumb");

				} else {
					selectedItem = Utility
							.getFileSizeVersionFromShortcutTable(getActivity()
									.getApplicationContext(), strFileName,
									strIdrivePath);
				}
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else if (category.startsWith("offline")) {
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromOfflineTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath, save_fromSync);
				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else if (category.startsWith("sharelist")) {
				// Sharelist files are looked up and downloaded under their share reference path,
				// not the path shown in the list.
				strIdrivePath = Utility.getshareRefrencepath(
						oActivity.getApplicationContext(), strFileName,
						strIdrivePath);
				HashMap<String, String> selectedItem = Utility
						.getFileSizeVersionFromShareTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);

				if (selectedItem != null) {
					version = selectedItem.get("version");
					contentLength = selectedItem.get("contentlength");
					lastmodifieddate = selectedItem.get("lastmodifieddate");

				}
			} else {
				HashMap<String, String> selectedItem1 = Utility
						.getFileSizeVersionFromFileListTable(getActivity()
								.getApplicationContext(), strFileName,
								strIdrivePath);
				if (selectedItem1 != null) {
					version = selectedItem1.get("version");
					contentLength = selectedItem1.get("contentlength");
					lastmodifieddate = selectedItem1.get("lastmodifieddate");
				}

			}

			// Any mime type without "image" in it is treated as video.
			mimeType = Utility.getMimeTypeFromExtension(strFileName);
			if (mimeType.indexOf("image") != -1) {
				mimeType = "image";
			} else {
				mimeType = "video";
			}
		}
		if (strIdrivePath.endsWith("/")) {
			strFullPath = strIdrivePath + strFileName;
		} else {
			strFullPath = strIdrivePath + "/" + strFileName;
		}
		// The local target mirrors the remote folder under the download root, e.g. root +
		// "/Photos" for a remote "/Photos/a.jpg".
		String strLocalPath = Utility.getRootDownloadPath(getActivity()
				.getApplicationContext())
				+ strIdrivePath;

		boolean isLocallyRestored = false;
		String strNewFileName = strFileName;
		int currFileIndex = 1;
		// Finds the local name for the restore. A file with the same name and the same size as
		// contentLength counts as already restored. A file with a different size moves on to the
		// next incremental name. The first name that does not exist stops the loop and becomes the
		// download name.
		while (true) {
			// a local file of the same size counts as restored; otherwise try the next incremental name

			if (new File(strLocalPath + File.separator + strNewFileName)
					.exists()) {
				String strSize = Utility.getFileSize(strLocalPath
						+ File.separator + strNewFileName);
				if (strSize.equalsIgnoreCase(contentLength)) {
					isLocallyRestored = true;
					break;
				} else {
					// Each candidate is built from the previous candidate, not from the original
					// name, and currFileIndex grows by one per collision (1, 2, 3...).
					strNewFileName = Utility
							.getFileNameForDownloadIncrementalCheck(
									strNewFileName, currFileIndex);
				}
				currFileIndex++;

			} else {
				break;
			}
		}
		// Sharelist restores use the share-specific task settings and always pass "1" as the sync
		// flag. Every other category passes save_fromSync.
		if (!isLocallyRestored) {
			if (category != null
					&& category.equalsIgnoreCase("sharelist")) {
				downloadProcesstask = new DownloadProcessTask(getActivity(),this, 5,
						3, true, isFromSharedByMe);

				downloadProcesstask.execute(strFileName, strIdrivePath,
						version, "inserted", strFullPath, mimeType,
						strLocalPath, "1", strNewFileName, lastmodifieddate,
						device_id_byserver);
			} else {
				downloadProcesstask = new DownloadProcessTask(getActivity(),this, 0,
						3, false, false);

				downloadProcesstask.execute(strFileName, strIdrivePath,
						version, "inserted", strFullPath, mimeType,
						strLocalPath, save_fromSync, strNewFileName,
						lastmodifieddate, device_id_byserver);
			}

			String strmsg = mContext.getResources().getString(
					R.string.RESTORE_INITIATED);
			Toast.makeText(oActivity.getApplicationContext(), strmsg,
					Toast.LENGTH_LONG).show();

		} else {
			String strmsg = mContext.getResources().getString(
					R.string.FILE_ALREADY_RESTORED);
			Toast.makeText(oActivity.getApplicationContext(), strmsg,
					Toast.LENGTH_LONG).show();

		}

	}

	public String strFileName = "";
	public String strIsfromsync = "0", strFilePath = "";
	private String save_fromSync = "";

	ArrayList<ArrayList<String>> listFilePath = null;

	@Override
	public void onDownloadProcessCompleted(String result) {

		// Only SUCCESS starts DownloadService. In dual-pane mode the list is also refreshed. Other
		// results are ignored.
		if (result.equalsIgnoreCase("SUCCESS")) {

			Intent serviceIntent = new Intent(
					oActivity.getApplicationContext(),
					DownloadService.class);
			oActivity.startService(serviceIntent);
			if (isDualPane) {
				oUpdateListView.updateListview("");
			}
		}

	}

}
