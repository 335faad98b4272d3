/*
 * Shows a four-row list of ways to share the user's referral link (email, Facebook, Twitter,
 * clipboard) and, on creation, fetches the account's discount value to fill in the header texts.
 * Rows 0 to 2 set a mode flag (openMailIntent, postOnOwnWall with postOnFriends, or
 * postOnTwitter). Row 3 leaves all flags cleared. When the asynchronous ReferalTask reports back,
 * onReferalLinkTaskCompleted reads those flags to choose between opening the picked mail app, the
 * Facebook share dialog, the tweet dialog or copying the link. Progress and tweet dialogs are
 * legacy numbered dialogs built in onCreateDialog, while fragment dialogs all share the tag
 * "dialog". Server result strings go through a repeated table of account errors, most of which
 * wipe stored data with Utility.deleteAlldata.
 */
package com.dordero.android.idriveonline;

import androidx.appcompat.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.twitter.FB_TwitterLiketask;
import com.dordero.android.idriveonline.twitter.FB_TwitterStatusTask;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterDialogTextWatcher;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.FbPostDialog;
import com.dordero.android.idriveonline.util.FbShareTaskInterface;
import com.dordero.android.idriveonline.util.GetDiscountValueTask;
import com.dordero.android.idriveonline.util.ReferalTask;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferFriends extends IDriveActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener, FbShareTaskInterface,
		DialogInterface.OnDismissListener, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface {

	static final int FOLLOW_TWITTER_RESULT_CODE = 2;
	static final int LIKE_FACEBOOK_RESULT_CODE = 1;
	/**
	 * Empty until onGetDiscountValueTaskCompleted reads it back from the "discountval" preference,
	 * then appended into the header texts.
	 */
	String discountVal = "";
	String username;
	String password;
	String[] params;
	/**
	 * Mode flags are cleared on every row click and read in onReferalLinkTaskCompleted in the
	 * order mail, own wall, Twitter, with copy as the fallback when none is set.
	 */
	private boolean openMailIntent = false;
	private boolean postOnFriends = false;
	private boolean postOnOwnWall = false;
	private boolean postOnTwitter = false;
	boolean follow_twitter = false;
	/**
	 * Last link returned by ReferalTask. Dialog 23 reads it while being built, so it must be set
	 * before launchTweetDialog runs.
	 */
	public String link = "";
	/**
	 * Shared by dialogs 0, 7 and 25, so it always holds whichever of them was created last;
	 * onPause checks it.
	 */
	private ProgressDialog progressDialog;
	HashMap<String, String> selectedFriends = new HashMap<String, String>();
	/**
	 * Replaced on every request; the completion callback reads result and link from whatever
	 * instance is stored here at that moment.
	 */
	private ReferalTask referallinkTask;
	private AlertDialog myStatusDialog;
	TextView top_desc, bottom_desc;
	Preference referviaemail, shareonfacebook, tweetontwitter,
			copyreferrallink;
	int TITLE_DEFAULT_COLOR = Color.parseColor("#005da8");
	ShareTask shareTask;
	private TweetTask tweetTask;
	String toTweet;
	TwitterAuthenticateTask task;
	static final String TWITTER_CALLBACK_URL1 = "https://mobile.twitter.com/ExampleCloudBackup";
	private Button newFolderOKButton;
	private Button newFolderCancelButton;
	/**
	 * Text field of the tweet dialog; tweet() reads the message from it, so it is valid only after
	 * dialog 23 has been created.
	 */
	private EditText enckeyTweet;
	/**
	 * Parallel to flags: index i of each array forms row i, and onItemClick's positions 0 to 3
	 * rely on this order.
	 */
	String[] referalList = { "Refer via Email", "Share on Facebook",
			"Tweet on Twitter", "Copy Referral Link" };
	int[] flags = { R.drawable.referviaemail, R.drawable.shareonfacebook,
			R.drawable.tweetontwitter, R.drawable.copyreferral_link };
	String statusURL = "https://app.cloudvault.example/appjsp/like_getSpace.jsp";
	String fb_type = "FACEBOOKLIKE";
	String tw_type = "TWITTERFOLLOW";
	FB_TwitterLiketask fb_twitterTask;
	FB_TwitterLiketask fb_Task = null, twitter_Task = null;
	String result_fbtask = "", result_twittertask = "";
	FB_TwitterStatusTask fb_twitterStatusTask;

	String[] status_params;
	/**
	 * Filled by the status task and set to "availed" when a like or follow result reports "added
	 * extra space".
	 */
	String fbStatusResult = "", twitterStatusResult = "";

	private GetDiscountValueTask getDiscountValueTask;
	/**
	 * Only "Y" and "F" change the header texts; any other value, including the empty default,
	 * leaves the layout text as is.
	 */
	String accountType = "";
	/**
	 * Keeps the intent returned by the mail picker so that its component can be used once the
	 * referral link has arrived.
	 */
	private Intent referalIntentforOnActivityResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referfriends);

		top_desc = (TextView) findViewById(R.id.title_refer_now);
		bottom_desc = (TextView) findViewById(R.id.refer_details);

		// Credentials and account type come from the private "IDrivePrefFile" preferences; missing
		// keys yield empty strings.
		SharedPreferences settings = getSharedPreferences("IDrivePrefFile",
				MODE_PRIVATE);
		username = settings.getString("username", "");
		password = settings.getString("password", "");
		accountType = settings.getString("accounttype", accountType);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// One map per row with keys "flag" and "referal_list". The drawable id is stored as a
		// string because SimpleAdapter binds a String to an ImageView by parsing it as a resource
		// id.
		for (int i = 0; i < 4; i++) {
			Map<String, String> datum = new HashMap<String, String>(2);
			datum.put("referal_list", "" + referalList[i]);
			datum.put("flag", Integer.toString(flags[i])); // convert int to
															// String

			data.add(datum);
		}

		// from and to pair by position: "flag" goes to list_image and "referal_list" goes to
		// title.
		String[] from = { "flag", "referal_list" };
		int[] to = { R.id.list_image, R.id.title };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data,
				R.layout.referral_list_row, from, to);

		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		// The action bar icon and colour are styled only on API 14 and up.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setIcon(R.drawable.idrive_icon_white);
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#5a92b8")));
		}

		// Paid accounts get their texts right away with a fixed 50;
		// onGetDiscountValueTaskCompleted later overwrites them with the fetched discount.
		if (accountType.equalsIgnoreCase("Y")) {

			top_desc.setText(R.string.referNow_forFreeSpace_paid);
			bottom_desc.setText(getResources().getString(
					R.string.referfriends_details_paid)
					+ "50" + getResources().getString(R.string.off));
		}

		// The activity is passed as both context and callback, and the result returns through
		// onGetDiscountValueTaskCompleted. On API 14 and up the task runs on THREAD_POOL_EXECUTOR;
		// below that it uses plain execute.
		getDiscountValueTask = new GetDiscountValueTask(this, this);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			getDiscountValueTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			getDiscountValueTask.execute(new Void[0]);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// instance state is only saved on API 11 and below
		if (Build.VERSION.SDK_INT <= 11)
			super.onSaveInstanceState(outState);
	}

	/**
	 * All four flags are reset first so that a choice left unfinished earlier cannot steer the
	 * next link completion. The position is the row index into referalList.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long index) {

		getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
		openMailIntent = false;
		postOnFriends = false;
		postOnOwnWall = false;
		postOnTwitter = false;

		// Positions 2 and 3 check connectivity here; rows 0 and 1 go straight to their handlers.
		switch (position) {

		case 0:
			emailLink();
			break;

		case 1:
			postOnWall();
			break;

		case 2:
			if (Utility.isOnline(getApplicationContext())) {
				twtMesg();
			} else {
				Utility.showToast(getApplicationContext(),
						Utility.getNoInternetErrorMessage(getApplicationContext()));
			}
			break;
		case 3:
			if (Utility.isOnline(getApplicationContext())) {
				copyPublicLink();
			} else {
				Utility.showToast(getApplicationContext(),
						Utility.getNoInternetErrorMessage(getApplicationContext()));
			}
			break;
		}
	}

	/**
	 * Request 4000 is the mail picker started by emailLink. Request 10000 with result 10001 means
	 * Twitter is authorised; authenticateWithTwitter also calls it directly with a null intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent under 4000 does nothing. Any result code other than 10001 under 10000 does
		// nothing either.
		switch (requestCode) {

		case 4000:
			if (intent != null) {

				// Result 123 with the mail flag set stores the intent, shows loading dialog 0 and
				// fetches the link; onReferalLinkTaskCompleted then composes the mail.
				if (openMailIntent && resultCode == 123) {

					// the mail is composed once the referral link arrives
					referalIntentforOnActivityResult = intent;
					showDialog(0);
					referallinkTask = new ReferalTask(getApplicationContext(),
							this);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						referallinkTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
					} else {
						referallinkTask.execute(new String[] {});
					}
				} else {

					// Any other result opens the picked component immediately with an empty body,
					// for example when the mail flag was cleared by another row click.
					openMailIntent("", intent.getComponent());

				}
			}

			break;
		case 10000:
			if (resultCode == 10001)
				getReferalLink();
			break;

		default:
			break;
		}

	}

	/**
	 * Copies both status strings from the finished status task into the fields that the like and
	 * follow callbacks also update.
	 */
	public void onFB_TwitterStatusTaskCompleted() {
		fbStatusResult = fb_twitterStatusTask.getFBLikeResult();
		twitterStatusResult = fb_twitterStatusTask.getTwitterFollowResult();
	}

	/**
	 * Reads fb_twitterTask's result and takes the first matching branch. "added extra space" marks
	 * the like as availed. Password, cancelled, blocked, unconfigured and authentication errors
	 * wipe stored data and show a toast. Maintenance only shows a toast, and an unreachable server
	 * shows nothing. Strings that match no branch are ignored. Some checks ignore case and others
	 * are case-sensitive substring tests, so "x ACCOUNT IS BLOCKED" matches the blocked branch
	 * while a lowercase version does not.
	 */
	public void onFBLikeTaskComplted() {

		if (fb_twitterTask != null) {

			String result = fb_twitterTask.getResult();

			if (result.equalsIgnoreCase("added extra space")) {
				fbStatusResult = "availed";
				
			} else if (result
					.toLowerCase()
					.indexOf("invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
						.show();
			}

			else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.try_to_access_cancelled_account,
						Toast.LENGTH_SHORT).show();
			}

			else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();

			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an unreachable server
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.accountnotyetconfigured));

			}
			else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			}else if (result.indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ACCOUNT_MAINTENANCE,
						Toast.LENGTH_SHORT).show();
			}
			else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getApplicationContext()))) {
				Utility.showToast(
						getApplicationContext(),
						result);
			} 

		}

	}

	/**
	 * Same result table as the Facebook like callback, but it writes twitterStatusResult. The
	 * cancelled and blocked checks come later here, and the first matching branch wins.
	 */
	public void onTwitterFollowTaskComplted() {
		if (fb_twitterTask != null) {

			String result = fb_twitterTask.getResult();

			if (result.equalsIgnoreCase("added extra space")) {
				twitterStatusResult = "availed";
				
			} else if (result
					.toLowerCase()
					.indexOf("invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
						.show();
			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an unreachable server
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.accountnotyetconfigured));

			}
			else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.try_to_access_cancelled_account,
						Toast.LENGTH_SHORT).show();
			} else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();

			}
			else if (result.indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
				
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ACCOUNT_MAINTENANCE,
						Toast.LENGTH_SHORT).show();
			}
			else if (result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getApplicationContext()))) {
				Utility.showToast(
						getApplicationContext(),
						result);
			} 

		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so the result is
	 * true only if the lookup succeeds.
	 */
	public boolean checkFacebookNativeAppisInstalled() {

		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getApplicationInfo("com.facebook.katana", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Called when ReferalTask finishes; it removes loading dialog 0 first. Success means the
	 * result equals "SUCCESS" ignoring case, and then the first set flag decides the action. Each
	 * branch clears its own flag so a later completion does not repeat it. On failure the shared
	 * error table applies, and a string that matches no branch shows nothing.
	 */
	public void onReferalLinkTaskCompleted() {

		removeDialog(0);
		String result = referallinkTask.getResult();
		link = referallinkTask.getLink();
		if (result != null && result.equalsIgnoreCase("SUCCESS")
				&& !result.equals("")) {

			// Needs referalIntentforOnActivityResult to have been stored by onActivityResult
			// request 4000, since its component picks the mail app.
			if (openMailIntent) {

				openMailIntent = false;

				EmailInterface.openMailIntentForRefer(
						referalIntentforOnActivityResult.getComponent(),
						getApplicationContext(), link);
			} else if (postOnOwnWall) {
				postOnOwnWall = false;
				postOnFriends = false;

				// The share dialog is launched only when the package checked above is not
				// installed; otherwise this branch only clears the flags.
				if (!checkFacebookNativeAppisInstalled()) {
					launchFbShareDialog(link);
				}

			} else if (postOnTwitter) {
				// Removes progress dialog 7 and any fragment tagged "dialog", such as the Twitter
				// webview, before showing tweet dialog 23, which reads the link just stored.
				postOnTwitter = false;
				removeDialog(7);
				removeDialog();
				launchTweetDialog();
			} else {
				// Reached from row 3 (copyPublicLink), where no flag is set.
				copyLink(link);
				Utility.showToast(getApplicationContext(),getResources()
						.getString(R.string.SUCCESS_LINK_CREATED));
			}
		} else if (result != null
				&& (result
						.toLowerCase()
						.indexOf("invalid username or password") != -1 || result
						.equalsIgnoreCase("INVALID PASSWORD"))) {
			Utility.deleteAlldata(getApplicationContext());
			Toast.makeText(getApplicationContext(),
					R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
		} else if (result != null
				&& result
						.equalsIgnoreCase("you are trying to access a canceled account.")) {
			Utility.deleteAlldata(getApplicationContext());
			Toast.makeText(getApplicationContext(),
					R.string.try_to_access_cancelled_account,
					Toast.LENGTH_SHORT).show();
		}

		else if (result != null
				&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
			Utility.deleteAlldata(getApplicationContext());
			Toast.makeText(getApplicationContext(), R.string.account_blocked,
					Toast.LENGTH_SHORT).show();

		}

		else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			// nothing is shown for an unreachable server
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getApplicationContext());
			Utility.showToast(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.accountnotyetconfigured));

		}
		else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getApplicationContext());
			Utility.showToast(getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.MSG_AUTHEHTICATION_FAILED));
		}
		else if (result != null && result.indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
			
			Toast.makeText(getApplicationContext(),
					R.string.ERROR_ACCOUNT_MAINTENANCE,
					Toast.LENGTH_SHORT).show();
		}
		
		else if (result != null && result.equalsIgnoreCase(Utility.getNoInternetErrorMessage(getApplicationContext()))) {
			Utility.showToast(
					getApplicationContext(),
					result);
		} 
		
		else if (result!=null && result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.ERROR_ACCOUNT_MAINTENANCE));
		}
		
		else if (result!=null && result.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(
					getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.server_error_connection_msg));
		}
		

		else if (result!=null && result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getApplicationContext(),
					getResources().getString(
							R.string.ERROR_ACCOUNT_MAINTENANCE));
		}

		else if (result!=null && result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(
					getApplicationContext(),
					getResources().getString(R.string.server_error_connection_msg));
		}

	}

	/**
	 * With all flags cleared by onItemClick, the completion falls through to the copy branch and
	 * confirms with a toast.
	 */
	public void copyPublicLink() {

		removeDialog(6);
		showDialog(0);
		referallinkTask = new ReferalTask(getApplicationContext(), this);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			referallinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			referallinkTask.execute(new String[] {});
		}

	}

	public void copyLink(String link) {

		// API 11 and up use the content ClipboardManager with a plain-text clip labelled "link";
		// older versions use android.text.ClipboardManager.setText.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("link", link);
			clipboard.setPrimaryClip(clip);
		} else {

			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(link);
		}

	}

	/**
	 * Any fragment already tagged "dialog" is detached in the same transaction, and the new
	 * FbPostDialog then takes that tag, so only one such dialog stays attached.
	 */
	void launchFbShareDialog(String link) {

		Bundle args = new Bundle();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		FbPostDialog fbPostDialog = new FbPostDialog(ReferFriends.this, link);
		args.putBoolean("Data", true);
		fbPostDialog.setArguments(args);
		fbPostDialog.show(ft, "dialog");

	}

	/**
	 * The result comes back through onActivityResult with request code 4000 while openMailIntent
	 * is still true.
	 */
	public void emailLink() {

		openMailIntent = true;
		Intent share = new Intent(getApplicationContext(),
				ExportActivity.class);
		share.putExtra("mail", "yes");
		startActivityForResult(share, 4000);
	}

	/**
	 * Sets both Facebook flags so that a link completion takes the share branch and getReferalLink
	 * shows dialog 0. When offline it only shows the no-internet toast.
	 */
	public void postOnWall() {

		postOnOwnWall = true;
		postOnFriends = true;
		if (Utility.isOnline(getApplicationContext()))
			referallinkTask = new ReferalTask(getApplicationContext(), this);
		else {

			Utility.showToast(getApplicationContext(),
					Utility.getNoInternetErrorMessage(getApplicationContext()));
					

		}
	}

	/**
	 * Sends a text/html ACTION_SEND to the given component with the link parsed as HTML for the
	 * body. An empty link gives an empty body, and if no activity can handle it a toast replaces
	 * the crash.
	 */
	private void openMailIntent(String link, ComponentName component) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/html");
		i.setComponent(component);
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@cloudvault.example" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.MAIL_SUBJECT));
		i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(link));

		try {
			startActivity(i);
		} catch (ActivityNotFoundException ex) {
			Utility.showToast(getApplicationContext(),
					getResources().getString(
							R.string.NO_EMAIL_CLIENTS_INSTALLED));
		}

	}

	private void launchTweetDialog() {
		showDialog(23);
	}

	/**
	 * The prefill puts " \n" before the link, and this replace flattens it: "msg \nlink" becomes
	 * "msg link". Blank or whitespace-only text does nothing. Otherwise the keyboard is hidden,
	 * dialog 23 is removed and TweetTask runs with the text, reporting back through
	 * onTweetTaskCompleted.
	 */
	private void tweet() {
		String tweetMsg = enckeyTweet.getEditableText().toString();
		toTweet = tweetMsg.replace(" \n", " ");

		if (toTweet.trim().length() > 0) {

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(enckeyTweet.getApplicationWindowToken(),
					0);
			removeDialog(23);
			showDialog(24);
			tweetTask = new TweetTask(ReferFriends.this, this);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { toTweet });
			} else {
				tweetTask.execute((String[]) new String[] { toTweet });
			}

		}

	}

	/**
	 * Facebook modes show the generic loading dialog 0, and every other mode (Twitter here) shows
	 * dialog 7 with the link-creation message. The result returns through
	 * onReferalLinkTaskCompleted.
	 */
	void getReferalLink() {

		if (postOnFriends || postOnOwnWall)
			showDialog(0);
		else
			showDialog(7);

		referallinkTask = new ReferalTask(getApplicationContext(), this);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			referallinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			referallinkTask.execute(new String[] {});
		}

	}

	/**
	 * Ids 0, 7 and 25 are progress dialogs that can be cancelled with Back but not by touching
	 * outside. Id 23 is the tweet editor. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(
					R.string.MESG_LOADING));

			return progressDialog;

		case 7:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(
					R.string.MESG_CREATE_LINK));
			return progressDialog;
		case 23:

			// OK removes the dialog before tweet() runs, so tweet()'s own removeDialog(23) finds
			// nothing left to remove.
			View.OnClickListener tweetListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					removeDialog(23);
					tweet();
				}
			};

			View.OnClickListener tweetCancelListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					removeDialog(23);

				}
			};
			LayoutInflater newFolderLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View newFolderView = newFolderLayoutInflater.inflate(
					R.layout.twitter_tweet_dialog,
					(ViewGroup) findViewById(R.id.enclayout));
			enckeyTweet = (EditText) newFolderView
					.findViewById(R.id.enckeyval);
			// The prefill is the refer message, then " \n", then the link, then the "via" suffix,
			// so link must already hold the fetched value when this dialog is first created.
			String prefilltext = getResources().getString(
					R.string.MESG_TWEETER_REFER_FRIEND)
					+ " \n" + link;
			prefilltext = prefilltext
					+ getResources().getString(R.string.VIA_IDRIVEBACKUP);
			enckeyTweet.setText(prefilltext);

			enckeyTweet.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// When a key event is present, either the Done action or an Enter key-down
					// sends the tweet. Without an event only Done counts. Returning true consumes
					// the action.
					if (event != null) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event.getAction() == KeyEvent.ACTION_DOWN && event
										.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							tweet();
							return true;
						}
					} else {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							tweet();
							return true;
						}
					}

					return false;
				}
			});

			newFolderOKButton = (Button) newFolderView
					.findViewById(R.id.newfolder_ok);
			newFolderCancelButton = (Button) newFolderView
					.findViewById(R.id.newfolder_cancel);
			newFolderOKButton.setOnClickListener(tweetListener);
			newFolderCancelButton.setOnClickListener(tweetCancelListener);

			AlertDialog.Builder tweetDialog = new AlertDialog.Builder(this);

			// TwitterDialogTextWatcher receives the OK button so it can react to edits of the
			// text.
			enckeyTweet.addTextChangedListener(new TwitterDialogTextWatcher(
					newFolderOKButton));

			// The view is set on the created dialog with zero spacing, not through the builder.
			myStatusDialog = tweetDialog.create();
			myStatusDialog.setView(newFolderView, 0, 0, 0, 0);
			myStatusDialog.setInverseBackgroundForced(true);
			return myStatusDialog;

		case 25:
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(
					R.string.CHECKING_WITH_TWITTER));
			return progressDialog;

		}
		return super.onCreateDialog(id);

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Sets the Twitter flag before authenticating so that the later link completion opens the
	 * tweet dialog.
	 */
	public void twtMesg() {

		removeDialog(6);
		postOnTwitter = true;
		authenticateWithTwitter();
	}

	void authenticateWithTwitter() {

		SharedPreferences pref;
		pref = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
		// The presence of "user_token" alone counts as authorised; its value is not checked here.
		if (pref.contains("user_token")) {
			// already authorised: continue as after a successful login
			onActivityResult(10000, 10001,
					null);
		} else {
			// Without a stored token, TwitterAuthenticateTask calls back openTwitterWebview for
			// login and onTwitterAuthenticationFinished when done.
			task = new TwitterAuthenticateTask(getApplicationContext(), this);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] {});
			} else {
				task.execute(new String[] {});
			}

		}

	}

	@Override
	public void onDismiss(DialogInterface animation) {
	}

	/**
	 * Removes dialog 0. A null result does nothing and "SUCCESS" confirms with a toast.
	 * "Authenticate" re-runs authenticateWithTwitter, which goes back to getReferalLink directly
	 * if "user_token" is still stored. "retweet" is ignored silently. Any other text is shown as
	 * is when online, and replaced by the no-internet message when offline.
	 */
	@Override
	public void onTweetTaskCompleted() {
		removeDialog(0);

		String result = tweetTask.getResult();

		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS")) {
				Utility.showToast(getApplicationContext(),
						getResources().getString(R.string.SUCCESS_TWEET_LINK));
			} else if (result.equalsIgnoreCase("Authenticate")) {
				authenticateWithTwitter();
			} else if (!result.equalsIgnoreCase("retweet")) {

				if (Utility.isOnline(getApplicationContext())) {
					Utility.showToast(getApplicationContext(), result);
				} else {

					Utility.showToast(
							getApplicationContext(),
							Utility.getNoInternetErrorMessage(getApplicationContext()));
				}

			}

		}

	}

	/**
	 * Removes progress dialog 25 and shows the login webview under the shared "dialog" tag, after
	 * detaching any earlier one. Exceptions from show are swallowed.
	 */
	@Override
	public void openTwitterWebview(String twitterAuthenticationURL) {

		removeDialog(25);

		Bundle args = new Bundle();
		args.putString("url", twitterAuthenticationURL);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}

		TwitterWebviewFragment twitterWebviewFragment = new TwitterWebviewFragment(
				ReferFriends.this, ReferFriends.this,
				twitterAuthenticationURL);
		try {
			twitterWebviewFragment.show(ft, "dialog");
		} catch (Exception e) {

		}

	}

	/**
	 * Removes dialog 12 and reads shareTask's result. Besides the shared account errors it handles
	 * Facebook-specific replies. The "(#200)" and "#341" replies finish the activity and then show
	 * a toast. "Not logged into facebook" logs out through Utility.fbLogout and finishes. Any
	 * unmatched string is shown raw as a toast.
	 */
	@Override
	public void onFbShareTaskCompleted() {

		removeDialog(12);
		String result = shareTask.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {

			Utility.showToast(getApplicationContext(), getResources().getString(
					R.string.SUCCESS_POST_LINK));
		} else if (result
				.toLowerCase()
				.indexOf("invalid username or password") != -1
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getApplicationContext());
			Toast.makeText(getApplicationContext(),
					R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
		} else {
			if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.try_to_access_cancelled_account,
						Toast.LENGTH_SHORT).show();
			}

			else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();

			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an unreachable server
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.accountnotyetconfigured));

			} 
			else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (result.indexOf("ACCOUNT IS UNDER MAINTENANCE") != -1) {
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ACCOUNT_MAINTENANCE,
						Toast.LENGTH_SHORT).show();
			}
			
			else if (result
					.equalsIgnoreCase("(#200) The user hasn't authorized the application to perform this action")) {

				finish();
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_CANNOT_SHARE, Toast.LENGTH_SHORT)
						.show();
			}

			else if (result.indexOf("#341") != -1) {
				finish();
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_CANNOT_SHARE_MAX_LIMIT,
						Toast.LENGTH_SHORT).show();
			}

			else if (result.equalsIgnoreCase("Not logged into facebook")) {
				Utility.fbLogout(ReferFriends.this);
				finish();
			}
			else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getApplicationContext(), getResources().getString(
						R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getApplicationContext(), getResources().getString(
						R.string.server_error_connection_msg));
			}
			else
				Toast.makeText(getApplicationContext(),
					result, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Removes progress dialog 25 and the webview fragment. Only 10001 continues to getReferalLink,
	 * where the Twitter flag set by twtMesg leads to the tweet dialog; a null or other code stops
	 * here.
	 */
	@Override
	public void onTwitterAuthenticationFinished(Integer result) {
		removeDialog(25);
		removeDialog();
		if (result != null && result.intValue() == 10001)
			getReferalLink();

	}

	/**
	 * On "SUCCESS" the discount is read back from the "discountval" preference, keeping the
	 * previous value if the key is absent.
	 */
	public void onGetDiscountValueTaskCompleted() {

		SharedPreferences settings = getSharedPreferences("IDrivePrefFile",
				 MODE_PRIVATE);
		String result = getDiscountValueTask.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {
			discountVal = settings.getString("discountval",
					discountVal);

			// Free accounts get only the top text, built from get_free_space, the discount and
			// free_GB. Paid accounts get both texts again, replacing the fixed 50 from onCreate.
			if (accountType.equalsIgnoreCase("F")) {
				top_desc.setText(getResources().getString(
						R.string.get_free_space)
						+ discountVal
						+ getResources().getString(R.string.free_GB));
			}

			if (accountType.equalsIgnoreCase("Y")) {

				top_desc.setText(R.string.referNow_forFreeSpace_paid);

				bottom_desc.setText(getResources().getString(
						R.string.referfriends_details_paid)
						+ discountVal + getResources().getString(R.string.off));

			}
		}

		else {

			// Failure handling adds "INVALID USER" to the password group. Any unmatched string is
			// shown raw as a toast.
			if (result
					.toLowerCase()
					.indexOf("invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")
					|| result.equalsIgnoreCase("INVALID USER")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
						.show();
			}

			else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.try_to_access_cancelled_account,
						Toast.LENGTH_SHORT).show();
			}

			else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();

			}

			else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// nothing is shown for an unreachable server
			} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.accountnotyetconfigured));

			}
			else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getApplicationContext(), getResources().getString(
						R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getApplicationContext(), getResources().getString(
						R.string.server_error_connection_msg));
			}
			else
				Toast.makeText(getApplicationContext(),
					result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the tweet dialog or a progress dialog is showing, the current window focus is
		// passed to the superclass's onWindowFocusChanged.
		if (myStatusDialog != null && myStatusDialog.isShowing()) {
			super.onWindowFocusChanged(hasWindowFocus());
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			super.onWindowFocusChanged(hasWindowFocus());
		}

	}

	/**
	 * Dismisses whatever DialogFragment holds the shared "dialog" tag, whether the share dialog or
	 * the Twitter webview. Any exception, including a failed cast, is ignored.
	 */
	public void removeDialog() {
		try {
			DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (dialog != null) {
				dialog.dismiss();
			}

		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		// An exception thrown by the superclass during destruction is printed instead of being
		// passed on.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFbLikeTaskCompleted() {
	}
}
