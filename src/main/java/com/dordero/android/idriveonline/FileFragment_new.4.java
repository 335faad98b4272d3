package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionUtils;

/**
 * File list for one backed-up drive or folder. It loads rows through a cursor loader and receives
 * callbacks from the copy, move, rename, share, delete and download features.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

    public FileListAdapter_new myListAdapter = null;
    private FileInfoDB fileDb = null;
    public String strSelectedDrivePath = "",strSelectedDriveName = "", device_id = "", strRootPhotoPath = "";
    Context context;
    public TextView filePathView = null, textMiddle, textNoFile;
    public ImageView dummyView = null;
    public ProgressBar titleProgressBar;
    SwipeRefreshLayout swipeView;
    public ActionMode oActionMode;
    HashMap<String, String> offline_menu_item;
    public boolean selectall_clicked, fromBack, isRootPhoneFolder,isPhoneFolder;
    private boolean isMove;
    private LinearLayout restore_bottom_layout;
    public LinearLayout restoring_bottom_layout;
    private Button but_select_all, but_restore;
    private ImageView img_cancel_restore;
    private TextView restoringCountText;
    private boolean isFromEditMenu;
    private SharedPreferences sharedPreferences;
    ScrollListenerForRecyclerView listener;
    private String strDeviceID;
    private String strDeviceName, isFromSearch;
    public Boolean isMyPhone;
    private ActionBar actionBar;
    public String strSyncEnabled;
    private Dialog dialogForOpenSettings;

    public RecyclerView listView = null;
    private View oView = null;

    Activity act;
    private TextView countView;
    LinearLayoutManager mLayoutManager;
    private Boolean isFromSignup;
    private int resfolderCount;
    String welcomeitemname, welcomeitempath;
    public String pathToDisplay;
    public String fullpath_forWelcomeScreen;
    public int fileFragment;
    private String strSearchRoot;
    public String deviceServerID;

    private ImageFetcher tinyImageFetcher;

    // Sets up the file list screen: views, restore and select-all controls, the list adapter and loaders.
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        Boolean finishFlag = false;

        sharedPreferences = context.getSharedPreferences("IDrivePrefFile", 0);
        sharedPreferences.getString("dedup","no");

        strDeviceID = Utility.getDeviceID( getActivity().getApplicationContext() );
        strDeviceName = Build.MODEL;
        getActivity().invalidateOptionsMenu();
        Bundle oBundle = getActivity().getIntent().getExtras();
        this.actionBar = ( (AppCompatActivity)act ).getSupportActionBar();

        int landsmlayoutId = R.layout.filelist_new;

        if( oBundle != null )
        {
            this.strSelectedDrivePath = oBundle.getString( "drivepath" );
            this.strSelectedDriveName = oBundle.getString( "drivename" );
            this.device_id = oBundle.getString( "device_id" );
            isFromSearch = oBundle.getString( "category" );
            isFromSignup = oBundle.getBoolean("isFromSignup");
            deviceServerID = oBundle.getString("deviceServerID");
            // A non-empty deviceServerID from the extras takes precedence over device_id.
            if(deviceServerID != null && ! deviceServerID.isEmpty()) {
                device_id = this.deviceServerID;
            }
        }

        // The welcome target is captured before the path and name defaults below are applied, so
        // it keeps the values exactly as passed in.
        if( isFromSearch != null && isFromSearch.equals( "welcome" ) ) {

            welcomeitemname = this.strSelectedDriveName;
            welcomeitempath = this.strSelectedDrivePath;
        }

        // Not attached here; the fragment returns the view and the framework adds it to the
        // container.
        this.oView = inflater.inflate( landsmlayoutId, container, finishFlag );



        Utility.setStatusBarColor(act.getWindow(), ContextCompat.getColor(context, R.color.statusbar_color));

        // For example, model "Pixel 7" and ID "abc123" give "Pixel 7_abc123".
        this.fullpath_forWelcomeScreen = (this.strDeviceName + "_" + this.strDeviceID);

        // pathToDisplay is set only when a non-empty path was passed. An empty or missing path
        // means the root "/".
        if( this.strSelectedDrivePath != null && ! this.strSelectedDrivePath.equalsIgnoreCase( "" ) )
        {
            this.pathToDisplay = this.strSelectedDrivePath;
        }
        else
        {
            this.strSelectedDrivePath = "/";
        }

        // Taken after the "/" default, so the search root is never null or empty.
        strSearchRoot = strSelectedDrivePath;

        // A missing or empty drive name is replaced with the menu title string.
        if( this.strSelectedDriveName == null || this.strSelectedDriveName.equalsIgnoreCase( "" ) )

        {

            this.strSelectedDriveName = getResources().getString( R.string.idrive_menu );
        }

        // Also taken after the default, so the root photo path always has a value.
        strRootPhotoPath = strSelectedDrivePath;

        this.listView = (RecyclerView) this.oView.findViewById( R.id.mylistview );
        mLayoutManager = new LinearLayoutManager(this.context);
        this.listView.setLayoutManager(mLayoutManager);
        this.listView.setItemAnimator(new DefaultItemAnimator());

        this.filePathView = (TextView) this.oView.findViewById( R.id.filepath );
        // Selected state is what lets a marquee-ellipsized path scroll.
        this.filePathView.setSelected( true );


        dialogForOpenSettings = new Dialog(act);

        restore_bottom_layout = (LinearLayout) this.oView.findViewById(R.id.id_bottom_bar);
        restoring_bottom_layout = (LinearLayout) this.oView.findViewById(R.id.bottom_progress_bar);
        restoring_bottom_layout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DownloadsListActivity.class);
                startActivity(intent);
            }
        } );

        this.dummyView = (ImageView) this.oView.findViewById(R.id.dummyview);
        this.dummyView.setVisibility(View.GONE);

        but_restore = (Button) oView.findViewById(R.id.id_restore);
        // Removing the transformation keeps the label in the case written in the resources instead
        // of all caps.
        but_restore.setTransformationMethod(null);
        but_select_all = (Button) oView.findViewById(R.id.id_selectall);
        but_select_all.setTransformationMethod(null);
        img_cancel_restore = (ImageView) oView.findViewById(R.id.id_download_cancel);

        restoringCountText = (TextView) oView.findViewById(R.id.progressText);
        strSyncEnabled = sharedPreferences.getString("syncEnabled","");
        swipeView = (SwipeRefreshLayout) oView.findViewById(R.id.swipe_container);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.parseColor("#f05d5a"),
                Color.parseColor("#ecb24e"),
                Color.parseColor("#0086cb"),
                Color.parseColor("#a685b4"));

        // The bottom progress bar is shown only while downloads counted under "0" remain. Tapping
        // it opens the downloads list.
        int count = Utility.getAllFilesForDownload_count( act, "0" );

        if( count > 0 ) {
            restoring_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            restoring_bottom_layout.setVisibility(View.GONE);
        }

        offline_menu_item = new HashMap<String, String>();


        img_cancel_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(22);
            }
        });



        but_select_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button label selects the action: paste, move, or the select/deselect toggle.
                // Changing those strings changes which branch runs.
                if (but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.paste))) {
                    // Pasting into a phone category folder (photos, other files, videos, music,
                    // apps, any case) is refused. The same rule guards move below.
                    if (isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||strSelectedDriveName.equalsIgnoreCase("videos")||strSelectedDriveName.equalsIgnoreCase("music")||strSelectedDriveName.equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        copy_paste();
                        // Copy or move mode ends once a paste has been started.
                        isMove = false;
                    }
                    } else if (but_select_all.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.move))) {
                    if (isPhoneFolder && (strSelectedDriveName.equalsIgnoreCase("photos") || strSelectedDriveName.equalsIgnoreCase("other files")||strSelectedDriveName.equalsIgnoreCase("videos")||strSelectedDriveName.equalsIgnoreCase("music")||strSelectedDriveName.equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASTE_DEVICE_FOLDER, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        move_paste();
                        isMove = false;
                    }
                    } else {
                    Cursor oFileInfoCursor = myListAdapter.getCursor();
                    selectall_clicked = true;
                    fileDb = new FileInfoDB(getActivity().getApplicationContext());
                    isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
                    try {
                        // When every row is already checked, this click clears the selection;
                        // otherwise it selects all, which first checks permissions for the listed
                        // categories.
                        if ((myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size())) {
                            myListAdapter.checkBoxMap.clear();
                            // This updates only the first matching checkbox found in the list. The
                            // other rows are redrawn by notifyDataSetChanged at the end.
                            CheckBox oCheckBox = (CheckBox) listView.findViewById(R.id.id_checkBox);
                            if (oCheckBox != null) {
                                oCheckBox.setChecked(false);
                            }
                            resfolderCount = 0;

                            but_select_all.setText(R.string.restore_select_all);

                        } else {
                            String perWriteContacts = Manifest.permission.WRITE_CONTACTS;
                            String perWriteCalendar = Manifest.permission.WRITE_CALENDAR;
                            String perWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            String permCallLog = Manifest.permission.WRITE_CALL_LOG;
                            String permSms = Manifest.permission.READ_SMS;

                            String[] Permissions;

                            ArrayList<String> permReqList = new ArrayList<>();
                            // Collects each missing write permission at most once, whatever number
                            // of rows need it, so the request array has no duplicates.
                            if (oFileInfoCursor != null && oFileInfoCursor.getCount() > 0) {

                                if (oFileInfoCursor.moveToFirst()) {
                                    do {
                                        String filename = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("filename"));
                                        oFileInfoCursor.getColumnIndex("devicetype");
                                        String referenceFolder = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("referencefolder"));

                                        // A row whose reference folder does not match a phone
                                        // folder in the device list is treated as ordinary files
                                        // and needs only storage write access.
                                        boolean blnDeviceMatch = Utility.isPhoneFolder(referenceFolder + "/", DeviceList.getDeviceList(act));

                                        if (!blnDeviceMatch) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteExternalStorage) || permReqList.contains(perWriteExternalStorage)) {
                                            } else {
                                                permReqList.add(perWriteExternalStorage);
                                            }
                                        } else if (filename.equals( "Apps" ) || filename.equals( "Photos" )  || filename.equals( "Videos" ) || filename.equals( "Music" ) ||  filename.equals( "Apps" ) || filename.equals( "Other Files" )){
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteExternalStorage) || permReqList.contains(perWriteExternalStorage)) {
                                            } else {
                                                permReqList.add(perWriteExternalStorage);
                                            }
                                        } else if (filename.equals( "Contacts" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteContacts) || permReqList.contains(perWriteContacts)) {
                                            } else {
                                                permReqList.add(perWriteContacts);
                                            }
                                        } else if (filename.equals( "Calendar" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, perWriteCalendar) || permReqList.contains(perWriteCalendar)) {
                                            } else {
                                                permReqList.add(perWriteCalendar);
                                            }
                                        }  else if (filename.equals( "Call Logs" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, permCallLog) || permReqList.contains(permCallLog)) {
                                            } else {
                                                permReqList.add(permCallLog);
                                            }
                                        }  else if (filename.equals( "SMS" ) ) {
                                            if (PermissionUtils.hasSelfPermissions(act, permSms) || permReqList.contains(permSms)) {
                                            } else {
                                                permReqList.add(permSms);
                                            }
                                        }

                                    } while (oFileInfoCursor.moveToNext());
                                }

                            }
                            // Permissions are requested only inside the root phone folder, and
                            // nothing is selected on that click. Elsewhere selection goes ahead
                            // even if permissions are missing.
                            if (permReqList.size() > 0 && isRootPhoneFolder) {
                                Permissions = new String[permReqList.size()];
                                for (int i = 0; i < permReqList.size(); i++) {

                                    Permissions[i] = permReqList.get(i);
                                }

                                if (PermissionUtils.shouldShowRequestPermissionRationale(act, Permissions)) {
                                    ActivityCompat.requestPermissions(act, Permissions, fileFragment);
                                } else {
                                    ActivityCompat.requestPermissions(act, Permissions, fileFragment);
                                }
                            } else {

                                // The map is passed to callSelectAll as it stands. The keys are 0,
                                // 1, 2 and 4 to 9; 3 is not among them.
                                HashMap<Integer, String> oCopyOperationMap = new HashMap<Integer, String>();
                                oCopyOperationMap.put(1, "");
                                oCopyOperationMap.put(2, "");
                                oCopyOperationMap.put(7, "");
                                oCopyOperationMap.put(8, "");
                                oCopyOperationMap.put(9, "");
                                oCopyOperationMap.put(0, "");
                                oCopyOperationMap.put(4, "");
                                oCopyOperationMap.put(6, "");
                                oCopyOperationMap.put(5, "");

                                // selectall_clicked was set at the top of this handler. It is
                                // cleared only on this path and stays true after a deselect or a
                                // permission request.
                                FileFragment_new.this.selectall_clicked = false;
                                callSelectAll(oFileInfoCursor, oCopyOperationMap);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // The label is recomputed from the final selection, so it is right even if the
                    // block above threw part way through.
                    if (myListAdapter.getItemCount() == myListAdapter.checkBoxMap.size()) {
                        but_select_all.setText(R.string.restore_deselect_all);


                    } else {
                        but_select_all.setText(R.string.restore_select_all);

                    }
                    myListAdapter.notifyDataSetChanged();

                    }

            }
    });
        but_restore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // While a copy or move is pending this button reads Cancel and leaves that mode
                // instead of restoring.
                if (but_restore.getText().equals(getActivity().getApplicationContext().getResources().getString(R.string.cancel))) {
                    handleCasesAfterCopyOrMove();
                } else {
                    Cursor oFileInfoCursor = myListAdapter.getCursor();

                    try {
                        if (oFileInfoCursor.moveToFirst()) {

                            do {
                                int iDeviceType = 0;
                                String filename = "";
                                String deviceType = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("devicetype"));
                                filename = oFileInfoCursor.getString(oFileInfoCursor.getColumnIndex("filename"));



                                if (deviceType.equalsIgnoreCase("android") || deviceType.equalsIgnoreCase("iphone") ||
                                        deviceType.equalsIgnoreCase("ipad") || deviceType.equalsIgnoreCase("ipod touch") ||
                                        deviceType.equalsIgnoreCase("WindowsPhone")) {

                                        iDeviceType = 1;

                                } else {
                                    iDeviceType = 2;
                                }
                            }while (oFileInfoCursor.moveToNext());
                        }




                        // Restore needs at least one checked item. Afterwards any action mode is
                        // closed and edit-menu mode is reset.
                        if (myListAdapter.checkBoxMap.size() > 0) {
                            callRestoreAllFilesFolders(false, "");

                            if (oActionMode != null) {
                                oActionMode.finish();
                            }
                            isFromEditMenu = false;
                        } else {
                            Utility.showToast(getActivity(),
                                    getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
                        }
                    }catch (Exception e){
                    }catch (Throwable th){
                        throw th;

                    }
                }
            }

        });

        this.textMiddle = (TextView) this.oView.findViewById( R.id.empty );
        this.textNoFile = (TextView) this.oView.findViewById( R.id.no_files );
        this.titleProgressBar = (ProgressBar) this.oView.findViewById( R.id.title_progress_bar );
        // The fetching message and progress bar stay visible until the loader delivers the cursor.
        textMiddle.setText(R.string.fetching_backed_up_files);
        textMiddle.setVisibility(View.VISIBLE);
        textNoFile.setVisibility(View.GONE);

        if(isFromSignup) {

            showDialog(1);
        }
        titleProgressBar.setVisibility( View.VISIBLE );


        // The path bar is hidden at the root and shown for any deeper folder.
        if( ! this.strSelectedDrivePath.equals( "/" ) && ! this.strSelectedDrivePath.equals( "" ) )
        {
            this.filePathView.setVisibility( View.VISIBLE );
            this.filePathView.setText( this.strSelectedDrivePath );
        }
        else
        {
            this.filePathView.setVisibility( View.GONE );
        }

        // If no device name was set then set it to the
        // defaultname
        if( this.strSelectedDriveName.equals( "" ) )
        {
            this.actionBar.setTitle( R.string.app_name );
        }
        else
        {

            try
            {
                // A drive name containing this phone's ID is this phone's backup. If it also holds
                // the model name it becomes "My Device Backup" and isMyPhone is set. In both cases
                // the name is then resolved through the device list.
                if( this.strSelectedDriveName.indexOf( this.strDeviceID ) != - 1 )
                {

                    if( this.strSelectedDriveName.indexOf( this.strDeviceName ) != - 1 )
                    {
                        this.strSelectedDriveName = "My Device Backup";
                        this.isMyPhone = true;
                    }

                    this.strSelectedDriveName = this.getDriveNameFromDeviceList( this.strSelectedDriveName );

                }

                this.actionBar.setTitle( this.strSelectedDriveName );

            }
            catch( Exception e )
            {
                this.actionBar.setTitle( R.string.app_name );
            }

        }


        myListAdapter = new FileListAdapter_new(getActivity(), // Context.
                null, // Pass the cursor as null, as the data
                // would be loaded in a background
                // thread.
                tinyImageFetcher,  // Provide mTinyImageFetcher
                FileFragment_new.this);
        listView.setAdapter(myListAdapter);

        // The scroll listener is created once and reused when the view is recreated.
        if (listener == null)
            listener = new ScrollListenerForRecyclerView();
        listView.setOnScrollListener(listener);

        // Loader 0 is the normal load and loader 1 the refresh load. Each refresh flag is cleared
        // before the loader starts, so a refresh is done only once.
        if( !Utility.getFilelistRefreshPref(getActivity()) &&
                !Utility.getFilelistRefreshPrefInstagram(getActivity())) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this);
        } else {
            if(Utility.getFilelistRefreshPref(getActivity())) {
                Utility.setFilelistRefreshPref(getActivity(),false);
            }
            if(Utility.getFilelistRefreshPrefInstagram(getActivity())) {
                Utility.setFilelistRefreshPrefInstagram(getActivity(),false);
            }
            getActivity().getSupportLoaderManager().initLoader(1, null, this);
        }
        countView = (TextView) oView.findViewById( R.id.id_count );
        countView.setVisibility( View.GONE );

        if( this.isFromSearch != null && ( this.isFromSearch.equalsIgnoreCase( "search" ) || this.isFromSearch.equalsIgnoreCase( "shortcut" ) ) )
        {


            // Drops the last path segment, for example "/Photos/2020/a.jpg" becomes
            // "/Photos/2020", so the shown path is the parent of the found item.
            String path = pathToDisplay;
            int startOfFullPath = path.lastIndexOf( "/" );
            path = path.substring( 0, startOfFullPath );
            this.pathToDisplay = path;
            this.goToFilesScreen(strSelectedDriveName, strSelectedDrivePath);

            IDriveApplication.isAppWentToBg = false;
        }

        if( this.isFromSearch != null && this.isFromSearch.equalsIgnoreCase( "welcome" ) )
        {
            this.goToFilesScreen(welcomeitemname, welcomeitempath);
            this.actionBar.setTitle(R.string.DEFAULT_PHONE_NAME);
            if( this.strSelectedDrivePath.equals( "/" ) || this.strSelectedDrivePath.equals( "" ) )
            {
                this.filePathView.setVisibility( View.GONE );
            }
            else
            {
                // When returning via back the phone name is already part of pathToDisplay, so it
                // is appended only on first entry.
                if (!fromBack) {
                    pathToDisplay = pathToDisplay + "/" +  getResources().getString(R.string.DEFAULT_PHONE_NAME);
                }

                this.filePathView.setVisibility( View.VISIBLE );
                this.filePathView.setText( pathToDisplay );
            }
        }


        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        return this.oView;
    }
}
