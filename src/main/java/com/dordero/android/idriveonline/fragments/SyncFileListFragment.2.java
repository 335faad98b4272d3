package com.dordero.android.idriveonline.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import java.util.HashMap;

/**
 * Fragment that lists synced files. Holds the action mode for file selection and
 * its menu actions, the share handler, and the broadcast receivers that update the
 * restore progress and the file adapter.
 */
public class SyncFileListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface,
        RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface,
        DownloadProcessInterface,
        PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
        PagerFragmentOtherFiles.UpdateListAdapterInterface {

    public SwipeRefreshLayout swipeView;

    private ActionBar actionBar;

    private View oView = null;

    public RecyclerView listView = null;
    public SyncFileListAdapter myListAdapter = null;

    /**
     * Compared case-insensitively against the device category names when pasting.
     */
    public String strSelectedDriveName = "";

    public ActionMode oActionMode = null;

    /**
     * True while the user is choosing a paste target after cut or copy. It selects the paste menu
     * in onPrepareActionMode.
     */
    private boolean isMove = false;

    public boolean isphonefolder_selected = false;
    private boolean ismyphonefolder_selected = false;
    /**
     * Defaults to true and is reset to true when the action mode ends. False removes the offline
     * action from the menu.
     */
    private boolean is_only_files_selected = true;
    private LinearLayout restore_bottom_layout = null;
    public LinearLayout restoring_bottom_layout = null;
    private TextView restoringCountText;
    private Button but_select_all = null;
    public boolean isPhoneFolder = false;

    Context context;
    LinearLayoutManager mLayoutManager = null;

    HashMap<String, String> offline_menu_item;
    /**
     * Holds "move" or "copy" and is set by the cut and copy actions. Paste runs move_paste only
     * for "move".
     */
    private String pasteFrom = "";
    /**
     * Action mode for multi-select on the file list. The menu depends on the config type, on
     * device items in the selection and on whether a paste target is being chosen.
     */
    public ActionMode.Callback fileListingActionModeCallback = new ActionMode.Callback() {

        String strEncStatus = "";

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Swipe refresh stays off while the action mode is open, so a pull does not reload the
            // list under a selection. It is turned back on in onDestroyActionMode.
            swipeView.setEnabled(false);
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("IDrivePrefFile",
                            Context.MODE_PRIVATE);
            // The config type is read once per action mode and cached. onPrepareActionMode uses
            // this cached value and does not re-read preferences.
            strEncStatus = preferences.getString(
                    "configtype", "");

            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater menuInflater = getActivity()
                    .getMenuInflater();
            if (strEncStatus.equalsIgnoreCase("private")) {
                menuInflater.inflate(R.menu.filelist_edit_actionmode_private_enc,
                        menu);
            } else {
                menuInflater.inflate(R.menu.filelist_edit_actionmode, menu);
            }
            // A fresh map for each action mode. onDestroyActionMode clears it when the mode ends.
            offline_menu_item = new HashMap<String, String>();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is rebuilt from scratch on every invalidate, so it is cleared first;
            // without this each call would add the inflated items again.
            menu.clear();
            // Device items in the selection limit the menu to share and delete variants. The
            // private encryption config drops share. Selecting the device folder itself drops
            // delete.
            if (isphonedeviceitemPresent() == 1) {

                if (!strEncStatus
                        .equalsIgnoreCase("private")) {
                    if (ismyphonefolder_selected) {
                        getActivity().getMenuInflater().inflate(
                                R.menu.share_only_actionmode, menu);
                    } else {
                        getActivity().getMenuInflater().inflate(
                                R.menu.share_delete_actionmode, menu);
                    }
                } else {
                    if (ismyphonefolder_selected) {
                        getActivity()
                                .getMenuInflater()
                                .inflate(R.menu.enc_shortcut_actionmode, menu);
                    } else {

                        getActivity().getMenuInflater().inflate(
                                R.menu.only_delete_actionmode, menu);
                    }
                }

            } else if (!isMove) {
                mode.setTitle(getResources()
                        .getString(R.string.MESG_SELECT_ITEM));
                if (strEncStatus
                        .equalsIgnoreCase("private")) {
                    if (is_only_files_selected) {
                        getActivity()
                                .getMenuInflater()
                                .inflate(
                                        R.menu.filelist_edit_actionmode_private_enc,
                                        menu);

                    } else {
                        getActivity()
                                .getMenuInflater()
                                .inflate(
                                        R.menu.filelist_edit_actionmode_no_offline_private_enc,
                                        menu);

                    }
                } else {
                    if (is_only_files_selected) {

                        getActivity().getMenuInflater().inflate(
                                R.menu.filelist_edit_actionmode, menu);
                    } else {
                        getActivity().getMenuInflater().inflate(
                                R.menu.filelist_edit_no_offline_actionmode,
                                menu);
                    }
                }
            } else {
                // Move state: the adapter leaves edit mode so the user can browse to a target
                // folder. Select-all is reset, the restore bar is hidden, and only the paste menu
                // is offered.
                mode.setTitle(R.string.SUCCESS_MOVE_SELECTED);
                getActivity().getMenuInflater().inflate(
                        R.menu.paste_actionmode, menu);
                myListAdapter.setMode(Constants.NON_EDIT_MODE, "");
                myListAdapter.notifyDataSetChanged();
                but_select_all.setText(R.string.restore_select_all);
                restore_bottom_layout.setVisibility(View.GONE);

            }
            // This title replaces any title set in the branches above. With three checked entries
            // it reads "3 " followed by the selected string; with none it falls back to the
            // prompt.
            if (myListAdapter.checkBoxMap.size() == 0) {
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            } else {
                mode.setTitle(myListAdapter.checkBoxMap.size() + " "
                        + getResources().getString(R.string.selected));
            }
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.id_delete: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            // The delete dialog is shown before the mode finishes. Finishing
                            // triggers onDestroyActionMode, which puts the adapter back into
                            // non-edit mode.
                            showDialog(0);
                            mode.finish();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILE_FOLDER_SELECTED_FOR_DELETE,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                }

                case R.id.id_offline: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            // The mode is finished before the work starts. Dialog 39 is shown only
                            // for more than 100 checked items, but removeDialog(39) still runs
                            // when the thread completes.
                            mode.finish();
                            if (myListAdapter.checkBoxMap != null
                                    && myListAdapter.checkBoxMap.size() > 100) {
                                showDialog(39);
                            }
                            // addToOffline runs on a background thread. UI updates are posted back
                            // to the main thread and skipped when the fragment is no longer
                            // attached to an activity.
                            Thread offlineThread = new Thread(new Runnable() {
                                public void run() {
                                    addToOffline();

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                new Runnable() {
                                                    public void run() {
                                                        removeDialog(39);
                                                        myListAdapter.notifyDataSetChanged();
                                                        Toast.makeText(
                                                                getActivity().getApplicationContext(),
                                                                R.string.FILES_ADDED_TO_OFFLINE,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                });
                                    }
                                }
                            });
                            offlineThread.start();

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_OFFLINE,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();

                        mode.finish();
                    }
                    return true;
                }
                // Cancelling a paste applies the same reset as onDestroyActionMode, then finishes
                // the mode.
                case R.id.id_cancel_paste: {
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
                    boolean enabling = true;
                    // Pull-to-refresh is re-enabled only when the list sits at its very top: the
                    // first visible position is 0 and that row's top edge is at 0. An empty list
                    // with no child row also counts as top.
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        if (listView.getChildAt(0) == null) {
                            enabling = true;

                        } else {
                            enabling = listView.getChildAt(0).getTop() == 0;

                        }
                    } else {
                        enabling = false;
                    }
                    swipeView.setEnabled(enabling);
                    mode.finish();

                    return true;
                }

                case R.id.id_cut: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            actionBar.setTitle(R.string.move_to);
                            // pasteFrom later tells id_paste which paste routine to run. Finishing
                            // the mode calls onDestroyActionMode, which sets isMove back to false.
                            pasteFrom = "move";
                            isMove = true;
                            if (mode != null) {
                                mode.finish();
                            }

                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_MOVE,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }

                    return true;
                }
                case R.id.id_copy: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 0) {
                            actionBar.setTitle(R.string.copy_to);
                            // Copy shares the move flow; only pasteFrom differs, and that decides
                            // the paste routine.
                            pasteFrom = "copy";
                            isMove = true;
                            if (mode != null) {
                                mode.finish();
                            }
                            multipleMove();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_COPY,
                                    Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }

                    return true;
                }

                case R.id.id_paste: {
                    // Pasting into a device category folder (photos, other files, videos, music,
                    // apps; case-insensitive) is refused. The action mode stays open so another
                    // target can be chosen.
                    if (isPhoneFolder
                            && (strSelectedDriveName.equalsIgnoreCase("photos")
                            || strSelectedDriveName
                            .equalsIgnoreCase("other files")
                            || strSelectedDriveName
                            .equalsIgnoreCase("videos")
                            || strSelectedDriveName
                            .equalsIgnoreCase("music") || strSelectedDriveName
                            .equalsIgnoreCase("apps"))) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.ERROR_PASTE_DEVICE_FOLDER,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // Any pasteFrom value other than "move", including an empty one, is pasted
                        // as a copy.
                        if (pasteFrom.equalsIgnoreCase("move")) {
                            move_paste();

                        } else {

                            copy_paste();

                        }
                        isMove = false;
                        mode.finish();
                    }
                    return true;
                }
                case R.id.id_rename: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        // Rename needs exactly one checked entry. More than one, or none, only
                        // shows a toast and keeps the mode open.
                        if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() == 1) {
                            rename();
                            mode.finish();
                        } else if (myListAdapter.checkBoxMap != null
                                && myListAdapter.checkBoxMap.size() > 1) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_MORE_FILES__SELECTED_RENAME,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.ERROR_FILES_NOT_SELECTED_RENAME,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();

                    }
                    return true;
                }
                case R.id.id_share: {
                    if (Utility.isOnline(getActivity().getApplicationContext())) {
                        // When online the mode is handed to sendDataForShare and is not finished
                        // here.
                        sendDataForShare(mode);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                Utility.getNoInternetErrorMessage(context),
                                Toast.LENGTH_SHORT).show();
                        mode.finish();
                    }
                    return true;
                }

                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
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
            // Same top-of-list rule as the cancel-paste case: swipe refresh returns only when the
            // first row is at position 0 with top 0, or when there is no row at all.
            boolean enabling = true;
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                if (listView.getChildAt(0) == null) {
                    enabling = true;

                } else {
                    enabling = listView.getChildAt(0).getTop() == 0;

                }
            } else {
                enabling = false;
            }
            swipeView.setEnabled(enabling);
        }
    };
    private boolean loadingStarted = false;

    /**
     * Any message starts a share. Its content is ignored, and dialog 11 is shown before the task
     * starts.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(11);
            shareTask = new ShareTask(getActivity(), SyncFileListFragment.this, false);
            // API 14 and up run the task on the thread-pool executor. Older versions fall back to
            // execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{"", ""});
            } else {
                shareTask.execute(new String[]{"", ""});
            }
        }

    };
    ShareTask shareTask;
    String strComponentSelectedName = "";
    String strSingleFolderPath = "";
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A positive total means a restore is in progress, so the progress bar is shown.
                if (Utility.getTotalFilesCountForDownloadFromPref(context) > 0) {
                    restoring_bottom_layout.setVisibility(View.VISIBLE);
                    int totalFiles = Utility.getTotalFilesCountForDownloadFromPref(context);
                    int file = Utility.getDownloadedFilesCountFromPref(context);

                    // A downloaded count of 0 is shown as 1, so 0 done of 5 reads "file 1 of 5"
                    // rather than "0 of 5".
                    if (file == 0) {
                        file = 1;
                    }
                    if (totalFiles == 0) {
                        restoringCountText.setText(getResources().getString(
                                R.string.MESG_RESTORING));
                    } else {
                        restoringCountText.setText(getResources().getString(
                                R.string.restoring_file)
                                + file
                                + getResources().getString(R.string.of)
                                + totalFiles
                                + getResources().getString(R.string.dots));
                    }
                } else {
                    // With no files pending, the bar is hidden and both stored counts are reset to
                    // 0.
                    restoring_bottom_layout.setVisibility(View.GONE);
                    Utility.updateFilesDownloadCountInPref(context, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Offline progress broadcasts only redraw the list. The adapter supplies the per-row state.
     */
    private BroadcastReceiver offlineprogressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Any broadcast on this receiver redraws the whole list. The intent's contents are not read.
     */
    BroadcastReceiver updateFileAdapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myListAdapter.notifyDataSetChanged();
        }
    };
}
