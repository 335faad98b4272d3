package com.dordero.android.idriveonline.activities;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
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
import com.dordero.android.idriveonline.util.CategoryStatusClass;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import java.util.HashMap;

/**
 * Screen listing the backup categories, with select-all, status text for each category and cancel
 * handling. The adapter's checked map, keyed by category, drives both status methods.
 */
public class BackupallActivtiy_New extends IDriveActivity implements AddonClickedListener,
        BackupAllItemClickListenerInterface,
        GetTokenTask.GetTokenTaskInterface, AutoCameraDialogInterface,
        DialogInterface.OnCancelListener, InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener, CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor> {

    static String TAG = "BackupallActivtiy_New";

    public BackupAllAdapter_new oBackupAllAdapter;
    Button oSelectAll;
    /**
     * True while the select-all button shows the deselect label.
     */
    boolean isSelectall;
    private IDriveNotificationHelper mNotificationHelper_networkchange;
    /**
     * Set to true by select-all and false by clear-all, for keys 1 and 2 only.
     */
    private boolean isPhotosSelectedForBackup, isVideosSelectedForBackup;
    /**
     * Both select-all and clear-all reset these to false for keys 1 and 2.
     */
    private boolean isSelectiveBackupPhotos, isSelectiveBackupVideos;
    private CategoryStatusClass categoryStatusClass;

    @Override
    public void cancelSelectedCategory(final int category) {
        showDialogFromFragment(41);
        // The cancel work runs off the UI thread. Each branch that handles a category posts
        // removeDialogFragment(41) back through runOnUiThread, so the dialog shown just above is
        // closed on the UI thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                switch (category) {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                        // Categories 0, 3, 4 and 5 take one of two paths, chosen by the current
                        // upload status. Unless that status is 4 or 5, work is cancelled only when
                        // this category is the one uploading now, and the queue advances on this
                        // worker thread. For 4 or 5, work is cancelled in every case, the queue
                        // advances on a separate thread, and this category's notifications are
                        // cleared as well.
                        if (getCurrentlyUploadingCategoryStatus() != 4
                                && getCurrentlyUploadingCategoryStatus() != 5) {
                            updateCategoryStausForCancelling(category);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeDialogFragment(41);
                                }
                            });
                            AppLogger.log(getApplicationContext(),
                                    TAG + " onCancelClickListener status 1 =  " + getCurrentlyUploadingCategoryStatus());
                            if (getCurrentlyUploadingCategory() == category) {
                                cancelUploadingThreadsfromWorkManager(category);
                                if (mNotificationHelper_networkchange != null) {
                                    mNotificationHelper_networkchange.cancelSpecialNotification(getApplicationContext());
                                }
                            }
                            AppLogger.log(getApplicationContext(),
                                    TAG + " onCancelClickListener 1 ----- >>>> " + category);
                            // This runs after the cancel request, so the handler moves to the next
                            // category only once this one has been asked to stop.
                            new UploadCategoriesHandler(getApplicationContext()).removeCurrentAndProcessNext();
                            break;
                        }
                        // Reached only when the status is 4 or 5, since the branch above ends in
                        // break.
                        updateCategoryStausForCancelling(category);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeDialogFragment(41);
                            }
                        });
                        cancelUploadingThreadsfromWorkManager(category);
                        AppLogger.log(BackupallActivtiy_New.this,
                                TAG + " onCancelClickListener status =  " + getCurrentlyUploadingCategoryStatus());
                        // Advancing the queue on its own thread lets the notification cleanup
                        // below run without waiting for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.log(BackupallActivtiy_New.this,
                                        TAG + " onCancelClickListener----- >>>> " + category);
                                new UploadCategoriesHandler(getApplicationContext()).removeCurrentAndProcessNext();
                            }
                        }).start();
                        if (mNotificationHelper_networkchange != null) {
                            mNotificationHelper_networkchange.clearCCSCNotification(getApplicationContext(), category);
                            mNotificationHelper_networkchange.cancelSpecialNotification(getApplicationContext());
                        }
                        break;
                    // Categories 1, 2, 6 and 7 also mark their queued files as cancelled. This
                    // branch never calls removeCurrentAndProcessNext.
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                        updateCategoryStausForCancelling(category);
                        updateUploadFilesStatusToCancel(category);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeDialogFragment(41);
                            }
                        });
                        if (getCurrentlyUploadingCategory() == category) {
                            cancelUploadingThreadsfromWorkManager(category);
                            if (mNotificationHelper_networkchange != null) {
                                mNotificationHelper_networkchange.cancelSpecialNotification(getApplicationContext());
                            }
                        }
                        if (category == 1) {
                            // Mode 0 is Context.MODE_PRIVATE. Putting a null set removes the key,
                            // so category 1 leaves no selective-backup list behind. apply() writes
                            // in the background.
                            SharedPreferences.Editor editor = getSharedPreferences("IDrivePrefFile", 0).edit();
                            editor.putStringSet("selectiveBackup", null);
                            editor.apply();
                        }
                        // Only 1 and 2 go on to clear their stored file lists and leave the shared
                        // upload-category collection. Categories 6 and 7 stop here.
                        if (category != 1 && category != 2) {
                            break;
                        }
                        UtilityBackupAll.removeAllFilesFromPrefInCancelCase(getApplicationContext(), category);
                        // Any exception from the shared collection is caught and printed, so it
                        // does not escape the worker thread.
                        try {
                            if (DashboardActivityNew.set_uploadCategories != null) {
                                DashboardActivityNew.set_uploadCategories.remove(category);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        t.start();
    }

    private void changeSelectAllText() {


        // All selectable items are checked exactly when the two sizes match. The button then
        // offers "deselect all", and isSelectall records which label is showing.
        if (oBackupAllAdapter.oCheckeditems.size() == oBackupAllAdapter.getSelectableItemsCount()) {

            oSelectAll.setText(R.string.restore_deselect_all);
            isSelectall = true;

        } else {

            oSelectAll.setText(R.string.restore_select_all);
            isSelectall = false;

        }

        // Runs on every label change, so the backup button's colour follows the current selection.
        onBackupNowButtonChangeColor();

        oBackupAllAdapter.notifyDataSetChanged();


    }

    /**
     * Sets the selected wording for each checked key: 1 photos, 2 videos, 6 music, 7 other files.
     * A count stored in the per-user preferences is used when present; otherwise the device is
     * counted. Only photos and videos write their totals back to preferences.
     */
    private void setAllCategoryStatus_SelectAll(HashMap<Integer, Integer> oCheckedItems) {
        Resources resources = getResources();
        try {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
            int count;
            String category_countOfnotprotectedFiles;


            if (oCheckedItems.containsKey(1)) {
                isPhotosSelectedForBackup = true;
                isSelectiveBackupPhotos = false;

                category_countOfnotprotectedFiles = sharedPreferences.getString("photoscountnotprotected", null);

                // No stored count has been recorded yet. The device is counted instead, and that
                // count, or 0, goes into both totals.
                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getCursorForPhotosCount(context);
                    if (count > 0) {
                        categoryStatusClass.setPhotos_status((count)
                                + resources.getString(R.string.photos_selected));
                        // Storing the count for later use
                        UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, count);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, count);
                    } else {
                        categoryStatusClass.setPhotos_status(resources.getString(R.string.no_photos));
                        UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, 0);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, 0);
                    }
                } else
                    try {
                        // A stored "0" can mean two things, told apart by the device count: photos
                        // exist and all are up to date, or there are none. Both totals are reset
                        // to 0 either way.
                        if (category_countOfnotprotectedFiles.equalsIgnoreCase("0")) {
                            try {
                                if (UtilityBackupAll.getCursorForPhotosCount
                                        (context) > 0) {
                                    categoryStatusClass.setPhotos_status(resources
                                            .getString(R.string.PHOTOS_All_UPTODATE));
                                } else {
                                    categoryStatusClass.setPhotos_status(resources
                                            .getString(R.string.no_photos));
                                }
                                UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, 0);
                                UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, 0);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Otherwise the stored string is shown as it is. "12" gives "12"
                            // followed by photos_selected, and 12 goes into both totals. The text
                            // is set before parseInt, so a non-numeric value is still shown but
                            // stores no total. The surrounding try keeps that failure from
                            // skipping the video, music and other-file checks.
                            categoryStatusClass
                                    .setPhotos_status(category_countOfnotprotectedFiles
                                            + resources.getString(R.string.photos_selected));
                            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, Integer.parseInt(category_countOfnotprotectedFiles));
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, Integer.parseInt(category_countOfnotprotectedFiles));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
            if (oCheckedItems.containsKey(2)) {
                isVideosSelectedForBackup = true;
                isSelectiveBackupVideos = false;

                category_countOfnotprotectedFiles = sharedPreferences.getString("videoscountnotprotected", null);


                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getCursorForVideosCount(context);
                    if (count > 0) {
                        categoryStatusClass
                                .setVideos_status((count)
                                        + resources.getString(R.string.videos_selected));
                        // Storing the count for later use
                        UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, count);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, count);
                    } else {
                        categoryStatusClass.setVideos_status(resources
                                .getString(R.string.NOVIDEO_TOUPLOAD));
                        UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, 0);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, 0);
                    }
                } else if (category_countOfnotprotectedFiles
                        .equalsIgnoreCase("0")) {
                    try {
                        if (UtilityBackupAll.getCursorForVideosCount
                                (context) > 0) {
                            categoryStatusClass.setVideos_status(resources
                                    .getString(R.string.VIDEO_All_UPTODATE));
                        } else {
                            categoryStatusClass.setVideos_status(resources
                                    .getString(R.string.NOVIDEO_TOUPLOAD));
                        }
                        UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, 0);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, 0);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    categoryStatusClass
                            .setVideos_status(category_countOfnotprotectedFiles
                                    + resources.getString(R.string.videos_selected));
                    UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, Integer.parseInt(category_countOfnotprotectedFiles));
                    UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, Integer.parseInt(category_countOfnotprotectedFiles));

                }

            }
            // Music only updates its status text. No totals are stored and no selection flags
            // change.
            if (oCheckedItems.containsKey(6)) {

                category_countOfnotprotectedFiles = sharedPreferences.getString("musiccountnotprotected", null);
                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getMusicFilesCount(context);
                    if (count > 0) {
                        categoryStatusClass.setMusic_status((count)
                                + resources.getString(R.string.music_files_selected));
                    } else {
                        categoryStatusClass.setMusic_status(resources
                                .getString(R.string.NOMUSIC_TOUPLOAD));
                    }
                } else if (category_countOfnotprotectedFiles
                        .equalsIgnoreCase("0")) {
                    try {
                        if (UtilityBackupAll.getMusicFilesCount(context) > 0) {
                            categoryStatusClass.setMusic_status(resources
                                    .getString(R.string.MUSIC_UPTODATE));
                        } else {
                            categoryStatusClass.setMusic_status(resources
                                    .getString(R.string.NOMUSIC_TOUPLOAD));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    categoryStatusClass
                            .setMusic_status(category_countOfnotprotectedFiles
                                    + resources.getString(R.string.music_files_selected));

                }
            }
            if (oCheckedItems.containsKey(7)) {
                category_countOfnotprotectedFiles = sharedPreferences.getString("otherfilescountnotprotected", null);

                if (category_countOfnotprotectedFiles == null) {
                    // Other files are never counted on the device. With no stored count, the text
                    // reads as all files selected.
                    categoryStatusClass.setOtherfiles_status(resources.getString(R.string.all) + resources.getString(R.string.files_selected));
                } else if (category_countOfnotprotectedFiles.equalsIgnoreCase("0")) {
                    categoryStatusClass.setOtherfiles_status(resources.getString(R.string.OTHERFILES_UPTODATE));
                } else {
                    categoryStatusClass.setOtherfiles_status(category_countOfnotprotectedFiles + resources.getString(R.string.files_selected));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even when a lookup throws, so the list always redraws with whatever
            // statuses were set before the failure.
            oBackupAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the status text of every category in the adapter's checked map to its not-protected
     * wording. It also clears the photo and video selection flags and removes the status-3 upload
     * rows for those categories. The checked map must still hold the categories being cleared when
     * this runs.
     */
    private void setAllCategoryStatus_ClearAll() {
        try {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);

            int count = 0;
            String category_countOfnotprotectedFiles;
            Resources resources = getResources();


            if (oBackupAllAdapter.oCheckeditems.containsKey(1)) {
                isPhotosSelectedForBackup = false;
                isSelectiveBackupPhotos = false;

                category_countOfnotprotectedFiles = sharedPreferences.getString("photoscountnotprotected",
                        null);

                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getCursorForPhotosCount(context);
                    if (count > 0) {
                        categoryStatusClass.setPhotos_status(count
                                + resources.getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setPhotos_status(resources
                                .getString(R.string.no_photos));
                    }
                } else
                    try {
                        if (category_countOfnotprotectedFiles.equalsIgnoreCase("0")) {
                            try {
                                if (UtilityBackupAll.getCursorForPhotosCount
                                        (context) > 0) {
                                    categoryStatusClass.setPhotos_status(resources
                                            .getString(R.string.PHOTOS_All_UPTODATE));
                                } else {
                                    categoryStatusClass.setPhotos_status(resources
                                            .getString(R.string.no_photos));
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            categoryStatusClass
                                    .setPhotos_status(category_countOfnotprotectedFiles
                                            + resources.getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
            if (oBackupAllAdapter.oCheckeditems.containsKey(2)) {
                isVideosSelectedForBackup = false;
                isSelectiveBackupVideos = false;

                category_countOfnotprotectedFiles = sharedPreferences.getString("videoscountnotprotected",
                        null);


                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getCursorForVideosCount(context);
                    if (count > 0) {
                        categoryStatusClass
                                .setVideos_status(count
                                        + resources.getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setVideos_status(resources
                                .getString(R.string.NOVIDEO_TOUPLOAD));
                    }
                } else if (category_countOfnotprotectedFiles
                        .equalsIgnoreCase("0")) {
                    try {
                        if (UtilityBackupAll.getCursorForVideosCount
                                (context) > 0) {
                            categoryStatusClass.setVideos_status(resources
                                    .getString(R.string.VIDEO_All_UPTODATE));
                        } else {
                            categoryStatusClass.setVideos_status(resources
                                    .getString(R.string.NOVIDEO_TOUPLOAD));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    categoryStatusClass
                            .setVideos_status(category_countOfnotprotectedFiles
                                    + resources.getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));
                }

            }
            if (oBackupAllAdapter.oCheckeditems.containsKey(6)) {

                category_countOfnotprotectedFiles = sharedPreferences.getString("musiccountnotprotected", null);
                if (category_countOfnotprotectedFiles == null) {
                    count = UtilityBackupAll.getMusicFilesCount(context);
                    if (count > 0) {
                        categoryStatusClass.setMusic_status(count
                                + resources.getString(R.string.music_files) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setMusic_status(resources
                                .getString(R.string.NOMUSIC_TOUPLOAD));
                    }
                } else if (category_countOfnotprotectedFiles
                        .equalsIgnoreCase("0")) {
                    try {
                        if (UtilityBackupAll.getMusicFilesCount(context) > 0) {
                            categoryStatusClass.setMusic_status(resources
                                    .getString(R.string.MUSIC_UPTODATE));
                        } else {
                            categoryStatusClass.setMusic_status(resources
                                    .getString(R.string.NOMUSIC_TOUPLOAD));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    categoryStatusClass
                            .setMusic_status(category_countOfnotprotectedFiles
                                    + resources.getString(R.string.music_files) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));

                }
            }
            if (oBackupAllAdapter.oCheckeditems.containsKey(7)) {

                category_countOfnotprotectedFiles = sharedPreferences.getString("otherfilescountnotprotected", null);
                if (category_countOfnotprotectedFiles == null) {
                    // With no stored count, the other-files text is set to empty.
                    categoryStatusClass.setOtherfiles_status(
                            "");
                } else if (category_countOfnotprotectedFiles
                        .equalsIgnoreCase("0")) {
                    categoryStatusClass
                            .setOtherfiles_status(resources.getString(R.string.OTHERFILES_UPTODATE));
                } else {
                    categoryStatusClass
                            .setOtherfiles_status(category_countOfnotprotectedFiles
                                    + resources.getString(R.string.files_new) + " " + resources.getString(R.string.NOT_PROTECTED_MESSAGE));

                }
            }


            // delete the checked categories' rows with upload status 3 from the upload info table
            String where = "";
            // With nothing checked, the OR list would be empty and "()" is not valid SQL, so no
            // delete is issued.
            if (oBackupAllAdapter.oCheckeditems.size() > 0) {
                int index = 0;
                for (Integer key : oBackupAllAdapter.oCheckeditems.keySet()) {

                    // index only marks the first key, which gets no leading " OR ".
                    if (index == 0) {
                        where = where + "uploadfilemime=" + DatabaseUtils.sqlEscapeString(String.valueOf(key.intValue()));
                        index++;

                    } else {
                        where = where + " OR uploadfilemime=" + DatabaseUtils.sqlEscapeString(String.valueOf(key.intValue()));

                    }
                }
                // For checked keys 1 and 7 this builds "(uploadfilemime='1' OR uploadfilemime='7')
                // AND uploadstatus='3'". sqlEscapeString wraps each value in single quotes, so
                // each value is compared as a text literal.
                final String selection = "(" + where + ") AND uploadstatus=" + DatabaseUtils.sqlEscapeString("3");
                // The provider delete runs on its own thread. This method returns before the
                // delete finishes, and the adapter refresh in finally does not wait for it.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, selection, null);
                    }
                });
                t.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Refreshes the list even if building the status text or the delete clause throws.
            oBackupAllAdapter.notifyDataSetChanged();
        }
    }

}
