package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressWarnings({"deprecation"})
public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MultipleDeleteInterFace,
		 CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface,
        ShareSettingInterface, CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener, RotateInterface, ShowSDcardInterface,
        DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface, View.OnLongClickListener
{
    private boolean canPresentShareDialog;
    private String deviceServerID;

    ShareTask shareTask;
    ShareType shareType;

    private ShareDialog shareDialog = null;

    private String strComponentSelectedName = "";
    private int position = 0;
    private ArrayList<FileInfo> filenameList = null;

    public FileInfo selectedFile = null;
    public OtherFileInfo selectedOtherFile = null;

    private String category = null;

    private String strSelectedDrivePath = "";

    public boolean isExportCalled = false;
    private String exportPath = "", exportFileName = "", export_fromSync = "";

    public String strFileName = "", strFilePath = "", strIsfromsync = "0";

    Intent imageReturnedIntent;

    public DownloadTask downloadTask = null;
    public OfflineUtility oOfflineUtility = new OfflineUtility();

    private Context mContext;


    private FacebookCallback<Sharer.Result> shareCallback;

    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
        removeExportDialog();

        imageReturnedIntent = data;
        Bundle extras_mime = data.getExtras();
        strComponentSelectedName = extras_mime.getString("name");
        if (strComponentSelectedName.indexOf("facebook") != -1) {
            shareType = ShareType.POST_ON_WALL;
        }

        if (isExportCalled) {
            this.imageReturnedIntent = data;
            if (Utility.isOnline(getActivity().getApplicationContext())) {
                data.getComponent().getPackageName();

                if (position == -1) {
                    exportPath = strSelectedDrivePath;
                    exportFileName = strFileName;
                } else {
                    if (selectedFile != null) {
                        exportPath = selectedFile.filepath;
                        exportFileName = selectedFile.filename;
                    } else {
                        exportPath = selectedOtherFile.filepath;
                        exportFileName = selectedOtherFile.filename;
                    }
                }

                if (category.startsWith("offline")) {
                    if (selectedFile != null) {
                        export_fromSync = selectedFile.is_fromSync;
                    } else {
                        export_fromSync = selectedOtherFile.is_fromSync;
                    }
                } else {
                    if (selectedFile != null) {
                        export_fromSync = selectedFile.is_fromSync;
                    } else {
                        export_fromSync = strIsfromsync;
                    }
                }

                String version = "", lmd = "";
                if (category.equalsIgnoreCase("search")) {
                    version = Utility.getFileVersionFromSearchTable(
                            getActivity(), exportFileName,
                            exportPath);
                    lmd = Utility.getFileLMDFromSearchTable(getActivity(), exportFileName, exportPath);
                } else if (category.equalsIgnoreCase("shortcut")) {
                    version = Utility.getFileVersionFromShortcutTable(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                    lmd = Utility.getFileLMDFromShortcutTable(getActivity(), exportFileName, exportPath, export_fromSync);
                } else if (category.startsWith("offline")) {
                    version = OfflineUtility.getFileVersion(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                } else {
                    if (category.equalsIgnoreCase("sync")) {
                        version = Utility.getFileVersion(
                                getActivity(), exportFileName,
                                exportPath, true);
                    } else {
                        version = Utility.getFileVersion(
                                getActivity(), exportFileName,
                                exportPath, false);
                    }

                    lmd = Utility.getFileLMD(
                            getActivity(), exportFileName,
                            exportPath, export_fromSync);
                }

                boolean downloadFile = false;

                if (category.startsWith("offline")) {
                    downloadFile = true;
                } else {
                    downloadFile = Utility
                            .checkVersionForDownload(exportPath,
                                    lmd, exportFileName,
                                    getActivity().getApplicationContext());
                }

                if (downloadFile) {
                    File file = null;
                    if (category.startsWith("offline")) {
                        file = oOfflineUtility.doesFileExist(
                                getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    } else {
                        file = Utility.doesFileExist1(
                                getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
                    }

                    if (file != null) {
                        // The file is already available locally, so it is shared directly
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                        this.imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        this.imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(this.imageReturnedIntent);
                    } else if ((!Utility.willThumbFormForVideo(strFileName)
                            && Utility.getMimeTypeFromExtension(strFileName).indexOf(
                            "image") == -1
                            && !Utility.willThumbFormForPhoto(strFileName) || position < 0)
                            && !category.startsWith("offline")) {
                        try {
                            openFile(strFileName, strFilePath, strSelectedDrivePath,
                                    "", lmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (category.startsWith("offline")) {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                        } else {
                            downloadTask = new DownloadTask(
                                    getActivity().getApplicationContext(),
                                    PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                        }

                        if (exportPath.endsWith("/")) {
                            if (Build.VERSION.SDK_INT >= 14) {
                                downloadTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{exportFileName,
                                                exportPath + exportFileName,
                                                version});
                            } else {
                                downloadTask.execute(new String[]{exportFileName,
                                        exportPath + exportFileName, version});
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 14) {
                                downloadTask.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{exportFileName,
                                                exportPath + "/" + exportFileName,
                                                version});
                            } else {
                                downloadTask.execute(new String[]{exportFileName,
                                        exportPath + "/" + exportFileName, version});
                            }
                        }
                    }
                } else if (!Utility.willThumbFormForVideo(strFileName)
                        && Utility.getMimeTypeFromExtension(strFileName).indexOf(
                        "image") == -1
                        && !Utility.willThumbFormForPhoto(strFileName) || position < 0) {
                    openFile(strFileName, strFilePath, strSelectedDrivePath,
                            "", lmd);
                } else {
                    if (category.startsWith("offline")) {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                    } else {
                        downloadTask = new DownloadTask(
                                getActivity().getApplicationContext(),
                                PagerFragment.this, false, export_fromSync, lmd, deviceServerID);
                    }

                    if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            downloadTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{exportFileName,
                                            exportPath + exportFileName,
                                            version});
                        } else {
                            downloadTask.execute(new String[]{exportFileName,
                                    exportPath + exportFileName, version});
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 14) {
                            downloadTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{exportFileName,
                                            exportPath + "/" + exportFileName,
                                            version});
                        } else {
                            downloadTask.execute(new String[]{exportFileName,
                                    exportPath + "/" + exportFileName, version});
                        }
                    }
                }

            } else {
                Utility.showToast(
                        getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }

        } else {
            String strcanview = extras_mime.getString("sharecanview");
            String strPassword = extras_mime.getString("sharepassword");

            launchShareTask(strcanview, strPassword);

        }

    }

    void launchShareTask(String strcanview, String strPassword) {

        showDialog(3);

        shareTask = new ShareTask(getActivity(), this, false);

        if (Build.VERSION.SDK_INT >= 14) {
            shareTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                            strcanview, strPassword});
        } else {
            shareTask.execute(new String[]{strcanview, strPassword});
        }

    }

    void setFileToShare() {

        String version = "", deviceId = "";
        String filePath = null;
        String fileType = "N";

        String fileName = "";

        if (position == -1) {
            filePath = strFilePath;
            fileName = strFileName;
            deviceId = deviceServerID;
            if (deviceId == null)
                deviceId = "";

        } else {
            if (selectedFile != null) {
                fileName = selectedFile.filename;
                fileType = "Y";
                deviceId = selectedFile.deviceID;
            } else if (selectedOtherFile != null) {
                fileName = selectedOtherFile.filename;
                deviceId = selectedOtherFile.deviceID;
            } else {
                fileType = "";
            }
            if (selectedFile != null) {

                if (selectedFile.filepath.endsWith("/")) {
                    filePath = selectedFile.filepath + selectedFile.filename;
                } else {
                    filePath = selectedFile.filepath + "/"
                            + selectedFile.filename;
                }

            } else if (selectedOtherFile != null) {
                if (selectedOtherFile.filepath.endsWith("/")) {
                    filePath = selectedOtherFile.filepath
                            + selectedOtherFile.filename;
                } else {
                    filePath = selectedOtherFile.filepath + "/"
                            + selectedOtherFile.filename;
                }

            }
        }

        String drive = "";
        if (filePath != null) {
            if (filePath.contains(fileName)) {

                drive = filePath.substring(0, filePath.indexOf(fileName) - 1);
            }

        }

        if (drive.equals("")) {
            drive = "/";
        }

        if (category.equalsIgnoreCase("search")) {
            version = Utility.getFileVersionFromSearchTable(getActivity(), fileName,
                    drive);

        } else if (category.equalsIgnoreCase("shortcut")) {
            String is_fromSync = strIsfromsync;
            if (filenameList != null)
                is_fromSync = filenameList.get(position).is_fromSync;

            version = Utility.getFileVersionFromShortcutTable(
                    getActivity(), fileName,
                    drive, is_fromSync);
            

        } else if (category.startsWith("offline")) {
            String is_fromSync = strIsfromsync;
            if (filenameList != null)
                is_fromSync = filenameList.get(position).is_fromSync;

            version = OfflineUtility.getFileVersion(
                    getActivity(), fileName,
                    drive, is_fromSync);

        } else {
            if (category.equalsIgnoreCase("sync")) {
                version = Utility.getFileVersion(getActivity(), fileName,
                        drive, true);

            } else {
                version = Utility.getFileVersion(getActivity(), fileName,
                        drive, false);

            }
        }

        ArrayListContainer.setFilesForShare(null);

        String is_fromSync = strIsfromsync;
        if (filenameList != null)
            is_fromSync = filenameList.get(position).is_fromSync;

        ArrayListContainer.getFilesForShare().add(
                new ShareInfo(filePath, "file", fileName, fileType, version,
                        is_fromSync, deviceId));


    }

    void showFacebookFriendList(String filePath, String fileType,
                                       String fileName, String fileLink, String is_fromSync) {
        Intent intent = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", filePath);
        bundle.putString("filetype", fileType);
        bundle.putString("fileName", fileName);
        bundle.putString("fileLink", fileLink);
        bundle.putString("isSyncFile", is_fromSync);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private String getImageURL(String strFileName, String strSelectedDrivePath, String isfromsync, String strHasThumb, String strVersion, String deviceId) {
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);

        String limitedAcc_UName = "", limitedAcc_Passwd = "", serverName = "";

        if (isfromsync.equalsIgnoreCase("1")) {
            serverName = prefs.getString("idrive_sync_server_address", "");
            limitedAcc_UName = prefs.getString("idrivesync_username", "");
            limitedAcc_Passwd = prefs.getString("idrivesync_password", "");


        } else {
            limitedAcc_UName = prefs.getString("username", "");
            limitedAcc_Passwd = prefs.getString("password", "");
            serverName = prefs.getString("servername", "");

        }

        String baseurl = "https://"
                + serverName
                + "/sc/evs/getThumbnail";

        String encoded_userName = null;
        try {
            String hname;

            if (!(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))) {

                if (strSelectedDrivePath.endsWith("/")) {
                    hname = strSelectedDrivePath + strFileName;
                } else {
                    hname = strSelectedDrivePath + "/" + strFileName;
                }

                encoded_userName = URLEncoder.encode(hname, "UTF-8");
            } else if (isfromsync.equalsIgnoreCase("1")) {

                if (strSelectedDrivePath.endsWith("/")) {
                    hname = strSelectedDrivePath + strFileName;
                } else {
                    hname = strSelectedDrivePath + "/" + strFileName;
                }

                encoded_userName = URLEncoder.encode(hname, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encoded_LA_userName = URLEncoder.encode(limitedAcc_UName);
        String encoded_LA_password = URLEncoder.encode(limitedAcc_Passwd);

        String imgeURL = "";

        if (((deviceId == null) || deviceId.isEmpty())) {
            imgeURL = new String(baseurl + "?uid=" + encoded_LA_userName
                    + "&pwd=" + encoded_LA_password + "&p=" + encoded_userName
                    + "&thumbnail_type=I&version=" + strVersion);

        } else {

            String filePath = Utility.getFilePathforDedupUsers(strSelectedDrivePath.endsWith("/") ?
                    strSelectedDrivePath + strFileName :
                    strSelectedDrivePath + "/" + strFileName);

            try {
                filePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            imgeURL = new String(baseurl + "?uid=" + encoded_LA_userName
                    + "&pwd=" + encoded_LA_password
                    + "&p=" + filePath
                    + "&thumbnail_type=I&version=" + strVersion + "&device_id=" + deviceId);
        }


        return imgeURL;
    }

    void showFBPostDialog(String strFilepath, String fileType,
                                 String strFileName, String strFileLink,
                                 String is_fromSync, String deviceId) {
        String strHasThumb = null;
        String lastModifiedDate = "";
        String strVersion = "";
        Bundle fbParams = new Bundle();
        try {


            HashMap<String, String> result = Utility.getFileDetails(strFileName, strSelectedDrivePath, getActivity().getApplicationContext(), is_fromSync);

            if (result == null) {
                result = Utility.getFileDetailsFromSearch(strFileName, strSelectedDrivePath, getActivity()
                        .getApplicationContext());
            }

            if (result == null) {
                result = Utility.getFileDetailsFromShortcut(strFileName, strSelectedDrivePath, getActivity()
                        .getApplicationContext(), is_fromSync);
            }

            if (result != null) {
                strHasThumb = result.get("hasthumbnail");
                lastModifiedDate = result.get("lastmodifieddate");
                strVersion = result.get("version");
            }

            if (strHasThumb == null) {
                if (Utility.willThumbFormForPhoto(strFileName) || Utility.willThumbFormForVideo(strFileName)) {
                    strHasThumb = "y";
                } else {
                    strHasThumb = "n";
                }
            }

            Profile profile = Profile.getCurrentProfile();

            ShareLinkContent linkContent;
            if (strHasThumb.equalsIgnoreCase("y")) {
                String strImgUrl = getImageURL(strFileName, strSelectedDrivePath, is_fromSync, strHasThumb, strVersion, deviceId);
                linkContent = new ShareLinkContent.Builder()

                        .setContentTitle(strFileName)
                        .setContentDescription(getResources().getString(R.string.via_idrive))
                        .setImageUrl(Uri.parse(strImgUrl))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            } else if (fileType.equalsIgnoreCase("folder")) {
                linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(strFileName)
                        .setContentDescription(getResources().getString(R.string.via_idrive))
                        .setImageUrl(Uri.parse("https://www.evlanix.com/mailer/images/folder.png"))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            } else {
                int index = strFileName.lastIndexOf(".");
                String extn = strFileName.substring(index + 1);
                linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(strFileName)
                        .setContentDescription(getResources().getString(R.string.via_idrive))
                        .setImageUrl(Uri.parse(Utility.getURLForFileTypes(extn)))
                        .setContentUrl(Uri.parse(strFileLink)).build();
            }

            if (canPresentShareDialog) {
                shareDialog.show(linkContent);
            } else if (profile != null && hasPublishPermission()) {
                ShareApi.share(linkContent, shareCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
