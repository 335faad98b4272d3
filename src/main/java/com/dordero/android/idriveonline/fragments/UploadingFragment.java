/*
 * Shows the files of one upload category that are still queued or being uploaded, and lets the
 * user cancel one file or the whole category. onCreateView reads the category and builds the list,
 * then onStart re-runs a CursorLoader over the upload info table and registers a local broadcast
 * receiver. The receiver updates the progress bars of visible rows and stores the latest path and
 * progress, which the adapter reads back through getProgress. The cancel paths write cancelled
 * statuses through the content resolver, stop WorkManager jobs, adjust notifications and, for
 * categories 1 and 2, stored counts.
 */
package com.dordero.android.idriveonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.adapters.UploadingFragmentAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.FileUploadHandlerWorkManager;
import com.dordero.android.workmanager.UtilityWorkManager;

public class UploadingFragment extends Fragment implements LoaderManager
        .LoaderCallbacks<Cursor>, UploadingFragmentAdapter.ProgressListener {
    private String TAG = UploadingFragment.class.getSimpleName() + "--->>";
    /**
     * Stays -1 until onCreateView reads the "category" argument. It feeds the loader's selection,
     * and onLoadFinished skips the completed notification while it is -1.
     */
    private int category = -1;
    private UploadingFragmentAdapter uploadingFragmentAdapter = null;
    private LinearLayoutManager layoutManager = null;
    private IDriveNotificationHelper mNotificationHelper = null;
    /**
     * Together with path, holds only the most recent broadcast. The receiver writes both on the
     * main thread, and getProgress reads them, so one file's progress is remembered at a time.
     */
    private int progress = 0;
    private String PROGRESS = "PROGRESS";
    public RecyclerView recyclerView = null;
    private String path = "";

    /**
     * Must be registered only after onCreateView has set recyclerView, which the onStart and
     * onStop pairing ensures. Any exception while matching rows is caught and printed, so a bad
     * broadcast leaves the list as it was.
     */
    private BroadcastReceiver ProgressReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                path = intent.getStringExtra("path");

                progress = intent.getIntExtra("progress", 0);


                // Only row views currently attached to the RecyclerView are scanned. Each is
                // matched by its content description against the broadcast path, ignoring case.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View v = recyclerView.getChildAt(i);
                    if (v != null && v.getContentDescription().toString().equalsIgnoreCase
                            (path)) {
                        ProgressBar progressBar = v.findViewById(R.id.id_upload_progress);
                        TextView tvFileName = v.findViewById(R.id.id_upload_wait);
                        // Progress only moves forward. With the bar at 40, a late broadcast of 35
                        // is ignored, while 60 sets the bar, shows it and hides the waiting label.
                        if (progressBar != null && progress >= progressBar.getProgress()) {
                            progressBar.setProgress(progress);
                            progressBar.setVisibility(View.VISIBLE);
                            tvFileName.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public UploadingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.uploadingfragment_layout, container, false);
        // Read before the adapter and loader are created, since both depend on the category value.
        category = getArguments().getInt("category");
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        uploadingFragmentAdapter = new UploadingFragmentAdapter(getActivity(), null,
                category, this);
        mNotificationHelper = IDriveNotificationHelper.getInstance();
        recyclerView.setAdapter(uploadingFragmentAdapter);
        // Loader id 100 is shared with the restartLoader call in onStart, so both refer to the
        // same query.
        getActivity().getSupportLoaderManager().initLoader(100, null, this);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarting rather than reusing the loader re-runs the query each time the fragment
        // starts, so rows changed while it was stopped are reloaded.
        getActivity().getSupportLoaderManager().restartLoader(100,
                null, this);

        // Registered here and unregistered in onStop, so progress only reaches the list while the
        // fragment is started. The action string must match the one the uploader broadcasts with.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(ProgressReciever,
                        new IntentFilter("com.dordero.android.idriveonline.services" +
                                ".FilesUploadService"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(ProgressReciever);
    }

    public void cancelAllUploads(final int category_passed) {
        // The dialog is shown on the calling thread. The database writes, work cancellation and
        // notification run on a new thread, with the activity taken here, so they still run once
        // the fragment is detached.
        showDialogFromFragment(41);
        // Taken on the calling thread, because the background thread uses it later to post back
        // and finish.
        final FragmentActivity activity = getActivity();
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Database rows are marked first and the cancel-all flag is set before the tagged
                // work is cancelled. The cancelled notification comes last, after uploads are
                // stopped.
                updateCategoryStausForCancelling(appContext, category_passed);
                updateUploadFilesStatusToCancel(appContext, category_passed);
                FileUploadHandlerWorkManager.setCancelAllFlag(true);
                WorkManager.getInstance(appContext)
                        .cancelAllWorkByTag("uploadServiceWorkManagerTag");
                mNotificationHelper.showCompletedNotification_cancelledCase(appContext, category_passed);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeDialogFragment(41);
                        // Only categories 1 and 2, the same pair whose dashboard counts
                        // cancelSingleUpload adjusts, have stored file lists and an entry in the
                        // dashboard's category set to remove.
                        if (category_passed == 1 || category_passed == 2) {
                            UtilityBackupAll.removeAllFilesFromPrefInCancelCase(appContext, category_passed);

                            try {
                                if (DashboardActivityNew.set_uploadCategories != null) {
                                    DashboardActivityNew.set_uploadCategories.remove(category_passed);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Ends the hosting activity once the cancel is done, so the emptied list
                        // is not shown.
                        activity.finish();

                    }
                });
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows of this fragment's category, matched on the uploadfilemime column, whose
        // status is 0, 2 or 4.
        String WHERE_COLS_SELECT_FILES_TO_BE_UPLOADED = "uploadstatus" + " " +
                "IN (?,?,?) AND " +
                "uploadfilemime" + " " +
                "= ?";
        String[] whereArgsSelectFiles = new String[]{String.valueOf(0)
                , String.valueOf(2),
                String.valueOf(4), String.valueOf(category)};
        // Files in progress first, then incomplete ones, then the rest
        String orderBy = "case when " + "uploadstatus" + "='" + String.valueOf(2) +
                "' then " + 2 + " when " + "uploadstatus" + "='" + String.valueOf(4) +
                "' then 1 else 0 end DESC";


        // The sort key maps status 2 to 2, status 4 to 1 and anything else to 0, in descending
        // order. Rows with statuses 0, 4 and 2 therefore come back as 2, 4, 0. Rows with the same
        // status have no secondary order.
        return new CursorLoader(getActivity(), MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                null, WHERE_COLS_SELECT_FILES_TO_BE_UPLOADED, whereArgsSelectFiles, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result is taken to mean the category has nothing left to upload. The
        // adapter takes the new result, and a completed notification is shown unless category
        // is still -1.
        if (data != null && data.getCount() > 0) {
            // The adapter takes the new cursor in both branches. Only the empty branch also forces
            // a full refresh and posts the completed notification.
            uploadingFragmentAdapter.swapCursor(data);
        } else {
            uploadingFragmentAdapter.swapCursor(data);
            if (category != -1) {
                uploadingFragmentAdapter.notifyDataSetChanged();
                mNotificationHelper.showCompletedNotification(getActivity().getApplicationContext(), category);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    public void showDialogFromFragment(int dialogId) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        String TAG = String.valueOf(dialogId) + "_dialog";
        // The tag is built from the id, so 41 gives "41_dialog". removeDialogFragment rebuilds the
        // same tag to find this dialog.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            // An earlier dialog with the same tag is detached in the same transaction, so two
            // copies are not stacked.
            ft.detach(prev);
        }

        DialogFragment newFragment = new MyDialogFragment(dialogId);

        // show adds the dialog and commits the transaction begun above.
        newFragment.show(ft, TAG);

    }


    public void removeDialogFragment(int dialogId) {
        try {
            String TAG = String.valueOf(dialogId) + "_dialog";
            // Any failure during lookup or dismissal is swallowed, so a missing dialog or host has
            // no visible effect.
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the last broadcast progress if it belongs to the given file path, otherwise 0.
     */
    @Override
    public int getProgress(String filePath) {
        try {
            // Returns 0 before any broadcast, while path is still empty, and for any other file.
            // If the last broadcast carried no path, the exception is caught and 0 is also
            // returned.
            if (!path.isEmpty() && path.equalsIgnoreCase(filePath))

                return progress;
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    @Override
    public void cancelSingleUpload(int category, String filePath, String file_name_on_disk, String parent_file_path_obj) {
        // The database and work cancellation happen first. Only categories 1 and 2 then decrement
        // their stored counts by one.
        cancelSingleFileUpload(category, filePath, file_name_on_disk, parent_file_path_obj);
        if (category == 1 || category == 2) {
            String key;
            key = Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext());
            SharedPreferences sp = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);

            // Counts are read, reduced by one and written back. For category 1 with 10 photos and
            // 25 in total, the stored values become 9 and 25 - 1 = 24, and the video count is left
            // unchanged.
            int totalCountFromPref = sp.getInt("totalPhotosVideosCountDashboard", 0);
            int photoCountFromPref = sp.getInt("totalPhotosCountDashboard", 0);
            int videoCountFromPref = sp.getInt("totalVideosCountDashboard", 0);

            if (category == 1)
                UtilityBackupAll.updateTotalFileCountOfPhotosInPref(getActivity().getApplicationContext(), photoCountFromPref - 1);
            if (category == 2)
                UtilityBackupAll.updateTotalFileCountOfVideosInPref(getActivity().getApplicationContext(), videoCountFromPref - 1);

            UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(getActivity().getApplicationContext(), totalCountFromPref - 1);
        }
    }

    /**
     * Marks the current upload of the given category as cancelled in the upload category table.
     */
    private void updateCategoryStausForCancelling(Context context, int category_passed) {
        // Only the row of this category flagged as the current upload gets status 3.
        String whereClause = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? AND " + Constants
                .UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
        String[] whereArgs = {String.valueOf(category_passed),
                String.valueOf(1)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, 3);
        context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                contentValues, whereClause, whereArgs);
    }

    /**
     * Marks all files of the category that are yet to be uploaded or in progress as cancelled.
     */
    private void updateUploadFilesStatusToCancel(Context context, int category_passed) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uploadstatus"
                , String.valueOf(6));

        // Rows of the category with status 0 or 2 become 6. Rows with other statuses, including 4,
        // keep their status.
        String whereClause = "uploadfilemime" + " " +
                "= ? AND " +
                "uploadstatus" + " IN(?,?)";
        String[] whereArgs = {String.valueOf(category_passed), String.valueOf(0),
                String.valueOf(2)};
        context.getContentResolver()
                .update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, contentValues
                        , whereClause, whereArgs);
    }

    /**
     * Updates status of the file which is sent as the argument.
     */
    private void updateUploadFilesStatusToCancel(Context context, int pCategory, String
            pFilePath) {
        ContentValues contentValues = new ContentValues();
        String file_path_log_table = "uploadfilepath";
        contentValues.put("uploadstatus", String
                .valueOf(6));
        String whereClause = "uploadfilemime" +
                " = ? AND " + file_path_log_table + " = ?";
        pFilePath = DatabaseUtils.sqlEscapeString(pFilePath);
        String[] whereArgs = {String.valueOf(pCategory), pFilePath};
        context.getContentResolver()
                .update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, contentValues
                        , whereClause, whereArgs);
    }

    /**
     * Cancels the upload of the selected file: cancels its unique work, marks it as cancelled,
     * removes it from the uploaded images table and, if it was being uploaded, sets the cancel
     * flag in FileUploadHandlerWorkManager.
     */
    private void cancelSingleFileUpload(int category, String path, String file_name_on_disk, String parent_file_path_obj) {
        // Unique work is named by the file path, so this stops any queued or running job for that
        // one file.
        WorkManager.getInstance(getActivity().getApplicationContext()).cancelUniqueWork(path);
        // The status is checked before handleCancelledCase rewrites it to 6, because the check
        // would never match after that. The cancel flag is set only when the file was at status 2.
        if (isStatusUploading(category, path)) {
            handleCancelledCase(category, getActivity().getApplicationContext(), path, file_name_on_disk, parent_file_path_obj);
            FileUploadHandlerWorkManager.setCancelFlag(true);
        } else {
            handleCancelledCase(category, getActivity().getApplicationContext(), path, file_name_on_disk, parent_file_path_obj);
        }
    }

    /**
     * Marks the file with status 6 and removes its record from the uploaded images table. It then
     * either finishes the category's notification or restarts the upload service for the remaining
     * files.
     */
    private void handleCancelledCase(int category, Context context, String path, String file_name_on_disk, String parent_file_path_obj) {
        Utility.changeUploadStatus(context, path, String.valueOf(6), file_name_on_disk);

        UtilityWorkManager.deleteFileFromUploadedImagesTable(context, file_name_on_disk, parent_file_path_obj);
        // Runs after the status change, so the cancelled file itself is no longer counted among
        // the remaining files.
        boolean current_uploads_exists = areFilesWithTransferredStatusExist(category);

        if (!current_uploads_exists) {
            mNotificationHelper.showCompletedNotification(context, category);
        } else {
            // With other files still at status 7, 0, 2 or 4, the service is started again and the
            // total in the notification is updated.
            UtilityWorkManager.startUploadServiceOnSuccess(context.getApplicationContext());
            mNotificationHelper.totalRequestUpdate(context, category);
        }
    }

    private boolean areFilesWithTransferredStatusExist(int category) {
        boolean doFilesExist = false;
        Cursor cur = null;
        try {
            // The category is inlined as an escaped literal while the four statuses are bound as
            // arguments. The method returns false when the cursor is null, the query throws or no
            // row matches.
            String where_select_files_by_status = "uploadfilemime" + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(category))
                    + " AND " + "uploadstatus" + " IN(?,?,?,?)";
            String[] whereArgs = new String[]{String.valueOf(7), String.valueOf(0),
                    String.valueOf(2),
                    String.valueOf(4)};
            cur = getActivity().getApplicationContext().getContentResolver()
                    .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                            null, where_select_files_by_status, whereArgs, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    doFilesExist = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return doFilesExist;
    }

    private boolean isStatusUploading(int category, String path) {
        boolean isStatusUploading = false;
        Cursor cur = null;
        try {
            // All values are inlined, with the path escaped as an SQL string literal, so a quote
            // inside a file name cannot break the clause.
            String where_select_files_by_status = "uploadfilemime" + "="
                    + String.valueOf(category)
                    + " AND " + "uploadstatus" + "="
                    + String.valueOf(2)
                    + " AND " + "uploadfilepath" + "=" + DatabaseUtils.sqlEscapeString(path);
            cur = getActivity().getApplicationContext().getContentResolver()
                    .query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                            null, where_select_files_by_status, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    // A true result needs both a positive count and a successful move to the first
                    // row. A null cursor or an exception leaves the result false.
                    if (cur.moveToFirst()) {
                        isStatusUploading = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return isStatusUploading;
    }
}
