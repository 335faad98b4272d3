package com.dordero.android.idriveonline.activities;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.BackupAllAdapter_new;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the backup categories. It toggles which ones are selected, asks for each
 * category's runtime permissions, opens per-category pickers and cancels queued uploads.
 */
public class BackupallActivtiy_New extends IDriveActivity implements AddonClickedListener,BackupAllItemClickListenerInterface,GetTokenTask.GetTokenTaskInterface
        , AutoCameraDialogInterface, DialogInterface.OnCancelListener, InternetAvailableOrNotTask.InternetCallBack,View.OnClickListener,CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor> {

    Button oSelectAll;
    SwitchCompat oToggleButton;
    FolderDetailsTask folderDetailsTask;
    /**
     * Filled elsewhere; requestPermissionForSelectAll asks for exactly these permissions.
     */
    ArrayList<String> listForSelectAllPermissions;
    private IDriveNotificationHelper mNotificationHelper_networkchange;
    // Runtime permissions needed per category
    private String  storagePermissions[],
                    contactsPermissions[],
                    calendarPermissions[],
                    callLogsPermissions[],
                    smsPermissions[];
    private boolean showRationale;

    /**
     * One row of the category list. id is the category number, or -1 for the Addons row.
     */
    @SuppressWarnings("unused")
    public class ListItem {
        public int id;
        public String itemName;


        public ListItem (int id, String itemName)
        {
            this.id =id;
            this.itemName = itemName;
        }
    }

    private ArrayList<ListItem>listItems;

    public BackupAllAdapter_new oBackupAllAdapter;
    private SharedPreferences settings;
    /**
     * Set to true when Select All asks for permissions, and never cleared here.
     */
    private boolean selectall_clicked;

    private void showAddonBackupItems() {
        SharedPreferences userPreferences = getApplicationContext()
                .getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);
        // Both counts are read before the toggle. If either is missing when the section opens,
        // FolderDetailsTask is started to fetch them, and the list is still built at once without
        // waiting for it.
        String otherFilesCount = userPreferences.getString("otherfilescountnotprotected", null);
        String musicCount = userPreferences.getString("musiccountnotprotected", null);
        // toggle the stored visibility of the addon section
        if (Utility.getAddonLayoutVisibility(this)) {
            updatePreference(false);
        } else {
            updatePreference(true);
        }
        // The list is rebuilt from scratch on each toggle, so it is cleared first to avoid
        // duplicate rows.
        listItems.clear();
        boolean isAddonLayoutVisible = Utility.getAddonLayoutVisibility(this);
        try {
            if (isAddonLayoutVisible) {
                if (musicCount == null || otherFilesCount == null) {
                    folderDetailsTask = new FolderDetailsTask(getApplicationContext());
                    folderDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
                listItems.add(new ListItem(0, "Contacts"));
                listItems.add(new ListItem(1, "Photos"));
                listItems.add(new ListItem(2, "Videos"));
                // ListItem ids are category numbers, not list positions. With addons shown,
                // Calendar sits at list index 4 but has id 3, because the Addons row (id -1, no
                // category) comes before it.
                listItems.add(new ListItem(-1, "Addons"));
                listItems.add(new ListItem(3, "Calendar"));
                listItems.add(new ListItem(4, "Sms"));
                listItems.add(new ListItem(5, "CallLogs"));
                listItems.add(new ListItem(6, "Music"));
                listItems.add(new ListItem(7, "OtherFiles"));
                updateAdapter();
                setBackupNowbuttonInRight();
                oSelectAll.setVisibility(View.VISIBLE);
            } else {
                listItems.add(new ListItem(0, "Contacts"));
                listItems.add(new ListItem(1, "Photos"));
                listItems.add(new ListItem(2, "Videos"));
                listItems.add(new ListItem(-1, "Addons"));
                updateAdapter();
                setBackupNowbuttonInCenter();
                oSelectAll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter() {
        oBackupAllAdapter.notifyDataSetChanged();
    }

    private void updatePreference(boolean isVisible) {
        SharedPreferences.Editor editor = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).edit();
        editor.putBoolean("isaddonlayouvisible", isVisible);
        // apply() updates the in-memory preferences at once and writes to disk later, so the read
        // that follows already sees the new value.
        editor.apply();
    }

    @Override
    public void isInternetAvailable(boolean isInternetAvailable, View v, int position,String viewClickedForm) {
        if (isInternetAvailable) {
            // Actions are chosen by exact string, so "Other Files" (with a space) must match the
            // caller's text exactly. An unmatched string does nothing, even when online.
            switch (viewClickedForm) {
                case "Photos":
                    final String drivpaths3 = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext())+"/Photos";
                    Intent ointentPhoto=new Intent(getApplicationContext(),LoadGalleryForBackupAllActivity.class);
                    // With dedup set to "yes" the remote path is shared by all devices
                    // ("/Photos"). Otherwise it is prefixed by this device, e.g. "/" + id +
                    // "/Photos". The same rule is repeated for Videos and Music.
                    if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                        ointentPhoto.putExtra("drivepath", "/Photos");
                    } else {
                        ointentPhoto.putExtra("drivepath", drivpaths3);
                    }
                    ointentPhoto.putExtra("displaytype", "photo");
                    ointentPhoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Each request code equals the category number: 1 Photos, 2 Videos, 6 Music, 7
                    // Other files.
                    startActivityForResult(ointentPhoto, 1);
                    break;

                case "Videos":
                    final String drivepath4 = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext())+"/Videos";
                    Intent ointentVideo=new Intent(getApplicationContext(),LoadGalleryForBackupAllActivity.class);
                    if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                        ointentVideo.putExtra("drivepath", "/Videos");
                    } else {
                        ointentVideo.putExtra("drivepath", drivepath4);
                    }
                    ointentVideo.putExtra("displaytype", "video");
                    ointentVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(ointentVideo, 2);
                    break;

                case "Music":
                    final String drivpaths5 = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext())+"/Music";

                    Intent ointentMusic=new Intent(getApplicationContext(),MusicAlbumsListActivity.class);
                    if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                        ointentMusic.putExtra("drivepath", "/Music");
                    } else {
                        ointentMusic.putExtra("drivepath", drivpaths5);
                    }
                    ointentMusic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(ointentMusic, 6);
                    break;

                case "Other Files":
                    Intent intentOtherFile = new Intent(getApplicationContext(), OtherFilesListingActivity.class);
                    intentOtherFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intentOtherFile, 7);
                    break;

                case "AutoCameraUpload":
                    SharedPreferences sharedPreferences_permission = getSharedPreferences("IDrivePremissionFile", MODE_PRIVATE);
                    // The stored flag wins; the current field value is only the fallback when
                    // nothing is stored.
                    showRationale = sharedPreferences_permission.getBoolean("isNeverAskAgain", showRationale);
                    // An unchecked toggle means the user is switching auto camera upload on, which
                    // needs storage access first. Request code 15 is used only for that. A checked
                    // toggle is simply switched off.
                    if (!oToggleButton.isChecked()) {
                        if(Utility.isDeviceMarshmallow())
                        {
                            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
                            for (String permStr : storagePermissions) {
                                if (ActivityCompat.checkSelfPermission(BackupallActivtiy_New.this, permStr) != PackageManager.PERMISSION_GRANTED) {
                                    listPermissionsNeeded.add(permStr);
                                }
                            }
                            if (listPermissionsNeeded.size() > 0) {
                                ActivityCompat.requestPermissions(BackupallActivtiy_New.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 15);
                            } else {
                                requestForVideosInAutoCamera();
                            }
                        }
                        else
                        {
                            requestForVideosInAutoCamera();
                        }

                    } else {
                        autoCameraToggleButton(false);
                    }
                    break;

                case "BackupNow":
                    backupNow();
                    break;

            }
        }
        else
        {
            // Offline while auto upload is on: the toggle is forced off and the off handling runs,
            // with no toast. The no-internet toast appears only when the toggle was already off.
            if(oToggleButton.isChecked()) {
                oToggleButton.setChecked(false);
                handleToggleButtonOFF();
            }
            else
            {
                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage( BackupallActivtiy_New.this), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_backup_button) {
            callBackupNow();
        }
    }

    @Override
    public void onAddonItemClicked() {
        showAddonBackupItems();
    }

    @Override
    public void onItemClickListener(int position) {

        // Positions 0, 3, 4 and 5 toggle their checkbox after a permission check. Positions 1, 2,
        // 6 and 7 go through the storage check and then open a picker. Any other position,
        // including the Addons row, is ignored.
        switch (position) {

            //should check for contacts permission
            case 0:

            case 3:

            case 4:

            case 5:
                onCheckboxClicked(position);
                break;
            //should check for storage permission

            case 1:

            case 2:

            case 6:

            case 7:
              checkForStoragePermission(position);
                break;
            default:
                break;
        }
    }

    /**
     * Storage requests use codes 10, 11, 12 and 13 for positions 1, 2, 6 and 7. This keeps them
     * apart from the 0 to 7 codes onCheckboxClicked sends for the same rows, so a grant here can
     * be told apart from a checkbox toggle.
     */
    private void checkForStoragePermission(int position) {
        if (Utility.isDeviceMarshmallow()) {
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            for (String permStr : storagePermissions) {
                if (ActivityCompat.checkSelfPermission(BackupallActivtiy_New.this, permStr) != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permStr);
                }
            }

            if (listPermissionsNeeded.size() > 0) {
                int requestCode = 0;
                switch (position) {
                    case 1:
                        requestCode = 10;
                        break;
                    case 2:
                        requestCode = 11;
                        break;
                    case 6:
                        requestCode = 12;
                        break;
                    case 7:
                        requestCode = 13;
                        break;
                    default:
                        // An unexpected position returns here without requesting anything.
                        return;
                }
                ActivityCompat.requestPermissions(BackupallActivtiy_New.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            } else {
                // With every storage permission already granted, or no runtime check on the
                // platform, the picker opens directly.
                launchGalleryForSelective(position);
            }
        }
        else
        {
            launchGalleryForSelective(position);
        }
    }

    @Override
    public void onCheckboxClickListener(int position) {
        onCheckboxClicked(position);
    }
    private void onCheckboxClicked(int position) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        switch (position) {
            case 0:
                for (String permStr : contactsPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permStr);
                    }
                }
                break;
            case 1:
            case 2:
            case 6:
            case 7:
                for (String permStr : storagePermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permStr);
                    }
                }
                break;
            case 3:
                for (String permStr : calendarPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permStr);
                    }
                }
                break;
            case 4:
                for (String permStr : smsPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permStr);
                    }
                }
                // The dialog check is inside the loop, so it fires on the first contacts
                // permission that is missing while READ_SMS is also missing. It then returns
                // without requesting anything. When it does not fire, only the SMS permissions are
                // requested, never the contacts ones.
                for (String permStr : contactsPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                            != PackageManager.PERMISSION_GRANTED) {

                        showDialogFromFragment(61);

                        return;
                    }

                }

                break;

            case 5:
                for (String permStr : callLogsPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permStr)
                            != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permStr);
                    }
                }
                break;

            default:
                break;

        }


            if (Utility.isDeviceMarshmallow()) {
                if (listPermissionsNeeded.size() > 0) {

                    // The request code is the row's category number (0 to 7), unlike
                    // checkForStoragePermission, which uses 10 to 13. The checkbox is toggled here
                    // only when nothing was missing; otherwise nothing is toggled at this point.
                    ActivityCompat.requestPermissions(BackupallActivtiy_New.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), position);

                } else
                    addItemCategoryToMap(position , 1);
            } else {
                addItemCategoryToMap(position , 1);
            }
    }


    /**
     * Asks for READ_SMS together with both contacts permissions under code 4, the same code
     * onCheckboxClicked sends for the SMS row.
     */
    public void requestPermissionForSMS()
    {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

        ActivityCompat.requestPermissions(BackupallActivtiy_New.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
    }

    public void requestPermissionForSelectAll()
    {
        String[] listPermissionsNeeded = new String[listForSelectAllPermissions.size()];

        for(int index = 0; index < listForSelectAllPermissions.size(); index++)

            listPermissionsNeeded[index] = listForSelectAllPermissions.get(index);

        selectall_clicked = true;

        // The request code is the number of permissions asked for, not a category: three pending
        // permissions give code 3, the same value the Calendar row sends from onCheckboxClicked.
        // An empty list still sends a request, with no permissions and code 0. selectall_clicked
        // is set first and is the only mark here that the request came from Select All.
        ActivityCompat.requestPermissions(BackupallActivtiy_New.this, listPermissionsNeeded, listForSelectAllPermissions.size());
    }

    /**
     * Each call adds the category to oCheckeditems if it is absent and removes it if present.
     * Contacts, Calendar, SMS and Call logs (0, 3, 4, 5) are left as they are while the category
     * is in the adapter's uploading map. Photos, Videos, Music and Other files (1, 2, 6, 7) always
     * toggle and also update their category status.
     */
    private void addItemCategoryToMap(final int itemIndex ,final int value) {
        switch (itemIndex){

            case 0:
                if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                    if (oBackupAllAdapter.oCheckeditems.containsKey(0)) {
                        oBackupAllAdapter.oCheckeditems.remove(0);
                    } else {
                        oBackupAllAdapter.oCheckeditems.put(0,value);
                    }
                }
                break;
            case 3:
                if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                    if (oBackupAllAdapter.oCheckeditems.containsKey(3)) {
                        oBackupAllAdapter.oCheckeditems.remove(3);
                    } else {
                        oBackupAllAdapter.oCheckeditems.put(3,value);
                    }
                }
                break;
            case 4:
                if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                    if (oBackupAllAdapter.oCheckeditems.containsKey(4)) {
                        oBackupAllAdapter.oCheckeditems.remove(4);
                    } else {
                        oBackupAllAdapter.oCheckeditems.put(4,value);
                    }
                }
                break;
            case 5:
                if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                    if (oBackupAllAdapter.oCheckeditems.containsKey(5)) {
                        oBackupAllAdapter.oCheckeditems.remove(5);

                    } else {
                        oBackupAllAdapter.oCheckeditems.put(5,value);
                    }
                }
                break;

            case 1:
                // Selective / Photos

                if(oBackupAllAdapter.oCheckeditems.containsKey(1))
                {
                    // Selective / Photos
                    oBackupAllAdapter.oCheckeditems.remove(1);
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "IDrivePrefFile", MODE_PRIVATE).edit();
                    // Writing a null set removes the key, so unchecking Photos drops the stored
                    // selective-backup choice. Unchecking the other media categories leaves it
                    // alone.
                    editor.putStringSet("selectiveBackup", null);
                    editor.apply();
                    setCategoryStatus_checkbox_deselect(itemIndex);
                }
                else
                {

                    oBackupAllAdapter.oCheckeditems.put(1,value);
                    setCategoryStatus_checkbox_select(itemIndex);
                }
                break;
            case 2:
                if(oBackupAllAdapter.oCheckeditems.containsKey(2))
                {
                    oBackupAllAdapter.oCheckeditems.remove(2);
                    setCategoryStatus_checkbox_deselect(itemIndex);
                }
                else
                {
                    // Selective / Videos
                    oBackupAllAdapter.oCheckeditems.put(2,value);
                    setCategoryStatus_checkbox_select(itemIndex);
                }
                break;

            case 6:
                if(oBackupAllAdapter.oCheckeditems.containsKey(6))
                {
                    // Selective / Music
                    oBackupAllAdapter.oCheckeditems.remove(6);
                    setCategoryStatus_checkbox_deselect(itemIndex);
                }
                else
                {
                    // Selective / Music
                    oBackupAllAdapter.oCheckeditems.put(6,value);
                    setCategoryStatus_checkbox_select(itemIndex);
                }
                break;

            case 7:
                if(oBackupAllAdapter.oCheckeditems.containsKey(7))
                {
                    // Selective / Other files
                    oBackupAllAdapter.oCheckeditems.remove(7);
                    setCategoryStatus_checkbox_deselect(itemIndex);

                }
                else
                {
                    // Selective / Other files
                    oBackupAllAdapter.oCheckeditems.put(7,value);
                    setCategoryStatus_checkbox_select(itemIndex);
                }
                break;

            default:
                break;
        }
        // Runs after every call, including unknown indexes that changed nothing.
        changeSelectAllText();
    }

    /**
     * There are three outcomes per media category. If the category is the one currently uploading
     * with status 2, the progress screen opens. Otherwise the picker opens only when the category
     * is not in the uploading map and the device is online. A category that is in the map but not
     * at status 2 does nothing.
     */
    private void launchGalleryForSelective(final int itemIndex)
    {
        String drivpaths = "";

        switch (itemIndex)
        {
            case 1:// Photos
                {
                    if(getCurrentlyUploadingCategory() == itemIndex && getCurrentlyUploadingCategoryStatus() == 2)
                    {
                        Intent ointent = new Intent(getApplicationContext(),UploadProgressActivity.class);
                        ointent.putExtra("category", 1);
                        startActivity(ointent);
                    }

                    else
                    {
                        if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex))
                        {
                            if (Utility.isOnline(this)) {
                                drivpaths = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext()) + "/Photos";
                                Intent ointent = new Intent(getApplicationContext(), LoadGalleryForBackupAllActivity.class);
                                if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                                    ointent.putExtra("drivepath", "/Photos");
                                } else {
                                    ointent.putExtra("drivepath", drivpaths);
                                }
                                ointent.putExtra("displaytype", "photo");
                                ointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                startActivityForResult(ointent, 1);
                            } else {
                                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage( BackupallActivtiy_New.this), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;


            case 2:// Videos
                {
                    if(getCurrentlyUploadingCategory() == itemIndex && getCurrentlyUploadingCategoryStatus() == 2)
                    {
                        Intent ointent = new Intent(getApplicationContext(),UploadProgressActivity.class);
                        ointent.putExtra("category", 2);
                        startActivity(ointent);
                    }
                    else
                    {
                        if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                            if (Utility.isOnline(this)) {
                                drivpaths = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext()) + "/Videos";
                                Intent ointent = new Intent(getApplicationContext(), LoadGalleryForBackupAllActivity.class);
                                if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                                    ointent.putExtra("drivepath", "/Videos");
                                } else {
                                    ointent.putExtra("drivepath", drivpaths);
                                }
                                ointent.putExtra("displaytype", "video");
                                ointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                startActivityForResult(ointent, 2);
                            } else {
                                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage( BackupallActivtiy_New.this), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                break;

            case 6: // onclick music
                {
                    if(getCurrentlyUploadingCategory() == itemIndex && getCurrentlyUploadingCategoryStatus() == 2)
                    {
                        Intent ointent = new Intent(getApplicationContext(),UploadProgressActivity.class);
                        ointent.putExtra("category", 6);
                        startActivity(ointent);
                    }

                    else
                    {
                        if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex)) {
                            if (Utility.isOnline(this)) {
                                drivpaths = "/"+ Utility.getdeviceModel_deviceId(getApplicationContext()) + "/Music";
                                Intent ointent = new Intent(getApplicationContext(), MusicAlbumsListActivity.class);
                                if (settings.getString("dedup", "no").equalsIgnoreCase("yes")) {
                                    ointent.putExtra("drivepath", "/Music");
                                } else {
                                    ointent.putExtra("drivepath", drivpaths);
                                }

                                ointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(ointent,6);
                            } else {
                                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage( BackupallActivtiy_New.this), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;

            case 7: // Other files
                {
                    if(getCurrentlyUploadingCategory() == itemIndex && getCurrentlyUploadingCategoryStatus() == 2)
                    {
                        Intent ointent = new Intent(getApplicationContext(), UploadProgressActivity.class);
                        ointent.putExtra("category", 7);
                        startActivity(ointent);
                    }
                    else
                    {
                        if(!oBackupAllAdapter.isInUploadingCateogriesMap(itemIndex))
                        {
                            if (Utility.isOnline(this)) {
                                Intent ointent = new Intent(getApplicationContext(), OtherFilesListingActivity.class);
                                ointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                startActivityForResult(ointent, 7);
                            } else {
                                Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage( BackupallActivtiy_New.this), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }



    @Override
    public void onCancelClickListener(int itemindex) {

        // A category that is uploading right now is only cancelled after confirmation in dialog
        // 40. Any other category is removed at once, with no dialog.
        if (oBackupAllAdapter.isCurrentlyUploadingCategory(itemindex)) {

            AppLogger.log(this, "onCancelClickListener----- >>>>" + itemindex);
            showDialogFromFragment(40, itemindex);
        }
        else {

            String selection =  Constants.UPLOAD_CATEGORY_COL_NAME+ " = ?";
            String[] selectionArg = {String.valueOf(itemindex)};

            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                    selection, selectionArg);

            // delete from UploadInfoTable to stop further uploading
            String selection_uploadinfotable
                    = "uploadfilemime=" + DatabaseUtils.sqlEscapeString(String.valueOf(itemindex))
                    + " AND uploadstatus=" + DatabaseUtils.sqlEscapeString("3");

            getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, selection_uploadinfotable, null);

            if (mNotificationHelper_networkchange != null && oBackupAllAdapter.isCurrentlyUploadingCategory(itemindex))
                mNotificationHelper_networkchange.cancelSpecialNotification(getApplicationContext());

            // Photos and Videos also keep their chosen files in preferences and in the dashboard's
            // category set, so both are cleared here. A failure while updating the set is logged
            // and does not stop the cancel.
            if (itemindex == 1 || itemindex == 2) {
                UtilityBackupAll.removeAllFilesFromPrefInCancelCase(this, itemindex);

                try {
                    if (DashboardActivityNew.set_uploadCategories != null)
                        DashboardActivityNew.set_uploadCategories.remove(itemindex);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
