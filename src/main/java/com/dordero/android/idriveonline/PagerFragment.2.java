package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MyThreadPoolExecutor;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the files of one category, either as a swipeable pager of files with thumbnails
 * (setUpViewsForPager) or as a single-file view for other files (setUpViewsForOtherFiles), with a
 * bar of file action buttons. The host activity must implement every callback interface declared
 * below.
 */
public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, MultipleDeleteInterFace, CommonShareInterface,
		ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface,
		ShareSettingInterface, CheckVersionInterface, GetTokenInterface,
		FileVersionListingFragment.FileVersionClickListener, RotateInterface,
		ShowSDcardInterface, DownloadProcessInterface,
		PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface,
		View.OnLongClickListener {
	private Context mContext = null;
	private View oView = null;
	private TextView countView = null;
	HackyViewPager viewPager = null;
	MyThreadPoolExecutor myThreadPoolExecutor = null;
	String strPassword = "";
	private String strEncPass = "";
	private MyPagerAdapter myPagerAdapter = null;
	private int position = 0;
	private ArrayList<FileInfo> filenameList = null;
	private SharedPreferences settings = null;
	private LinkedBlockingQueue<Runnable> myLinkedBlockingQueue = null;
	String strUsername = "";
	String strServerName = "";
	public FileInfo selectedFile = null;
	public OtherFileInfo selectedOtherFile = null;
	private String category = null;
	private OnImageSelectedListener1 oImageSelectedListener1 = null;
	private SetHideFragment oSetHideFragment = null;
	private LaunchThumbnailFragment oLaunchThumbnailFragment = null;

	private View bottomBar = null;
	View topBar = null;
	private ImageView Delete_button = null;
	private ImageView Share_button = null;
	private ImageView Save_button = null;
	private ImageView Export_button = null;
	private ImageView Thumbnail_button = null;
	private ImageView Offline_button = null;
	private ImageView Open_button = null;
	private ImageButton hidefragmentButton = null;
	private boolean isDualPane = false;
	private LauncBrandingFragment launchBrandingFrag = null;
	private TextView filelmd_textView = null;
	private ImageView fileicon_imageview = null;
	private ProgressBar progressBar = null;
	private FragmentActivity oActivity = null;
	public String strFileName = "";
	public String strFileLMD = "";
	public String strIsfromsync = "0";
	private boolean isfromSyncSearch;

	public void setUpViewsForPager() {
		// category must be set before this call. "search", "gallery", "sync" and "shortcut" are
		// matched ignoring case, while "offline" and "sharelist" are case-sensitive prefix
		// matches. If nothing matches, filenameList keeps whatever value it had before.
		if (category.equalsIgnoreCase("search")) {
			filenameList = ArrayListContainer.getSearchFilesWithThumb();
		} else if (category.equalsIgnoreCase("gallery")) {
			filenameList = ArrayListContainer.getGalleryFilesWithThumb();
		} else if (category.equalsIgnoreCase("sync")) {
			filenameList = ArrayListContainer.getSyncFilesWithThumb();
		} else if (category.equalsIgnoreCase("shortcut")) {
			filenameList = ArrayListContainer.getFavFilesWithThumb();
		} else if (category.startsWith("offline")) {
			filenameList = ArrayListContainer.getOfflineFilesWithThumb();
		} else if (category.startsWith("sharelist")) {
			filenameList = ArrayListContainer.getShareFilesWithThumb();
		}

		// ArrayList.clone is shallow, so the copy has its own list order and size but shares the
		// same FileInfo objects.
		filenameList_copy = (ArrayList<FileInfo>) filenameList.clone();
		// The sync flag is "1" for the sync category and for searches started from sync. Otherwise
		// it comes from the file at position.
		if (category.equalsIgnoreCase("sync")) {
			strIsfromsync = "1";
		} else if (category.equalsIgnoreCase("search") && isfromSyncSearch) {
			strIsfromsync = "1";
		} else {
			strIsfromsync = filenameList.get(position).is_fromSync;
		}

		strUsername = settings.getString("username", "");
		strPassword = settings.getString("password", "");
		strEncPass = settings.getString("encpassword", "");
		// The stored value is decrypted only when one exists, so an empty preference stays empty.
		if (strEncPass != null && !strEncPass.equalsIgnoreCase(""))
			strEncPass = Utility.getDecryptedPvtKey(getActivity()
					.getApplicationContext(), strEncPass);
		strServerName = settings.getString("servername", "");
		topBar = (View) oView.findViewById(R.id.topbar);
		bottomBar = (View) oView.findViewById(R.id.id_footer);
		startBtmTimer();
		countView = (TextView) oView.findViewById(R.id.id_count_pager);
		textFileName = (TextView) oView.findViewById(R.id.id_pager_image_name);
		viewPager = (HackyViewPager) oView.findViewById(R.id.viewPager);
		hidefragmentButton = (ImageButton) oView
				.findViewById(R.id.id_hide_fragment);
		Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
		Save_button = (ImageView) oView.findViewById(R.id.id_save);
		Share_button = (ImageView) oView.findViewById(R.id.id_share);
		Export_button = (ImageView) oView.findViewById(R.id.id_export);
		Open_button = (ImageView) oView.findViewById(R.id.id_open);
		Thumbnail_button = (ImageView) oView.findViewById(R.id.id_thumbnail);
		Offline_button = (ImageView) oView.findViewById(R.id.id_offline_icon);

		SharedPreferences settings1;
		settings1 = getActivity().getSharedPreferences(
				"IDrivePrefFile", 0);
		String configType = settings1.getString("configtype", "");

		// With the "private" config type the share button is hidden in every category.
		if (configType.equalsIgnoreCase("private")) {
			Share_button.setVisibility(View.GONE);
		}

		if (isDualPane) {
			hidefragmentButton.setVisibility(View.VISIBLE);
		} else {
			hidefragmentButton.setVisibility(View.GONE);
		}

		Delete_button.setOnClickListener(this);
		Save_button.setOnClickListener(this);
		Share_button.setOnClickListener(this);
		Export_button.setOnClickListener(this);
		Open_button.setOnClickListener(this);
		Thumbnail_button.setOnClickListener(this);
		hidefragmentButton.setOnClickListener(this);
		Offline_button.setOnClickListener(this);

		Delete_button.setOnLongClickListener(this);
		Save_button.setOnLongClickListener(this);
		Share_button.setOnLongClickListener(this);
		Export_button.setOnLongClickListener(this);
		Open_button.setOnLongClickListener(this);
		Thumbnail_button.setOnLongClickListener(this);
		hidefragmentButton.setOnLongClickListener(this);
		Offline_button.setOnLongClickListener(this);

		// This is an exact match, although the list lookup above accepts any category starting
		// with "sharelist".
		if (category.equalsIgnoreCase("sharelist")) {

			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Thumbnail_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		}

		if (category.equalsIgnoreCase("gallery")
				|| category.equalsIgnoreCase("sync")) {

			String starCount = Utility.getStarredValFromFileTable(strFileName,
					strSelectedDrivePath, getActivity()
							.getApplicationContext(), strIsfromsync);
			if (starCount.equalsIgnoreCase("0")) {
				hidefragmentButton = (ImageButton) oView
						.findViewById(R.id.id_hide_fragment);
				Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
				Save_button = (ImageView) oView.findViewById(R.id.id_save);
				Share_button = (ImageView) oView.findViewById(R.id.id_share);
				Export_button = (ImageView) oView.findViewById(R.id.id_export);
				Open_button = (ImageView) oView.findViewById(R.id.id_open);
				Thumbnail_button = (ImageView) oView
						.findViewById(R.id.id_thumbnail);
				Offline_button = (ImageView) oView
						.findViewById(R.id.id_offline_icon);
			}

			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			// "0" from the offline table means the file is not marked offline, so the outline icon
			// is shown. Any other value shows the filled icon.
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		} else if (category.startsWith("offline")) {
			String OfflineVal = OfflineUtility.getStarredValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Delete_button.setOnClickListener(this);
				Save_button.setOnClickListener(this);
				Share_button.setOnClickListener(this);
				Export_button.setOnClickListener(this);
				Open_button.setOnClickListener(this);
				Thumbnail_button.setOnClickListener(this);
				hidefragmentButton.setOnClickListener(this);
				Offline_button.setOnClickListener(this);
			}
			// Every file in the offline category is offline, so the filled icon is set without a
			// lookup.
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
		} else if (category.equalsIgnoreCase("sharelist")) {
			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Thumbnail_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		} else if (category.equalsIgnoreCase("search")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		} else if (category.equalsIgnoreCase("shortcut")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					filenameList.get(position).filename,
					filenameList.get(position).filepath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}
		}
		// The sync category replaces the server, username and password read above with the
		// sync-specific preferences. Every other category keeps the main account credentials.
		if (category.equalsIgnoreCase("sync")) {
			strServerName = settings.getString("idrive_sync_server_address", "");
			strUsername = settings.getString("idrivesync_username", "");
			strPassword = settings.getString("idrivesync_password", "");
		} else {
			strServerName = settings.getString("servername", "");
		}

		myLinkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
		// Core and maximum sizes are both 5, and the LinkedBlockingQueue has no capacity bound.
		myThreadPoolExecutor = new MyThreadPoolExecutor(5, 5, 100,
				TimeUnit.SECONDS, myLinkedBlockingQueue);

		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		// The start page is set before the page-change listener is registered at the end of this
		// method, so this initial move does not reach onPageSelected.
		viewPager.setCurrentItem(position);

		try {
			selectedFile = (FileInfo) filenameList.get(position);
			// For position 2 in a list of 10 this shows "3", then the R.string.of text, then "10".
			countView.setText((position + 1)
					+ getResources().getString(R.string.of)
					+ filenameList.size());

			textFileName.setText(selectedFile.filename);
			strFileName = selectedFile.filename;

		} catch (IndexOutOfBoundsException e) {

			// If the position is outside the list, for example on an empty list, the pager is
			// removed instead of showing a file.
			launchBrandingFrag.removePager();
		}

		viewPager.setOnPageChangeListener(this);

	}

	private ArrayList<FileInfo> filenameList_copy = null;
	private UpdateListView oUpdateListView = null;

	
	private UpdateListAdapterInterface updatelistInterface = null;

	/**
	 * Called by the pager when it cannot show a file at the requested position.
	 */
	public interface LauncBrandingFragment {
		public void removePager();
	}

	private String strSelectedDrivePath = "";
	public TextView textFileName = null;

	/**
	 * Sets up the single-file view for files without thumbnails. strFileName, strFileLMD and
	 * strSelectedDrivePath must be set before this runs.
	 */
	public void setUpViewsForOtherFiles() {
		textFileName = (TextView) oView.findViewById(R.id.filedata);
		filelmd_textView = (TextView) oView.findViewById(R.id.filelmd);
		fileicon_imageview = (ImageView) oView.findViewById(R.id.id_fileIcon);
		progressBar = (ProgressBar) oView
				.findViewById(R.id.progressBar_otherfiles);

		bottomBar = (View) oView.findViewById(R.id.id_footer);
		Delete_button = (ImageView) oView.findViewById(R.id.id_delete);
		Save_button = (ImageView) oView.findViewById(R.id.id_save);
		Share_button = (ImageView) oView.findViewById(R.id.id_share);
		Export_button = (ImageView) oView.findViewById(R.id.id_export);
		Open_button = (ImageView) oView.findViewById(R.id.id_open);
		Offline_button = (ImageView) oView.findViewById(R.id.id_offline_icon);

		SharedPreferences settings1;
		settings1 = getActivity().getSharedPreferences(
				"IDrivePrefFile", 0);
		String configType = settings1.getString("configtype", "");

		if (category.startsWith("offline")) {
			// In the offline category the file is taken from the list without thumbnails at the
			// same position.
			selectedOtherFile = ((OtherFileInfo) ArrayListContainer
					.getOfflineFilesWithOutThumb().get(position));

		}
		if (category.equalsIgnoreCase("sharelist")) {
			Delete_button.setVisibility(View.GONE);
			Share_button.setVisibility(View.GONE);
			Export_button.setVisibility(View.GONE);
			Open_button.setVisibility(View.GONE);
			Offline_button.setVisibility(View.GONE);
		}
		// Precedence for the sync flag: the offline file's own flag, then the sync category, then
		// a search from sync, otherwise "0".
		if (selectedOtherFile != null) {
			strIsfromsync = selectedOtherFile.is_fromSync;
		} else if (category.equalsIgnoreCase("sync")) {
			strIsfromsync = "1";
		} else if (category.equalsIgnoreCase("search") && isfromSyncSearch) {
			strIsfromsync = "1";
		} else {
			strIsfromsync = "0";
		}

		if (category.equalsIgnoreCase("shortcut")) {
			strIsfromsync = getArguments().getString("isSyncFile");
		}
		// For shortcuts the result of Utility.isSync_Shortcut is the final sync flag and replaces
		// the argument value read just above.
		if (category.equalsIgnoreCase("shortcut")) {
			strIsfromsync = Utility
					.isSync_Shortcut(oActivity.getApplicationContext(),
							this.strFileName, strSelectedDrivePath);
		}

		if (configType.equalsIgnoreCase("private")) {
			Share_button.setVisibility(View.GONE);
		}
		Delete_button.setOnClickListener(this);
		Save_button.setOnClickListener(this);
		Share_button.setOnClickListener(this);
		Export_button.setOnClickListener(this);
		Open_button.setOnClickListener(this);
		fileicon_imageview.setOnClickListener(this);
		Offline_button.setOnClickListener(this);

		Delete_button.setOnLongClickListener(this);
		Save_button.setOnLongClickListener(this);
		Share_button.setOnLongClickListener(this);
		Export_button.setOnLongClickListener(this);
		Open_button.setOnLongClickListener(this);
		fileicon_imageview.setOnLongClickListener(this);
		Offline_button.setOnLongClickListener(this);

		textFileName.setText(strFileName);
		filelmd_textView.setText(strFileLMD);
		// The modified date is set but stays hidden, and the progress bar starts invisible while
		// keeping its layout space.
		filelmd_textView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		if (category.equalsIgnoreCase("gallery")
				|| category.equalsIgnoreCase("sync")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		} else if (category.startsWith("offline")) {
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
		} else if (category.equalsIgnoreCase("search")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		} else if (category.equalsIgnoreCase("shortcut")) {
			String OfflineVal = OfflineUtility.getOfflineValFromOfflineTable(
					getActivity().getApplicationContext(),
					this.strFileName, strSelectedDrivePath, strIsfromsync);
			if (OfflineVal.equalsIgnoreCase("0")) {
				Offline_button.setImageResource(R.drawable.addtooffline_pager);
			} else {
				Offline_button
						.setImageResource(R.drawable.addtooffline_fill_pager);
			}

		}
		// The extension is the text after the last dot, so "photo.jpg" gives "jpg". With no dot,
		// lastIndexOf returns -1 and the whole name is used, so "README" gives "README".
		String strExt = this.strFileName.substring(this.strFileName
				.lastIndexOf(".") + 1);

		int fileIcon = 0;
		fileIcon = Utility.getDrawableIDLargeIcon(strExt);

		fileicon_imageview.setImageResource(fileIcon);

	}

	@Override
	public void onAttach(Activity oActivity) {
		super.onAttach(oActivity);
		// The cast to FragmentActivity is outside the try below, so a host that is not a
		// FragmentActivity throws a plain ClassCastException.
		this.oActivity = (FragmentActivity) oActivity;
		// The application context is kept because it outlives the activity.
		mContext = oActivity.getApplicationContext();
		try {
			oImageSelectedListener1 = (OnImageSelectedListener1) oActivity;
			oSetHideFragment = (SetHideFragment) oActivity;
			oLaunchThumbnailFragment = (LaunchThumbnailFragment) oActivity;
			oUpdateListView = (UpdateListView) oActivity;

			launchBrandingFrag = (LauncBrandingFragment) oActivity;
			updatelistInterface = (UpdateListAdapterInterface) oActivity;

		} catch (ClassCastException e) {
			// A host missing any one of the interfaces fails here with a message naming the
			// activity.
			throw new ClassCastException(oActivity.toString()
					+ " must implement all interface");
		}
	}

	/**
	 * Lets the host refresh its list adapter.
	 */
	public interface UpdateListAdapterInterface {
		public void updateListAdapter();
	}

	/**
	 * Lets the host open the thumbnail view for a category.
	 */
	public interface LaunchThumbnailFragment {
		public void launchThumbnailFragment(String category);
	}

	/**
	 * Reports the selected file together with its category, favourite flag and sync flag.
	 */
	public interface OnImageSelectedListener1 {
		public void onImageSelected(Integer position, String filename,
				String category, String isFav, String isfromSync);
	}

	/**
	 * Lets the host hide this fragment in the dual-pane layout.
	 */
	public interface SetHideFragment {
		public boolean hideFragment();
	}

	/**
	 * Lets the host refresh its list for the given drive path.
	 */
	public interface UpdateListView {
		public void updateListview(String dPath);
	}

}
