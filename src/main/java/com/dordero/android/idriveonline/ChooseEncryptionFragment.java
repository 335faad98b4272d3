/*
 * Runs the encryption step of account setup, offering default or private encryption. The private
 * button hands over to SetPrivateEncryptionFragment with the same arguments. The default button
 * shows a progress dialog and runs EncTask, whose background work calls configureAccount.
 * configureAccount calls OpenHttpConnectionForEncConfig to post the settings, then parses the XML
 * reply and stores the outcome in the "IDrivePrefFile" preferences. When the task finishes,
 * onEncDefaultTaskCompleted reads the task's result string, dismisses the dialog, and either
 * starts the next activity or shows error toasts.
 */
package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.util.AsyncTask;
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
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class ChooseEncryptionFragment extends Fragment implements

		android.view.View.OnClickListener {
	/* Variables for Account configuration */

	private EncTask enctask;

	private SharedPreferences settings;
	private View oView;
	private Context mContext;

	/**
	 * Created in onCreateView and shared by onClick and configureAccount; the puts made by the
	 * default button stay pending until configureAccount calls apply on a SUCCESS reply.
	 */
	private SharedPreferences.Editor editor;
	private String share_id = null;
	/**
	 * Reused across calls to showDialogFromFragment and found again by removeDialog through the
	 * tag "dialog".
	 */
	private MyDialogFragment newFragment = null;

	private ByteArrayOutputStream bout;
	private InputStream in;
	private String strUsername = "";
	private String strPassword = "";
	private String strEvsServerName;

	private String encType = "";
	String strErrorMessage = "";
	private XMLParser parser;
	private String strResponse;
	private String strStatus;
	HttpsURLConnection httpConn;

	Dialog myStatusDialog = null;
	String encPassword = "";

	boolean is_frombrowser;

	String strValue = "";

	private String strSyncEnabled = "";
	ProgressDialog myProgressDialog;
	RelativeLayout mainLayout;
	ScrollView mainScrollView;
	int ido;
	boolean privateEncClicked = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after onCreateView has returned a view, so getView() is non-null here.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(
				R.layout.activity_choose_encryption_type, container, false);
		// The application context is kept for the background task, and configureAccount does
		// nothing when it is null.
		mContext = getActivity().getApplicationContext();
		Toolbar toolbar = (Toolbar) viewGroup.findViewById(R.id.toolbar);

		toolbar.setTitle(R.string.privEncKey);

		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		((AppCompatActivity) (getActivity()))
				.setSupportActionBar(toolbar);
		ActionBar supportActionBar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleBackButton();
			}
		});

		// Phones are locked to portrait; tablets keep their orientation.
		if (!Utility.isTabletDevice(getActivity()
				.getApplicationContext())) {
			Utility.setOrientationToPortrait(getActivity());
		}
		Utility.setStatusBarColor(
				getActivity().getWindow(),
				ContextCompat.getColor(getActivity()
						.getApplicationContext(),
						R.color.statusbar_color_backupall));

		Button defaultEnc = (Button) viewGroup
				.findViewById(R.id.id_default_enc_button);
		Button privEnc = (Button) viewGroup
				.findViewById(R.id.id_priv_enc_button);

		defaultEnc.setOnClickListener(this);
		privEnc.setOnClickListener(this);
		// This local variable shadows the settings field, which is assigned only in
		// configureAccount.
		SharedPreferences settings = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		editor = settings.edit();

		return viewGroup;
	}

	private void handleBackButton() {
		FragmentManager fm = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The removal is not added to the back stack, so Back cannot restore this screen.
		ft.remove(this).commit();

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_default_enc_button) {

			// An empty key selects default encryption, because configureAccount maps "" to encType
			// "default".
			String value[] = new String[1];
			value[0] = "";

			editor.putString("configstatus", "set");
			editor.putString("configtype", "default");
			showDialogFromFragment(1);
			enctask = new EncTask();

			// API 14 and later use the thread-pool executor; older versions fall back to execute.
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				enctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						value);
			} else {
				enctask.execute(value);
			}

		} else if (id == R.id.id_priv_enc_button) {
			privateEncClicked = true;
			Bundle args = this.getArguments();
			Fragment setPrivateEncryptionfragment = new SetPrivateEncryptionFragment();
			FragmentManager fm = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment, setPrivateEncryptionfragment,
					"SetPrivEnc");
			ft.addToBackStack(null);

			// The arguments (such as shareid and isfrombrowser) are forwarded so the private-key
			// screen can route the same way after setup.
			setPrivateEncryptionfragment.setArguments(args);
			ft.commit();

		}

	}

	/**
	 * Runs on the background thread. It returns "SUCCESS", "ACCOUNT IS UNDER MAINTENANCE", a
	 * localized error, or "" when mContext is null, the server address is invalid, or the reply is
	 * not recognised.
	 */
	private String configureAccount(String strEncPassword) {

		String result = "";
		if (mContext != null) {
			settings = mContext.getSharedPreferences(
					"IDrivePrefFile", Context.MODE_PRIVATE);
			// Falls back to the current field value when the preference is missing.
			strEvsServerName = settings.getString("servername",
					strEvsServerName);

			String strUrl = "https://" + strEvsServerName
					+ "/sc/evs/configureAccount";
			strUsername = settings.getString("username", strUsername);
			strPassword = settings.getString("password", strPassword);
			// Example: "" yields "default" and no key is sent; "abc" yields "private" and the
			// request carries pvtkey=abc.
			if (strEncPassword.equalsIgnoreCase("")) {
				encType = "default";
			} else {
				encType = "private";
			}
			String dedup = settings.getString("dedup", "no");

			try {

				in = OpenHttpConnectionForEncConfig(strUrl, strUsername,
						strPassword, encType, strEncPassword);
				bout = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads until end of stream (-1), collecting the whole body before it is decoded
				// as UTF-8.
				while ((len = in.read(buffer)) >= 0) {
					bout.write(buffer, 0, len);
				}

				byte[] response = bout.toByteArray();

				strStatus = new String(response, "UTF-8");

				// A blank body returns early, but the finally block still closes the streams.
				if (strStatus.trim().equals("")) {
					return mContext.getResources().getString(
							R.string.ERROR_NO_RESPONSE);
				}

				parser = new XMLParser(8, getActivity()
						.getApplicationContext());
				parser.parseDocument(strStatus);
				strResponse = parser.getResponse();

				// handle response
				if (strResponse.equals("SUCCESS")) {
					// On success, records the device id, config status and type, and clears both
					// backup flags. It then stores the key through Utility and returns "SUCCESS".
					editor.putString(
							"advertising_id",
							Utility.getDeviceID(getActivity()
									.getApplicationContext()));
					editor.putString("configstatus", "set");
					editor.putString("configtype", encType);
					editor.putBoolean("isbackup", false);
					editor.putBoolean("isbackupallfrag", false);
					editor.apply();

					Utility.setEncryptedPvtKey(getActivity()
							.getApplicationContext(), strEncPassword);
					result = strResponse;
				} else if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
					getServerThreadCall();
				} else if (strResponse.equalsIgnoreCase("error")) {
					result = mContext.getResources().getString(
							R.string.ERROR_INVALID_ENCRYPTION_KEY);
				}
			} catch (IOException ex) {
				// "Connection refused" maps to a fixed marker string, which
				// onEncDefaultTaskCompleted compares case-insensitively. Other I/O failures,
				// including certificate setup failures rethrown as IOException, map to
				// server_error_connection_msg.
				if (ex.getMessage() != null && ex.getMessage().contains("Connection refused")) {
					result = "ACCOUNT IS UNDER MAINTENANCE";
				} else {
					result = mContext.getResources().getString(
							R.string.server_error_connection_msg);
				}
			}

			catch (Exception ex) {
				// Catches parse failures and a null response from the parser.
				result = mContext.getResources().getString(
						R.string.ERROR_EXCEPTION);
			} finally {
				// Any failure while closing is swallowed, including when no stream was opened, so
				// the computed result is still returned.
				try {
					in.close();
					bout.close();
					httpConn = null;
				} catch (Exception ex) {
				}
			}

		}
		return result;
	}

	/**
	 * Builds a form-encoded POST body (uid, pwd, enctype, and pvtkey only for private) and returns
	 * the response body stream. The stream is unwrapped from gzip when the server says so.
	 * Example: a uid of "a b" is sent as "uid=a+b".
	 */
	private InputStream OpenHttpConnectionForEncConfig(String strEvsUrl,
			String strEvsUid, String strEvsPwd, String encType, String eValue)
			throws IOException {
		InputStream in = null;
		int response1 = -1;

		// prepare input data as a string
		String paramStr = "";

		try {

			paramStr = "uid=" + URLEncoder.encode(strEvsUid, "UTF-8") + "&pwd="
					+ URLEncoder.encode(strEvsPwd, "UTF-8") + "&enctype="
					+ URLEncoder.encode(encType, "UTF-8");

			if (encType.equalsIgnoreCase("private")) {
				paramStr += "&pvtkey=" + URLEncoder.encode(eValue, "UTF-8");
			}

			URL url = new URL(strEvsUrl);

			// This local variable shadows the httpConn field, so the field is never assigned here.
			HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();

			try {

				// The four certificate and key-store failures are all turned into an IOException
				// with the same localized message, so callers only handle IOException.
				httpConn.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(mContext
								.getApplicationContext()));

			} catch (java.security.cert.CertificateException e) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(mContext.getApplicationContext()
						.getResources()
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

			// Asks for gzip and identifies the app by its version name in the User-Agent.
			httpConn.setRequestMethod("POST");
			// request gzip-compressed responses
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			String appString = "";
			String appVersion = Utility.getVersionName(mContext);
			appString = "IDriveOnline-Android(" + appVersion + ")";
			httpConn.setRequestProperty("User-Agent", appString);
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);

			httpConn.setDoOutput(true);

			// send the request
			DataOutputStream wr;

			wr = new DataOutputStream(httpConn.getOutputStream());
			wr.writeBytes(paramStr);

			wr.flush();
			wr.close();
			// getInputStream throws an IOException for HTTP error statuses, which the catch below
			// rethrows.
			response1 = httpConn.getResponseCode();
			in = httpConn.getInputStream();

			// support gzip encoding
			String contentEncoding = httpConn.getContentEncoding();
			// Decompresses only when the response's Content-Encoding is gzip.
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

		} catch (IOException e) {
			// The IOException is rethrown with the same message, and a null message is replaced
			// with the localized connection error.
			String message = e.getMessage();
			if (message != null) {
				throw new IOException(message);
			} else {
				throw new IOException(
						mContext.getResources().getString(
								R.string.server_error_connection_msg));
			}
		}
		return in;
	}

	/**
	 * Any exception is ignored, for example when no fragment has the tag "dialog" or the fragment
	 * is detached. It is also called from the background thread when the device is offline.
	 */
	public void removeDialog() {
		try {
			DialogFragment fragment = (DialogFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag("dialog");
			if (fragment.getDialog() != null
					&& fragment.getDialog().isShowing()) {
				fragment.dismiss();
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * params[0] is the encryption key. The outcome is kept in strResult and read back through
	 * enctask.getResult() after onPostExecute.
	 */
	private class EncTask extends AsyncTask<String, Void, Void> {
		private String strResult = "";
		private boolean completed;

		public String getResult() {
			return strResult;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {

			// When offline, it skips the request, dismisses the dialog and reports
			// NO_INTERNET_CONNECTION.
			if (Utility.isOnline1(mContext)) {
				strResult = configureAccount(params[0]);
			} else {
				removeDialog();
				strResult = mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			completed = true;
			notifyActivityTaskCompleted();
		}

		private void setActivity() {
			if (completed) {
				notifyActivityTaskCompleted();
			}
		}

		private void notifyActivityTaskCompleted() {

			onEncDefaultTaskCompleted();

		}
	}

	/**
	 * Returns early when the fragment is no longer attached, since every branch needs the
	 * activity.
	 */
	private void onEncDefaultTaskCompleted() {
		if (getActivity() == null) {
			return;
		}
		removeDialog();
		String response = enctask.getResult();
		Bundle bundle = getArguments();

		if (response.equalsIgnoreCase("SUCCESS")) {
			// The success path marks the dedup launch, starts sync configuration if it is enabled,
			// resets the cached counts, and then opens the next screen.
			UtilityWorkManager
					.getDeviceIDForDuplicateCheck(getActivity()
							.getApplicationContext());

			SharedPreferences settings = getActivity()
					.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String syncEnabled = settings.getString("syncEnabled", "NO");
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("launchfromdevicefragmentdedup", true);
			editor.apply();

			if (syncEnabled.equalsIgnoreCase("YES")) {
				SyncConfigurationTask configureTask = new SyncConfigurationTask(
						getActivity().getApplicationContext());
				configureTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			// reset the cached photo and video counts
			SharedPreferences countSettings = getActivity()
					.getSharedPreferences(
							Utility.getPreferenceNameWithUsername(getActivity()
									.getApplicationContext()), Context.MODE_PRIVATE);
			SharedPreferences.Editor countEditor = countSettings.edit();
			// The counts live in a per-user preference file and are written with commit, which is
			// synchronous.
			countEditor.putString("photoscountinaccount", "0");
			countEditor.putString("videoscountinaccount", "0");
			countEditor.commit();
			Intent intent;
			// Routing: with no arguments, or with an empty or missing shareid, it opens
			// BackupallActivtiy_New with isfromsignup. A non-empty shareid opens ShareListActivity
			// with that id.
			if (bundle == null) {
				intent = new Intent(getActivity()
						.getApplicationContext(),
						BackupallActivtiy_New.class);
				intent.putExtra("isfromsignup", true);
				startActivity(intent);
				getActivity().finish();
			} else {
				String shareid = bundle.getString("shareid");
				boolean isFromBrowser = bundle.getBoolean("isfrombrowser");
				if (shareid != null && !shareid.equals("")) {
					intent = new Intent(getActivity()
							.getApplicationContext(), ShareListActivity.class);
					intent.putExtra("shareid", shareid);
					intent.putExtra("isfrombrowser", true);
					startActivity(intent);
					getActivity().finish();
				} else {
					intent = new Intent(getActivity()
							.getApplicationContext(),
							BackupallActivtiy_New.class);
					intent.putExtra("isfromsignup", true);
					startActivity(intent);
					getActivity().finish();

				}
			}

		} else {
			SharedPreferences settings = getActivity()
					.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String status = settings.getString("configstatus", "");
			SharedPreferences.Editor editor = settings.edit();
			// Reads the persisted status; the pending puts on the field editor were never applied
			// on a failure. If the status is not "set", the stored username is cleared.
			if (!status.equalsIgnoreCase("set")) {
				editor.putString("username", "");
				editor.commit();

			}
			// The two checks are independent. A maintenance or connection error shows its own
			// toast and then also the generic ERROR toast, because only NO_INTERNET_CONNECTION
			// skips the else branch.
			if (response.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity()
						.getApplicationContext(), mContext.getResources()
						.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (response.equalsIgnoreCase(mContext.getResources()
					.getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getActivity()
						.getApplicationContext(), mContext.getResources()
						.getString(R.string.server_error_connection_msg));
			}
			if (response.equalsIgnoreCase(mContext.getResources().getString(
					R.string.NO_INTERNET_CONNECTION))) {
				Utility.showToast(getActivity()
						.getApplicationContext(), mContext.getResources()
						.getString(R.string.NO_INTERNET_CONNECTION));
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						mContext.getResources().getString(R.string.ERROR),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called from configureAccount on the background thread. It starts another thread with the
	 * stored credentials, and nothing waits for its result or retries the configuration.
	 */
	private void getServerThreadCall() {
		Runnable runnable = new Runnable() {
			public void run() {
				SharedPreferences prefSettings = getActivity()
						.getSharedPreferences("IDrivePrefFile",
								Context.MODE_PRIVATE);
				String strUsername = prefSettings.getString(
						"username", "");
				String strPassword = prefSettings.getString(
						"password", "");
				HttpUtils.getServerAddress(strUsername, strPassword,
						getActivity().getApplicationContext(), false);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Hides the keyboard before super.onDestroy while the activity is still reachable; exceptions
	 * from super are only printed.
	 */
	public void onDestroy() {
		Utility.hideSoftKeyboard(getActivity());
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds newFragment under the tag "dialog" with a back-stack entry, first removing any earlier
	 * copy. A new instance is made only when one is tagged but not showing, so type applies only
	 * to freshly built dialogs. An IllegalStateException from committing is printed and swallowed.
	 */
	public void showDialogFromFragment(final int type) {
		try {
			Fragment alertdialogFragment = getActivity()
					.getSupportFragmentManager().findFragmentByTag("dialog");
			if (newFragment == null) {
				newFragment = new MyDialogFragment(type, getActivity());
			}
			if ((alertdialogFragment != null)
					&& (alertdialogFragment instanceof MyDialogFragment)) {
				if (newFragment.getDialog() != null
						&& newFragment.getDialog().isShowing()) {
					getActivity()
							.getSupportFragmentManager().beginTransaction()
							.remove(newFragment).commit();

					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);

					ft.commit();
				} else {
					newFragment = new MyDialogFragment(type, getActivity());
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					fm.beginTransaction().remove(newFragment).commit();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);

					ft.commit();

				}
			} else {
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				fm.beginTransaction().remove(newFragment).commit();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(newFragment, "dialog");
				ft.addToBackStack(null);

				ft.commit();

			}

		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}

	}

}
