package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.idriveonline.FbFriendShareActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
    MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface, ExportDialogFragment.ExportInterface,
    TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
    TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface,
    PagerFragmentNew.UpdateListAdapterInterface, GetTokenTask.GetTokenTaskInterface,
    PagerFragmentOtherFiles.UpdateListAdapterInterface
{
    private String toTweet;
    TwitterAuthenticateTask task;
    private TweetTask tweetTask;

    private ShareDialog shareDialog = null;

    public SyncFileListAdapter myListAdapter = null;
    public String strSelectedDrivePath = "";

    boolean isLoading = false;
    ShareTask shareTask;

    private int resfolderCount = 0;
    public DownloadProcessTask downloadProcesstask = null;

    ShareType shareType;
    Intent imageReturnedIntent;
    public String is_syncList = "1";
    public boolean isRootPhoneFolder = false;
    public boolean isPhoneFolder = false;
    private String pasteFrom = "";
    Activity act = null;
    Context context;

    @Override
    public void onShareTaskCompleted(String[] mailTo) {

        removeDialog(11);
        String result = shareTask.getResult();
        if (result == null) {
            Utility.showToast(context, context.getResources().getString(R.string.ERROR_EXCEPTION));
            return;
        }
        if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            String fileLink = shareTask.getShareLink();
            String filePath = shareTask.getPath();
            String fileType = shareTask.getFileType();
            String isSyncFile = shareTask.get_isSyncFile();
            String deviceServerId = shareTask.getDeviceServerId();
            if (shareType == ShareType.POST_ON_WALL) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                showFBPostDialog(filePath, fileType, fileName, fileLink, isSyncFile, deviceServerId);

            } else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                showFacebookFriendList(filePath, fileType, fileName, fileLink, isSyncFile);
            } else if (shareType == ShareType.COPY_PUBLIC_LINK) {
                ClipboardInterface.copyLink(this.context.getApplicationContext(), fileLink);
            } else if (shareType == ShareType.TWEET) {
                showTwitterPostDialog(fileLink);
            } else if (shareType == ShareType.NORMAL_SHARE) {
                EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(), this.context.getApplicationContext(), mailTo);
            }

        } else if ((result != null && result.toLowerCase().indexOf("invalid username or password") != -1) || result.equalsIgnoreCase("INVALID PASSWORD")) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
        } else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
            getServerThreadCall();
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
        } else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.accountnotyetconfigured));
        } else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(this.context);
            Utility.showToast(this.context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(this.context, getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            Utility.showToast(this.context, getResources().getString(R.string.server_error_connection_msg));
        } else if (result != null && !result.equalsIgnoreCase("")) {
            Utility.showToast(this.context, result);
        }
    }

    private String getImageURL(String fileName, String path, String is_syncList, String fileType, String filePreviewEnabled, String deviceServerId) {
        SharedPreferences prefFile = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
        String server;
        String userName;
        String password;
        if (is_syncList.equalsIgnoreCase("1")) {
            server = prefFile.getString("idrive_sync_server_address", "");
            userName = prefFile.getString("idrivesync_username", "");
            password = prefFile.getString("idrivesync_password", "");
        } else {
            userName = prefFile.getString("username", "");
            password = prefFile.getString("password", "");
            server = prefFile.getString("servername", "");
        }
        String strURL = "https://" + server + "/sc/evs/getThumbnail";
        String strPath = null;
        try {
            if (!Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
                strPath = path.endsWith("/") ? URLEncoder.encode(path + fileName, "UTF-8") : URLEncoder.encode(path + "/" + fileName, "UTF-8");
            } else if (is_syncList.equalsIgnoreCase("1")) {
                strPath = path.endsWith("/") ? URLEncoder.encode(path + fileName, "UTF-8") : URLEncoder.encode(path + "/" + fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        userName = URLEncoder.encode(userName);
        password = URLEncoder.encode(password);
        String fileUrl;
        if (deviceServerId == null || deviceServerId.isEmpty()) {
            fileUrl = new String(strURL + "?uid=" + userName + "&pwd=" + password + "&p=" + strPath + "&thumbnail_type=I&version=" + filePreviewEnabled);
        } else {
            // dedup accounts address the file by its device-relative path
            String dedupPath = Utility.getFilePathforDedupUsers(path.endsWith("/") ? path + fileName : path + "/" + fileName);
            try {
                dedupPath = URLEncoder.encode(dedupPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            fileUrl = new String(strURL + "?uid=" + userName + "&pwd=" + password + "&p=" + dedupPath + "&thumbnail_type=I&version=" + filePreviewEnabled + "&device_id=" + deviceServerId);
        }

        return fileUrl;
    }

    void showFBPostDialog(String filePath, String fileType, String fileName, String fileLink, final String isSyncFile, String deviceServerId) {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(fileLink)).build();

                shareDialog.show(linkContent);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    void showTwitterPostDialog(String fileLink) {
        DialogFragment newFragment;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new TwitterPostDialog(getActivity(), fileLink, this);
        newFragment.show(ft, "twitterpostdialog");
    }

    void removeTwitterPostDialog() {
        DialogFragment df = null;
        try {
            df = (DialogFragment) getFragmentManager().findFragmentByTag("twitterpostdialog");
            if (df != null) {
                df.dismiss();
            }
        } catch (Exception e) {
        }
    }

    void showFacebookFriendList(String filePath, String fileType, String fileName, String fileLink, String isSyncFile) {
        Intent fbFriendList = new Intent(getActivity(), FbFriendShareActivity.class);
        Bundle data = new Bundle();
        data.putString("filepath", filePath);
        data.putString("filetype", fileType);
        data.putString("fileName", fileName);
        data.putString("fileLink", fileLink);
        data.putString("isSyncFile", isSyncFile);
        fbFriendList.putExtras(data);
        startActivity(fbFriendList);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (pasteFrom.equalsIgnoreCase("copy") || pasteFrom.equalsIgnoreCase("move")) {
            menu.findItem(R.id.menu_edit).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_createFolder).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_refresh).setVisible(false);
            menu.findItem(R.id.menu_home).setVisible(false);
            menu.findItem(R.id.menu_thumb).setVisible(false);
            menu.findItem(R.id.menu_upload).setVisible(false);
            menu.findItem(R.id.menu_createFolder).setVisible(true);
            menu.findItem(R.id.menu_settings).setVisible(false);
        } else {
            try {
                if (doesFileFragmentHaveListItems()) {
                    menu.findItem(R.id.menu_edit).setVisible(true);
                    menu.findItem(R.id.menu_search).setVisible(true);
                    menu.findItem(R.id.menu_createFolder).setVisible(true);
                    menu.findItem(R.id.menu_sort).setVisible(true);
                    menu.findItem(R.id.menu_refresh).setVisible(true);
                    menu.findItem(R.id.menu_home).setVisible(true);
                    if (ispathhavethumb(strSelectedDrivePath)) {
                        menu.findItem(R.id.menu_thumb).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_thumb).setVisible(false);
                    }
                    if (isRootPhoneFolder || isPhoneFolder) {
                        menu.findItem(R.id.menu_upload).setVisible(false);
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_upload).setVisible(true);
                        menu.findItem(R.id.menu_createFolder).setVisible(true);
                    }
                } else {
                    menu.findItem(R.id.menu_edit).setVisible(false);
                    menu.findItem(R.id.menu_sort).setVisible(false);
                    menu.findItem(R.id.menu_thumb).setVisible(false);
                    if (isLoading())
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                    else
                        menu.findItem(R.id.menu_createFolder).setVisible(true);
                    menu.findItem(R.id.menu_upload).setVisible(false);
                    menu.findItem(R.id.menu_createFolder).setVisible(false);
                    menu.findItem(R.id.menu_search).setVisible(false);
                    menu.findItem(R.id.menu_refresh).setVisible(true);
                    if (isLoading()) {
                        menu.findItem(R.id.menu_refresh).setVisible(false);
                        menu.findItem(R.id.menu_upload).setVisible(false);
                        menu.findItem(R.id.menu_createFolder).setVisible(false);
                        menu.findItem(R.id.menu_settings).setVisible(false);
                        menu.findItem(R.id.menu_home).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_refresh).setVisible(true);
                        menu.findItem(R.id.menu_home).setVisible(true);
                        if (isRootPhoneFolder || isPhoneFolder) {
                            menu.findItem(R.id.menu_upload).setVisible(false);
                            menu.findItem(R.id.menu_createFolder).setVisible(false);
                        } else {
                            menu.findItem(R.id.menu_upload).setVisible(true);
                            menu.findItem(R.id.menu_createFolder).setVisible(true);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean doesFileFragmentHaveListItems() {
        if (myListAdapter == null) return false;
        if (myListAdapter.getItemCount() > 0) return true;
        return false;
    }

    private boolean ispathhavethumb(String filePath) {
        Context context = act.getApplicationContext();
        return Utility.isThumbExist(context, filePath, "sync");
    }

    void authenticateWithTwitter() {
        Context context = getActivity().getApplicationContext();
        SharedPreferences prefFile = context.getSharedPreferences("IDrivePrefFile", 0);
        if (prefFile.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(getClass().getName());
            showDialog(13);
            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public void openTwitterWebview(String url) {
        removeDialog(13);
        Bundle data = new Bundle();
        data.putString("url", url);
        showTwitterAuthenticatonDialog(data);
    }

    void showTwitterAuthenticatonDialog(Bundle data) {
        DialogFragment newFragment;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
        newFragment = new TwitterWebviewFragment(getActivity(), this, data.getString("url"));
        newFragment.show(ft, "twitterauthdialog");

    }

    void removeTwitterAuthenticatonDialog() {
        DialogFragment df = (DialogFragment) getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (df != null) {
            df.dismiss();
        }
    }

    @Override
    public void tweet(String tweet) {
        toTweet = tweet;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeTwitterPostDialog();
            showDialog(14);
            tweetTask = new TweetTask(getActivity(), this);

            if (Build.VERSION.SDK_INT >= 14) {
                tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
            } else {
                tweetTask.execute(toTweet);
            }
        }

    }

    @Override
    public void onTweetTaskCompleted() {
        removeDialog(14);
        String result = tweetTask.getResult();
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.SUCCESS_TWEET));
            } else if (result.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();
            } else if (result.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity().getApplicationContext(), context.getResources().getString(R.string.THE_TWEET) + toTweet + context.getResources().getString(R.string.CAN_NOT_SENT));
            } else {

                if (Utility.isOnline(getActivity())) {
                    Utility.showToast(getActivity().getApplicationContext(), result);
                } else {
                    Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(context));
                }
            }
        }
    }

    @Override
    public void onTwitterAuthenticationFinished(Integer statusCode) {
        removeTwitterAuthenticatonDialog();
        if (statusCode != null && statusCode == 10001) {
            shareCallBack();
        }
    }

    @Override
    public void onShareSettingDilaogClosed(String confirmStatus, String validity) {
        Bundle bundle = new Bundle();
        bundle.putString("mimetype", "text/*");
        bundle.putString("mail", "yes");
        bundle.putString("share", "yes");
        bundle.putString("sharecanview", confirmStatus);
        bundle.putString("sharepassword", validity);
        showExportDialog(bundle);
    }

    public SelectionDescription describeSelection() {
        SelectionDescription selDesc = new SelectionDescription();
        selDesc.isMultiple = (myListAdapter.checkBoxMap.size() > 1) ? true : false;
        if (myListAdapter.checkBoxMap.size() == 1) {
            String key = null;
            Set res = myListAdapter.checkBoxMap.keySet();
            for (Iterator iter = res.iterator(); iter.hasNext(); ) {
                key = (String) iter.next();
            }
            selDesc.itemType = (String) myListAdapter.checkBoxMap.get(key).get("filetype");
        } else {
            selDesc.itemType = "";
        }
        return selDesc;
    }

    @Override
    public void updateListAdapter() {
        myListAdapter.notifyDataSetChanged();
    }

    public void restoreAllFilesAndFolder() {
        if (myListAdapter.checkBoxMap.size() > 0) {
            if (resfolderCount > 0) {
                showDialog(19);
            } else {
                mulitpleRestore();
            }
        } else {
            Utility.showToast(getActivity(), getResources().getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));
        }
    }

    public void mulitpleRestore() {

        Set<String> valuePairs = myListAdapter.checkBoxMap.keySet();
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();
        for (String key : valuePairs) {
            if (resfolderCount == 0)
                fileslist.add(key);
            else {
                if (((String) myListAdapter.checkBoxMap.get(key).get("filetype")).equalsIgnoreCase("folder"))
                    folderslist.add(key);
                else
                    fileslist.add(key);
            }
        }
        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();
    }

    public void singleRestore(String strPath, String fileFlag) {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();
        if (fileFlag.equals("0")) {
            strSingleFolderPath = strPath;
            folderslist.add(strPath);
            showDialog(21);
        } else {

            fileslist.add(strPath);

            downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
            downloadProcesstask.execute();
        }
    }

    String strSingleFolderPath = "";

    public void singleRestoreShowDialog() {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();

        folderslist.add(strSingleFolderPath);

        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();
        strSingleFolderPath = "";
    }

    public void singleRestoreShowDialog(String strPath) {
        final ArrayList<String> fileslist = new ArrayList<String>();
        final ArrayList<String> folderslist = new ArrayList<String>();

        folderslist.add(strPath);

        showDialog(18);
        downloadProcesstask = new DownloadProcessTask(getActivity(), this, fileslist, folderslist, is_syncList, "");
        downloadProcesstask.execute();

    }

    public void restoreCancelDialog() {
        // stop asynctask
        if (downloadProcesstask != null && downloadProcesstask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadProcesstask.cancel(true);
        }
        if (act instanceof SyncFileListActivity) {
            ((SyncFileListActivity) act).removeAllFileFromDownloadList();
        }
    }

    @Override
    public void onDownloadProcessCompleted(String result) {
        try {
            removeDialog(18);
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                refreshLoader("", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
