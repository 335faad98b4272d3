package com.dordero.android.idriveonline.sharelist;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface,
		ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,
		DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
		PagerFragmentOtherFiles.UpdateListAdapterInterface {

	private ShareDialog shareDialog = null;
	private Context mContext;

	private String strComponentSelectedName = "";
	public ListView listView = null;
	public ShareListAdapter myListAdapter = null;
	public String strSelectedDrivePath = "";
	boolean isLoading = false;

	public TextView textMiddle = null;
	private TextView countView = null;

	public LinearLayout restoring_bottom_layout = null;

	public boolean loadingStarted = false;

	ShareTask shareTask;
	ShareType shareType;
	TwitterAuthenticateTask task;
	private TweetTask tweetTask;
	private String toTweet;
	Intent imageReturnedIntent;

	/**
	 * Highlights the visible row whose content description matches and clears the others. A match
	 * on the first or last visible row scrolls one row so it is not left at the edge.
	 */
	public void OnImageselected(Integer position, String contentDescription) {
		Boolean booolflag = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (view.getContentDescription().equals(contentDescription)) {
				view.setFocusable(true);
				view.setBackgroundResource(R.drawable.strip_hover_ft);
				booolflag = true;
				if (i == (listView.getChildCount() - 1)) {
					listView.smoothScrollByOffset(1);
				}
				if (i == 0) {
					listView.smoothScrollByOffset(-1);
				}
			} else {
				view.setFocusable(false);
				view.setBackgroundResource(R.drawable.strip_ft);

			}
		}
		// When no visible row matches, the target row is the position plus the count from
		// getFileCount, so position 3 with a count of 2 jumps to row 5. The second visible child
		// is then highlighted.
		if (!booolflag) {
			Integer mFilesInprivate = new ShareInfoDB(getActivity()
					.getApplicationContext()).getFileCount(strSelectedDrivePath,
					"0");
			listView.setSelectionFromTop(position + mFilesInprivate, 1);
			listView.getChildAt(1).setBackgroundResource(
					R.drawable.strip_hover_ft);
		}

	}

	/**
	 * The row index comes from the thumbnail list, found by FileInfo equality under the current
	 * drive path. The index is -1 when the file is absent.
	 */
	public void OnImageselected1(Integer position, String FileName,
			String filedrivepath, String fileKey, String contentDescription) {

		Integer mFolderslist = ArrayListContainer.getShareFilesWithThumb()
				.indexOf(
						new FileInfo(FileName, strSelectedDrivePath,
								fileKey));
		Boolean booolflag = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (view.getContentDescription().equals(contentDescription)) {
				view.setFocusable(true);
				Integer mFilesInprivate = new ShareInfoDB(getActivity()
						.getApplicationContext()).getFileCount(strSelectedDrivePath,
						"0");
				listView.setSelectionFromTop(mFolderslist + mFilesInprivate,
						1);
				listView.getChildAt(1).setBackgroundColor(Color.CYAN);
				booolflag = true;
				if (i == (listView.getChildCount() - 1)) {
					listView.smoothScrollByOffset(1);
				}
				if (i == 0) {
					listView.smoothScrollByOffset(-1);
				}
			} else {
				view.setFocusable(false);
				view.setBackgroundResource(R.drawable.strip_ft);

			}

		}
		if (!booolflag) {
			Integer mFilesInprivate = new ShareInfoDB(getActivity()
					.getApplicationContext()).getFileCount(strSelectedDrivePath,
					"0");
			listView.setSelectionFromTop(mFolderslist + mFilesInprivate, 1);
		}
	}

	/**
	 * Returns 1 or 0 instead of a boolean.
	 */
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder()) {
			return 1;
		} else
			return 0;
	}

	public boolean isLoading() {
		return loadingStarted;
	}

	/**
	 * Both branches restart the loader. An empty sort also hides the count view. The result is
	 * always true.
	 */
	public boolean refreshLoader(String sort, int loader) {
		if (sort.equals("")) {
			countView.setVisibility(View.GONE);
			getActivity().getSupportLoaderManager()
					.restartLoader(loader, null, this);
		} else {
			getActivity().getSupportLoaderManager()
					.restartLoader(loader, null, this);

		}

		final long downloads = Utility
				.getAllFilesForDownload_share(getActivity()
						.getApplicationContext()).size();
		// The restoring bar is shown only while downloads are pending.
		if (downloads > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			restoring_bottom_layout.setVisibility(View.GONE);
		}
		if (listView != null) {
			// The loading text is shown only when the list is empty, so existing rows stay visible
			// during a reload.
			if (listView.getCount() == 0) {
				textMiddle.setVisibility(View.VISIBLE);
				textMiddle.setText(R.string.MESG_LOADING);
			}
		}
		return true;
	}

	public void updateRestoreBar() {
		final long downloads = Utility
				.getAllFilesForDownload_share(getActivity()
						.getApplicationContext()).size();
		if (downloads > 0) {
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		} else {
			restoring_bottom_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Any fragment already tagged "dialog" is detached first, so only one dialog uses that tag.
	 */
	private void showShareDialog() {

		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();

		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		DialogFragment newFragment = new MyDialogfileFragment(this,
				getActivity(), 10);
		newFragment.show(ft, "dialog");
	}

	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("", "");
	}

	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;

		Bundle bundle = new Bundle();
		bundle.putString("mimetype", "text");
		bundle.putString("mail", "yes");
		bundle.putString("share", "yes");

		showExportDialog(bundle);

	}

	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("", "");

	}

	@Override
	public void postOnFriendWall() {
		// Only records the mode; no share task is started here.
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}

	@Override
	public void twtMesg() {
		shareType = ShareType.TWEET;
		authenticateWithTwitter();

	}

	/**
	 * With exactly one item shareType is left as it was, while several items force NORMAL_SHARE.
	 * Each selected entry must hold non-null "filetype", "filename", "filethumb" and
	 * "fileversion", since toString is called on each.
	 */
	void sendDataForShare(ActionMode mode) {
		if (myListAdapter.checkBoxMap.size() > 0) {
			if (myListAdapter.checkBoxMap.size() == 1) {

				// Null is passed before refilling, and the add calls below rely on
				// getFilesForShare returning a usable list afterwards.
				ArrayListContainer.setFilesForShare(null);

				Set<String> set = myListAdapter.checkBoxMap.keySet();
				for (String key : set) {
					HashMap<String, String> value = myListAdapter.checkBoxMap
							.get(key);
					ArrayListContainer.getFilesForShare().add(
							new ShareInfo(key, value.get("filetype")
									.toString(), value.get("filename")
									.toString(), value.get("filethumb")
									.toString(), value.get("fileversion")
									.toString()));

				}

				showShareDialog();

			} else {
				shareType = ShareType.NORMAL_SHARE;
				ArrayListContainer.setFilesForShare(null);

				Set<String> set = myListAdapter.checkBoxMap.keySet();
				int i = 0;
				for (String key : set) {
					HashMap<String, String> value = myListAdapter.checkBoxMap
							.get(key);
					ArrayListContainer.getFilesForShare().add(
							i,
							new ShareInfo(key, value.get("filetype").toString(),
									value.get("filename").toString(), value
											.get("filethumb").toString(), value
											.get("fileversion").toString()));

					i++;
				}

				showShareDialog();

			}
			// The action mode ends only after the selection has been copied. With nothing selected
			// a toast is shown and the mode stays open.
			mode.finish();
		} else {
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(
							R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
		}

	}

	public void shareCallBack() {
		// Posts message 0 after ShareTask.DELAY instead of acting immediately.
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	void showExportDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		ExportDialogFragment exportDialogFragment = new ExportDialogFragment();
		exportDialogFragment.setArguments(bundle);
		// Request code 4000 routes the chooser's result back to this fragment.
		exportDialogFragment.setTargetFragment(this, 4000);
		exportDialogFragment.show(ft, "dialog");
	}

	public void removeExportDialog() {
		try {
			DialogFragment newFragment = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");
			if (newFragment != null)
				newFragment.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void doSomethingWithReceivedIntent(Intent imageReturnedIntent) {

		removeExportDialog();
		this.imageReturnedIntent = imageReturnedIntent;
		Bundle b = imageReturnedIntent.getExtras();

		String strComponent = "";

		strComponent = b.getString("name");

		strComponentSelectedName = strComponent;

		// Any chosen component whose name contains "facebook" is treated as a wall post instead of
		// a normal share.
		if (strComponent.indexOf("facebook") != -1) {
			shareType = ShareType.POST_ON_WALL;
		}
		launchShareTask(b.getString("sharecanview"),
				b.getString("sharepassword"));

	}

	private void launchShareTask(String strShareCanView, String strPassword) {
		// Dialog 11 stays up until onShareTaskCompleted calls removeDialog.
		showDialog(11);
		shareTask = new ShareTask(getActivity(), this, false);
		// From Ice Cream Sandwich on, the thread pool lets this task run alongside other tasks
		// instead of waiting in the serial queue.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					strShareCanView, strPassword);
		} else {
			shareTask.execute(strShareCanView, strPassword);
		}
	}

	@Override
	public void onShareTaskCompleted(String[] shareDetails) {

		removeDialog();
		String result = shareTask.getResult();

		if (result.equalsIgnoreCase("SUCCESS")) {
			String strShareLink = shareTask.getShareLink();
			final String strPath = shareTask.getPath();
			final String strFileType = shareTask.getFileType();
			final String strIsSyncFile = shareTask.get_isSyncFile();
			final String strDeviceId = shareTask.getDeviceServerId();
			if (shareType == ShareType.POST_ON_WALL) {
				// The file name is the text after the last slash: "/a/b.txt" gives "b.txt". A path
				// with no slash is used whole, since lastIndexOf returns -1 and substring(0) keeps
				// it all.
				int indx = strPath.lastIndexOf("/");
				final String strFileName = strPath.substring(indx + 1);
				if (AccessToken.getCurrentAccessToken() != null) {
					showFBPostDialog(strPath, strFileType, strFileName,
							strShareLink, strIsSyncFile, strDeviceId);
				} else {
					// With no current Facebook token this only starts a login, and no post dialog
					// is shown on this pass.
					LoginManager.getInstance()
							.logInWithPublishPermissions(
									this,
									Arrays.asList("publish_stream,publish_actions"));
				}
			} else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
				int indx = strPath.lastIndexOf("/");
				final String strFileName = strPath.substring(indx + 1);

				showFacebookFriendList(strPath, strFileType, strFileName,
						strShareLink, strIsSyncFile);
			} else if (shareType == ShareType.COPY_PUBLIC_LINK) {
				ClipboardInterface.copyLink(getActivity().getApplicationContext(), strShareLink);
			} else if (shareType == ShareType.TWEET) {
				showTwitterPostDialog(strShareLink);
			} else if (shareType == ShareType.NORMAL_SHARE) {
				EmailInterface.openMailIntentForShare(
						imageReturnedIntent.getComponent(),
						getActivity(), shareDetails);
			}

		} else if (result.toLowerCase().indexOf("invalid username or password") != -1
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity()
					.getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity()
					.getResources().getString(
							R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getActivity().getApplicationContext(),
					getResources()
							.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(
				R.string.server_error_connection_msg))) {

			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(
							R.string.server_error_connection_msg));

		}

		else if (!result.equalsIgnoreCase("")) {
			Utility.showToast(getActivity().getApplicationContext(), result);
		}

	}

	void showFBPostDialog(String strPath, String strFileType,
			String strFileName, String strShareLink, String strIsSyncFile,
			String strDeviceId) {

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(strShareLink)).build();
			shareDialog.show(linkContent);
		}
	}

	void showTwitterPostDialog(String strShareLink) {

		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		TwitterPostDialog twitterPostDialog = new TwitterPostDialog(
				getActivity(), strShareLink, this);

		twitterPostDialog.show(ft, "dialog");
	}

	void showFacebookFriendList(String strPath, String strFileType,
			String strFileName, String strShareLink, String strIsSyncFile) {

		Intent mIntent = new Intent(getActivity(),
				FbFriendShareActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putString("filepath", strPath);
		mBundle.putString("filetype", strFileType);
		mBundle.putString("fileName", strFileName);
		mBundle.putString("fileLink", strShareLink);
		mBundle.putString("isSyncFile", strIsSyncFile);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	/**
	 * A stored "user_token" means Twitter is already authorized, so the share task starts at once.
	 */
	void authenticateWithTwitter() {
		final SharedPreferences settings = getActivity()
				.getSharedPreferences("IDrivePrefFile", 0);

		if (settings.contains("user_token")) {
			launchShareTask("", "");
		} else {
			((TargetFragmentInterface) getActivity())
					.setFragmentToCall(getClass().getName());
			showDialog(13);
			task = new TwitterAuthenticateTask(getActivity(), this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

	@Override
	public void openTwitterWebview(String strUrl) {
		removeDialog();

		Bundle bundle = new Bundle();
		bundle.putString("url", strUrl);

		showTwitterAuthenticatonDialog(bundle);

	}

	void showTwitterAuthenticatonDialog(Bundle bundle) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Create and show the dialog
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		TwitterWebviewFragment twitterWebviewFragment = new TwitterWebviewFragment(
				getActivity(), this, bundle.getString("url"));

		twitterWebviewFragment.show(ft, "dialog");
	}

	@Override
	public void tweet(String twtMesg) {
		toTweet = twtMesg;
		// Replaces " \n" with a single space, so "hi \nthere" becomes "hi there". The cleaned text
		// is kept in toTweet for the "retweet" message.
		twtMesg = twtMesg.replace(" \n", " ");
		toTweet = twtMesg;
		// A blank message starts no task, and the current dialog is left open.
		if (twtMesg.trim().length() > 0) {
			removeDialog();
			showDialog(13);
			tweetTask = new TweetTask(getActivity(), this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						twtMesg);
			} else {
				tweetTask.execute(twtMesg);
			}
		}

	}

	@Override
	public void onTweetTaskCompleted() {
		removeDialog();

		String result = tweetTask.getResult();

		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				Utility.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.SUCCESS_TWEET));
			} else if (result.equalsIgnoreCase("Authenticate")) {
				authenticateWithTwitter();
			} else if (result.equalsIgnoreCase("retweet")) {
				Utility.showLongToast(
						getActivity().getApplicationContext(),
						mContext.getResources().getString(R.string.THE_TWEET)
								+ toTweet
								+ mContext.getResources().getString(
										R.string.CAN_NOT_SENT));
			} else {
				// Unrecognised errors are shown as is only when online, otherwise the generic
				// no-internet message is shown.
				if (Utility.isOnline(getActivity())) {
					Utility.showToast(getActivity().getApplicationContext(),
							result);
				} else {
					Utility.showToast(
							getActivity().getApplicationContext(),
							Utility.getNoInternetErrorMessage(getActivity()
									.getApplicationContext()));
				}
			}
		}

	}

	@Override
	public void onTwitterAuthenticationFinished(Integer requestType) {
		removeDialog();
		if (requestType != null) {
			// Only request type 10001 continues to the share step, through the delayed callback.
			if (requestType == 10001) {
				shareCallBack();

			}
		}

	}

	@Override
	public void onShareSettingDilaogClosed(String strShareCanView,
			String strPassword) {

		Bundle bundle = new Bundle();
		bundle.putString("mimetype", "text/*");
		bundle.putString("mail", "yes");
		bundle.putString("share", "yes");
		bundle.putString("sharecanview", strShareCanView);
		bundle.putString("sharepassword", strPassword);
		showExportDialog(bundle);

	}

	/**
	 * isMultiple is true for more than one selected item. itemType is filled only for exactly one
	 * item and is empty otherwise, including when nothing is selected.
	 */
	public SelectionDescription describeSelection() {
		SelectionDescription selectionDescription = new SelectionDescription();
		selectionDescription.isMultiple = myListAdapter.checkBoxMap.size() > 1;
		if (myListAdapter.checkBoxMap.size() == 1) {
			Set<String> set = myListAdapter.checkBoxMap.keySet();
			String key = null;
			for (String item : set) {
				key = item;
			}
			HashMap<String, String> value = myListAdapter.checkBoxMap.get(key);
			selectionDescription.itemType = value.get("filetype");
		} else {
			selectionDescription.itemType = "";
		}
		return selectionDescription;
	}

	@Override
	public void updateListAdapter() {
		this.myListAdapter.notifyDataSetChanged();
	}
}
