/*
 * Activity screen where the user enters a private encryption key twice and has it registered with
 * the account's server. onClick checks the key, shows a progress dialog fragment and starts
 * EncTask. The task calls configureAccount, which posts the credentials and key through
 * OpenHttpConnectionForEncConfig and parses the reply. onEncDefaultTaskCompleted then reads the
 * task's result string, removes the dialog and either opens the next screen or shows an error. The
 * steps share the preferences file's configstatus, configtype and username keys: only a SUCCESS
 * reply writes configstatus "set", and onDestroy and the failure path reset values when it is
 * absent.
 */
package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.SyncConfigurationTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Screen holding the two key fields and the submit button, and implementing OnClickListener so the
 * confirm field's keyboard action can reuse the button handler.
 */
public class SetPrivateEncryption extends IDriveActivity implements View.OnClickListener {

	public SharedPreferences settings;

	private String strStatus;
	/**
	 * A new task is created on each valid submit, and onEncDefaultTaskCompleted reads its result
	 * string.
	 */
	EncTask enctask;
	private String strResponse;
	private XMLParser parser;
	private Context mContext;
	private InputStream in;
	private ByteArrayOutputStream bout;
	HttpsURLConnection httpConn;
	private String strEvsServerName;
	private View oView;
	private MyDialogFragment newFragment = null;
	/**
	 * Filled from preferences in configureAccount; the empty strings are only fallbacks used when
	 * a key is missing.
	 */
	private String strUsername = "", strPassword = "";
	/**
	 * Set by configureAccount to "default" or "private" and sent as the enctype parameter.
	 */
	private String encType = "";
	/**
	 * Static, so these copies of the typed text are shared by every instance until onDestroy
	 * blanks them.
	 */
	private static String enckey, confirmenckey;
	Dialog myStatusDialog = null;
	String encPass = "";
	String encConfirmPass = "";
	ClearableEditText encValue = null;
	ClearableEditText confirmEncValue = null;
	Button defaultEncr = null;
	String strEncStatus = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_private_encryption_key);
		mContext = getApplicationContext();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.set_encryption_description);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackButton();
			}
		});

		// Phones are locked to portrait; tablets keep free rotation.
		if (!Utility.isTabletDevice(getApplicationContext())){
			Utility.setOrientationToPortrait(SetPrivateEncryption.this);
		}

		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color_backupall));

		SharedPreferences settings = getSharedPreferences("IDrivePrefFile",
				MODE_PRIVATE);
		strEncStatus = settings.getString("configstatus", "");

		encValue = (ClearableEditText) findViewById(R.id.enter_priv_key);

		confirmEncValue = (ClearableEditText) findViewById(R.id.confirm_priv_key);

		defaultEncr = (Button) findViewById(R.id.set_priv_enc_button);
		defaultEncr.setOnClickListener(this);

		// Lets Done on the keyboard, or a hardware Enter key-down, on the confirm field submit as
		// if the button were tapped. When the event is null (a soft-keyboard action) only
		// IME_ACTION_DONE counts; otherwise Enter also triggers it.
		confirmEncValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event != null) {
					if ((actionId == EditorInfo.IME_ACTION_DONE) || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						onClick(defaultEncr);
						return true;
					}
				}else if(actionId == EditorInfo.IME_ACTION_DONE){
					onClick(defaultEncr);
					return true;
				}
				return false;
			}
		});

		// Forces the soft keyboard open so the user can type into the first field, which takes
		// focus next.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		encValue.requestFocus();
	}

	/**
	 * Blanks both key fields before closing so the typed key does not stay in the views.
	 */
	private void handleBackButton(){
		if (encValue != null)
			encValue.setText("");

		if (confirmEncValue != null)
			confirmEncValue.setText("");

		Utility.hideSoftKeyboard(this);

		this.finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the typed text in the static fields rather than in the bundle.
		enckey = encValue.getText().toString();
		confirmenckey = confirmEncValue.getText().toString();
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Utility.hideSoftKeyboard(this);

		try {
			newFragment = null;
			enckey = "";
			confirmenckey = "";

			SharedPreferences prefs = getSharedPreferences("IDrivePrefFile",
					MODE_PRIVATE);
			String configstatus = prefs.getString("configstatus", "");

			// Unless a successful reply already wrote configstatus "set", the configuration keys
			// are blanked so leaving the screen does not keep a partial setup.
			if (!configstatus.equalsIgnoreCase("set")) {

				SharedPreferences.Editor ed = prefs.edit();

				ed.putString("configstatus", "");
				ed.putString("configtype", "");
				ed.putString("encpassword", "");
				ed.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.set_priv_enc_button)
		{
			// Hides the keyboard before validation so any toast that follows is not covered.
			InputMethodManager imm = (InputMethodManager) encValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(encValue.getApplicationWindowToken(), 0);

			// Both values are trimmed, so outer spaces are dropped before the length check, the
			// comparison and the request.
			encPass = encValue.getText().toString().trim();
			encConfirmPass = confirmEncValue.getText().toString().trim();
			// Rules: an empty key gives the empty-key error; the trimmed length must be 6 to 255
			// inclusive, e.g. "abc12" (5) or a 256-character key gives the length error; the
			// confirmation must be non-empty and equal.
			if (encPass.equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ENCRYPTION_KEY_EMPTY, Toast.LENGTH_SHORT)
						.show();
			} else if (encPass.length() >= 6 && encPass.length() <= 255) {

				if (encConfirmPass.equals("") || !encPass.equals(encConfirmPass)) {
					Toast.makeText(getApplicationContext(),
							R.string.ENCRYPTION_KEY_DONOT_MATCh,
							Toast.LENGTH_SHORT).show();
				} else {

					// The progress dialog is shown before the task starts so it is up for the
					// whole request.
					String[] args = { encPass };
					enctask = new EncTask();
					showDialogFromFragment(1);

					// On API 14 and above the pooled executor is used; older releases use the
					// plain execute path.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						enctask.executeOnExecutor(
								com.dordero.android.idriveonline.util.AsyncTask.THREAD_POOL_EXECUTOR,
								args);
					} else {
						enctask.execute(args);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ENCRYPTION_KEY_LENGTH,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs configureAccount off the UI thread and keeps its string result in strResult, which
	 * onPostExecute passes on by calling the activity's completion handler.
	 */
	private class EncTask extends
	com.dordero.android.idriveonline.util.AsyncTask<String, Void, Void> {
		private String strResult = "";
		private PrivEncryptionDialog oTitlesFragment;

		public String getResult() {
			return strResult;
		}

		/** Called when the task is about to start running. **/
		protected void onPreExecute() {
			// Also asks for dialog id 1 through the activity's showDialog before the background
			// work starts.
			showDialog(1);

		}

		/** Called to perform background Task. **/
		protected Void doInBackground(String... args) {

			// When offline the progress dialog is removed here and the no-internet message becomes
			// the result; onPostExecute still runs and shows it as a toast because it is not
			// SUCCESS.
			if (Utility.isOnline1(mContext)) {
				strResult = configureAccount(args[0]);

			} else {
				removeDialog();
				strResult = mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION);

				return null;
			}
			return null;
		}

		/** Called when background task is complete. **/
		protected void onPostExecute(Void result) {
			notifyActivityTaskCompleted();

		}

		private void notifyActivityTaskCompleted() {

			onEncDefaultTaskCompleted();

		}

	}

	private String configureAccount(String encType) {
		String url = "https://";

		SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				"IDrivePrefFile", MODE_PRIVATE);
		strEvsServerName = prefs.getString("servername", strEvsServerName);
		url += strEvsServerName;
		url += "/sc/evs/configureAccount";

		strUsername = prefs.getString("username", strUsername);
		strPassword = prefs.getString("password", strPassword);

		if (encType.equalsIgnoreCase("")) {
			this.encType = "default";
		}

		else {
			this.encType = "private";
		}

		prefs.getString("dedup", "no");

		try {

			in = OpenHttpConnectionForEncConfig(url, strUsername, strPassword,
					this.encType, encType);

			// Reads the whole reply into memory in 1024-byte chunks until read returns -1.
			bout = new ByteArrayOutputStream();

			byte[] data = new byte[1024];
			int bytesread = 0;

			while ((bytesread = in.read(data)) >= 0) {
				bout.write(data, 0, bytesread);
			}

			data = bout.toByteArray();
			strStatus = new String(data, "UTF-8");

			// Checking Empty String
			if (strStatus.trim().equals("")) {

				return getResources().getString(R.string.ERROR_NO_RESPONSE);
			}

			if (strStatus != null) {

				// The parser pulls out the reply's status text, which decides the branch below.
				parser = new XMLParser(8, getApplicationContext());
				parser.parseDocument(strStatus);
				strResponse = parser.getResponse();
				if (strResponse.equals("SUCCESS")) {
					SharedPreferences prefs1 = getSharedPreferences(
							"IDrivePrefFile", MODE_PRIVATE);
					SharedPreferences.Editor ed = prefs1.edit();
					ed.putString("advertising_id",
							Utility.getDeviceID(getApplicationContext()));
					// Marks setup complete for onDestroy and the failure path; commit writes
					// synchronously so the values are stored before the result is returned.
					ed.putString("configstatus", "set");
					ed.putString("configtype", "private");

					ed.putBoolean("isbackup", false);

					ed.putBoolean("isbackupallfrag", false);

					ed.commit(); // this writes the values to disk

					Utility.setEncryptedPvtKey(getApplicationContext(),
							encType);

					return strResponse;

				} else {

					// An "INVALID SERVER ADDRESS" reply starts a background lookup of the server
					// address and falls through to return "", so this attempt still fails; an
					// "error" reply maps to the invalid-key message.
					if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
						getServerThreadCall();

					} else if (strResponse.equalsIgnoreCase("error")) {
						return getResources().getString(
								R.string.ERROR_INVALID_ENCRYPTION_KEY);
					}
				}
			}

		} catch (IOException e1) {

			// A refused connection returns the maintenance sentinel, which
			// onEncDefaultTaskCompleted turns into the maintenance toast; other I/O failures
			// return the connection message, later matched by string equality.
			if (e1.getMessage() != null && e1.getMessage().contains("Connection refused")) {
				return "ACCOUNT IS UNDER MAINTENANCE";
			}

			return mContext.getResources().getString(
					R.string.server_error_connection_msg);

		} catch (Exception e1) {
			return mContext.getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			// Closes both streams and ignores any failure, such as when the connection never
			// opened.
			try {
				in.close();

				bout.close();
				httpConn = null;
			} catch (Exception e) {

			}
		}
		return "";
	}

	/**
	 * Sends a form-encoded POST of uid, pwd and enctype, plus pvtkey only for "private", e.g. user
	 * "a b", key "k&1" gives "uid=a+b&pwd=...&enctype=private&pvtkey=k%261". Returns the reply
	 * stream, unzipped when needed.
	 */
	private InputStream OpenHttpConnectionForEncConfig(String url,
			String strUsername, String strPassword, String strEncryptionType,
			String pvtKey) throws IOException {

		try {

			String strUrlParameters = "uid="
					+ URLEncoder.encode(strUsername, "UTF-8") + "&pwd="
					+ URLEncoder.encode(strPassword, "UTF-8") + "&enctype="
					+ URLEncoder.encode(strEncryptionType, "UTF-8");

			if (strEncryptionType.equalsIgnoreCase("private")) {

				strUrlParameters = strUrlParameters + "&pvtkey="
						+ URLEncoder.encode(pvtKey, "UTF-8");
			}

			URL newURL = new URL(url);

			HttpsURLConnection httpConn = (HttpsURLConnection) newURL.openConnection();
			try {
				// Each of the four certificate-related checked exceptions becomes an IOException
				// carrying the client-certificate message, so the caller handles them in its I/O
				// branch.
				httpConn.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));

			} catch (CertificateException e) {

				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(mContext.getApplicationContext(
						).getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			}

			httpConn.setRequestMethod("POST");
			// The reply is wrapped in GZIPInputStream only when the server's Content-Encoding says
			// gzip.
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android("
					+ Utility.getVersionName(mContext) + ")");

			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(
					httpConn.getOutputStream());
			// writeBytes keeps just the low byte of each char, which is enough here because URL
			// encoding leaves the body in ASCII.
			wr.writeBytes(strUrlParameters);
			wr.flush();
			wr.close();

			// Get Response
			InputStream is = httpConn.getInputStream();

			String contentencoding = httpConn.getContentEncoding();
			InputStream finalinputstream = null;

			if (contentencoding != null
					&& contentencoding.equalsIgnoreCase("gzip")) {
				finalinputstream = new GZIPInputStream(is);
			} else
				finalinputstream = is;

			return finalinputstream;
		} catch (final IOException e) {

			// Rethrows with the original message, or the connection error text when it has none,
			// so the caller's "Connection refused" check and its toasts always have text.
			final String message = e.getMessage();
			if (message != null) {
				throw new IOException(message);
			}
			throw new IOException(
					getResources().getString(R.string.server_error_connection_msg));
		}
	}

	/**
	 * Runs on the UI thread after the task. On SUCCESS it requests the device ID check, sets the
	 * launchfromdevicefragmentdedup flag, starts a sync configuration task when syncEnabled is
	 * "YES", resets the photo and video counts in the per-user preferences, then opens the next
	 * screen; otherwise it reports the error.
	 */
	private void onEncDefaultTaskCompleted() {

		this.finish();

		removeDialog();

		Bundle extras = getIntent().getExtras();
		String strResult = enctask.getResult();
		if (strResult.equalsIgnoreCase("SUCCESS")) {

			UtilityWorkManager.getDeviceIDForDuplicateCheck(getApplicationContext());

			SharedPreferences sharedprefs = mContext.getSharedPreferences(
					"IDrivePrefFile", SetPrivateEncryption.MODE_PRIVATE);

			String syncEnableStatus = sharedprefs.getString("syncEnabled", "NO");

			SharedPreferences.Editor edit = sharedprefs.edit();
			edit.putBoolean("launchfromdevicefragmentdedup", true);
			edit.apply();

			if(syncEnableStatus.equalsIgnoreCase("YES")) {
				SyncConfigurationTask syncTask = new SyncConfigurationTask(getApplicationContext());
				syncTask.executeOnExecutor(com.dordero.android.idriveonline.util.AsyncTask.THREAD_POOL_EXECUTOR);
			}

			// set photos/videos saved count to zero
			SharedPreferences.Editor editor = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE).edit();
			editor.putString("photoscountinaccount", "0");
			editor.putString("videoscountinaccount", "0");
			editor.commit();

			// launch ShareList activity if a share id was passed, otherwise Backup activity
			if (extras == null) {
				Intent intent = new Intent(getApplicationContext(), BackupallActivtiy_New.class);
				intent.putExtra("isfromsignup", true);
				startActivity(intent);
			} else {
				String shareid = extras.getString("shareid");
				if (shareid == null || shareid.equals("")) {
					Intent intent = new Intent(getApplicationContext(), BackupallActivtiy_New.class);
					intent.putExtra("isfromsignup", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), ShareListActivity.class);
					intent.putExtra("shareid", shareid);
					intent.putExtra("isfrombrowser", true);
					startActivity(intent);
				}
			}

		} else {

			SharedPreferences prefs = getApplicationContext()
					.getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);

			String configstatus = prefs.getString("configstatus", "");

			SharedPreferences.Editor ed = prefs.edit();

			// When setup never completed, the stored username is blanked.
			if (!configstatus.equalsIgnoreCase("set")) {
				ed.putString("username", "");
				ed.commit(); // this writes the values to disk
			}

			// The maintenance sentinel and the connection message get their own toasts; any other
			// result, including "", is shown as it is.
			if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(
						getApplicationContext(),
						getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (strResult.equalsIgnoreCase(getResources().getString(
					R.string.server_error_connection_msg))) {
				Utility.showToast(
						getApplicationContext(),
						getResources().getString(
								R.string.server_error_connection_msg));
			} else {
				Toast.makeText(getApplicationContext(), strResult,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Makes sure the single MyDialogFragment is showing under the tag "dialog", creating it when
	 * none exists and then removing and re-adding it on the back stack. The id reaches only a
	 * newly created fragment; an IllegalStateException from a fragment transaction is printed and
	 * ignored.
	 */
	public void showDialogFromFragment(final int id) {

		try {

			Fragment df = getSupportFragmentManager()
					.findFragmentByTag("dialog");

			if (newFragment == null) {
				newFragment = new MyDialogFragment(id, SetPrivateEncryption.this);
			}

			if (df != null && df instanceof MyDialogFragment) {
				if (newFragment.getDialog() != null
						&& newFragment.getDialog().isShowing()) {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(newFragment).commit();

					ft = getSupportFragmentManager().beginTransaction();
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					newFragment = new MyDialogFragment(id, SetPrivateEncryption.this);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(newFragment).commit();

					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);
					ft.commit();
				}
			} else {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.remove(newFragment).commit();

				ft = getSupportFragmentManager().beginTransaction();
				ft.add(newFragment, "dialog");
				ft.addToBackStack(null);
				ft.commit();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the server address on a plain thread with the stored credentials; nothing waits for
	 * it, so only later attempts can use the result.
	 */
	private void getServerThreadCall() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				SharedPreferences sp = getSharedPreferences("IDrivePrefFile",
						MODE_PRIVATE);
				String username = sp.getString("username", "");
				String password = sp.getString("password", "");
				HttpUtils.getServerAddress(username, password,
						getApplicationContext(), false);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Dismisses the fragment tagged "dialog" if its dialog is showing; any exception, including
	 * when no such fragment exists, is ignored. EncTask also calls it from its background thread.
	 */
	public void removeDialog() {

		try {
			DialogFragment df = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag("dialog");

			if (df.getDialog() != null && df.getDialog().isShowing()) {
				df.dismiss();
			}
		} catch (Exception e) {

		}

	}

	public void displaydata() {
	}
}
