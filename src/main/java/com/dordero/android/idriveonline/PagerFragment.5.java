package com.dordero.android.idriveonline;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.facebook.CallbackManager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.CheckVersionTask;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetStreamTokenShareTask;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.PermissionUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface, ShareSettingInterface,
        CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener, RotateInterface,
        ShowSDcardInterface, DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface,
        View.OnLongClickListener {
    private String deviceServerID;
    /**
     * Task that gets the stream token of a shared audio or video file.
     */
    private GetStreamTokenShareTask getStreamTokenShareTask;
    private GetStreamTokenTask getTokenTask;
    /**
     * indicate whether the tapped file is from the shared-by-me list or not.
     */
    private boolean isFromSharedByMe;
    private Context mContext;
    TwitterAuthenticateTask task;
    private File toBeDisplayed;
    private CheckVersionTask versionTask;
    private CallbackManager callbackManager = null;
    /**
     * Index into filenameList of the file currently shown.
     */
    private int position = 0;
    private ArrayList<FileInfo> filenameList = null;
    private String category = null;
    private String strSelectedDrivePath = "";
    private FragmentActivity oActivity = null;
    public String strFileName = "";
    public String strFilePath = "";
    /**
     * Passed unchanged to the version, offline and stream-token tasks.
     */
    public String strIsfromsync = "0";
    public OfflineUtility oOfflineUtility = new OfflineUtility();
    private String[] storagePermissions;
    private boolean showRationale;

    /**
     * Plays the current audio or video file, locally if a readable copy exists,
     * otherwise by getting a stream token.
     */
    private void Streaming() {
        int iAudioIndex = Utility.getMimeTypeFromExtension(strFileName).indexOf("audio");
        // category is dereferenced on this path without a null check, so it must be set before
        // Streaming runs. A file that is neither audio nor a video format does nothing.
        if (iAudioIndex != -1) {
            /** check if file exists or not */
            if (category.startsWith("offline"))
                toBeDisplayed = oOfflineUtility.doesFileExist(
                        getActivity().getApplicationContext(), strSelectedDrivePath, strFileName,
                        strIsfromsync);
            else
                toBeDisplayed = Utility.doesFileExist(
                        getActivity().getApplicationContext(), strSelectedDrivePath, strFileName);

            // A local copy is used only if it exists and is readable. Otherwise the file is
            // streamed through a token request.
            if (toBeDisplayed != null && toBeDisplayed.exists()
                    && toBeDisplayed.canRead()) {

                // The version is read from the table that matches the category. "search" and
                // "shortcut" match ignoring case, but "offline" and "sync" are case-sensitive
                // prefixes tested in that order.
                String fileVersion;
                if (category.equalsIgnoreCase("search")) {
                    fileVersion = Utility
                            .getFileVersionFromSearchTable(getActivity(), strFileName,
                                    strSelectedDrivePath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    fileVersion = Utility.getFileVersionFromShortcutTable(
                            getActivity(), strFileName, strSelectedDrivePath,
                            strIsfromsync);
                } else if (category.startsWith("offline")) {
                    fileVersion = OfflineUtility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath,
                            strIsfromsync);
                } else if (category.startsWith("sync")) {

                    fileVersion = Utility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath,
                            true);

                } else {

                    fileVersion = Utility.getFileVersion(
                            getActivity(), strFileName, strSelectedDrivePath, false);
                }

                /**
                 * check whether the local file is up to date
                 */
                if (category.startsWith("offline"))
                    versionTask = new CheckVersionTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync);
                else
                    versionTask = new CheckVersionTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync);
                // Checks whether the local copy is still current. This fragment is passed as the
                // listener, so the result comes back asynchronously, not here.
                versionTask
                        .execute(fileVersion, strSelectedDrivePath, strFileName);
            } else {
                try {
                    if ((category != null)
                            && category.equalsIgnoreCase("sharelist")) {
                        // Joins the path and the file name without doubling the slash. "/Music"
                        // and "/Music/" both give "/Music/a.mp3" for "a.mp3".
                        String selectedDrivePath1 = strSelectedDrivePath;
                         if (selectedDrivePath1.endsWith("/")) {
                            selectedDrivePath1 = selectedDrivePath1 + strFileName;
                        } else {
                            selectedDrivePath1 = selectedDrivePath1
                                    + "/" + strFileName;
                        }
                        // position must be a valid index into filenameList, because the shared
                        // file's deviceID is taken from that entry.
                        getStreamTokenShareTask = new GetStreamTokenShareTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, isFromSharedByMe,
                                filenameList.get(position).deviceID);
                        // Audio requests pass "N" as the third argument, where video requests pass
                        // "y".
                        getStreamTokenShareTask.execute(selectedDrivePath1,
                                "audio", "N");
                    } else {
                        getTokenTask = new GetStreamTokenTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, strIsfromsync, deviceServerID);
                        // Unlike the video branch, the non-shared audio request sends strFilePath
                        // rather than the drive path joined with the file name.
                        getTokenTask.execute(strFilePath, "audio", "N");
                    }
                } catch (Exception e) {
                    // A failure is only printed, so nothing plays and the user sees no message.
                    e.printStackTrace();
                }
            }
        } else if (Utility.willThumbFormForVideo(strFileName)) {
            /** check if file already exists and then try to open */
            File doesFileExists = Utility
                    .doesFileExist(getActivity().getApplicationContext(),
                            strSelectedDrivePath, strFileName);

            // The video branch always checks with Utility.doesFileExist, even for "offline"
            // categories, where the audio branch uses OfflineUtility.
            if (doesFileExists != null && doesFileExists.exists()
                    && doesFileExists.canRead()) {
                // Empty strings are passed for the online path and name because the file is opened
                // from its local copy.
                openFile(strFileName, strFilePath, strSelectedDrivePath, "","");

            } else {
                String selectedDrivePath1 = strSelectedDrivePath;

                 if (selectedDrivePath1.endsWith("/")) {
                    selectedDrivePath1 = selectedDrivePath1 + strFileName;
                } else {
                    selectedDrivePath1 = selectedDrivePath1 + "/"
                            + strFileName;
                }
                if ((category != null)
                        && category.equalsIgnoreCase("sharelist")) {
                    getStreamTokenShareTask = new GetStreamTokenShareTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, isFromSharedByMe,
                            filenameList.get(position).deviceID);
                    getStreamTokenShareTask.execute(selectedDrivePath1,
                            "video", "y");
                } else {
                    getTokenTask = new GetStreamTokenTask(
                            getActivity().getApplicationContext(),
                            PagerFragment.this, strIsfromsync, deviceServerID);
                    getTokenTask.execute(selectedDrivePath1,
                            "video", "y");
                }
            }
        }
    }

    /**
     * Open audio and video file in an external player
     */
    public void openAudioVideoFile(String strLocalFilePath2, String strFullFileName) {

        String strUrl = strLocalFilePath2;
        // Takes the text after the last dot, so "clip.MP4" gives "MP4". A name with no dot gives
        // index -1 + 1 = 0, so the whole name is used.
        String strFileExt = strFullFileName.substring(strFullFileName
                .lastIndexOf(".") + 1);
        MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(strFileExt.toLowerCase(Locale.getDefault()));
        Intent intent;

        /** If File type is audio, opens audio player. */
        if (Utility.getMimeTypeFromExtension(strFileName).indexOf("audio") != -1) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + strUrl),
                    "audio/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            /** If file type is video, opens video player. */
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(strUrl), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        try {
            /** Check if any app is able to handle the intent or not. */
            List<ResolveInfo> lri = getActivity().getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            // Resolving the intent first turns a missing player into a toast instead of an
            // exception. The catches below still show the same toast for any other failure.
            if (lri.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the file through the storage permission check.
     */
    public void openFile(String strFileNamePath,
                         String strLocalFilePath, String strLocalFileName, String strOnlineFilePathName, String strOnlineFileName) {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("IDrivePremissionFile", Context.MODE_PRIVATE);
        // The stored preference wins; the current field value is only the default when the key is
        // absent.
        showRationale = sharedPrefs.getBoolean("isNeverAskAgain", showRationale);

        // Every branch calls the same dispatcher method, so opening a file always goes through the
        // generated permission check, whatever the current grant state.
        if (!PermissionUtils.hasSelfPermissions(oActivity, storagePermissions)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(oActivity, storagePermissions)) {
                PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                        strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
            } else {
                PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                        strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
            }
        } else {
            PagerFragmentPermissionsDispatcher.callOpenFileWithCheck(this, strFileNamePath,
                    strLocalFilePath, strLocalFileName, strOnlineFilePathName, strOnlineFileName);
        }
    }

    /**
     * Shows the share dialog on top of the current activity.
     */
    private void showShareDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        // Any fragment already tagged "dialog" is detached in the same transaction before the new
        // dialog is shown under that tag.
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(this, getActivity(), 10).show(
                ft, "dialog");
    }

    /**
     * Shows the SD card dialog on top of the current activity.
     */
    private void promptSDCardDilog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // The constructor arguments come in the opposite order from the share dialog's, with the
        // activity first.
        new MyDialogfileFragment(getActivity(), this, 30).show(
                ft, "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager starts as null and is dereferenced without a check, so it must be
        // assigned before any activity result arrives. The Facebook callback runs before the
        // superclass handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
}
