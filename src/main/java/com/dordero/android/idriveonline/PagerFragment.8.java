package com.dordero.android.idriveonline;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.MultipleDeleteTask;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.Locale;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
        TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface,
        ShareSettingInterface, CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener,
        RotateInterface, ShowSDcardInterface,DownloadProcessInterface,PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface
, View.OnLongClickListener{

    private MyPagerAdapter myPagerAdapter = null;
    /**
     * -1 means the pager acts on strFilePath alone rather than on a list entry.
     */
    private int position = 0;
    private Context mContext;
    private ArrayList<FileInfo> filenameList = null;
    /**
     * Used only to find an item's index for the deleted-indexes list.
     */
    private ArrayList<FileInfo> filenameList_copy = null;
    public FileInfo selectedFile = null;
    public OtherFileInfo selectedOtherFile = null;
    private String category = null;
    private UpdateListView oUpdateListView = null;
    private boolean isDualPane = false;

    private LauncBrandingFragment launchBrandingFrag = null;
    private MultipleDeleteTask omultipleDeleteTask = null;
    private FragmentActivity oActivity = null;
    private MyDialogFragment newFragment = null;
    public String strFilePath = "";
    /**
     * Compared with "0" and "1"; the value picks the timeline cleanup and the quota flag after a
     * delete.
     */
    public String strIsfromsync = "0";

    private String deviceServerID;

    /**
     * True only when a current Facebook access token exists and has been granted
     * "publish_actions".
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }


    /**
     * The new dialog is always added under the tag "dialog", the tag that removeDialog looks up.
     * Failures are printed and swallowed, so a failed show leaves no dialog.
     */
    void showDialog(int val) {
        try {
            FragmentTransaction ft = oActivity.getSupportFragmentManager().beginTransaction();
            // Create and show the dialog.
            Fragment prev = oActivity.getSupportFragmentManager().findFragmentByTag(String.valueOf(val));
            if (prev != null) {
                ft.detach(prev);
            }
            newFragment = new MyDialogFragment(this, val);
            // Show the dialog.
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses whatever dialog is under the tag "dialog", the Twitter webview included. Errors
     * are ignored.
     */
    public void removeDialog() {
        try {
            DialogFragment prev = (DialogFragment) oActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                prev.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a one-element path array. With position -1 strFilePath is used as it is; otherwise
     * the path comes from the entry at position, or from selectedOtherFile when filenameList is
     * null. "/Photos" or "/Photos/" joined with "a.jpg" both give "/Photos/a.jpg".
     */
    void multipleDelete() {
        try {
            String[] filespath = new String[1];
            FileInfo oFileInfo = null;
            if (position == -1) {
                filespath[0] = strFilePath;
            } else {
                if (filenameList != null) {
                    oFileInfo = filenameList.get(position);

                    if (oFileInfo.filepath.endsWith("/"))
                        filespath[0] = oFileInfo.filepath + oFileInfo.filename;
                    else
                        filespath[0] = oFileInfo.filepath + "/" + oFileInfo.filename;
                } else {
                    if (selectedOtherFile.filepath.endsWith("/"))
                        filespath[0] = selectedOtherFile.filepath + selectedOtherFile.filename;
                    else
                        filespath[0] = selectedOtherFile.filepath + "/" + selectedOtherFile.filename;
                }
            }

            // Dialog 4 stays up until the completion callback calls removeDialog.
            showDialog(4);
            // Offline categories take the sync flag and device id from the file itself. Other
            // categories use strIsfromsync and deviceServerID, falling back to the file's device
            // id when deviceServerID is null or empty.
            if (category.startsWith("offline")) {
                if (filenameList != null)
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, oFileInfo.is_fromSync, oFileInfo.deviceID);
                else
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, selectedOtherFile.is_fromSync, selectedOtherFile.deviceID);
            } else {
                if (deviceServerID != null && !deviceServerID.isEmpty())
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, strIsfromsync, deviceServerID);
                else
                    omultipleDeleteTask = new MultipleDeleteTask(getActivity().getApplicationContext(), this, strIsfromsync, (oFileInfo != null) ? oFileInfo.deviceID : this.deviceServerID);
            }
            // Runs on the thread pool executor on API 14 and up, and through plain execute below
            // that.
            if (Build.VERSION.SDK_INT >= 14) {
                omultipleDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filespath);
            } else {
                omultipleDeleteTask.execute(filespath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored "user_token" skips authentication and goes straight to sharing. Otherwise dialog 13
     * is shown while the authenticate task runs, and its callback opens the webview.
     */
    void authenticateWithTwitter() {
        SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        if (settings.contains("user_token")) {
            launchShareTask("", "");
        } else {
            ((TargetFragmentInterface) getActivity()).setFragmentToCall(this.getClass().getName());
            showDialog(13);

            task = new TwitterAuthenticateTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            else task.execute(new String[0]);
        }
    }

    /**
     * Delete callback. With position -1 (a single path from strFilePath) success refreshes the
     * list and closes the pager. Otherwise the file is taken out of the pager's list, and the
     * pager moves on or closes when nothing is left.
     */
    @Override
    public void onTaskMultipleDeleteCompleted(String strMessage, ArrayList<String> filepath, String deviceIDbyserver, boolean isFromMirror) {
        try {
            if (position == -1) {
                removeDialog();

                String strResult = omultipleDeleteTask.getResult();
                if (strResult.equalsIgnoreCase("SUCCESS")) {

                    // A notification is sent only for the sync category.
                    if (category.equalsIgnoreCase("sync")) {
                        new SendNotificationTask(mContext).execute("", "1004");

                    }
                    // Folder details are refreshed only for categories that are not offline.
                    if (!category.startsWith("offline")) {

                        FolderDetailsTask task = new FolderDetailsTask(mContext);
                        if (Build.VERSION.SDK_INT >= 14) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            task.execute(new String[0]);
                        }
                    }
                    for (String path : filepath) {


                        // Splits the path. "/Photos/a.jpg" gives folder "/Photos" and name
                        // "a.jpg"; "/a.jpg" gives an empty folder, set to "/" below. A path with
                        // no slash makes substring(0, -1) throw; the outer catch takes it and the
                        // remaining paths are skipped.
                        int slashIndex = path.lastIndexOf("/");

                        String file_name = path.substring(slashIndex + 1);
                        String folder_path = path.substring(0, slashIndex);
                        if (folder_path.equalsIgnoreCase("")) {
                            folder_path = "/";
                        }

                        if (category.equalsIgnoreCase("search")) {
                            Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(), folder_path, file_name);
                        }

                        // Timeline rows are removed only when strIsfromsync is "0".
                        if (strIsfromsync.equals("0")) {
                            // sqlEscapeString quotes the path, so a quote inside a file name
                            // cannot break the WHERE clause.
                            String selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(path);

                            // When isDedubServer answers "yes", only the row for this device id is
                            // removed, not every row with the same path.
                            if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                                selection += " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceIDbyserver);
                            }
                            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, selection, null);
                        }
                        Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);
                        Utility.deleteFileDataForFav(folder_path, file_name, getActivity().getApplicationContext(), strIsfromsync);
                        OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);


                        // Each host activity type keeps its own download list. This inner catch
                        // keeps a failure here from stopping the loop over the remaining paths.
                        try {
                            if (FileListActivity.class.isInstance(getActivity())) {

                                ((FileListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (SearchListActivity.class.isInstance(getActivity())) {

                                ((SearchListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (ShortcutActivity.class.isInstance(getActivity())) {

                                ((ShortcutActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // A successful delete clears the quota-full flag: the sync key when
                    // strIsfromsync is "1", the other key otherwise. A missing key counts as
                    // "true", so it is then written as "false".
                    SharedPreferences pre = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    if (strIsfromsync.equals("1")) {
                        String strQuota = pre.getString("issyncquotafull", "true");
                        if (strQuota.equalsIgnoreCase("true")) {
                            editor.putString("issyncquotafull", "false");
                        }
                    } else {
                        String strQuota = pre.getString("isquotafull", "true");
                        if (strQuota.equalsIgnoreCase("true")) {
                            editor.putString("isquotafull", "false");
                        }
                    }
                    editor.apply();

                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();

                    // The list is refreshed before the pager is closed.
                    oUpdateListView.updateListview("");

                    // Dual pane removes only the pager; single pane finishes the whole activity.
                    if (isDualPane) {
                        launchBrandingFrag.removePager();
                    } else
                        getActivity().finish();

                } else if (strResult.equals("")) {
                    // An empty result is shown as the generic delete error.
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if ((strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                    // Credential and account errors wipe all local data through deleteAlldata
                    // before the toast. Maintenance and connection errors below only show a
                    // message and keep the data.
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
                } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.account_blocked));
                } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

                } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
                } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                    Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (!strResult.equalsIgnoreCase("")) {
                    // Any other non-empty server message is shown as it is.
                    Toast.makeText(getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
                }
            } else {
                int currentIndex = 0;
                int oldLength = 0;
                if (filenameList != null) {
                    oldLength = filenameList.size();
                    currentIndex = filenameList.indexOf(selectedFile);
                    // Index in filenameList_copy, not in filenameList; it is the one added to the
                    // deleted-indexes list, and it must be found before the remove below.
                    int currentActualIndex = filenameList_copy.indexOf(selectedFile);

                    // The item is dropped from the list and its index recorded before the server
                    // result is read, so it leaves the pager whichever way the delete turns out.
                    filenameList.remove(selectedFile);
                    ArrayListContainer.getdeletedIndexes().add(currentActualIndex);
                    myPagerAdapter.notifyDataSetChanged();
                } else {
                    // With no filenameList the shared offline list from ArrayListContainer is
                    // edited instead.
                    oldLength = ArrayListContainer.getOfflineFilesWithOutThumb().size();
                    currentIndex = ArrayListContainer.getOfflineFilesWithOutThumb().indexOf(selectedOtherFile);
                    ArrayListContainer.getOfflineFilesWithOutThumb().remove(selectedOtherFile);
                }
                removeDialog();
                String strResult = omultipleDeleteTask.getResult();


                if (strResult.equalsIgnoreCase("SUCCESS")) {


                    for (String path : filepath) {


                        int slashIndex = path.lastIndexOf("/");
                        String file_name = path.substring(slashIndex + 1);
                        String folder_path = path.substring(0, slashIndex);
                        if (folder_path.equalsIgnoreCase("")) {
                            folder_path = "/";
                        }

                        if (category.equalsIgnoreCase("search")) {
                            Utility.deleteSearchDataForDelete(getActivity().getApplicationContext(), folder_path, file_name);
                        }

                        if (strIsfromsync.equals("0")) {
                            String selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(path);
                            if (Utility.isDedubServer(getActivity()).equalsIgnoreCase("yes")) {
                                selection += " AND device_id_byserver=" + DatabaseUtils.sqlEscapeString(deviceIDbyserver);
                            }
                            getActivity().getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, selection, null);
                        }
                        Utility.deleteFileDataForDelete(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);
                        Utility.deleteFileDataForFav(folder_path, file_name, getActivity().getApplicationContext(), strIsfromsync);
                        OfflineUtility.deleteFileDataForOffline(getActivity().getApplicationContext(), folder_path, file_name, strIsfromsync);

                        try {
                            if (FileListActivity.class.isInstance(getActivity())) {

                                ((FileListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (SearchListActivity.class.isInstance(getActivity())) {

                                ((SearchListActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                            if (ShortcutActivity.class.isInstance(getActivity())) {

                                ((ShortcutActivity) getActivity()).removeFileFromDownloadList(path);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();

                    // Only dual pane refreshes the list here, because in single pane the pager
                    // stays open while items remain.
                    if (isDualPane) {
                        oUpdateListView.updateListview("");
                    }

                    // An emptied list closes the pager just as a position -1 delete does.
                    if (filenameList != null) {
                        if (filenameList.size() < 1) {
                            if (isDualPane) {
                                launchBrandingFrag.removePager();
                            } else
                                getActivity().finish();
                        } else {
                            // Move to a neighbouring page. With 5 items, deleting index 4 (the
                            // last) selects 3; deleting index 2 selects 2, which now holds the
                            // item that was at 3.
                            if (currentIndex == (oldLength - 1)) {
                                onPageSelected(oldLength - 2);
                            } else {
                                onPageSelected(currentIndex);
                            }
                        }
                    } else {
                        // For other files the pager closes whenever the container list exists,
                        // even if items remain in it.
                        if (ArrayListContainer.getOfflineFilesWithOutThumb() != null) {
                            if (isDualPane) {
                                launchBrandingFrag.removePager();
                            } else
                                getActivity().finish();
                        }
                    }
                } else if (strResult.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_DELETE, Toast.LENGTH_SHORT).show();
                } else if ((strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password") != -1) || strResult.equalsIgnoreCase("INVALID PASSWORD")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_PASSWORD_CHANGE));

                } else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.try_to_access_cancelled_account));
                } else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.account_blocked));
                } else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1) {

                } else if (strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
                } else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getActivity().getApplicationContext());
                    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

                    Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                } else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
                    Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                else if (!strResult.equalsIgnoreCase(""))
                    Toast.makeText(oActivity.getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle must carry "url". The webview uses the tag "dialog" too, so removeDialog can
     * close it later.
     */
    void showTwitterAuthenticatonDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // Create and show the dialog.
        TwitterWebviewFragment newFragment = new TwitterWebviewFragment(getActivity(), this, bundle.getString("url"));
        // Show the dialog.
        newFragment.show(ft, "dialog");

    }

    @Override
    public void openTwitterWebview(String url) {
        // The progress dialog goes first, because the webview takes the same tag.
        removeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        showTwitterAuthenticatonDialog(bundle);
    }

    private String toTweet;

    /**
     * " \n" becomes a single space, so "Hi \nthere" is sent as "Hi there". Text that is empty or
     * only whitespace does nothing: no dialog is shown and no task starts.
     */
    @Override
    public void tweet(String tweet) {
        toTweet =tweet;
        toTweet = toTweet.replace(" \n", " ");
        if (toTweet.trim().length() > 0) {
            removeDialog();
            showDialog(12);

            tweetTask = new TweetTask(getActivity(), this);
            if (Build.VERSION.SDK_INT >= 14)
                tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toTweet);
            else
                tweetTask.execute(toTweet);
        }

    }

    private TweetTask tweetTask;
    TwitterAuthenticateTask task;

}
