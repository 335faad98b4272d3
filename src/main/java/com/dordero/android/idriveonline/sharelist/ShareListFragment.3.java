package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Fragment backed by a cursor loader that also drives Facebook and Twitter sharing and a bottom
 * bar showing the progress of file downloads.
 */
public class ShareListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,PagerFragmentOtherFiles.UpdateListAdapterInterface {
   ShareTask shareTask;

    private Context mContext;
    Activity act = null;
    private ActionBar actionBar;

    private CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;


    public ImageView dummyView = null;
    public ShareSQLiteCursorLoader queueloader = null;
    public ResponseReceiverForUpdateFileAdapter updateFileAdapterReceiver;
    boolean isActivityFreshlyStarted = true;
    String strSingleFolderPath = "";
    String parentDevieType_longClick = "/Home";

    private ImageFetcher tinyImageFetcher = null;
    public LinearLayout restoring_bottom_layout = null;
    private TextView restoringCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
        actionBar = ((AppCompatActivity) act).getSupportActionBar();
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");

        cacheParams.setMemCacheSizePercent(getActivity(), 0.1f); // Set memory cache to 10% of mem class
        tinyImageFetcher = new ImageFetcher(getActivity(), 50);
        tinyImageFetcher.setLoadingImage(R.drawable.jpeg_ft);
        tinyImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        tinyImageFetcher.setImageFadeIn(true);

        updateFileAdapterReceiver = new ResponseReceiverForUpdateFileAdapter();

        // The download receiver listens on local broadcasts, while the list update receiver is
        // registered on the activity for normal broadcasts.
        LocalBroadcastManager.getInstance(act.getApplicationContext()).
                registerReceiver(downloadReceiver, new IntentFilter("com.dordero.android.workmanager.FilesDownloadWorkManager"));
        getActivity().registerReceiver(updateFileAdapterReceiver,
                new IntentFilter("com.dordero.android.idriveonline.FileFragment_new.updatefilelist"));

        // The SDK is initialised before the callback manager and share dialog below are created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // The login callbacks do nothing, so login results only pass through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }

                });
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Both flags are worked out once here and show whether the dialog can present link content
        // and photo content.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);

        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
    }


    /**
     * Every message, whatever it holds, shows dialog 11 and starts a new ShareTask.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {

            showDialog(11);

            shareTask = new ShareTask(getActivity(), ShareListFragment.this, false);

            // On API 14 and up the task runs on the thread pool, so it does not wait behind other
            // tasks on the default serial executor.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
            } else {
                shareTask.execute("", "");

            }


        }
    };

    /**
     * Every message only shows dialog 29.
     */
    Handler shareHandler_Dailog = new Handler() {
        public void handleMessage(Message msg) {

            showDialog(29);
        }
    };

    
    @Override
    public void onResume() {
        super.onResume();

        Utility.hideSoftKeyboard(getActivity());

        dummyView.setVisibility(View.GONE);

        // The first resume only clears the flag. Every later resume forces queueloader to reload,
        // so rows that changed while the fragment was paused are picked up.
        if (isActivityFreshlyStarted == false) {
            if (queueloader != null) {
                queueloader.forceLoad();
            }
        } else
            isActivityFreshlyStarted = false;
        // Repeats the receiver's progress logic so the bar is current as soon as the fragment
        // returns.
        if (Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size() > 0) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
            int total = Utility.getTotalFilesCountForDownloadFromPref(getActivity().getApplicationContext());
            int currentdownloadcount = Utility.getDownloadedFilesCountFromPref(getActivity().getApplicationContext());
            if (currentdownloadcount == 0) { // The shown count starts at 1
                currentdownloadcount = 1;
            }
            if (total == 0) {
                restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
            } else {
                // Example: with 3 files done of 10 this reads restoring_file + "3" + of + "10" +
                // dots. Before any file is counted it reads 1 of 10. A total of 0 shows the plain
                // restoring message instead of "1 of 0".
                restoringCountText.setText(getResources().getString(R.string.restoring_file) + currentdownloadcount + getResources().getString(R.string.of) + total + getResources().getString(R.string.dots));
            }
        }

    }

    
    
    /**
     * Redraws myListAdapter whenever the file list update broadcast arrives.
     */
    public class ResponseReceiverForUpdateFileAdapter extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			myListAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Kept in step with the download work broadcasts. While files remain it shows the same
     * progress text as onResume.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {  // For download
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while updating the bar is caught and ignored.
            try {
                if (Utility.getAllFilesForDownload_share(getActivity().getApplicationContext()).size() > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int total = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int currentdownloadcount = Utility.getDownloadedFilesCountFromPref(context);

                    if (currentdownloadcount == 0) { // The shown count starts at 1
                        currentdownloadcount = 1;
                    }
                    if (total == 0) {
                        restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                    } else
                        restoringCountText.setText(getResources().getString(R.string.restoring_file) + currentdownloadcount + getResources().getString(R.string.of) + total + getResources().getString(R.string.dots));
                } else {
                    // No files are left, so both stored counts go back to 0 and the next batch
                    // starts counting fresh.
                    restoring_bottom_layout.setVisibility(View.GONE);
                    Utility.updateFilesDownloadCountInPref(context, 0, 0);
                }
            } catch (Exception e) {

            }
        }
    };

 
    
}
