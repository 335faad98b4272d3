package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface, ShareSettingInterface,
		CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener, RotateInterface,
		ShowSDcardInterface, DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface,
		View.OnLongClickListener {

	private Context mContext;

	private Timer m_bottomBarTimer;

	Dialog dialogForOpenSettings;

	private boolean showRationale;
	private FragmentActivity oActivity = null;

	private String[] storagePermissions;

	/** Clear the btm timer. */
	private void clearBtmTimer() {
		// The timer is cancelled, purged and dropped, so a second call does nothing and a later
		// timer is created fresh.
		if (m_bottomBarTimer != null) {
			m_bottomBarTimer.cancel();
			m_bottomBarTimer.purge();
			m_bottomBarTimer = null;
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		bottomBarHideAction();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On Honeycomb and later, full screen is entered only when the action bar is
				// already hidden. Older versions always go full screen.
				if (!getActivity().getActionBar().isShowing()) {
					getActivity()
							.getWindow()
							.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().getWindow().getDecorView()
							.setSystemUiVisibility(8);
				}
			}
			else {
				getActivity()
						.getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void path_InternalMemory() {
		File extFile = Environment.getExternalStorageDirectory();
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();

		// This stores "<primary root>/Idrive_download" and marks the choice as internal in the
		// per-user preferences.
		editor.putString("downloadpath", extFile.getAbsolutePath() + "/Idrive_download");
		editor.putString("intextmemory", "int");
		editor.commit();
		showSDCardDialog();
	}

	@Override
	public void path_ExternalMemory() {
		String secondaryPath = "";
		try {
			Environment2.updateDevices();
			String sdStatus = Environment2.getSecondaryExternalStorageState();
			if (sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				File file = Environment2.getSecondaryExternalStorageDirectory();
				secondaryPath = file.getAbsolutePath();
			}
		}
		catch (NoSecondaryStorageException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE).edit();
		// An empty secondaryPath means the secondary storage is missing, unmounted or threw. In
		// that case the download folder falls back to primary storage and is marked "int".
		if (!secondaryPath.equals("")) {
			editor.putString("downloadpath", secondaryPath + "/Idrive_download");
			editor.putString("intextmemory", "ext");
			editor.commit();
		}
		else {
			secondaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			editor.putString("downloadpath", secondaryPath + "/Idrive_download");
			editor.putString("intextmemory", "int");
			editor.commit();
		}
		showSDCardDialog();
	}

	@Override
	public void streamingShareFile(String retStatus, String fileType, String streamToken,
			String filename, String toastMsg, boolean m_isEvsServer) {

		// On success the file is opened as a stream URL with an external viewer; every other
		// status maps to a message, and some also wipe local data.
		if (retStatus.equalsIgnoreCase("SUCCESS")) {

			try {
				// Encoding happens before the extension is split off. It turns spaces into '+' and
				// keeps '.', so "a b.MP3" gives "a+b.MP3" and the extension "MP3".
				filename = URLEncoder.encode(filename, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			// With no dot, lastIndexOf gives -1 and the whole name is used as the extension.
			String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
			String evsUrl;
			// The host comes from "servername" for the account's own server and from
			// "shareevsserver" otherwise. If the key is missing, the host is empty.
			if (m_isEvsServer) {
				evsUrl = "https://" + prefs.getString("servername", "") + "/evs/datafiles/" + filename + "?" + "token=" + streamToken;
			}
			else {
				evsUrl = "https://" + prefs.getString("shareevsserver", "") + "/evs/datafiles/" + filename + "?" + "token=" + streamToken;
			}

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String type = mime.getMimeTypeFromExtension(fileExt.toLowerCase(Locale.getDefault()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (fileType.equalsIgnoreCase("audio")) {
				Uri uri = Uri.parse(evsUrl);
				intent.setDataAndType(uri, type);
			}
			else {
				// Either a "y" flag or a video type asks the server for an MP4 stream.
				if (toastMsg.equalsIgnoreCase("y") || fileType.equalsIgnoreCase("video")) {
					Uri uri = Uri.parse(evsUrl + "&mp4_stream=yes");
					intent.setDataAndType(uri, "video/*");
				}
				else {
					Uri uri = Uri.parse(evsUrl);
					intent.setDataAndType(uri, "video/*");
				}
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				int intentActivty = 0;
				
				// Matching handlers are counted first so that a missing viewer shows a toast
				// instead of throwing.
				PackageManager packageManager = getActivity().getPackageManager();
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				intentActivty = list.size();
				
				if(intentActivty > 0){
				startActivity(intent);
				}else{
					Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
				}
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) {
				Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
			}

		}
		else {
			// These statuses clear all local account data before the message is shown. Maintenance
			// and connection errors below leave the data in place.
			if (retStatus.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus != null && retStatus.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(mContext);
				Toast.makeText(mContext, R.string.account_blocked, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.equalsIgnoreCase("you are trying to access a canceled account.")){
					Utility.deleteAlldata(mContext);
					Toast.makeText(mContext, R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
			}
			else if (retStatus.indexOf("INVALID SERVER ADDRESS") != -1) {
				// Nothing is shown for an invalid server address.
			}
			else if (retStatus.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));
			}
			else if (retStatus.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(mContext);
				Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (retStatus.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(mContext, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if(retStatus.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(mContext, getResources().getString(R.string.server_error_connection_msg));
			}
			else {
				Toast.makeText(mContext, retStatus, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Toast customToast;
		switch (v.getId()) {
			case R.id.id_hide_fragment:
				customToast = Toast.makeText(oActivity, R.string.FULL_VIEW, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_offline_icon:
				customToast = Toast.makeText(oActivity, R.string.btn_offline, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_thumbnail:
				customToast = Toast.makeText(oActivity, R.string.THUMBNAIL, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_delete:
				customToast = Toast.makeText(oActivity, R.string.delete, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_export:
				customToast = Toast.makeText(oActivity, R.string.menu_export, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_open:
				customToast = Toast.makeText(oActivity, R.string.OPEN, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_save:
				customToast = Toast.makeText(oActivity, R.string.save, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			case R.id.id_share:
				customToast = Toast.makeText(oActivity, R.string.share, Toast.LENGTH_SHORT);
				customToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				customToast.show();
				break;
			default:
				return false;
		}
		// Returning false leaves the long press unhandled, so the view's normal click may still
		// follow on release.
		return false;
	}

	public void callSave() {
		// Every branch ends in saveWithCheck, which runs the dispatcher's permission check and
		// request flow.
		if (!PermissionUtils.hasSelfPermissions(oActivity, storagePermissions)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
					storagePermissions)) {
				PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);

			}
			else {
				PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);
			}
		}
		else {
			PagerFragmentPermissionsDispatcher.saveWithCheck(PagerFragment.this);
		}
	}

	public void callShowDialog(){
		showDialog(5);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SharedPreferences permissionPreference = mContext.getSharedPreferences(
				"IDrivePremissionFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor permissionEditor = permissionPreference.edit();
		// A non-empty result with at least one -1 (denied) entry takes the rationale path. An
		// empty result, as from an interrupted request, or one with no denial, goes straight to
		// the dispatcher.
		if (grantResults.length > 0 && ArrayUtils.contains(grantResults, -1)) {
			if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity,
					storagePermissions)) {

				// localPermission ends up as the storage permissions that were not in this request
				// plus those this request granted. For example, with storage {R, W}, a request for
				// {W} and W denied, it holds only R.
				ArrayList<String> localPermission = new ArrayList<>();

				for (int i = 0; i < storagePermissions.length; i++) {
					localPermission.add(storagePermissions[i]);
				}
				ArrayList<String> remotePermission = new ArrayList<>();
				for (int i = 0; i < permissions.length; i++) {
					remotePermission.add(permissions[i]);
				}
				ArrayList<String> grantedPermission = new ArrayList<>();
				localPermission.removeAll(remotePermission);
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != -1) {
						localPermission.add(permissions[i]);
					}
				}
				ArrayList<String> deniedPermission = new ArrayList<>();
				for (int i = 0; i < storagePermissions.length; i++) {
					String per = storagePermissions[i];
					showRationale = shouldShowRequestPermissionRationale(per);
					// A permission counts as denied for good when it is neither in localPermission
					// nor still eligible for a rationale.
					if (!showRationale && !localPermission.contains(per)) {
						deniedPermission.add(storagePermissions[i]);
					}
				}
				// This stores the rationale flag of the last storage permission checked, not a
				// combined value over all of them.
				permissionEditor.putBoolean("isNeverAskAgain", showRationale);
				permissionEditor.commit();
				// While the settings dialog is open, a permanent denial returns without calling
				// the dispatcher, so no saveWithCheck callback fires for this result.
				if (deniedPermission.size() > 0) {
					if (dialogForOpenSettings.isShowing()) {
						return;
					}
					else {
						showSnackBar();
					}
				}
				else {
					PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
							requestCode, grantResults);
				}
			}
			else {
				// This branch runs the same steps as the one above. The outcome depends only on
				// per-permission rationale state.
				ArrayList<String> localPermission = new ArrayList<>();

				for (int i = 0; i < storagePermissions.length; i++) {
					localPermission.add(storagePermissions[i]);
				}
				ArrayList<String> remotePermission = new ArrayList<>();
				for (int i = 0; i < permissions.length; i++) {
					remotePermission.add(permissions[i]);
				}
				ArrayList<String> grantedPermission = new ArrayList<>();
				localPermission.removeAll(remotePermission);
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != -1) {
						localPermission.add(permissions[i]);
					}
				}
				ArrayList<String> deniedPermission = new ArrayList<>();
				for (int i = 0; i < storagePermissions.length; i++) {
					String per = storagePermissions[i];
					showRationale = shouldShowRequestPermissionRationale(per);
					if (!showRationale && !localPermission.contains(per)) {
						deniedPermission.add(storagePermissions[i]);
					}
				}
				permissionEditor.putBoolean("isNeverAskAgain", showRationale);
				permissionEditor.commit();
				if (deniedPermission.size() > 0) {
					if(dialogForOpenSettings.isShowing()) {
						return;
					}
					else {
						showSnackBar();
					}
				}
				else {
					PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
							requestCode, grantResults);
				}
			}
		}
		else {
			PagerFragmentPermissionsDispatcher.onRequestPermissionsResult(PagerFragment.this,
					requestCode, grantResults);
		}
	}

	private void showSnackBar() {
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);

		TextView textView = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		// The content is reset before this check. When the dialog is already up, the click
		// listener is not attached again and show() is not called a second time.
		if(dialogForOpenSettings.isShowing()) {
			return;
		}
		textView.setText(R.string.permission_deny_storage_rationale);
		Button dialogButton = (Button) dialogForOpenSettings.findViewById(R.id.button);
		dialogButton.setText(R.string.open_settings);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogForOpenSettings.dismiss();
				// The dialog is dismissed before the app details screen opens, so it is not left
				// open on return.
				Utility.startInstalledAppDetailsActivity(oActivity);

			}
		});

		dialogForOpenSettings.show();
	}
}
