package com.dordero.android.idriveonline.sharelist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionUtils;

/**
 * Fragment behind the share list. It loads a Cursor through LoaderManager and implements the
 * share, export, Twitter, settings, download and list-update callbacks listed here. Its permission
 * result handler resumes whichever action was waiting on a permission request.
 */
public class ShareListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface,
        ShareSettingInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface {

    public ShareListAdapter myListAdapter = null;

    private boolean fromSharedByme;

    private boolean isNeverAskAgainPermission = false;
    /**
     * Passed to PermissionUtils in the result handler to decide between the two denial branches.
     * It is not the list that is requested.
     */
    private String[] requestPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_SMS,
    };
    /**
     * Holds the rationale answer for the last permission checked, so its value depends on the
     * order of the loops that set it.
     */
    private boolean showRationale = true;

    private Dialog dialogForOpenSettings = null;

    /**
     * Pending-action flags. One is set before a permission request so the result knows which
     * action to resume. Only the first set flag is handled, in this order: select all, item click,
     * long click, the activity's restore icon flag, then restore button.
     */
    private boolean selectall_clicked = false;
    /**
     * Details of the tapped item, captured so the click or long click can be replayed once the
     * permission result arrives.
     */
    public String filename1 = "";
    public String filetype1 = "";
    public String lmd1 = "";
    public String fileThumb1 = "";
    public String fileVersion1 = "";
    public String rootpath1 = "";
    public String deviceType1 = "";
    public int rowId1 = 0;
    public String hasThumbnails1 = "";
    public View arg = null;

    boolean list_item_click = false;
    boolean list_item_long_click = false;
    private boolean restore_button_click = false;
    private boolean isPhoneFolder_click = false;
    private String device_id_by_server = "";

    Activity act = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // act must be a ShareListActivity and dialogForOpenSettings must already exist before this
        // runs. Both are used without a null check.
        SharedPreferences settings = act.getSharedPreferences("IDrivePremissionFile",
                act.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        TextView text = (TextView) dialogForOpenSettings.findViewById(R.id.textView);

        ArrayList arrayList1 = new ArrayList();
        for(int z = 0; z < requestPermissions_selecAll.length; z++) {
            arrayList1.add(requestPermissions_selecAll[z]);
        }
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            arrayList2.add(permissions[i]);
        }

        ArrayList arrayList = new ArrayList();
        // Start from every select-all permission not part of this request, then add back the ones
        // granted here. Example: select-all {A, B, C}, request {B, C}, results {granted, denied}
        // gives {A, B}.
        arrayList1.removeAll(arrayList2);

        for(int j = 0; j < permissions.length; j++) {
            // grantResults is parallel to permissions, and -1 is PERMISSION_DENIED.
            if(grantResults[j] != -1) {
                arrayList1.add(permissions[j]);
            }
        }

        ArrayList denolist = new ArrayList();

        for(int i = 0; i<requestPermissions_selecAll.length;i++) {
            // A permission denied in this request whose rationale is now false can only be granted
            // from the app's settings screen, so it goes into denolist.
            showRationale = shouldShowRequestPermissionRationale(requestPermissions_selecAll[i]);
            if (!showRationale && !arrayList1.contains(requestPermissions_selecAll[i])) {
                denolist.add(requestPermissions_selecAll[i]);
            }
        }

        if(denolist.size()>0)
        {
            List<String> permission =  new ArrayList<String>();
            for(int i=0;i<denolist.size();i++){
                // Read and write variants fold into one group so each group name is listed once.
                if(denolist.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE) || denolist.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!permission.contains("Storage")) {
                        permission.add("Storage");
                    }
                }else if(denolist.get(i).equals(Manifest.permission.READ_CONTACTS) || denolist.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
                    if (!permission.contains("Contacts")) {
                        permission.add("Contacts");
                    }
                }else if(denolist.get(i).equals(android.Manifest.permission.READ_CALENDAR) || denolist.get(i).equals(android.Manifest.permission.WRITE_CALENDAR)) {
                    if (!permission.contains("Calendar")) {
                        permission.add("Calendar");
                    }
                }else if(denolist.get(i).equals(Manifest.permission.READ_CALL_LOG) || denolist.get(i).equals(Manifest.permission.WRITE_CALL_LOG)) {
                    if (!permission.contains("Phone")) {
                        permission.add("Phone");
                    }
                }
                else if(denolist.get(i).equals(Manifest.permission.READ_SMS)) {
                    if (!permission.contains("SMS")) {
                        permission.add("SMS");
                    }
                }

            }
            // List.toString gives "[Storage, SMS]"; stripping the brackets leaves "Storage, SMS"
            // for the message.
            String p = permission.toString();
            p = p.replace("[","");
            p = p.replace("]","");

            text.setText(
                    getResources().getString(R.string.permission_deny_rationale)
                            + " "
                            + p
            );
            Button mbutton = (Button) dialogForOpenSettings.findViewById(R.id.button);
            mbutton.setText(R.string.open_settings);
            mbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogForOpenSettings.dismiss();
                    Utility.startInstalledAppDetailsActivity(act);
                }
            });
            dialogForOpenSettings.show();

        }

        // Select all runs even if some permissions were denied. The map then holds keys only for
        // groups that are granted or were not part of this request.
        if(selectall_clicked) {

            Cursor cursor = myListAdapter.getCursor();

            HashMap<Integer, String> hashMap = new HashMap<>();

            for(int i = 0; i<arrayList1.size(); i++) {
                if(arrayList1.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || arrayList1.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // A storage grant enables five keys at once. Only the keys matter; every value
                    // is an empty string, so repeated puts are harmless.
                    hashMap.put(1, "");
                    hashMap.put(2, "");
                    hashMap.put(7, "");
                    hashMap.put(8, "");
                    hashMap.put(9, "");
                }else if(arrayList1.get(i).equals(Manifest.permission.READ_CONTACTS)
                        || arrayList1.get(i).equals(Manifest.permission.WRITE_CONTACTS)) {
                    hashMap.put(0, "");
                }else if(arrayList1.get(i).equals(Manifest.permission.READ_CALENDAR)
                        || arrayList1.get(i).equals(Manifest.permission.WRITE_CALENDAR)) {
                    hashMap.put(4, "");
                }else if(arrayList1.get(i).equals(Manifest.permission.READ_CALL_LOG)
                        || arrayList1.get(i).equals(Manifest.permission.WRITE_CALL_LOG)) {
                    hashMap.put(6, "");
                }else if(arrayList1.get(i).equals(Manifest.permission.READ_SMS)) {
                    hashMap.put(5, "");
                }
            }

            // Cleared before the call so a later result does not re-enter this branch.
            selectall_clicked = false;

            callSelectAll(cursor, hashMap);

        }else if(list_item_click) {

            // Any denial drops the pending click. The return also skips the rationale and
            // dispatcher handling at the end of this method.
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                list_item_click = false;
                return;
            }

            list_item_click = false;
            callItemListClicking(filename1, filetype1, lmd1, fileThumb1, fileVersion1,
                    rootpath1, arg, deviceType1, isPhoneFolder_click, device_id_by_server, rowId1, hasThumbnails1);


        }else if(list_item_long_click) {

            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                list_item_long_click = false;
                return;
            }

            list_item_long_click = false;

            callOnLongItemClick(filename1, filetype1, lmd1, fileThumb1, fileVersion1,
                    rootpath1, arg, device_id_by_server, deviceType1);

        }else if(((ShareListActivity) act).restore_icon_click) {
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                ((ShareListActivity) act).restore_icon_click = false;
                return;
            }

            ((ShareListActivity) act).restore_icon_click = false;
            ((ShareListActivity) act).callRestoreIconClick();

        }else if(restore_button_click ) {
            if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                restore_button_click = false;
                return;
            }

            restore_button_click = false;

            // fromSharedByme chooses between restoring everything directly and asking the activity
            // to show a dialog.
            if (fromSharedByme) {
                restoreAllFilesAndFolder();
            } else {
                ((ShareListActivity) act).showDialogFromFragment(37);
            }
        }

        // Reached after select all, after a resumed action whose permissions were all granted, or
        // when no action was pending.
        if (grantResults.length > 0 && ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
            // PermissionsDispatcher's helper is true if any permission in requestPermissions
            // should still show a rationale.
            if (PermissionUtils.shouldShowRequestPermissionRationale(act, requestPermissions)) {

                // isNeverAskAgainPermission is only lowered here, never raised. showRationale ends
                // up holding the answer for the last permission in the result, or the earlier
                // loop's value if permissions is empty.
                for(int i = 0; i<permissions.length;i++) {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    if (showRationale) {
                        isNeverAskAgainPermission = false;
                    }
                }
                // The stored value reflects only the last permission in this result.
                editor.putBoolean("isNeverAskAgain", showRationale);
                editor.commit();

                // The settings dialog appears only when no permission in this result would still
                // show a rationale.
                if (isNeverAskAgainPermission) {
                    // If the activity's dialog is already on screen, leave it as it is rather than
                    // rewriting its text.
                    if(((ShareListActivity)act).dialogForOpenSettings.isShowing())
                        return;

                    // Storage-plus-group checks come before single-group checks so the combined
                    // message wins. Anything unmatched falls back to the storage message.
                    if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_storage_state_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_storage_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_state_rationale));
                    } else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_rationale));
                    } else {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_storage_rationale));
                    }
                    Button mbutton = (Button) ((ShareListActivity)act).dialogForOpenSettings.findViewById(R.id.button);
                    mbutton.setText(R.string.open_settings);
                    // The button dismisses the dialog before opening the app details screen, where
                    // the user can grant what was blocked.
                    mbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ShareListActivity)act).dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(act);
                        }
                    });
                    ((ShareListActivity)act).dialogForOpenSettings.show();

                } else {
                    // Otherwise the generated dispatcher routes the result to the annotated
                    // handlers.
                    ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
                }

            } else {

                // Same handling as the branch above. It applies when no permission in
                // requestPermissions would show a rationale.
                for(int i = 0; i<permissions.length;i++) {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    if (showRationale) {
                        isNeverAskAgainPermission = false;
                    }
                }

                editor.putBoolean("isNeverAskAgain", showRationale);
                editor.commit();

                if (isNeverAskAgainPermission) {
                    if(((ShareListActivity)act).dialogForOpenSettings.isShowing())
                        return;

                    if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_storage_rationale));
                    } else if(Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_storage_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_storage_state_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS) && Arrays.asList(permissions)
                            .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_storage_rationale));
                    }  else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CONTACTS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_contacts_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALENDAR)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_calendar_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_CALL_LOG)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_phone_state_rationale));
                    }else if (Arrays.asList(permissions).contains(Manifest.permission.READ_SMS)) {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_sms_rationale));
                    }
                    else {
                        ((ShareListActivity)act).text.setText(getResources().getString(R.string.permission_deny_storage_rationale));
                    }
                    Button mbutton = (Button) ((ShareListActivity)act).dialogForOpenSettings.findViewById(R.id.button);
                    mbutton.setText(R.string.open_settings);
                    mbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ShareListActivity)act).dialogForOpenSettings.dismiss();
                            Utility.startInstalledAppDetailsActivity(act);
                        }
                    });
                    ((ShareListActivity)act).dialogForOpenSettings.show();
                } else {

                    ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
                }
            }
        } else {
            // All granted, or grantResults is empty, which Android delivers when the request is
            // interrupted. The dispatcher decides what to call.
            ShareListFragmentPermissionsDispatcher.onRequestPermissionsResult(ShareListFragment.this, requestCode, grantResults);
        }
    }
}
