package com.dordero.android.idriveonline.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.CountForPhotosVideosTask;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.BackupAllAdapter_new;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// Category ids used in the selection maps: 0 contacts, 1 photos, 2 videos, 3 calendar,
// 4 messages, 5 call log, 6 files, 7 downloads; a value of 1 marks the category as selected.
public class BackupallActivtiy_New extends IDriveActivity implements AddonClickedListener, BackupAllItemClickListenerInterface , GetTokenTask.GetTokenTaskInterface, AutoCameraDialogInterface, DialogInterface.OnCancelListener, InternetAvailableOrNotTask.InternetCallBack , View.OnClickListener, CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor>{

    SwitchCompat oToggleButton;
    SharedPreferences autoCameraUploadsettings;
    public BackupAllAdapter_new oBackupAllAdapter;
    SharedPreferences.Editor autoCameraUploadsettings_edit;
    ArrayList<String> listForSelectAllPermissions;
    private IDriveNotificationHelper mNotificationHelper_networkchange;
    /**
     * storagePermissions serves backup now and auto camera. requestPermissions_selecAll feeds
     * select-all. requestDefaultSelectionPermission feeds request code 14.
     */
    private String [] storagePermissions, requestPermissions_selecAll, requestDefaultSelectionPermission;
    private boolean showRationale;
    private Dialog dialogForOpenSettings;
    /**
     * While true, the next permission result is treated as a select-all result, whatever its
     * request code.
     */
    private boolean selectall_clicked;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The layout is set again on every result so the description and button looked up below
        // come from a fresh view. dialogForOpenSettings must already be created before any
        // permission result arrives.
        dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
        TextView description = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

        // The select-all flag is checked before the request code. While it is set, any permission
        // result is handled as select-all, and the switch below is skipped.
        if(selectall_clicked)
        {
            // Rebuilds the full granted set without checking again: it starts from every
            // select-all permission, drops the ones asked about in this request, and adds back
            // those granted now. Permissions left out of the request count as already granted.
            // Example: the select-all list is {READ_CONTACTS, READ_SMS, READ_CALENDAR}, the
            // request asked for {READ_CONTACTS, READ_SMS}, and the results are [0, -1]. The set
            // ends as {READ_CALENDAR, READ_CONTACTS}.
            ArrayList<String> already_granted = new ArrayList<>();
            for(int i=0; i<requestPermissions_selecAll.length; i++)
            {
                already_granted.add(requestPermissions_selecAll[i]);
            }
            ArrayList<String> granted = new ArrayList<>();

            for(int i=0; i<permissions.length; i++)
            {
                granted.add(permissions[i]);
            }
            already_granted.removeAll(granted);
            for(int i=0;i<permissions.length;i++)
            {
                // -1 is PackageManager.PERMISSION_DENIED, so every other result value counts as
                // granted.
                if(grantResults[i]!=-1)
                {
                    already_granted.add(permissions[i]);
                }
            }

            ArrayList<String> listForNeverAskAgain = new ArrayList<>();
            for(String i : this.requestPermissions_selecAll)
            {
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, i);

                // A permission that is not granted and for which the system no longer shows a
                // rationale cannot be asked for again from the app. The only way left is the app's
                // settings screen.
                if(!showRationale && !already_granted.contains(i))
                {
                    listForNeverAskAgain.add(i);
                }
            }

            if(listForNeverAskAgain.size() >0)
            {
                // Turns each blocked permission into one group label. READ and WRITE of the same
                // group share a label, and each label appears once. Permissions outside these five
                // groups add no label.
                ArrayList<String> permissionType = new ArrayList<>();
                for(int i=0; i<listForNeverAskAgain.size();i++)
                {
                    if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        if(!permissionType.contains("Storage"))
                        {
                            permissionType.add("Storage");
                        }
                    }
                    else if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_CONTACTS) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_CONTACTS))
                    {
                        if(!permissionType.contains("Contacts"))
                        {
                            permissionType.add("Contacts");
                        }
                    }
                    else if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_CALENDAR) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_CALENDAR))
                    {
                        if(!permissionType.contains("Calendar"))
                        {
                            permissionType.add("Calendar");
                        }
                    }
                    else if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_CALL_LOG) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_CALL_LOG))
                    {
                        if(!permissionType.contains("Phone"))
                        {
                            permissionType.add("Phone");
                        }
                    }
                    else if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_SMS))
                    {
                        if(!permissionType.contains("SMS"))
                        {
                            permissionType.add("SMS");
                        }
                    }
                }
                // Strips the brackets from ArrayList.toString(), so [Storage, SMS] becomes
                // "Storage, SMS" for the dialog text.
                String s= permissionType.toString();
                s = s.replace("[","");
                s = s.replace("]","");
                description.setText(getResources().getString(R.string.permission_deny_rationale) +" "+s);
                Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                button.setText(R.string.open_settings);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogForOpenSettings.dismiss();
                        Utility.startInstalledAppDetailsActivity(BackupallActivtiy_New.this);
                    }
                });
                // The settings dialog does not stop the flow. The categories whose permissions
                // were granted are still selected below.
                dialogForOpenSettings.show();
            }

            // Storage selects photos (1), videos (2), files (6) and downloads (7). Contacts
            // selects 0, calendar 3, call log 5 and SMS 4. Putting the same key twice is harmless
            // because the value is always 1.
            HashMap<Integer, Integer> categories = new HashMap<>();
            for(int i=0; i<already_granted.size(); i++)
            {
                if(already_granted.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || already_granted.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    categories.put(1, 1);
                    categories.put(2, 1);
                    categories.put(6, 1);
                    categories.put(7, 1);
                }
                else if(already_granted.get(i).equals(Manifest.permission.READ_CONTACTS) || already_granted.get(i).equals(Manifest.permission.WRITE_CONTACTS))
                {
                    categories.put(0, 1);
                }
                else if(already_granted.get(i).equals(Manifest.permission.READ_CALENDAR) || already_granted.get(i).equals(Manifest.permission.WRITE_CALENDAR))
                {
                    categories.put(3, 1);
                }
                else if(already_granted.get(i).equals(Manifest.permission.READ_CALL_LOG) || already_granted.get(i).equals(Manifest.permission.WRITE_CALL_LOG))
                {
                    categories.put(5, 1);
                }
                else if(already_granted.get(i).equals(Manifest.permission.READ_SMS))
                {
                    categories.put(4, 1);
                }
            }
            // Clear the flag before applying the selection so later results go through the
            // request-code switch again.
            selectall_clicked = false;
            Selectall(categories);
            return;
        }

        switch (requestCode)
        {
            // a single backup category was requested
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> denied = new ArrayList<>();
                for(int i=0; i<permissions.length; i++)
                {
                    if(grantResults[i]!=-1)
                    {
                        list.add(permissions[i]);
                    }
                    else
                    {
                        denied.add(permissions[i]);
                    }
                }
                if(list.size()>0)
                {
                    addItemCategoryToMap(requestCode, 1);
                }
                else
                {
                    try {
                        // The settings prompt opens only when the system suppresses the rationale
                        // for the first and second denied permissions. Any exception thrown while
                        // checking is caught and only logged.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(0)) && !ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(1)))
                        {
                            showSettingsPermissionPrompt(requestCode);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
                break;

            // selective backup from the gallery
            case 10:
            case 11:
            case 12:
            case 13:
                try {
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> denied = new ArrayList<>();
                    for(int i=0; i<permissions.length; i++)
                    {
                        if(grantResults[i]!=-1)
                        {
                            list.add(permissions[i]);
                        }
                        else
                        {
                            denied.add(permissions[i]);
                        }
                    }
                    if(list.size()>0)
                    {
                        switch (requestCode)
                        {
                            case 10:
                                launchGalleryForSelective(1);
                                break;

                            case 11:
                                launchGalleryForSelective(2);
                                break;

                            case 12:
                                launchGalleryForSelective(6);
                                break;

                            case 13:
                                launchGalleryForSelective(7);
                                break;
                        }
                    }
                    else
                    {
                        if(denied.size()>0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(0)) && !ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(1)))
                        {
                            // The settings prompt always gets 1 here, whatever gallery code was
                            // requested.
                            showSettingsPermissionPrompt(1);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;


            // default selection
            case 14:
                try {
                    // Same granted-set rebuild as the select-all path, but over the
                    // default-selection permissions.
                    ArrayList<String> permission_imp = new ArrayList<>();
                    Collections.addAll(permission_imp, requestDefaultSelectionPermission);

                    ArrayList<String> allowed_permissions = new ArrayList<>();
                    Collections.addAll(allowed_permissions, permissions);

                    permission_imp.removeAll(allowed_permissions);

                    for(int i=0;i<permissions.length;i++)
                    {
                        if(grantResults[i]!=-1)
                        {
                            permission_imp.add(permissions[i]);
                        }
                    }

                    ArrayList<String> listForNeverAskAgain = new ArrayList<>();

                    for(String i : this.requestDefaultSelectionPermission)
                    {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, i);

                        if(!showRationale && !permission_imp.contains(i))
                        {
                            listForNeverAskAgain.add(i);
                        }
                    }

                    if(listForNeverAskAgain.size() >0)
                    {
                        // Only the Storage and Contacts labels can appear here, because the
                        // default selection deals only with those groups.
                        ArrayList<String> permissionType = new ArrayList<>();
                        for(int i=0; i<listForNeverAskAgain.size();i++)
                        {
                            if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                if(!permissionType.contains("Storage"))
                                {
                                    permissionType.add("Storage");
                                }
                            }
                            else if(listForNeverAskAgain.get(i).equals(Manifest.permission.READ_CONTACTS) || listForNeverAskAgain.get(i).equals(Manifest.permission.WRITE_CONTACTS))
                            {
                                if(!permissionType.contains("Contacts"))
                                {
                                    permissionType.add("Contacts");
                                }
                            }
                        }
                        String s= permissionType.toString();
                        s = s.replace("[","");
                        s = s.replace("]","");
                        description.setText(getResources().getString(R.string.permission_deny_rationale) +" "+s);
                        Button button = (Button) dialogForOpenSettings.findViewById(R.id.button);
                        button.setText(R.string.open_settings);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogForOpenSettings.dismiss();
                                Utility.startInstalledAppDetailsActivity(BackupallActivtiy_New.this);
                            }
                        });
                        dialogForOpenSettings.show();
                    }

                    // The default selection covers only photos and videos (from storage) and
                    // contacts (0). defaultSelection runs even when the map is empty.
                    HashMap<Integer, Integer> categories = new HashMap<>();
                    for(int i=0; i<permission_imp.size(); i++)
                    {
                        if(permission_imp.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission_imp.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            categories.put(1, 1);
                            categories.put(2, 1);
                        }
                        else if(permission_imp.get(i).equals(Manifest.permission.READ_CONTACTS) || permission_imp.get(i).equals(Manifest.permission.WRITE_CONTACTS))
                        {
                            categories.put(0, 1);
                        }
                    }
                    defaultSelection(categories);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;

            // auto camera upload toggle
            case 15:
                try {
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> denied = new ArrayList<>();
                    for(int i=0; i<permissions.length; i++)
                    {
                        if(grantResults[i]!=-1)
                        {
                            list.add(permissions[i]);
                        }
                        else
                        {
                            denied.add(permissions[i]);
                        }
                    }
                    // A grant starts the photo/video count on the thread pool and then moves on to
                    // the video choice. A full denial unchecks the switch so it does not show auto
                    // upload as on.
                    if(list.size()>0)
                    {
                        new CountForPhotosVideosTask(getApplicationContext(), 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        requestForVideosInAutoCamera();
                    }
                    else
                    {
                        oToggleButton.setChecked(false);
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(0)) && !ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(1)))
                        {
                            showSettingsPermissionPrompt(1);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // backup now
            case 16:
                try {
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> denied = new ArrayList<>();
                    for(int i=0; i<permissions.length; i++)
                    {
                        if(grantResults[i]!=-1)
                        {
                            list.add(permissions[i]);
                        }
                        else
                        {
                            denied.add(permissions[i]);
                        }
                    }
                    // Connectivity is checked again after the grant, because it may have changed
                    // while the permission dialog was open.
                    if(list.size()>0)
                    {
                        if (Utility.isOnline(this)) {
                            backupNow();
                        } else {
                            Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(this), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(0)) && !ActivityCompat.shouldShowRequestPermissionRationale(this, denied.get(1)))
                        {
                            showSettingsPermissionPrompt(1);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }
    }

    public void callBackupNow()
    {
        if(Utility.isDeviceMarshmallow())
        {
            ArrayList<String> storagePermissionDenied = new ArrayList<>();
            for(String i : storagePermissions)
            {
                if(ActivityCompat.checkSelfPermission(this, i)!=PackageManager.PERMISSION_GRANTED)
                {
                    storagePermissionDenied.add(i);
                }
            }
            if(storagePermissionDenied.size()>0)
            {
                String[] permissions = storagePermissionDenied.toArray(new String[storagePermissionDenied.size()]);
                ActivityCompat.requestPermissions(this, permissions, 16);
            }
            else
            {
                if (Utility.isOnline(this)) {
                    backupNow();
                } else {
                    Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(this), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {

            if (Utility.isOnline(this)) {
                backupNow();
            } else {
                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(this), Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void callSelectAll()
    {
        SharedPreferences permissionStatus = getSharedPreferences("IDrivePremissionFile", MODE_PRIVATE);
        // showRationale is loaded from the stored never-ask-again flag. The permission result
        // handler overwrites it for each permission it checks.
        showRationale = permissionStatus.getBoolean("isNeverAskAgain", showRationale);
        if(Utility.isDeviceMarshmallow())
        {
            listForSelectAllPermissions = new ArrayList<>();


            for(int i=0;i<requestPermissions_selecAll.length; i++)
            {
                if(ContextCompat.checkSelfPermission(this, requestPermissions_selecAll[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    listForSelectAllPermissions.add(requestPermissions_selecAll[i]);
                }
            }
            if(listForSelectAllPermissions.size()>0)
            {
                showDialogFromFragment(62);
            }
            else
            {
                HashMap<Integer, Integer> categories = new HashMap<>();
                categories.put(1, 1);
                categories.put(2, 1);
                categories.put(6, 1);
                categories.put(0, 1);
                categories.put(3, 1);
                categories.put(7, 1);
                categories.put(4, 1);
                categories.put(5, 1);
                selectall_clicked = false;
                Selectall(categories);
            }
        }
        else
        {
            HashMap<Integer, Integer> categories = new HashMap<>();
            categories.put(1, 1);
            categories.put(2, 1);
            categories.put(6, 1);
            categories.put(0, 1);
            categories.put(3, 1);
            categories.put(7, 1);
            categories.put(4, 1);
            categories.put(5, 1);
            selectall_clicked = false;
            Selectall(categories);
        }
    }

    private void requestForVideosInAutoCamera()
    {
        String checkVideo = autoCameraUploadsettings.getString("UploadVideo", "");
        if(!checkVideo.equalsIgnoreCase("enable")) {
            showDialogFromFragment(28);
        }
        else
        {
            autoCameraToggleButton(true);
        }
    }

    public void autoCameraToggleButton (boolean flag)
    {
        if(flag)
        {
            handleToggleButtonON();
        }
        else
        {
            handleToggleButtonOFF();
        }
    }

    private void handleToggleButtonON()
    {
        oToggleButton.setChecked(true);
        autoCameraUploadsettings_edit.putBoolean("Autocameraupload", true);
        autoCameraUploadsettings_edit.apply();
        addAutoCameraCategrotyToDB();
    }

    private void handleToggleButtonOFF()
    {
        oToggleButton.setChecked(false);
        autoCameraUploadsettings_edit.putBoolean("Autocameraupload", false);
        autoCameraUploadsettings_edit.apply();
        if(mNotificationHelper_networkchange!=null) {
            mNotificationHelper_networkchange.cancelSpecialNotification(getApplicationContext());
        }

        String checkVideo = autoCameraUploadsettings.getString("UploadVideo", "");
        if(!checkVideo.equalsIgnoreCase("enable")) //only photos selected
        {
            if(oBackupAllAdapter.isInUploadingCateogriesMap(1))
            {
                if(oBackupAllAdapter.isCurrentlyUploadingCategory(1))
                {
                    // When files from auto camera exist or the status check is still in progress,
                    // the category is marked as cancelling and its workers are stopped. Otherwise
                    // only the auto-camera file statuses are cancelled.
                    if(checkFilesExistFromAutoCamera(1) || isStausChecking(1) )
                    {
                        updateCategoryStausForCancelling(1);
                        updateUploadFilesStatusToCancel(1);
                        cancelUploadingThreadsfromWorkManager(1);
                    }

                    else
                    {
                        updateUploadFilesStatusToCancelAutoCamera(1);
                    }
                }
                else
                {
                    removeAutoCategoryFromuploadDB(1);
                }
            }
        }
        else //both photos and videos selected
        {
            if(oBackupAllAdapter.isInUploadingCateogriesMap(1) && oBackupAllAdapter.isInUploadingCateogriesMap(2))
            {
                // With both categories queued, the one that is not running is removed first, then
                // the running one is cancelled. If neither is running, both are removed.
                if(oBackupAllAdapter.isCurrentlyUploadingCategory(1))
                {
                    removeAutoCategoryFromuploadDB(2);
                    if(checkFilesExistFromAutoCamera(1) || isStausChecking(1) )
                    {
                        updateUploadFilesStatusToCancel(1);
                        updateCategoryStausForCancelling(1);
                        cancelUploadingThreadsfromWorkManager(1);
                    }
                    else
                    {
                        updateUploadFilesStatusToCancelAutoCamera(1);
                    }

                }
                else if(oBackupAllAdapter.isCurrentlyUploadingCategory(2))
                {
                    removeAutoCategoryFromuploadDB(1);

                    if(checkFilesExistFromAutoCamera(2) || isStausChecking(2) )
                    {
                        updateCategoryStausForCancelling(2);
                        cancelUploadingThreadsfromWorkManager(2);
                        updateUploadFilesStatusToCancel(2);
                    }
                    else
                    {
                        updateUploadFilesStatusToCancelAutoCamera(2);
                    }

                }
                else
                {
                    removeAutoCategoryFromuploadDB(1);
                    removeAutoCategoryFromuploadDB(2);
                }
            }
            else if(oBackupAllAdapter.isInUploadingCateogriesMap(1))
            {
                if(oBackupAllAdapter.isCurrentlyUploadingCategory(1))
                {
                    if(checkFilesExistFromAutoCamera(1) || isStausChecking(1) )
                    {
                        updateCategoryStausForCancelling(1);
                        updateUploadFilesStatusToCancel(1);
                        cancelUploadingThreadsfromWorkManager(1);
                    }
                    else
                    {
                        updateUploadFilesStatusToCancelAutoCamera(1);
                    }
                }
                else
                {
                    removeAutoCategoryFromuploadDB(1);
                }
            }
            else if(oBackupAllAdapter.isInUploadingCateogriesMap(2))
            {
                if(oBackupAllAdapter.isCurrentlyUploadingCategory(2))
                {
                    if(checkFilesExistFromAutoCamera(2) || isStausChecking(2) )
                    {
                        updateCategoryStausForCancelling(2);
                        updateUploadFilesStatusToCancel(2);
                        cancelUploadingThreadsfromWorkManager(2);
                    }
                    else
                    {
                        updateUploadFilesStatusToCancelAutoCamera(2);
                    }

                }
                else
                {
                    removeAutoCategoryFromuploadDB(2);
                }
            }
        }
    }

    public void callAutoCameraToggleButton(boolean isChecked)
    {
        //ask for permission
        //toggle
        //if deny then untoggle
        if(Utility.isOnline(this))
        {
            SharedPreferences permissionStatus = getSharedPreferences("IDrivePremissionFile", MODE_PRIVATE);
            showRationale = permissionStatus.getBoolean("isNeverAskAgain", showRationale);
            if(!oToggleButton.isChecked())
            {
                if(Utility.isDeviceMarshmallow())
                {
                    ArrayList<String> storagePermissionDenied = new ArrayList<>();
                    for(String i : storagePermissions)
                    {
                        if(ActivityCompat.checkSelfPermission(this, i)!=PackageManager.PERMISSION_GRANTED)
                        {
                            storagePermissionDenied.add(i);
                        }
                    }
                    if(storagePermissionDenied.size()>0)
                    {
                        String[] permissions = storagePermissionDenied.toArray(new String[storagePermissionDenied.size()]);
                        ActivityCompat.requestPermissions(this, permissions, 15);
                    }
                    else
                    {
                        requestForVideosInAutoCamera();
                    }
                }
                else
                {
                    requestForVideosInAutoCamera();
                }
            }
            else
            {
                autoCameraToggleButton(false);
            }
        }
        else
        {
            // Without a connection, auto upload can still be turned off, but turning it on is
            // refused with the no-internet message.
            if(oToggleButton.isChecked())
            {
                //offline: switching auto upload off still works
                oToggleButton.setChecked(false);
                handleToggleButtonOFF();
            }
            else
            {
                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(this), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
