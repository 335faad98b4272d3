package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;

public class ShareListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, CommonShareInterface,
		ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,
		ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
		PagerFragmentOtherFiles.UpdateListAdapterInterface {

	private DialogFragment newFragment = null;
	
	public ShareListAdapter myListAdapter = null;

	public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;


	public ActionMode oActionMode = null;

	private LinearLayout restore_bottom_layout = null;


    private boolean fromSharedByme;

	private Button but_select_all = null;

	OnShareItemSelectedListener mListener;

	Activity act = null;

	// Container Activity must implement this interface
	public interface OnShareItemSelectedListener {
		public void onItemSelected(int position, String name,String permalink ,
								   String path, String parentId, int ot, String repShowType);
		public void updatePagerFragment(int position, String name);
		public void updatePagerFragment(int position, String name, String previousName);
		public void removePager1();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			act = activity;
			// The host activity must implement OnShareItemSelectedListener. Otherwise attaching
			// fails with a ClassCastException naming the activity.
			mListener = (OnShareItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnShareItemSelectedListener");
		}

	}


	public void getEditMode() {
		// action mode implementation
		but_select_all.setText(R.string.restore_select_all);

		restore_bottom_layout.setVisibility(View.VISIBLE);

		myListAdapter.setMode(Constants.EDIT_MODE);
		// Entering edit mode starts with no items checked.
		myListAdapter.checkBoxMap.clear();
		myListAdapter.notifyDataSetChanged();
		oActionMode = getActivity()
				.startActionMode(fileListingActionModeCallback);
	}

	/**
	 * Dismisses whichever dialog is registered under the "dialog" tag. Any failure, such as having
	 * no fragment manager, is ignored.
	 */
	public void removeDialog() {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			DialogFragment myAlertDialog = (DialogFragment) fragmentManager
					.findFragmentByTag("dialog");
			if (myAlertDialog != null) {
				myAlertDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}


	// create dialogfragment instance
	public void showDialog(int dialogId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId));
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}
		// The previous dialog is searched under the dialogId tag, but the new one is shown under
		// "dialog". That is the tag removeDialog() looks for.
		newFragment = new MyDialogfileFragment(this, dialogId);
		newFragment.show(fragmentTransaction, "dialog");

		// The field is cleared once the dialog is shown, so it never keeps a reference between
		// calls.
		newFragment = null;
	}

	private void showDialog_folderRestore(int dialogId, String deviceIdbyServ) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId) + "_dialog");
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}

		newFragment = new MyDialogfileFragment(this, dialogId);
		try {
		// check context and showDialog
		if (!(act.isFinishing()) && !(this.isRemoving())) {
			if (newFragment != null && !newFragment.isVisible()) {
				Bundle bundle = new Bundle();
				// The device id reaches the dialog only through its arguments bundle.
				bundle.putString("deviceIdbyServ",deviceIdbyServ);
				newFragment.setArguments(bundle);
				newFragment.show(fragmentTransaction, String.valueOf(dialogId) + "_dialog");
			}
		}
		} catch( Exception e) {
			e.printStackTrace();
		} finally {
			newFragment = null;
		}

	}

	void showDialog_forautoUpload(int dialogId) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				String.valueOf(dialogId));
		if (prev != null) {
			fragmentTransaction.detach(prev);
		}
		newFragment = new MyDialogfileFragment(this, dialogId);
		// Shown under the fixed tag "auto", so removeDialog() does not dismiss it.
		newFragment.show(fragmentTransaction, "auto");
		newFragment = null;
	}
	
	
	
	@Override
	public void onDestroy() {

		try {
			LocalBroadcastManager.getInstance(act.getApplicationContext())
					.unregisterReceiver(downloadReceiver);
			getActivity().unregisterReceiver(
					updateFileAdapterReceiver);

            // The restore-cancel dialog is cleared only outside the shared-by-me view.
            if(!fromSharedByme) {
                restoreCancelDialog(false);
            }

			super.onDestroy();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a display name for a server root. The first device whose table holds the value "/"
	 * + serverRoot + "/" gives its "Name". If none matches, serverRoot itself is used. Either way
	 * the result is URL-decoded as UTF-8, e.g. "My%20Phone" or "My+Phone" becomes "My Phone".
	 */
	String getDriveNameFromDeviceList(String serverRoot) {

		String decodedDeviceValue;
		ArrayList<Hashtable<String, String>> deviceList = DeviceList.getDeviceList(act);
		String deviceName = null;

		if (deviceList != null && deviceList.size() > 0) {
			for (Hashtable<String, String> hashtable : deviceList) {
				if (hashtable.containsValue("/" + serverRoot + "/")) {
					deviceName = hashtable.get("Name");
					break;
				}

			}
		}

		if (deviceName != null) {
			try {
				decodedDeviceValue = URLDecoder.decode(deviceName, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				decodedDeviceValue = deviceName;
				e1.printStackTrace();
			}

		} else {

			// The broad catch here also covers malformed percent sequences, which URLDecoder
			// reports as IllegalArgumentException. The raw serverRoot is returned in that case.
			try {
				decodedDeviceValue = URLDecoder.decode(serverRoot, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				decodedDeviceValue = serverRoot;
				e1.printStackTrace();
			} catch (Exception e) {
				decodedDeviceValue = serverRoot;
				e.printStackTrace();
			}
		}

		return decodedDeviceValue;
	}

}
