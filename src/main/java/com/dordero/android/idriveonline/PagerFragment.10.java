package com.dordero.android.idriveonline;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineInfoDB;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FavInfoDB;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.RotateImageTask;
import com.dordero.android.idriveonline.util.SearchInfoDB;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.SyncFileInfoDB;
import com.dordero.android.idriveonline.util.ThumbnailManipulator;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface, ShareSettingInterface,
        CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener,
        RotateInterface, ShowSDcardInterface, DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface, View.OnLongClickListener {

    private Context mContext = null;
    private TextView countView = null;
    private MyPagerAdapter myPagerAdapter = null;
    private int position = 0;
    public FileInfo selectedFile = null;
    public OtherFileInfo selectedOtherFile = null;
    private String category = null;
    private View bottomBar = null;
    View topBar = null;
    public TextView textFileName = null;
    private UpdateListAdapterInterface updatelistInterface = null;
    private String strSelectedDrivePath = "";
    private FragmentActivity oActivity = null;

    public String strSyncEnabled = "";

    /**
     * fields used by streaming file
     */
    public String strFileName = "";
    public String strFilePath = "";
    private String deviceServerID = null;
    public String strIsfromsync = "0";

    public boolean isPagerView = false;
    public DownloadTask downloadTask = null;
    private ImageFetcher pagerImageFetcher = null;
    private RotateImageTask rotateImageTask = null;

    public String getServerURLForRatateChanges(FileInfo fInfo, String rotatedFlag) {
        String strUsername = "";
        String strPassword = "", strServerName = "", strKey = "";
        String strEFilePath = "";

        SharedPreferences prefs1 = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        String strFilePath = fInfo.filepath;
        if (strFilePath.endsWith("/"))
            strEFilePath = fInfo.filepath + fInfo.filename;
        else
            strEFilePath = fInfo.filepath + "/" + fInfo.filename;

        String strParent = "";

        if (!strEFilePath.equals("/")) {
            int ifileNamePos = strEFilePath.indexOf(fInfo.filename);
            strParent = strEFilePath.substring(0, ifileNamePos - 1);
        }

        if (strParent.equals(""))
            strParent = "/";

        // each step runs only when the previous one succeeded
        try {
            strUsername = URLEncoder.encode(prefs1.getString("username", ""), "UTF-8");
            try {
                strPassword = URLEncoder.encode(prefs1.getString("password", ""), "UTF-8");
                try {
                    strServerName = prefs1.getString("servername", "");
                    strKey = prefs1.getString("encpassword", "");
                    if (strKey != null && !strKey.equalsIgnoreCase(""))
                        strKey = Utility.getDecryptedPvtKey(
                                getActivity().getApplicationContext(),
                                strKey);
                    strKey = URLEncoder.encode(strKey, "UTF-8");
                    strEFilePath = URLEncoder.encode((strEFilePath), "UTF-8");
                } catch (Exception e) {
                    // keep the key and path as far as they were obtained
                }
            } catch (Exception e) {
                strPassword = "";
            }
        } catch (Exception e) {
            strUsername = "";
        }
        String version = null;

        String fileName = fInfo.filename;
        String path = strParent;
        if (category.equalsIgnoreCase("search")) {
            version = Utility.getFileVersionFromSearchTable(getActivity(), fileName, path);
        } else if (category.equalsIgnoreCase("shortcut")) {
            version = Utility.getFileVersionFromShortcutTable(getActivity(), fileName, path, fInfo.is_fromSync);
        } else if (category.startsWith("offline")) {
            version = OfflineUtility.getFileVersion(getActivity(), fileName, path, fInfo.is_fromSync);
        } else if (category.equalsIgnoreCase("sync")) {
            version = Utility.getFileVersion(getActivity(), fileName, path, true);
        } else {
            version = Utility.getFileVersion(getActivity(), fileName, path, false);
        }

        String url = null;
        if (category.startsWith("offline")) {
            strServerName = prefs1.getString("idrive_sync_server_address", "");
            strUsername = prefs1.getString("idrivesync_username", "");
            strPassword = prefs1.getString("idrivesync_password", "");
        } else {
            strServerName = prefs1.getString("servername", "");
        }
        String strBaseUrl = "https://" + strServerName + "/sc/evs/getThumbnail";
        if (rotatedFlag.equalsIgnoreCase("Tiny")) {
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=T&version=" + version + "&pvtkey=" + strKey);
        } else if (rotatedFlag.equalsIgnoreCase("version")) {
            int responseversion = Integer.valueOf(version).intValue();
            int iVer = responseversion + 1;
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=I&version=" + String.valueOf(iVer) + "&pvtkey=" + strKey);
        } else if (rotatedFlag.equalsIgnoreCase("versionTiny")) {
            int responseversion = Integer.valueOf(version).intValue();
            int iVer = responseversion + 1;
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=T&version=" + String.valueOf(iVer) + "&pvtkey=" + strKey);
        } else
            url = new String(strBaseUrl + "?uid=" + strUsername + "&pwd=" + strPassword + "&p=" + strEFilePath + "&thumbnail_type=I&version=" + version + "&pvtkey=" + strKey);


        return url;
    }


    private String getfileversion(FileInfo fInfo) {
        String fileversion = null;
        String strFilePath = fInfo.filepath;
        String strEFilePath = "";
        if (strFilePath.endsWith("/"))
            strEFilePath = fInfo.filepath + fInfo.filename;
        else
            strEFilePath = fInfo.filepath + "/" + fInfo.filename;

        String strParent = "";

        if (!strEFilePath.equals("/")) {
            int ifileNamePos = strEFilePath.indexOf(fInfo.filename);
            strParent = strEFilePath.substring(0, ifileNamePos - 1);
        }

        if (strParent.equals("")) {
            strParent = "/";
        }
        if (category.equalsIgnoreCase("search")) {
            fileversion = Utility.getFileVersionFromSearchTable(getActivity(), fInfo.filename, strParent);
        } else if (category.equalsIgnoreCase("shortcut")) {
            fileversion = Utility.getFileVersionFromShortcutTable(getActivity(), fInfo.filename, strParent, fInfo.is_fromSync);
        } else if (category.startsWith("offline")) {
            fileversion = OfflineUtility.getFileVersion(getActivity(), fInfo.filename, strParent, fInfo.is_fromSync);
        } else if (category.equalsIgnoreCase("sync")) {
            fileversion = Utility.getFileVersion(getActivity(), fInfo.filename, strParent, true);
        } else {
            fileversion = Utility.getFileVersion(getActivity(), fInfo.filename, strParent, false);
        }

        return fileversion;
    }


    @Override
    public void streamingFile(String callbackstatus, String strDeviceId,
                              String strServerTokenKey, String strFilePath, String strMP4Flag,
                              String issync) {
        String encodedFilePath = strFilePath;

        if (callbackstatus != null && callbackstatus.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences prefs1 = mContext.getSharedPreferences(
                    "IDrivePrefFile", Context.MODE_PRIVATE);
            String serverName = prefs1.getString("servername", "");
            String extenstion = strFilePath.substring(strFilePath
                    .lastIndexOf(".") + 1);

            try {
                encodedFilePath = URLEncoder.encode(strFilePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            this.strSyncEnabled = prefs1.getString("syncEnabled", "");

            if (issync.equalsIgnoreCase("1")) {
                serverName = prefs1.getString("idrive_sync_server_address", "");
            }

            String type = "https://" + serverName;

            String getMediaimage1 = "/evs/datafiles/" + encodedFilePath + "?token=" + strServerTokenKey;

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type2 = mime.getMimeTypeFromExtension(extenstion
                    .toLowerCase(Locale.getDefault()));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            if (strDeviceId.equalsIgnoreCase("audio"))
                intent.setDataAndType(Uri.parse(type + getMediaimage1), type2);
            else {
                if (strMP4Flag.equalsIgnoreCase("y")
                        || strDeviceId.equalsIgnoreCase("video")) {
                    getMediaimage1 = getMediaimage1 + "&mp4_stream=yes";
                }
                intent.setDataAndType(Uri.parse(type + getMediaimage1),
                        "video/*");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                if (mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivity(intent);
                } else {
                    String fileVersion = null;
                    String lastModifiedDate = null;
                    if (category.equalsIgnoreCase("search")) {
                        fileVersion = Utility.getFileVersionFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                        lastModifiedDate = Utility.getFileLMDFromSearchTable(mContext, strFileName, strSelectedDrivePath);
                    } else if (category.equalsIgnoreCase("shortcut")) {
                        fileVersion = Utility.getFileVersionFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                        lastModifiedDate = Utility.getFileLMDFromShortcutTable(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    } else if (category.equalsIgnoreCase("sync")) {
                        fileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, true);
                        lastModifiedDate = Utility.getFileLMD(mContext, strFileName, strSelectedDrivePath, strIsfromsync);
                    } else {
                        fileVersion = Utility.getFileVersion(mContext, strFileName, strSelectedDrivePath, false);
                        lastModifiedDate = Utility.getFileLMD(mContext, strFileName, strSelectedDrivePath, strIsfromsync);

                    }
                    showDialog(1);

                    downloadTask = new DownloadTask(mContext, this, false, strIsfromsync, lastModifiedDate, deviceServerID);
                    downloadTask.execute(new String[]{strFileName, strFilePath, fileVersion});
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
            }

        } else if (callbackstatus.toLowerCase(Locale.getDefault()).indexOf(
                "invalid username or password") != -1
                || callbackstatus.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(mContext);
            Toast.makeText(mContext, R.string.ERROR_PASSWORD_CHANGE,
                    Toast.LENGTH_SHORT).show();
        } else if (callbackstatus
                .equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(mContext);
            Toast.makeText(mContext, R.string.try_to_access_cancelled_account,
                    Toast.LENGTH_SHORT).show();
        } else if (callbackstatus != null
                && callbackstatus.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.account_blocked));
        } else if (callbackstatus.indexOf("INVALID SERVER ADDRESS") != -1) {
            // nothing is shown for an invalid server address
        } else if (callbackstatus.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.accountnotyetconfigured));
        } else if (callbackstatus.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(mContext);
            Utility.showToast(mContext, mContext.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else {
            Toast.makeText(mContext, callbackstatus, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public void showDailogStreaming() {
        showDialog(1);
    }

    @Override
    public void removeDailogStreaming() {
        removeDialog();
    }

    @Override
    public void onFileVersionClickReload(String url, String strFileName, String strFilePath, String strIsfromsync, String deviceServerID) {
        openFile( url, strFileName, strFilePath, strIsfromsync, deviceServerID);
    }

    @Override
    public void rotateLeft() {
        rotateImage(270);
    }

    @Override
    public void rotateRight() {
        rotateImage(90);
    }

    @Override
    public void onRotateImageTaskCompleted(String status, String lastModifiedDate, String version, String contentlength, String rotation) {
        String ImageKeyAtActionBar = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, ""))+ ".0";
        String TinyImageKeyAtActionBar = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "Tiny"))+ ".0";

        String TinyImageKeyAtTwoOrMoreCount = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "versionTiny"))+ ".0";
        String ImageKeyAtTwoOrMoreCount = pagerImageFetcher.getHashKey(getServerURLForRatateChanges(selectedFile, "version"))+ ".0";

        ThumbnailManipulator.rotateIntermediateThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.renameIntermediateThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);

        ThumbnailManipulator.rotateTinyThumbnail(getActivity(), TinyImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.rotateSmallThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));
        ThumbnailManipulator.rotateCommomThumbnail(getActivity(), ImageKeyAtActionBar, Integer.valueOf(rotation));

        ThumbnailManipulator.renameTinyThumbnail(getActivity(), TinyImageKeyAtActionBar, TinyImageKeyAtTwoOrMoreCount);
        ThumbnailManipulator.renameSmallThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);
        ThumbnailManipulator.renameCommomThumbnail(getActivity(), ImageKeyAtActionBar, ImageKeyAtTwoOrMoreCount);

        if (version != null && version.equalsIgnoreCase("")) {
            Integer responseversion = Integer.valueOf(getfileversion(selectedFile));
            int iVer = responseversion.intValue() + 1;
            version = "" + iVer;
            if (version != null && version.equalsIgnoreCase("31")) {
                version = "31";
            }

        }
        if (category.equalsIgnoreCase("sync"))
            new SendNotificationTask(mContext).execute(new String[]{
                    " ", "1001"});
        updateFileDataForFileInfo(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength,selectedFile.is_fromSync);
        updateFileDataForSearch(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength);
        updateFileDataForFav(selectedFile.filepath,
                selectedFile.filename, lastModifiedDate, version,
                contentlength,selectedFile.is_fromSync);
        updateFileDataForOfflineInfo(selectedFile.filepath, selectedFile.filename, lastModifiedDate, version,
                contentlength, selectedFile.is_fromSync);
        myPagerAdapter.notifyDataSetChanged();
        updatelistInterface.updateListAdapter();
        removeDialog();
    }

    void rotateImage(Integer i) {
        showDialog(1);
        String strFilePath = selectedFile.filepath;
        String strEFilePath = "";
        if (strFilePath.endsWith("/"))
            strEFilePath = selectedFile.filepath + selectedFile.filename;
        else
            strEFilePath = selectedFile.filepath + "/" + selectedFile.filename;
        if (category.startsWith("offline")) {
            rotateImageTask = new RotateImageTask(mContext, this, selectedFile.is_fromSync);
        } else {
            rotateImageTask = new RotateImageTask(mContext, this, selectedFile.is_fromSync);
        }
        rotateImageTask.execute(new String[]{strEFilePath, i.toString()});
    }

    private Timer m_bottomBarTimer = null;

    private void startBtmTimer() {
        clearBtmTimer();

        m_bottomBarTimer = new Timer();

        m_bottomBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideBottomBar();
            }
        }, 5 * 1000);
    }

    private void hideBottomBar() {
        try {
            if (bottomBar != null) {
                oActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bottomBar.setVisibility(View.INVISIBLE);
                            countView.setVisibility(View.INVISIBLE);
                            textFileName.setVisibility(View.INVISIBLE);
                            topBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            if (isPagerView) {
                countView.setVisibility(View.VISIBLE);
                textFileName.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
            }

            if (position != -1 && selectedOtherFile == null
                    && Utility.willThumbFormForVideo(strFileName)
                    && Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1)
                startBtmTimer();
        }
    }

    private void toggleBtmBarVisibility() {
        if (bottomBar != null) {
            if (bottomBar.getVisibility() == View.INVISIBLE) {
                showBottomBar();
            } else {
                hideBottomBar();
            }
        }
    }

    /**
     * update query for search lastmodifieddate after rotation
     */
    protected void updateFileDataForSearch(String filepath, String filename,
                                           String lastmodifieddate, String version, String contentlength) {
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);

            SearchInfoDB searchInfoDB = new SearchInfoDB(mContext);
            searchInfoDB.updateFileDetails(values, filepath, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update query for fav table
     */
    protected void updateFileDataForFav(String filepath, String filename,
                                        String lastmodifieddate, String version, String contentlength,String isFromSync) {
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);

            FavInfoDB favInfoDB = new FavInfoDB(mContext);
            System.out.println("no of rows updated after rotation in Fav TAble"
                    + favInfoDB.updateFileDetails(values, filepath, filename,isFromSync));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update query for file info table
     */
    protected void updateFileDataForFileInfo(String filepath, String filename,
                                             String lastmodifieddate, String version, String contentlength,
                                             String is_fromSync) {
        try {
            ContentValues values = new ContentValues();
            if (is_fromSync.equalsIgnoreCase("1")) {
                values.put("lastmodifieddate", lastmodifieddate);
                if (version != null)
                    values.put("version", version);
                values.put("contentlength", contentlength);

                SyncFileInfoDB syncFileInfoDB = new SyncFileInfoDB(mContext);
                syncFileInfoDB.updateFileDetails(values, filepath, filename);
            } else {
                values.put("lastmodifieddate", lastmodifieddate);
                if (version != null)
                    values.put("version", version);
                values.put("contentlength", contentlength);

                FileInfoDB fileInfoDB = new FileInfoDB(mContext);
                fileInfoDB.updateFileDetails(values, filepath, filename);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateFileDataForOfflineInfo(String filepath, String filename, String lastmodifieddate,
                                                String version, String contentlength, String is_fromSync) {
        try {
            ContentValues values = new ContentValues();
            values.put("lastmodifieddate", lastmodifieddate);
            if (version != null)
                values.put("version", version);
            values.put("contentlength", contentlength);
            OfflineInfoDB offlineInfoDB = new OfflineInfoDB(mContext);
            offlineInfoDB.updateFileDetails(filename, filepath, is_fromSync, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bottomBarHideAction() {
        toggleBtmBarVisibility();
    }
}
