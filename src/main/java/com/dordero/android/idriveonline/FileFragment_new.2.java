package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.interfaces.NickNameMenuInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.tasks.AddNickNameTask;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * File listing screen for one folder. Entries are listed through a cursor loader. Delete, rename,
 * offline, move, copy and share run from an action mode. Rows are updated from upload, download
 * and offline broadcasts.
 */
public class FileFragment_new extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
        MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, TweetTask.TweetTaskInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

    Context context;
    HashMap<String, String> offline_menu_item;
    private TextView restoringCountText;
    private SharedPreferences sharedPreferences;
    SwipeRefreshLayout swipeView;

    private View oView = null;

    //Listing View
    public RecyclerView listView = null;

    public FileListAdapter_new myListAdapter = null;

    /**
     * Compared with the upload path carried by the upload broadcasts to decide whether the visible
     * list must reload.
     */
    public String strSelectedDrivePath = "";
    public String strSelectedDriveName = "";
    boolean isLoading = false;
    boolean moveTaskToBackCalled = false;

    public TextView textMiddle = null;
    public TextView textNoFile = null;
    boolean pauseOnScroll = false;
    boolean pauseOnFling = true;

    public ProgressBar titleProgressBar = null;

    private String isFromSearch = null;

    private TextView countView = null;

    public SQLiteCursorLoader queueloader = null;
    private String rawQuery = "";
    private String strDeviceID = "";
    private String strErrorMessage = "";
    private String strDeviceName = "";
    private String strSearchRoot = "";
    private String strSourceFolder = "";
    public String oldFileName = "";
    public Boolean isloaderActive = false;
    public Boolean isMyPhone = false;
    private String strRestoreStatus = "";

    public ActionMode oActionMode = null;
    private MultipleDeleteTask omultipleDeleteTask = null;
    private boolean isMove = false;
    private MoveTask moveTask = null;
    private CopyTask copyTask = null;
    private RenameTask renameTask = null;
    private AddNickNameTask addNickNameTask = null;

    public Boolean isphonefolder_selected = false;
    private Boolean ismyphonefolder_selected = false;
    private Boolean is_only_files_selected = true;
    private Boolean isbackupAll = false;

    private ImageFetcher tinyImageFetcher = null;
    public String fullpath_forWelcomeScreen = "";
    public String strSyncEnabled = "";
    public Boolean isLoadingFinished_forwelcome = false;
    public Boolean isfromWelcome = false;
    private Boolean isFromSignup = false;
    private Boolean ShowAutocameraDialog = false;

    private ActionBar actionBar;

    //Below is for restore
    private LinearLayout restore_bottom_layout = null;
    public LinearLayout restoring_bottom_layout = null;
    private Button but_restore = null;
    private Button but_select_all = null;
    private ImageView img_cancel_restore = null;
    private int resfolderCount = 0;

    //Below is for restore from welcomescreen
    String welcomeitemname = "";
    String welcomeitempath = "";

    public DownloadProcessTask downloadProcesstask = null;

    public String is_syncList = "0";

    private int itemPostion = 0;

    public String pathToDisplay = "";
    public boolean fromBack = false;
    public boolean isRootPhoneFolder = false;
    public boolean isPhoneFolder = false;
    public boolean isMyPhoneFolder = false;

    GetQuotaTask getQuotaTask = null;
    OfflineUtility offlineUtility = new OfflineUtility();
    private GalleryFileUploadJobIntentService galleryFileUploadJobIntentService = null;
    private boolean mIsBound = false;

    LinearLayoutManager mLayoutManager = null;

    private String[] requestPermissions_selecAll = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR", "android.permission.READ_SMS", "android.permission.WRITE_CALL_LOG",
            "android.permission.READ_CALL_LOG"};


    public int fileFragment = 101;
    private boolean showRationale = true;
    private Dialog dialogForOpenSettings = null;
    public boolean selectall_clicked = false;
    private boolean list_item_click = false;
    private boolean list_item_long_click = false;
    private boolean restore_button_click = false;

    String filename = "";
    String filetype = "";
    String lmd = "";
    String fileThumb = "";
    String fileVersion = "";
    String pasteFrom = "";
    String fileDeviceIdbyServ = "";


    public String deviceServerID = "";
    public boolean isFragmentVisisble = true;
    private boolean isFromEditMenu = false;
    public boolean isFromCurrentDevice = false;
    /**
     * Path of the last file seen in a selective progress broadcast; a new path causes one full
     * rebind.
     */
    private String currentlyUploadingFilePath = "";

    private boolean isDefaultFolderSelected= false;

    /**
     * Cancel and error are only logged; only a successful share shows a message.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d("sharecallback", "dialog got canceled");

        }

        @Override
        public void onError(FacebookException error) {

            Log.d("sharecallback", "onError");
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("sharecallback", "onSuccess");

            // Uses the context field, which must be set before a Facebook share completes.
            Toast.makeText(context, context.getResources().getString(R.string.SUCCESS_POST_FILE), Toast.LENGTH_SHORT).show();
        }
    };


    public FileFragment_new() {
    }


    private BroadcastReceiver mProgressReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                Bundle bundle = intent.getExtras();
                String path= "";
                if(bundle != null){
                    path =  bundle.getString("uploadpath");
                }

                // Only uploads into the folder on screen trigger a reload. The comparison is exact
                // and case-sensitive. With no extras the path stays empty, so only an empty
                // selected path would match.
                if(strSelectedDrivePath.equals(path)) {
                    queueloader.forceLoad();
                    mListener.updatePagerFragment(0, "gallery");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver mSelectiveProgressReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String path = intent.getStringExtra("path");
                int progress = intent.getIntExtra("progress", 0);

                // When the reported path changes, the whole list is rebound once. Later broadcasts
                // for the same path skip the rebind and only touch the progress bar.
                if(!currentlyUploadingFilePath.equalsIgnoreCase(path)) {
                    myListAdapter.notifyDataSetChanged();
                    currentlyUploadingFilePath = path;
                }

                View view = null;
                ProgressBar progressBar = null;

                int count =listView.getChildCount();

                // Only rows currently attached to the RecyclerView are searched, matched against
                // the file path by content description. A row scrolled out of view gets no
                // progress here and shows its state after the next reload.
                for (int i=0; i < count; i++) {
                    View child = listView.getChildAt(i);
                    if(child.getContentDescription().toString().equalsIgnoreCase(path)) {
                        view = child;
                        break;
                    }
                }


                if(view != null )
                    progressBar = (ProgressBar) view.findViewById(R.id.upload_progress);


                // The bar only moves forward. With the bar at 60, a late broadcast of 40 is
                // ignored, so broadcasts that arrive out of order cannot make it jump back.
                if(progressBar != null && progress >= progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }

                // At 100 the loader's query is run again so the finished file's row is rebuilt.
                if(progress == 100)
                    queueloader.forceLoad();

            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    private BroadcastReceiver mProgressRecieverSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Integer progressTemp =intent.getIntExtra("progress", 0);
            String status = intent.getStringExtra("uploadresult");
            String uploadPath = intent.getStringExtra("uploadpath");
            String path = intent.getStringExtra("path");


            try {
                View view = null;
                ProgressBar progressBar = null;

                int count =listView.getChildCount();

                // Each row is checked in its own try. A row that cannot be read, such as one
                // without a content description, is skipped instead of ending the whole update.
                for (int i=0; i < count; i++) {
                    try {
                        View child = listView.getChildAt(i);
                        if(child.getContentDescription().toString().equalsIgnoreCase(path)) {
                            view = child;
                            break;
                        }
                    }
                    catch(Exception e){

                    }
                }

                if(view != null )
                    progressBar = (ProgressBar) view.findViewById(R.id.upload_progress);

                int progress = progressTemp;
                // Same forward-only rule as in the selective receiver.
                if(progressBar != null && progress >= progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }

                // Only 100 and -1 count as terminal here. Any other value reloads the list and
                // returns, so the success handling below never runs while an upload is still
                // going.
                if (progress != 100 && progress != -1) {
                    queueloader.forceLoad();
                    return;
                }

                // On a terminal broadcast, only a SUCCESS status for the folder now on screen
                // reloads it and refreshes the gallery page. A failure, or an upload into another
                // folder, leaves the list as it is.
                if((status != null) && (status.equalsIgnoreCase("SUCCESS"))) {
                    if(strSelectedDrivePath.equals(uploadPath)){
                        queueloader.setIabackValue(0);
                        queueloader.forceLoad();
                        mListener.updatePagerFragment(0, "gallery");
                    }
                }

            } catch (Exception e) {
                Log.e("Exception","Sync Update receiver:" +e.getMessage());
                e.printStackTrace();
                return;
            }
        }
    };

    private BroadcastReceiver mSelectiveUploadFinishedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The upload-finished broadcast only unbinds the selective upload service.
                // Exceptions are printed and not passed on.
                doUnbindSelectiveUploadService();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    boolean isActivityFreshlyStarted = true;

    private String totalQuota = "";
    private String totalspace = "";
    private String usedspace = "";
    private String usedQuota = "";

    public boolean mDualFragments = false;
    Activity act =null;
    UpdateStarInterface updateStarCallback = new UpdateStarInterface() {

        @Override
        public void onSuccess(String strMessage, String[] values) {

        }

        @Override
        public void onFailure(String strMessage, String[] values) {

        }
    };
    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

        String strEncStatus = "";

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Pull-to-refresh is off while selecting. onDestroyActionMode turns it back on only if
            // the list is at its top.
            swipeView.setEnabled(false);
            // A configtype of "private" picks the encryption menus. A dedup of "yes" at the root
            // picks the dedup menu ahead of either. Both values come from IDrivePrefFile.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IDrivePrefFile", Context
                    .MODE_PRIVATE);
            strEncStatus = sharedPreferences.getString("configtype", "");
            String en = sharedPreferences.getString("dedup", "no");
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater menuInflater = getActivity().getMenuInflater();

            if(strEncStatus.equalsIgnoreCase("private")){
                if(en.equalsIgnoreCase("yes") && isRootPath()){
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
                }
                else
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_private_enc, menu);
            }
            else{
                if(en.equalsIgnoreCase("yes") && isRootPath()){
                    menuInflater.inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
                }
                else {
                    menuInflater.inflate(R.menu.filelist_edit_actionmode, menu);
                }
            }

            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // The menu is cleared and inflated again on every prepare, because the right menu
            // depends on the current selection and on paste mode. Inflating without the clear
            // would add a second set of items.
            menu.clear();
            SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            String en = prefs.getString("dedup", "no");
            if(en.equalsIgnoreCase("yes") && isRootPath()){
                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_root_dedup, menu);
            }
            else
                // This If condition only to check for Phone folder.
                if (isphonedeviceitemPresent()==1) {
                    if (!strEncStatus.equalsIgnoreCase("private")) {
                        if (ismyphonefolder_selected) {
                            //Share only for phone files/folders
                            getActivity().getMenuInflater().inflate(R.menu.share_only_actionmode, menu);
                        } else {
                            getActivity().getMenuInflater().inflate(R.menu.share_delete_actionmode, menu);
                        }
                    } else {
                        if (ismyphonefolder_selected) {
                            getActivity().getMenuInflater().inflate(R.menu.enc_shortcut_actionmode, menu);
                        } else {
                            getActivity().getMenuInflater().inflate(R.menu.only_delete_actionmode, menu);
                        }

                    }
                    restore_bottom_layout.setVisibility(View.GONE);
                }
                else if (!isMove) {
                    mode.setTitle(getResources().getString(R.string.MESG_SELECT_ITEM));
                    if (strEncStatus.equalsIgnoreCase("private")) {
                        if (is_only_files_selected) {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_private_enc_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_private_enc, menu);
                        } else {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_no_offline_private_enc_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_no_offline_private_enc, menu);
                        }
                    } else {
                        if (is_only_files_selected) {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_actionmode, menu);
                        } else {
                            if(en.equalsIgnoreCase("yes"))
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_no_offline_actionmode_dedup, menu);
                            else
                                getActivity().getMenuInflater().inflate(R.menu.filelist_edit_no_offline_actionmode, menu);
                        }
                    }
                    restore_bottom_layout.setVisibility(View.VISIBLE);

                } else {
                    // Paste mode takes the adapter out of edit mode while the paste menu stays up,
                    // and hides the restore bar.
                    mode.setTitle(R.string.SUCCESS_MOVE_SELECTED);
                    getActivity().getMenuInflater().inflate(R.menu.paste_actionmode, menu);
                    myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
                    myListAdapter.notifyDataSetChanged();

                    but_select_all.setText(R.string.restore_select_all);
                    restore_bottom_layout.setVisibility(View.GONE);
                }
                // This runs after every branch above, root dedup and paste mode included, so the
                // count title replaces any title set there. With three entries in checkBoxMap the
                // title reads "3 selected"; with none it falls back to the select prompt.
                if(myListAdapter.checkBoxMap.size()==0){

                    mode.setTitle(R.string.MESG_SELECT_ITEM);
                }else {
                    mode.setTitle(myListAdapter.checkBoxMap.size() +" " +
                            getResources().getString(R.string.selected));
                }

            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem oActionItem) {
            switch (oActionItem.getItemId()) {
                case R.id.id_delete:
                    // Delete, rename, offline, cut and copy all need a connection; without one,
                    // the mode closes after the toast. With nothing selected the mode stays open
                    // so items can still be picked.
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            showDialog(0);
                            mode.finish();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_rename:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        // Rename needs exactly one selected item. More than one and none each get
                        // their own message and leave the action mode open.
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() == 1)) {
                            rename();
                            mode.finish();

                        }else if((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 1)){
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_MORE_FILES__SELECTED_RENAME, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_RENAME, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_offline:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            // The action mode is closed before the offline work starts, so the
                            // menu goes away at once while addtoOffline runs.
                            mode.finish();

                            // Show waiting dialog
                            if((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 100)) {

                                showDialog(39);
                            }


                            // The offline work runs off the UI thread. The result is posted back
                            // only if getActivity() is still non-null when the work ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileFragment_new.this.addtoOffline();
                                    if(getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeDialog(39);
                                                myListAdapter.notifyDataSetChanged(); // To show offline icon
                                                Toast.makeText(getActivity().getApplicationContext(),R.string.FILES_ADDED_TO_OFFLINE , Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }).start();

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_OFFLINE, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_cut:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {
                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            actionBar.setTitle(R.string.move_to);
                            // pasteFrom decides at paste time whether move_paste or copy_paste
                            // runs. Cut and copy differ only in this value and the title.
                            pasteFrom = "move";
                            isMove = true;
                            if (mode != null)
                                mode.finish();
                            multipleMove();
                        }
                        else {
                            Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_copy:
                    if(Utility.isOnline(getActivity().getApplicationContext())) {

                        if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                            actionBar.setTitle(R.string.copy_to);
                            pasteFrom = "copy";
                            isMove = true;

                            if (mode != null)
                                mode.finish();
                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_FILES_NOT_SELECTED_COPY, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context), Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                case R.id.id_paste:
                    // Pasting into these fixed phone folders is refused. Names are compared
                    // ignoring case, so "Photos" is blocked as well.
                    if(isPhoneFolder &&(strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||
                            strSelectedDriveName.equalsIgnoreCase("videos") || strSelectedDriveName.equalsIgnoreCase("music")||
                            strSelectedDriveName.equalsIgnoreCase("apps"))){
                        Toast.makeText(getActivity().getApplicationContext(),R.string.ERROR_PASTE_DEVICE_FOLDER,Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Any value other than "move", the empty string included, runs the copy
                        // paste.
                        if(pasteFrom.equalsIgnoreCase("move"))
                            move_paste();
                        else
                            copy_paste();
                        // Paste state is cleared only after a paste; the refused case above keeps
                        // paste mode open.
                        isMove = false;
                        mode.finish();
                        pasteFrom="";
                    }
                    return true;
                // Cancel repeats the reset done in onDestroyActionMode. Change both together, or
                // cancelling and a normal close would leave different state behind.
                case R.id.id_cancel_paste:
                    but_select_all.setText(R.string.restore_select_all);
                    restore_bottom_layout.setVisibility(View.GONE);
                    isMove = false;
                    isphonefolder_selected = false;
                    oView.setSelected(false);
                    oActionMode = null;
                    myListAdapter.setMode(Constants.NON_EDIT_MODE, "");

                    myListAdapter.notifyDataSetChanged();
                    is_only_files_selected = true;
                    offline_menu_item.clear();
                    boolean enabled = false;
                    // Pull-to-refresh is allowed only when the list sits at its very top. That
                    // means the first visible position is 0 and the first row's top is 0, or there
                    // is no row at all, as with an empty list.
                    enabled = (mLayoutManager.findFirstVisibleItemPosition() == 0) && (listView.getChildAt(0) == null ||
                            listView.getChildAt(0).getTop() == 0);
                    swipeView.setEnabled(enabled);
                    mode.finish();
                    return true;
                case R.id.id_share:
                    Intent intent;

                    if ((myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                        // The shared list is reset and refilled in the order the selection's key
                        // set yields its paths. The collaborators screen is then started with
                        // request code 331.
                        ArrayListContainer.setFilesForShare(null);
                        Set<String> selectedItemPaths = myListAdapter.checkBoxMap.keySet();

                        Iterator<String> entries = selectedItemPaths.iterator();
                        int i = 0;

                        while (entries.hasNext()) {
                            String pathkey = entries.next();
                            HashMap<String, String> hashMap = myListAdapter.checkBoxMap.get(pathkey);
                            ArrayListContainer.getFilesForShare().add(i, new ShareInfo(pathkey, hashMap.get("filetype"), hashMap.get("filename"), hashMap.get("filethumb"), hashMap.get("fileversion"), "0", hashMap.get("filedeviceuniqueid")));
                            i++;
                        }

                        intent = new Intent(getActivity().getApplicationContext(), ShareAddCollaboratorsActivity.class);

                        startActivityForResult(intent, 331);
                        mode.finish();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE, Toast.LENGTH_SHORT).show();
                    }

                    return true;
                default:
                    return false;
            }
        }

        public void onDestroyActionMode(ActionMode mode) {

            but_select_all.setText(R.string.restore_select_all);
            restore_bottom_layout.setVisibility(View.GONE);
            isMove = false;
            isphonefolder_selected = false;
            oView.setSelected(false);
            oActionMode = null;
            myListAdapter.setMode(Constants.NON_EDIT_MODE, "");

            myListAdapter.notifyDataSetChanged();
            is_only_files_selected = true;
            offline_menu_item.clear();

            boolean enabled = false;
            enabled = (mLayoutManager.findFirstVisibleItemPosition() == 0) && (listView.getChildAt(0) == null ||
                    listView.getChildAt(0).getTop() == 0);
            swipeView.setEnabled(enabled);
        }
    };
    private boolean loadingStarted = false;
    NickNameMenuInterface nickNameMenuInterface = new NickNameMenuInterface() {
        @Override
        public void onNickNameMenuOptionSelected(String fileFolderName, String itemPath) {
            showNickNameDialog(27, fileFolderName, itemPath);
        }

        @Override
        public void onDeleteMenuOptionSelected(String fileFolderName, String itemPath, String deviceID) {
            showDeviceDeleteDialog(37, fileFolderName, itemPath, deviceID);
        }

        @Override
        public void onResetOptionSelected(String itemPath, String deviceID) {
            showDeviceIDResetDialog(41, itemPath);
        }

        // Shares the current selection the same way as the share item of the action mode, with the
        // same request code 331.
        @Override
        public void onShareMenuOptionSelected(String deviceID) {
            Intent intent;

            if (myListAdapter.checkBoxMap!=null &&(myListAdapter.checkBoxMap != null) && (myListAdapter.checkBoxMap.size() > 0)) {
                ArrayListContainer.setFilesForShare(null);
                Set<String> selectedItemPaths = myListAdapter.checkBoxMap.keySet();

                Iterator<String> entries = selectedItemPaths.iterator();
                int i = 0;

                while (entries.hasNext()) {
                    String pathkey = entries.next();
                    HashMap<String, String> hashMap = myListAdapter.checkBoxMap.get(pathkey);
                    ArrayListContainer.getFilesForShare().add(i, new ShareInfo(pathkey, hashMap.get("filetype"), hashMap.get("filename"), hashMap.get("filethumb"), hashMap.get("fileversion"), "0", hashMap.get("filedeviceuniqueid")));
                    i++;
                }

                intent = new Intent(getActivity().getApplicationContext(), ShareAddCollaboratorsActivity.class);

                startActivityForResult(intent, 331);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE, Toast.LENGTH_SHORT).show();
            }
        }


    };
    Intent imageReturnedIntent;
    OnItemSelectedListener mListener;

    ShareTask shareTask;
    ShareType shareType;

    private String toTweet;

    private TweetTask tweetTask;

    /**
     * shareType is set before any share task starts and is read in onShareTaskCompleted to decide
     * what to do with the returned link.
     */
    CommonShareInterface commonShareInterface = new CommonShareInterface() {
        @Override
        public void copyPublicLink() {
            shareType = ShareType.COPY_PUBLIC_LINK;
            launchShareTask("", "");
        }

        @Override
        public void emailLink() {
            shareType = ShareType.NORMAL_SHARE;
            onShareSettingDilaogClosed("NO", "");
        }

        @Override
        public void postOnWall() {
            shareType = ShareType.POST_ON_WALL;
            launchShareTask("", "");
        }

        // Only the share type is set here; no task is started in this method.
        @Override
        public void postOnFriendWall() {
            shareType = ShareType.POST_ON_FRIENDS_WALL;
        }

        @Override
        public void twtMesg() {
            shareType = ShareType.TWEET;
            authenticateWithTwitter();
        }

        @Override
        public void onShareTaskCompleted(String[] values) {
            removeDialog(11);
            // A null result shows a generic error. The chain below then matches nothing, so no
            // second message appears.
            String result = shareTask.getResult();
            if (result == null) {
                Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            }
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                String shareLink = shareTask.getShareLink();
                String path = shareTask.getPath();
                String fileType = shareTask.getFileType();
                String isSyncFile = shareTask.get_isSyncFile();
                String deviceServerId = shareTask.getDeviceServerId();
                if (shareType == ShareType.POST_ON_WALL) {
                    // The name is the part after the last slash: "/Photos/a.jpg" gives "a.jpg". A
                    // path with no slash gives the whole path, since lastIndexOf returns -1 and -1
                    // + 1 is 0.
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    showFBPostDialog(path, fileType, name, shareLink, isSyncFile, deviceServerId);
                } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    showFacebookFriendList(path, fileType, name, shareLink, isSyncFile);
                } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                    ClipboardInterface.copyLink(context, shareLink);
                } else if (shareType == ShareType.TWEET) {
                    showTwitterPostDialog(shareLink);
                } else if (shareType == ShareType.NORMAL_SHARE) {
                    // imageReturnedIntent must already be set when an email share completes, or
                    // calling getComponent on it throws.
                    EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), context, values);
                }
            } else if (result != null && (result.toLowerCase().indexOf("invalid username or password") != -1
                    || result.equalsIgnoreCase("INVALID PASSWORD"))) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
            } else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
                getServerThreadCall();
                Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.accountnotyetconfigured));
            } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(context);
                Utility.showToast(context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result != null && result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(context, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (result != null && result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(context, getResources().getString(R.string.server_error_connection_msg));
            } else if (result != null && !result.equalsIgnoreCase("")) {
                Utility.showToast(context, result);
            }
        }

        @Override
        public void tweet(String message) {
            toTweet = message;
            // A space followed by a line break becomes a single space. A message that is blank
            // after trimming is dropped, and the post dialog stays open.
            toTweet = toTweet.replace(" \n", " ");
            if (toTweet.trim().length() > 0) {
                removeTwitterPostDialog();
                showDialog(14);
                tweetTask = new TweetTask(getActivity(), FileFragment_new.this);
                if(Build.VERSION.SDK_INT >= 14){
                    tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{toTweet});
                } else {
                    tweetTask.execute(new String[]{toTweet});
                }
            }
        }
    };

    /**
     * Any message, whatever it holds, shows dialog 11 and starts a new ShareTask;
     * onShareTaskCompleted removes that dialog. Built with no looper argument, the handler runs on
     * the thread that created the fragment.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(11);
            shareTask = new ShareTask(getActivity(), FileFragment_new.this, false);
            if(Build.VERSION.SDK_INT >= 14){
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
            } else {
                shareTask.execute(new String[]{"", ""});
            }
        }
    };



    String strComponentSelectedName = "";
    String strSingleFolderPath = "";
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The restore bar shows only while the stored total is above zero. At zero it is
                // hidden and both stored counts are reset to 0.
                if (Utility.getTotalFilesCountForDownloadFromPref(context) > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int totalFilesCount = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int countToBeShown = Utility.getDownloadedFilesCountFromPref(context);
                    // Zero downloaded files is shown as 1, so the first file reads "1 of 5" rather
                    // than "0 of 5".
                    countToBeShown = (countToBeShown == 0) ? 1 : countToBeShown;
                    // The total is read from preferences a second time. If it dropped to zero in
                    // between, the plain restoring message is shown.
                    if (totalFilesCount == 0) {
                        restoringCountText.setText(getResources().getString(R.string.MESG_RESTORING));
                    } else {
                        // The pieces are joined with no added spaces; any spacing must come from
                        // the string resources.
                        restoringCountText.setText(getResources().getString(R.string.restoring_file)
                                + countToBeShown + getResources().getString(R.string.of) + totalFilesCount + getResources().getString(R.string.dots));
                    }
                } else {
                    restoring_bottom_layout.setVisibility(View.GONE);
                    Utility.updateFilesDownloadCountInPref(context, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver offlineprogressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every offline progress broadcast rebinds the whole list; nothing in the intent is
            // read.
            myListAdapter.notifyDataSetChanged();

        }
    };

}
