package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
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
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.math.BigDecimal;
import java.util.ArrayList;

import permissions.dispatcher.PermissionUtils;

/**
 * Fragment that lists drive entries, handles item clicks and reacts to the quota check. The host
 * activity must implement OnItemSelectedListener or onAttach throws.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,
         MoveInterface
        , DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
        AddNickNameInterface, DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

    OnItemSelectedListener mListener;
    private FileInfoDB fileDb = null;
    Context context;
    public int fileFragment;
    private boolean list_item_click;
    private boolean showRationale;
    private SharedPreferences sharedPreferences;
    String filename;
    String filetype;
    String lmd;
    String fileThumb;
    String fileVersion;
    String fileDeviceIdbyServ;
    CheckBox checkBox;
    GetQuotaTask getQuotaTask;

    public String strSelectedDrivePath = "";


    public boolean isRootPhoneFolder;
    Activity act;

    /**
     * Callbacks into the host activity. onAttach casts the activity to this type.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(int driveFlag, String fileName, String lmd, String fileVersion, String checkBoxSelectedStatus);

        public void updatePagerFragment(int driveFlag, String fileName);

        public void updatePagerFragment(int driveFlag, String fileName, String path);


        public void removePager1();


    }

    /**
     * Reads the result of getQuotaTask. Only "SUCCESS" leads to the quota comparison; every other
     * branch matches a server message and either clears local data, shows a message or calls
     * getServerThreadCall.
     */
    public void onQuotaTaskCompleted() {
        String result = getQuotaTask.getResult();
        if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            // The preference values override the fields, and the current field value is the
            // fallback when a key is absent.
            totalQuota = sharedPreferences.getString("synctotalquota", totalQuota);
            usedQuota = sharedPreferences.getString("syncusedquota", usedQuota);
            // totalspace and usedspace hold display text such as "1.5 GB", while totalQuota and
            // usedQuota stay as raw byte strings for the numeric checks below.
            totalspace = this.getFileSize(totalQuota);
            usedspace = this.getFileSize(usedQuota);

            Double d_tTotalQuota = Double.parseDouble(totalQuota);
            Double d_tUsedQuota = Double.parseDouble(usedQuota);

            // Once a quota-exceeded total has been stored, the full-quota path is taken unless the
            // current total is now larger. Example: stored 5368709120 and current total 5368709120
            // calls ForFullQuota, while a current total of 10737418240 does nothing.
            if (sharedPreferences.contains("totalQuotaWhenQuotaExceeded")) {

                String tempTotalQuota = sharedPreferences.getString(
                        "totalQuotaWhenQuotaExceeded", usedQuota);

                Double dQuotaWhileExceeded = Double.parseDouble(tempTotalQuota);
                if (!(dQuotaWhileExceeded < d_tTotalQuota))
                    ForFullQuota();

            } else if (d_tUsedQuota < d_tTotalQuota)
                return;
            else
                ForFullQuota();

        } else if ((result != null && result.toLowerCase().indexOf(
                "invalid username or password") != -1)
                || result.equalsIgnoreCase("INVALID PASSWORD")
                || result.equalsIgnoreCase("INVALID USER")) {
            // Credential, cancelled, blocked, not-configured and authentication failures all wipe
            // local data before the message is shown.
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(),
                    R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
        } else if (result != null
                && result
                .equalsIgnoreCase(getActivity().getApplicationContext()
                        .getResources().getString(R.string.cancelled_account))) {
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(), R.string.try_to_access_cancelled_account,
                    Toast.LENGTH_SHORT).show();
        } else if (result != null && result.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Toast.makeText(getActivity(), R.string.account_blocked,
                    Toast.LENGTH_SHORT).show();
        } else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
            // A bad server address clears nothing and goes straight to getServerThreadCall.
            getServerThreadCall();
        } else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity());
            Toast.makeText(getActivity(), R.string.accountnotyetconfigured,
                    Toast.LENGTH_SHORT).show();
        }
        else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity().getApplicationContext());
            Utility.showToast(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

        } else if ((result.indexOf("Your account is temporarily unavailable")) != -1) {
            Utility.showToast(getActivity(),
                    getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getActivity().getApplicationContext(), getResources()
                    .getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase(getResources().getString(
                R.string.server_error_connection_msg))) {
            Utility.showToast(getActivity().getApplicationContext(),
                    getResources().getString(R.string.server_error_connection_msg));
        }
        else {
            // Any other reply is shown to the user exactly as the server sent it.
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }

    }

    private String usedspace, totalspace, usedQuota, totalQuota;

    /**
     * Formats a byte count with two decimals, rounded half up. Example: "1610612736" gives "1.5
     * GB". The thresholds are strict, so exactly 1048576 gives "1024.0 KB". Text that does not
     * parse is treated as 0 and gives "0.0 KB".
     */
    private String getFileSize(String bytes) {
        String retStr = "";
        double size = 0;
        try {
            size = Double.valueOf(bytes);
        } catch (Exception err) {
            size = 0;
        }
        if (size > (1024 * 1024 * 1024)) {
            double doubleSize = new BigDecimal(size
                    / (double) (1024 * 1024 * 1024)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " GB";
        } else if (size > (1024 * 1024)) {
            double doubleSize = new BigDecimal(size / (double) (1024 * 1024))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " MB";
        } else {
            double doubleSize = new BigDecimal(size / 1024)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            retStr = doubleSize + " KB";
        }
        return retStr;
    }

    /**
     * If Utility.isAccountUpgraded reports no upgrade for the current used and total quota, the
     * upgrade dialog is shown. Otherwise the stored full-quota flag is reset.
     */
    private void ForFullQuota() {
        boolean isAccountUpgraded = Utility.isAccountUpgraded(
            getActivity(), usedQuota, totalQuota);
        if (!isAccountUpgraded) {
            showUpgradeDialog(23);
        } else {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("issyncquotafull", "false");
            // commit writes synchronously, so the flag is already saved when this method returns.
            editor.commit();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            act = a;
            // A host that does not implement the listener fails here, at attach time, with a
            // message naming the activity.
            mListener = (OnItemSelectedListener) a;
            // The application context is kept, so it outlives the activity that attached this
            // fragment.
            context = a.getApplicationContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement OnItemSelectedListener");
        }

    }


    /**
     * Opens a list item, first requesting any runtime permissions the item needs. Items whose
     * status is "new" or "started" (any case) are ignored.
     */
    public void onListitemClicking(String filename, String filetype, String lmd, String fileThumb, String fileVersion,
                                   String fileDeviceIdbyServ, CheckBox checkBox, String selectedITemStatus) {
        if (!selectedITemStatus.equalsIgnoreCase("new") && !selectedITemStatus.equalsIgnoreCase("started")) {
            // The click's arguments are stored and list_item_click is set before any permission
            // request. requestPermissions returns before the user answers, so the click has to
            // stay available until then.
            this.filename = filename;
            this.filetype = filetype;
            this.lmd = lmd;
            this.fileThumb = fileThumb;
            this.fileVersion = fileVersion;
            this.fileDeviceIdbyServ = fileDeviceIdbyServ;
            this.checkBox = checkBox;
            this.list_item_click = true;

            SharedPreferences sharedPreferences = context.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
            // The stored flag wins over the field, and the field's current value is used only when
            // the key is absent.
            showRationale = sharedPreferences.getBoolean("isNeverAskAgain", showRationale);
            ArrayList<String> permisionsRequested = new ArrayList<String>();
            fileDb = new FileInfoDB(getActivity().getApplicationContext());
            // The special names below count only at the phone-folder root. Items with the same
            // names elsewhere are opened directly.
            isRootPhoneFolder = fileDb.isPhoneFolder(strSelectedDrivePath);
            // Contacts need WRITE_CONTACTS plus storage. The calendar, SMS and call-log branches
            // below follow the same pattern with their own permission.
            if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CONTACT_lISTITEM)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CONTACTS)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CONTACTS))
                        permisionsRequested.add(Manifest.permission.WRITE_CONTACTS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        // The request code is fileFragment. Because the request is made on the
                        // activity, the result goes to the activity's onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    // All permissions are already granted, so the item opens at once.
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CALENDAR_lISTITEM)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALENDAR)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CALENDAR))
                        permisionsRequested.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.SMS_lISTITEM_CAPS)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.READ_SMS)) {
                    if (!permisionsRequested.contains(Manifest.permission.READ_SMS))
                        permisionsRequested.add(Manifest.permission.READ_SMS);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && (filename.equals(getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT)))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_CALL_LOG))
                        permisionsRequested.add(Manifest.permission.WRITE_CALL_LOG);
                }
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);

                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else if ((isRootPhoneFolder) && ((filename.equals("Apps") || filename.equals("Photos") || filename.equals("Videos") ||
                    filename.equals("Music") || filename.equals("Other Files")))) {
                if (!PermissionUtils.hasSelfPermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permisionsRequested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permisionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permisionsRequested.size() > 0) {
                    String[] temp = new String[permisionsRequested.size()];
                    for (int i = 0; i < permisionsRequested.size(); i++) {
                        temp[i] = permisionsRequested.get(i);
                    }
                    if (PermissionUtils.shouldShowRequestPermissionRationale(act, temp)) {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);
                    } else {
                        ActivityCompat.requestPermissions(act, temp, fileFragment);


                    }
                } else {
                    callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
                }

            } else {
                // Ordinary items need no permission, so no click is left pending.
                this.list_item_click = false;
                callItemListClicking(filename, filetype, lmd, fileThumb, fileVersion, fileDeviceIdbyServ, checkBox);
            }
        }
    }

}
