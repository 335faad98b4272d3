/*
 * Shows the ways to earn extra storage as a list and reacts to taps on its rows. onCreate builds
 * one row per entry of the parallel arrays of icons, titles and reward texts, then starts a status
 * request with the stored credentials. When that request finishes, rows whose reward is already
 * claimed get a ticked icon and an earned text, and the adapter is rebuilt. The Twitter path
 * checks for a stored token, then checks the follow status, then posts a claim through the same
 * like task used for Facebook. Server replies are matched against fixed strings, and some account
 * errors wipe all stored data.
 */
package com.dordero.android.idriveonline;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.twitter.FB_TwitterLiketask;
import com.dordero.android.idriveonline.twitter.FB_TwitterStatusTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask.TwitterAuthenticateTaskInterface;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment.TwitterCallBackInterface;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.FreeSpaceDetailsAdaptor;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.InstallDesktopAppTask;
import com.dordero.android.idriveonline.util.RowItem;
import com.dordero.android.idriveonline.util.TwitterFollowGetStatusTask;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is to show option through which free space can be earned.
 *
 */
public class FreeSpaceDetailsActivity extends IDriveActivity implements OnItemClickListener ,TwitterAuthenticateTaskInterface,TwitterCallBackInterface{
    /**
     * Request code that onActivityResult handles for a Facebook like; a claim is posted only when
     * the result is OK and the "like" extra is true.
     */
    static final int LIKE_FACEBOOK_RESULT_CODE = 1;
    static final int FOLLOW_TWITTER_RESULT_CODE = 2;
    /**
     * referalList and freeSpaceDetails hold each row's title and reward text, indexed by list
     * position; status_params carries URL, username and password to the status task.
     */
    String[] referalList, freeSpaceDetails, params, status_params;
    /**
     * Row icons in the same order as referalList; callbacks swap entries 1 to 3 for ticked
     * variants once a reward is known to be claimed, and every rebuild loop indexes this by
     * referalList's length.
     */
    int[] images = { R.drawable.referfriends, R.drawable.twitter,
            R.drawable.likeusonfacebook1, R.drawable.desktopapp_withouttick, R.drawable.installmobileapp };
    ListView listView;
    FreeSpaceDetailsAdaptor adapter;
    FB_TwitterLiketask fb_twitterTask;
    FB_TwitterStatusTask fb_twitterStatusTask;
    /**
     * Server status strings: "availed" marks a claimed Twitter or Facebook reward and "installed"
     * the desktop app. They stay empty until the status task returns, so an earlier tap is treated
     * as unclaimed.
     */
    String fbStatusResult = "", twitterStatusResult = "",installDesktop="";
    /**
     * Reply of the desktop-app email task; only "mailSent" produces a confirmation toast.
     */
    String mailStatus = "";
    String username;
    String password;
    private ProgressDialog progressDialog;
    private boolean mFacebookLiked = false;
    /**
     * Endpoint shared by the status query and by claims; claims add an action string as a fourth
     * parameter.
     */
    String statusURL = "https://app.evlanix.com/idrivee/appjsp/IDLiteFBTWLike_getSpace.jsp";
    InstallDesktopAppTask install_desktopAppTask;
    TwitterFollowGetStatusTask twitterFollowGetStatusTask;
    /**
     * Follow state reported by the follow-status task; only "true" leads to a claim.
     */
    String twitterFollowStatus = "";
    /**
     * Twitter sign-in task, created only when no "user_token" is stored in preferences.
     */
    TwitterAuthenticateTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, this.getClass().getName());
        setContentView(R.layout.freespace_details);

        // Missing credentials default to empty strings, so the status request below is still sent.
        SharedPreferences getSharedPref = this.getSharedPreferences(
                "IDrivePrefFile", Activity.MODE_PRIVATE);
        username = getSharedPref.getString("username", "");
        password = getSharedPref.getString("password", "");

        referalList = new String[] { getResources().getString(R.string.referfriends),
                getResources().getString(R.string.follow_on_twitter),
                getResources().getString(R.string.like_on_facebook), getResources().getString(R.string.install_desktop_app),
                getResources().getString(R.string.install_mobile_app)};
        // Row 0 gets its own text; rows 1 to 4 all start with the same earn text until a status
        // reply marks them earned.
        freeSpaceDetails = new String[] { getResources().getString(R.string.get_upto_18GB), getResources().getString(R.string.earn_GB), getResources().getString(R.string.earn_GB),getResources().getString(R.string.earn_GB), getResources().getString(R.string.earn_GB)
        };
        // One RowItem per title; images and freeSpaceDetails must be at least as long as
        // referalList, or the indexing throws.
        List<RowItem> rowItems = new ArrayList<RowItem>();
        for (int i = 0; i < referalList.length; i++) {
            RowItem item = new RowItem(images[i], referalList[i],
                    freeSpaceDetails[i]);
            rowItems.add(item);
        }

        listView = (ListView) findViewById(R.id.list_freeSpace);
        adapter = new FreeSpaceDetailsAdaptor(this,
                R.layout.freespace_details_list_row, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The action bar icon and colour are set only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {
            ActionBar bar = getActionBar();
            bar.setIcon(R.drawable.idrive_icon_white);
            bar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor("#5a92b8")));
        }
        // Status request parameters in order: URL, username, password, with no action string.
        status_params = new String[3];

        status_params[0] = statusURL;
        status_params[1] = username;
        status_params[2] = password;
        fb_twitterStatusTask = new FB_TwitterStatusTask(this, this);
        // On API 14+ the task runs on the thread-pool executor, otherwise through plain execute;
        // completion comes back in onFB_TwitterStatusTaskCompleted.
        if (Build.VERSION.SDK_INT >= 14)
            fb_twitterStatusTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, status_params);
        else
            fb_twitterStatusTask.execute(status_params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Position follows referalList order: 0 refer, 1 Twitter, 2 Facebook, 3 desktop app. Position
     * 4 has no case, so a tap on it does nothing. Each handled row first checks connectivity and
     * shows the no-internet message when offline.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        SharedPreferences getsharedPreferences = this.getSharedPreferences(
                "IDrivePrefFile", Activity.MODE_PRIVATE);
        switch (position) {
            case 0: // Refer Friends
                if (Utility.isOnline(getApplicationContext())) {
                    Intent intent = new Intent(FreeSpaceDetailsActivity.this,
                            ReferFriends.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            Utility.getNoInternetErrorMessage(FreeSpaceDetailsActivity.this),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: // follow on Twitter
                if (Utility.isOnline(getApplicationContext())) {
                    // Only an "availed" status short-circuits with a toast; any other value,
                    // including the initial empty string, starts the sign-in and follow flow.
                    if (twitterStatusResult.equalsIgnoreCase("availed"))
                        Toast.makeText(getApplicationContext(), R.string.ALREADY_FOLLOWING_TWITTER,Toast.LENGTH_SHORT).show();
                    else
                        authenticateWithTwitterForFollow();
                } else {
                    Toast.makeText(getApplicationContext(),
                            Utility.getNoInternetErrorMessage(FreeSpaceDetailsActivity.this),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: // Like on FaceBook
                if (Utility.isOnline(getApplicationContext())) {
                    // A claimed like only gets a thank-you toast here; the like claim itself is
                    // posted from onActivityResult.
                    if (fbStatusResult.equalsIgnoreCase("availed"))
                        Toast.makeText(getApplicationContext(), R.string.THANKS_FOR_LIKING_US_ON_FB,Toast.LENGTH_SHORT).show();
                    else
                        Utility.isOnline(getApplicationContext());
                } else {
                    Toast.makeText(getApplicationContext(),
                            Utility.getNoInternetErrorMessage(FreeSpaceDetailsActivity.this),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: // Install Desktop App
                if (Utility.isOnline(getApplicationContext())) {
                    // The email task runs only while the preference "installdesktopmail" is not
                    // "installed". onFB_TwitterStatusTaskCompleted writes that value, so once the
                    // server reports an install, taps on this row do nothing, even after a
                    // restart.
                    if (!getsharedPreferences.getString("installdesktopmail", "").equalsIgnoreCase("installed")) {
                        install_desktopAppTask = new InstallDesktopAppTask(this,
                                this);
                        if (Build.VERSION.SDK_INT >= 14)
                            install_desktopAppTask
                                    .executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[] {});
                        else
                            install_desktopAppTask
                                    .execute(new String[] {});
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            Utility.getNoInternetErrorMessage(FreeSpaceDetailsActivity.this),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles the Facebook like result and code 10000 for Twitter.
     * authenticateWithTwitterForFollow calls this directly with result 10001 and null data when a
     * token is already stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences getsharedPreferences = this.getSharedPreferences(
                "IDrivePrefFile", Activity.MODE_PRIVATE);


        // Claim parameters in order: URL, username, password, action.
        String params[] = new String[4];
        switch (requestCode) {
            case LIKE_FACEBOOK_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    boolean like = extras.getBoolean("like");
                    if (like) {
                        // Only the text array changes here; the visible list keeps the old text
                        // until onFBLikeTaskComplted rebuilds the adapter.
                        freeSpaceDetails[2] = getResources().getString(R.string.earned_GB);
                        params[0] = statusURL;
                        params[1] = username;
                        params[2] = password;
                        params[3] = "FACEBOOKLIKE";
                        fb_twitterTask = new FB_TwitterLiketask(this, this);
                        if (Build.VERSION.SDK_INT >= 14)
                            fb_twitterTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, params);
                        else
                            fb_twitterTask.execute(params);
                        break;
                    }
                }
                break;
            case 10000: // Twitter follow

                // Result 10001 shows progress dialog 7 and starts the follow check;
                // onTwitterFollowGetStatusTaskCompleted removes that dialog when the follow status
                // is "true".
                if (resultCode == 10001)
                {
                    showDialog(7);
                    doTwitterTask(); 
                }
                break;
        }
    }

    /**
     * With a stored "user_token" it skips sign-in and goes straight to the follow check through
     * onActivityResult(10000, 10001, null). Otherwise it starts the sign-in task with this
     * activity as its listener.
     */
    void authenticateWithTwitterForFollow() {
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Activity.MODE_PRIVATE);
        if(pref.contains("user_token"))
            onActivityResult(10000, 10001, null);
        else
        {
            task = new TwitterAuthenticateTask(getApplicationContext(), this);           
            if (Build.VERSION.SDK_INT >= 14)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {});
            else
                task.execute(new String[] {});
        }

    }

    /**
     * Starts the follow-status check; its result is read in onTwitterFollowGetStatusTaskCompleted
     * through getTwitterFollowResult.
     */
    private void doTwitterTask()
    {
        twitterFollowGetStatusTask = new TwitterFollowGetStatusTask(this,this);
        if (Build.VERSION.SDK_INT >= 14)
            twitterFollowGetStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        else
            twitterFollowGetStatusTask.execute(new String[] {});
    }

    /**
     * Reloads the credentials from preferences before building the claim. When the follow status
     * equals "true" case-insensitively, it closes dialogs 7 and 25 and posts a "TWITTERFOLLOW"
     * claim. Any other status does nothing.
     */
    public void onTwitterFollowGetStatusTaskCompleted()
    {
        SharedPreferences getSharedPref = this.getSharedPreferences("IDrivePrefFile", Activity.MODE_PRIVATE);
        String param[] = new String[4];
        username = getSharedPref.getString("username", "");
        password = getSharedPref.getString("password", "");
        twitterFollowStatus = twitterFollowGetStatusTask.getTwitterFollowResult();

        if(twitterFollowStatus.equalsIgnoreCase("true")){
            removeDialog(7);
            removeDialog(25);
            // Same endpoint as statusURL, written out as a literal.
            param[0] = "https://app.evlanix.com/idrivee/appjsp/IDLiteFBTWLike_getSpace.jsp";
            param[1] = username;
            param[2] = password;
            param[3] = "TWITTERFOLLOW";
            fb_twitterTask = new FB_TwitterLiketask(this, this);
            if (Build.VERSION.SDK_INT >= 14)
                fb_twitterTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, param);
            else
                fb_twitterTask.execute(param);
        }
    }

    /**
     * The response is checked first against the no-internet message and then against "Server not
     * responding"; each gets a toast. Any other response, null included, is treated as a valid
     * status and its three fields are read.
     */
    public void onFB_TwitterStatusTaskCompleted() {
        String response = fb_twitterStatusTask.getResult();
        if (response != null
                && response.equalsIgnoreCase(Utility
                .getNoInternetErrorMessage(getApplicationContext())))
            Toast.makeText(FreeSpaceDetailsActivity.this,
                    Utility.getNoInternetErrorMessage(getApplicationContext()),
                    Toast.LENGTH_SHORT).show();
        else if (response != null
                && response.equalsIgnoreCase("Server not responding"))
            Toast.makeText(FreeSpaceDetailsActivity.this,
                    R.string.ERROR_NO_RESPONSE, Toast.LENGTH_SHORT)
                    .show();
        else {
            fbStatusResult = fb_twitterStatusTask.getFBLikeResult();
            twitterStatusResult = fb_twitterStatusTask.getTwitterFollowResult();
            installDesktop = fb_twitterStatusTask.getinstallDesktop();

            List<RowItem> rowItems = new ArrayList<RowItem>();

            // For example a Twitter status of "availed" turns row 1 into the ticked icon with the
            // earned text; rows with other statuses keep their current values.
            if (twitterStatusResult.equalsIgnoreCase("availed")) {
                images[1] = R.drawable.twitterimage_withtick;
                freeSpaceDetails[1] = getResources().getString(R.string.earned_GB);
            }

            if (fbStatusResult.equalsIgnoreCase("availed")) {

                images[2] = R.drawable.likeusonfacebook;
                freeSpaceDetails[2] = getResources().getString(R.string.earned_GB);
            }
            // Saves "installed" under "installdesktopmail" so that onItemClick skips the email
            // task from then on; commit writes synchronously before the row is updated.
            if (installDesktop.equalsIgnoreCase("installed")) {
                SharedPreferences getSharedPref = this.getSharedPreferences(
                        "IDrivePrefFile", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = getSharedPref.edit();
                editor.putString("installdesktopmail", installDesktop);
                editor.commit();
                images[3] = R.drawable.installdesktopapp;
                freeSpaceDetails[3] = getResources().getString(R.string.earned_GB);
            }
            for (int i = 0; i < referalList.length; i++) {
                RowItem item = new RowItem(images[i], referalList[i],
                        freeSpaceDetails[i]);
                rowItems.add(item);
            }

            // A fresh adapter is built from the arrays instead of editing rows in place, so the
            // arrays are the single source of row content.
            listView = (ListView) findViewById(R.id.list_freeSpace);
            adapter = new FreeSpaceDetailsAdaptor(this,
                    R.layout.freespace_details_list_row, rowItems);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Only a "mailSent" reply produces a toast; any other reply is silent.
     */
    public void onInstallDesktopAppTaskCompleted() {
        mailStatus = install_desktopAppTask.getinstallDesktopResult();
        if (mailStatus.equalsIgnoreCase("mailSent")) {
            Toast.makeText(this, R.string.EMAIL_SEND, Toast.LENGTH_SHORT)
                    .show();

        }
    }

    /**
     * Handles the reply to a Facebook like claim. "added extra space" and "availed" both count as
     * earned, and the row is rebuilt. Credential and account errors wipe stored data through
     * Utility.deleteAlldata. "INVALID SERVER ADDRESS" starts a background server lookup.
     * Maintenance and no-internet replies only toast. Any exception is printed and swallowed.
     */
    public void onFBLikeTaskComplted() {
        try {
            List<RowItem> rowItems = new ArrayList<RowItem>();
            if (fb_twitterTask != null) {
                String fbLikeStatusResult = fb_twitterTask.getResult();

                // Case-insensitive: a reply "ADDED EXTRA SPACE" also marks the like as earned.
                if (fbLikeStatusResult.equalsIgnoreCase("added extra space")
                        || fbLikeStatusResult.equalsIgnoreCase("availed")) {
                    fbStatusResult = "availed";
                    if (fbStatusResult.equalsIgnoreCase("availed")) {
                        images[2] = R.drawable.likeusonfacebook;
                        freeSpaceDetails[2] = getResources().getString(R.string.earned_GB);
                    }
                    for (int i = 0; i < referalList.length; i++) {
                        RowItem item = new RowItem(images[i], referalList[i],
                                freeSpaceDetails[i]);
                        rowItems.add(item);
                    }

                    listView = (ListView) findViewById(R.id.list_freeSpace);
                    adapter = new FreeSpaceDetailsAdaptor(this,
                            R.layout.freespace_details_list_row, rowItems);
                    listView.setAdapter(adapter);
                } else if ((fbLikeStatusResult
                        .toLowerCase()
                        .indexOf(
                                "invalid username or password") != -1 || fbLikeStatusResult
                        .equalsIgnoreCase("INVALID PASSWORD"))) {

                    Utility.deleteAlldata(getApplicationContext());
                    Toast.makeText(getApplicationContext(),
                            R.string.ERROR_PASSWORD_CHANGE,
                            Toast.LENGTH_SHORT).show();

                } else if (fbLikeStatusResult
                        .equalsIgnoreCase("you are trying to access a canceled account.")) {

                    Utility.deleteAlldata(getApplicationContext());
                    Toast.makeText(getApplicationContext(),
                            R.string.try_to_access_cancelled_account,
                            Toast.LENGTH_SHORT).show();

                }else if(fbLikeStatusResult !=null && fbLikeStatusResult.indexOf("ACCOUNT IS BLOCKED") != -1){
                    Utility.deleteAlldata(getApplicationContext());
                    Toast.makeText(getApplicationContext(),
                            R.string.account_blocked,
                            Toast.LENGTH_SHORT).show();
                }
                else if (fbLikeStatusResult
                        .indexOf("INVALID SERVER ADDRESS") != -1) {
                    // Refreshes the server address in the background; the claim is not retried
                    // here.
                    getServerThreadCall();
                } else if (fbLikeStatusResult
                        .indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                    Utility.deleteAlldata(getApplicationContext());
                    Utility.showToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.accountnotyetconfigured));
                } else if (fbLikeStatusResult
                        .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                    Utility.deleteAlldata(getApplicationContext());
                    Utility.showToast(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.MSG_AUTHEHTICATION_FAILED));
                } else if (fbLikeStatusResult
                        .indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
                    Toast.makeText(getApplicationContext(),
                            R.string.ERROR_ACCOUNT_MAINTENANCE,
                            Toast.LENGTH_SHORT).show();
                } else if (fbLikeStatusResult.equalsIgnoreCase(Utility
                        .getNoInternetErrorMessage(getApplicationContext()))) {
                    Utility.showToast(getApplicationContext(), fbLikeStatusResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same reply handling as the Facebook callback, but only "added extra space" counts as success
     * here, and success updates row 1 instead of row 2.
     */
    public void onTwitterFollowTaskComplted()
    {
        List<RowItem> rowItems = new ArrayList<RowItem>();
        if (fb_twitterTask != null) {
            String fbLikeStatusResult = fb_twitterTask.getResult();

            if (fbLikeStatusResult.equalsIgnoreCase("added extra space") )
            {
                twitterStatusResult = "availed";
                if (twitterStatusResult.equalsIgnoreCase("availed")) {
                    images[1] = R.drawable.twitterimage_withtick;
                    freeSpaceDetails[1] = getResources().getString(R.string.earned_GB);
                }
                for (int i = 0; i < referalList.length; i++) {
                    RowItem item = new RowItem(images[i], referalList[i],
                            freeSpaceDetails[i]);
                    rowItems.add(item);
                }

                listView = (ListView) findViewById(R.id.list_freeSpace);
                adapter = new FreeSpaceDetailsAdaptor(this,
                        R.layout.freespace_details_list_row, rowItems);
                listView.setAdapter(adapter);
            }
            else if ((fbLikeStatusResult
                    .toLowerCase()
                    .indexOf(
                            "invalid username or password") != -1 || fbLikeStatusResult
                    .equalsIgnoreCase("INVALID PASSWORD"))) {

                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(),
                        R.string.ERROR_PASSWORD_CHANGE,
                        Toast.LENGTH_SHORT).show();

            } else if (fbLikeStatusResult
                    .equalsIgnoreCase("you are trying to access a canceled account.")) {

                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(),
                        R.string.try_to_access_cancelled_account,
                        Toast.LENGTH_SHORT).show();

            }else if(fbLikeStatusResult !=null && fbLikeStatusResult.indexOf("ACCOUNT IS BLOCKED") != -1){
                Utility.deleteAlldata(getApplicationContext());
                Toast.makeText(getApplicationContext(),
                        R.string.account_blocked,
                        Toast.LENGTH_SHORT).show();
            }
            else if (fbLikeStatusResult
                    .indexOf("INVALID SERVER ADDRESS") != -1) {
                getServerThreadCall();
            } else if (fbLikeStatusResult
                    .indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.accountnotyetconfigured));
            } else if (fbLikeStatusResult
                    .equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getApplicationContext());
                Utility.showToast(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (fbLikeStatusResult
                    .indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
                Toast.makeText(getApplicationContext(),
                        R.string.ERROR_ACCOUNT_MAINTENANCE,
                        Toast.LENGTH_SHORT).show();
            } else if (fbLikeStatusResult.equalsIgnoreCase(Utility
                    .getNoInternetErrorMessage(getApplicationContext()))) {
                Utility.showToast(getApplicationContext(), fbLikeStatusResult);
            }
        }
    }

    /**
     * Progress dialogs by id: 0 is loading, 7 is creating a link and 25 is checking with Twitter.
     * Each can be cancelled with back but not by touching outside. progressDialog keeps only the
     * most recently created one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                Resources resource = getResources();
                progressDialog.setMessage(resource
                        .getString(R.string.MESG_LOADING));
                return progressDialog;
            case 7:
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(
                        R.string.MESG_CREATE_LINK));
                return progressDialog;
            case 25:// TWITTER FOLLOW
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(
                        R.string.CHECKING_WITH_TWITTER));
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Closes the fragment tagged "dialog" and progress dialog 25, then shows the sign-in page for
     * url in a TwitterWebviewFragment under the same tag.
     */
    @Override
    public void openTwitterWebview(String url) {
        removeDialog();
        removeDialog(25);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // A fragment still registered under "dialog" is detached in the same transaction, so two
        // web views are not stacked.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        DialogFragment newFragment = new TwitterWebviewFragment(FreeSpaceDetailsActivity.this,FreeSpaceDetailsActivity.this,bundle.getString("url"));
        // Nothing is shown while the activity is finishing. The IllegalStateException that showing
        // a fragment after state has been saved can raise is caught and dropped.
        try{
            if(!this.isFinishing())
                newFragment.show(ft, "dialog");
        }catch(IllegalStateException e){

        }
    }
    /**
     * The result code is not read; the follow check runs only if sign-in left a "user_token" in
     * preferences, otherwise the flow stops after closing the dialogs.
     */
    @Override
    public void onTwitterAuthenticationFinished(Integer result) {
        removeDialog(25);
        removeDialog();
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Activity.MODE_PRIVATE);
        if(pref.contains("user_token"))
            doTwitterTask();

    }
    /**
     * No-argument overload that dismisses the fragment tagged "dialog", not an id-based progress
     * dialog; any exception is ignored.
     */
    public  void removeDialog()
    {
        try{
            DialogFragment previousDialog = (DialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
            if(previousDialog != null)
                previousDialog.dismiss();
        }catch(Exception e){}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On a new thread, rereads the stored credentials and calls HttpUtils.getServerAddress with
     * false. Nothing is returned to the UI, and no callback runs on completion.
     */
    private void getServerThreadCall() {
        Runnable gettingServerAddress = new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "IDrivePrefFile",
                        IDriveActivity.MODE_PRIVATE);

                String username = sharedPreferences.getString(
                        "username", "");

                String password = sharedPreferences.getString(
                        "password", "");
                HttpUtils.getServerAddress(username, password,
                        getApplicationContext(), false);
            }
        };
        Thread serverAddressThread = new Thread(gettingServerAddress);
        serverAddressThread.start();
    }
}
