package com.dordero.android.idriveonline.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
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
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.CategoryStatusClass;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;

/**
 * Screen that shows and selects backup categories. Checked and uploading categories are keyed by
 * the category ids listed below, and each category's status line lives in categoryStatusClass.
 */
public class BackupallActivtiy_New extends IDriveActivity implements
        AddonClickedListener, BackupAllItemClickListenerInterface,
        GetTokenTask.GetTokenTaskInterface, AutoCameraDialogInterface,
        DialogInterface.OnCancelListener, InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener,
        CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor> {

    static String TAG = "BackupallActivtiy_New";

    public BackupAllAdapter_new oBackupAllAdapter;
    private boolean isPhotosSelectedForBackup;
    private boolean isVideosSelectedForBackup;
    private boolean isSelectiveBackupPhotos;
    private boolean isSelectiveBackupVideos;
    private String[] storagePermissions;
    private CategoryStatusClass categoryStatusClass;

    // Category ids: 1 = photos, 2 = videos, 6 = music, 7 = other files
    private void setAllCategoryStatus_onDestroy() {
        // Clears the status text of the checked media categories and all four non-media
        // categories. It then deletes the upload rows of the checked categories whose upload
        // status is 3.
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Activity.MODE_PRIVATE);
            // Only checked categories lose their status here. Contacts, calendar, call logs and
            // SMS are cleared every time.
            if(oBackupAllAdapter.oCheckeditems.containsKey(1)) {
                categoryStatusClass.setPhotos_status("");
            }
            if(oBackupAllAdapter.oCheckeditems.containsKey(2)) {
                categoryStatusClass.setVideos_status("");
            }
            if(oBackupAllAdapter.oCheckeditems.containsKey(6)) {
                categoryStatusClass.setMusic_status("");
            }
            if(oBackupAllAdapter.oCheckeditems.containsKey(7)) {
                categoryStatusClass.setOtherfiles_status("");
            }
            categoryStatusClass.setContacts_status("");
            categoryStatusClass.setCalendar_status("");
            categoryStatusClass.setCallogs_status("");
            categoryStatusClass.setSms_status("");

            // An empty checked map skips the delete. Without this check the selection would become
            // "() AND uploadstatus='3'", which SQLite cannot parse.
            if (oBackupAllAdapter.oCheckeditems.size() > 0) {

                // sqlEscapeString wraps each id in single quotes, and index only marks the first
                // term so no leading OR is written. Checked ids 1 and 6 give "(uploadfilemime='1'
                // OR uploadfilemime='6') AND uploadstatus='3'".
                int index = 0;
                String selection = "";
                for (Integer mine : oBackupAllAdapter.oCheckeditems.keySet()) {
                    if (index == 0) {
                        selection = selection + "uploadfilemime" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(mine));
                        index += 1;
                    } else {
                        selection = selection + " OR " + "uploadfilemime" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(mine));
                    }
                }
                // Remove the upload rows of the checked categories that have upload status 3
                selection = "(" + selection + ")" + " AND " + "uploadstatus" + "=" + DatabaseUtils.sqlEscapeString("3");

                // The anonymous Runnable can only capture an effectively final variable, so the
                // finished selection is copied here.
                final String finalSelection = selection;
                // The delete runs on a plain background thread and nothing waits for it, so the
                // adapter refresh in the finally block can run before the rows are gone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, finalSelection, null);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even after an exception, so the list always redraws with whatever status
            // was set.
            oBackupAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills each media category's status text from the not-protected counts cached in the user's
     * preferences and stores the derived file totals.
     */
    private void setAllCategoryStatus_onCreate() {
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Activity.MODE_PRIVATE);
            // If any storage permission is missing, the four media statuses are blanked and the
            // method returns before any counts, flags or processed totals are written.
            // storagePermissions must be set before this runs on such devices.
            if (Utility.isDeviceMarshmallow()) {
                for (String perm : storagePermissions) {
                    boolean hasPermission = (ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED);
                    if (!hasPermission) {
                        categoryStatusClass.setPhotos_status("");
                        categoryStatusClass.setVideos_status("");
                        categoryStatusClass.setMusic_status("");
                        categoryStatusClass.setOtherfiles_status("");
                        return;
                    }
                }
            }

            int photoscount = 0, videoscount = 0;

            // Only a category that is neither uploading nor checked is recomputed, so rows in use
            // keep their current text. A null cached count means the scan has not finished yet and
            // shows the checking text. "0" means nothing is unprotected, and the device count then
            // separates "all up to date" from "no photos".
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(1) && !oBackupAllAdapter.oCheckeditems.containsKey(1)) {
                String photoscountnotprotected = sharedPreferences.getString("photoscountnotprotected", null);
                if (photoscountnotprotected != null) {

                    try {
                        if (photoscountnotprotected.equalsIgnoreCase("0")) {
                                try {
                                    if (UtilityBackupAll.getCursorForPhotosCount(getApplicationContext()) > 0) {
                                        categoryStatusClass.setPhotos_status(getResources().getString(R.string.PHOTOS_All_UPTODATE));
                                    } else {
                                        categoryStatusClass.setPhotos_status(getResources().getString(R.string.no_photos));
                                    }

                                    photoscount = 0;
                                    UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, photoscount);
                                    UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, photoscount);

                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                        }else {
                            categoryStatusClass.setPhotos_status(photoscountnotprotected + getResources().getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                            try {
                                // A non-numeric cached value throws here after the status text is
                                // already set. The inner catch leaves photoscount at 0 and the
                                // stored totals unchanged.
                                photoscount = Integer.valueOf(photoscountnotprotected);
                                UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, photoscount);
                                UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, photoscount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    categoryStatusClass.setPhotos_status(getResources().getString(R.string.CHECKING_NOT_PROTECTED_COUNT));
                }
            }

            if (!oBackupAllAdapter.isInUploadingCateogriesMap(2) && !oBackupAllAdapter.oCheckeditems.containsKey(2)) {
                String videoscountnotprotected = sharedPreferences.getString("videoscountnotprotected", null);
                if (videoscountnotprotected != null) {
                    if (videoscountnotprotected.equalsIgnoreCase("0")) {
                        try {
                            if(UtilityBackupAll.getCursorForVideosCount(getApplicationContext())>0) {
                                categoryStatusClass.setVideos_status(getResources().getString(R.string.VIDEO_All_UPTODATE));
                            }else {
                                categoryStatusClass.setVideos_status(getResources().getString(R.string.NOVIDEO_TOUPLOAD));
                            }

                            videoscount = 0;
                            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, videoscount);
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, videoscount);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        categoryStatusClass.setVideos_status(videoscountnotprotected + getResources().getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                        // For videos a parse failure is caught only by the outer handler. Music,
                        // other files and the summary steps below are then skipped.
                        videoscount = Integer.valueOf(videoscountnotprotected);
                        UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, videoscount);
                        UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, videoscount);
                    }

                } else {
                    categoryStatusClass.setVideos_status(getResources().getString(R.string.CHECKING_NOT_PROTECTED_COUNT));
                }
            }


            // photoscount and videoscount stay 0 unless set above. Cached "12" photos and "3"
            // videos store 15, and a null cache adds 0.
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(1) && !oBackupAllAdapter.oCheckeditems.containsKey(1) &&
                    !oBackupAllAdapter.isInUploadingCateogriesMap(2) && !oBackupAllAdapter.oCheckeditems.containsKey(2)) {
                UtilityBackupAll.updateTotalFileCountOfPhotosAndVideosInPref(this, (photoscount + videoscount));
                if (DashboardActivityNew.set_uploadCategories != null)
                    DashboardActivityNew.set_uploadCategories.clear();
                UtilityBackupAll.updateProcessedCountOfPhotosInPref(this, 0);
                UtilityBackupAll.updateProcessedCountOfVideosInPref(this, 0);
            }

            // This uses the same condition as the block above. With neither photos nor videos
            // uploading or checked, the photo/video backup flag and the dashboard's upload-started
            // flag are cleared. Otherwise the backup flag is set to true.
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(1) && !oBackupAllAdapter.oCheckeditems.containsKey(1) &&
                    !oBackupAllAdapter.isInUploadingCateogriesMap(2) && !oBackupAllAdapter.oCheckeditems.containsKey(2)) {
                UtilityBackupAll.updatePhotosVideosBackupStatusInPref(this, false);
                DashboardActivityNew.isUploadStarted = false;
            } else {
                UtilityBackupAll.updatePhotosVideosBackupStatusInPref(this, true);
            }

            //For music
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(6) && !oBackupAllAdapter.oCheckeditems.containsKey(6)) {
                // Music and other files only get status text. No counts are written to preferences
                // for them, unlike photos and videos.
                String musiccountnotprotected = sharedPreferences.getString("musiccountnotprotected", null);
                if (musiccountnotprotected != null) {
                    if (musiccountnotprotected.equalsIgnoreCase("0")) {
                        try {
                            if (UtilityBackupAll.getMusicFilesCount(getApplicationContext()) > 0) {
                                categoryStatusClass.setMusic_status(getResources().getString(R.string.MUSIC_UPTODATE));
                            } else {
                                categoryStatusClass.setMusic_status(getResources().getString(R.string.NOMUSIC_TOUPLOAD));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        categoryStatusClass.setMusic_status(musiccountnotprotected + getResources().getString(R.string.music_files) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    }

                } else {
                    categoryStatusClass.setMusic_status(getResources().getString(R.string.CHECKING_NOT_PROTECTED_COUNT));
                }
            }

            //For Other Files
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(7) && !oBackupAllAdapter.oCheckeditems.containsKey(7)) {
                String otherfilescountnotprotected = sharedPreferences.getString("otherfilescountnotprotected", null);
                if (otherfilescountnotprotected != null) {
                    if (otherfilescountnotprotected.equalsIgnoreCase("0")) {
                        categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.OTHERFILES_UPTODATE));
                    } else {
                        categoryStatusClass.setOtherfiles_status(otherfilescountnotprotected + getResources().getString(R.string.files_new) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    }

                } else {
                    categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.CHECKING_NOT_PROTECTED_COUNT));
                }
            }

            // The current-category totals for backup-all are reset only when none of the four
            // media categories is uploading or checked.
            if (!oBackupAllAdapter.isInUploadingCateogriesMap(1) && !oBackupAllAdapter.oCheckeditems.containsKey(1) &&
                    !oBackupAllAdapter.isInUploadingCateogriesMap(2) && !oBackupAllAdapter.oCheckeditems.containsKey(2) &&
                    !oBackupAllAdapter.isInUploadingCateogriesMap(6) && !oBackupAllAdapter.oCheckeditems.containsKey(6) &&
                    !oBackupAllAdapter.isInUploadingCateogriesMap(7) && !oBackupAllAdapter.oCheckeditems.containsKey(7)) {

                UtilityBackupAll.updateTotalFileCountOfCurrentCategoryInPrefForBackupall(getApplicationContext(), 0);
                UtilityBackupAll.updateTotalProcessedCountOfCurrentCategoryInPrefForBackupall(getApplicationContext(), 0);

            }

        } catch (Exception ex) {
            AppLogger.log(getApplicationContext(), TAG + " setAllCategoryStatus_onCreate exception = " + Utility.getStackTrace(ex));
            ex.printStackTrace();
        }

    }

    /**
     * Sets the status text for a category the user has just checked. Ids other than 1, 2, 6 and 7
     * change nothing but still refresh the list.
     */
    private void setCategoryStatus_checkbox_select(int mime) {
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Activity.MODE_PRIVATE);
            switch (mime) {
                case 1:
                    // Checking photos marks them for full backup and clears the selective flag.
                    // Videos follow the same rule below.
                    isPhotosSelectedForBackup = true;
                    isSelectiveBackupPhotos = false;
                    String photoscountnotprotected = sharedPreferences.getString("photoscountnotprotected", null);
                    // With no cached count the device is queried directly, so the row shows a
                    // number before the not-protected scan has finished.
                    if (photoscountnotprotected == null) {
                        int count = UtilityBackupAll.getCursorForPhotosCount(getApplicationContext());
                        if (count > 0) {
                            categoryStatusClass.setPhotos_status(count + getResources().getString(R.string.photos_selected));
                            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, count);
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, count);
                        } else {
                            categoryStatusClass.setPhotos_status(getResources().getString(R.string.no_photos));
                            UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, 0);
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, 0);
                        }
                    } else {
                        try {
                            if (photoscountnotprotected.equalsIgnoreCase("0")) {
                                try {
                                    if(UtilityBackupAll.getCursorForPhotosCount(getApplicationContext())>0) {
                                        categoryStatusClass.setPhotos_status(getResources().getString(R.string.PHOTOS_All_UPTODATE));
                                    }else {
                                        categoryStatusClass.setPhotos_status(getResources().getString(R.string.no_photos));
                                    }
                                    UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, 0);
                                    UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, 0);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                categoryStatusClass.setPhotos_status(photoscountnotprotected + getResources().getString(R.string.photos_selected));
                                // A non-numeric cached value throws after the status text is set.
                                // The catch below keeps the totals stored earlier.
                                UtilityBackupAll.updateTotalFileCountOfPhotosInPref(this, Integer.parseInt(photoscountnotprotected));
                                UtilityBackupAll.updateOtherUploadsTotalFileCountOfPhotosInPref(this, Integer.parseInt(photoscountnotprotected));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    break;
                case 2:
                    isVideosSelectedForBackup = true;
                    isSelectiveBackupVideos = false;
                    String videoscountnotprotected = sharedPreferences.getString("videoscountnotprotected", null);
                    if (videoscountnotprotected == null) {
                        int count = UtilityBackupAll.getCursorForVideosCount(getApplicationContext());
                        if (count > 0) {
                            categoryStatusClass.setVideos_status(count + getResources().getString(R.string.videos_selected));
                            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, count);
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, count);
                        } else {
                            categoryStatusClass.setVideos_status(getResources().getString(R.string.NOVIDEO_TOUPLOAD));
                            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, 0);
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, 0);
                        }

                    } else {
                        if (videoscountnotprotected.equalsIgnoreCase("0")) {
                            try {
                                if(UtilityBackupAll.getCursorForVideosCount(getApplicationContext())>0) {
                                    categoryStatusClass.setVideos_status(getResources().getString(R.string.VIDEO_All_UPTODATE));
                                }else {
                                    categoryStatusClass.setVideos_status(getResources().getString(R.string.NOVIDEO_TOUPLOAD));
                                }

                                UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, 0);
                                UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, 0);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {

                            categoryStatusClass.setVideos_status(videoscountnotprotected + getResources().getString(R.string.videos_selected));
                            // A parse failure here reaches only the outer catch. The finally block
                            // still refreshes the list.
                            UtilityBackupAll.updateTotalFileCountOfVideosInPref(this, Integer.parseInt(videoscountnotprotected));
                            UtilityBackupAll.updateOtherUploadsTotalFileCountOfVideosInPref(this, Integer.parseInt(videoscountnotprotected));
                        }


                    }
                    break;
                case 6:
                    String musiccountnotprotected = sharedPreferences.getString("musiccountnotprotected", null);
                    if (musiccountnotprotected == null) {
                        // Unlike photos and videos, a device count of zero is not special-cased
                        // and is shown as "0" followed by the selected text.
                        int musicfilescount = UtilityBackupAll.getMusicFilesCount(getApplicationContext());
                        categoryStatusClass.setMusic_status(musicfilescount + getResources().getString(R.string.music_files_selected));
                    } else {
                        if (musiccountnotprotected.equalsIgnoreCase("0")) {
                            try {
                                if (UtilityBackupAll.getMusicFilesCount(getApplicationContext()) > 0) {
                                    categoryStatusClass.setMusic_status(getResources().getString(R.string.MUSIC_UPTODATE));
                                } else {
                                    categoryStatusClass.setMusic_status(getResources().getString(R.string.NOMUSIC_TOUPLOAD));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            categoryStatusClass.setMusic_status(musiccountnotprotected + getResources().getString(R.string.music_files_selected));
                        }

                    }
                    break;
                case 7:
                    String otherfilescountnotprotected = sharedPreferences.getString("otherfilescountnotprotected", null);
                    if (otherfilescountnotprotected == null) {
                        // Without a cached count there is no number for other files, so the "all"
                        // string stands in front of the selected text.
                        categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.all) + getResources().getString(R.string.files_selected));
                    } else {
                        if (otherfilescountnotprotected.equalsIgnoreCase("0")) {
                            categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.OTHERFILES_UPTODATE));
                        } else {
                            categoryStatusClass.setOtherfiles_status(otherfilescountnotprotected + getResources().getString(R.string.files_selected));
                        }

                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The list redraws even when an exception was thrown above.
            oBackupAllAdapter.notifyDataSetChanged();
        }
    }
}
