/*
 * Collects a private key twice in a dialog, checks it, and sends it to the account's server so the
 * account is configured with that key. The confirm button, or Done/Enter in the second field, runs
 * onClick, which checks the input and starts EncTask on a thread pool. EncTask's background step
 * calls configureAccount, which reads the server name and credentials from "IDrivePrefFile", posts
 * them through OpenHttpConnectionForEncConfig and maps the reply to a result string.
 * onEncDefaultTaskCompleted then either finishes the host activity and opens the next screen, or
 * shows an error. The static key fields keep the typed text across view re-creation; onDestroy
 * empties them.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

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

public class PrivEncryptionDialog extends IDriveDialogFragment implements
		View.OnClickListener {

	private Context mContext;
	private XMLParser parser;
	private String strResponse;
	/**
	 * Static, so the typed key outlives the fragment's view: onSaveInstanceState fills it,
	 * onActivityCreated reads it back, and onDestroy sets it to "".
	 */
	private static String enckey;
	private static String confirmenckey;
	/**
	 * Set true on attach and view creation, false on detach, destroy and a successful
	 * configuration.
	 */
	private static boolean shouldShowEncDialog = true;
	private String strStatus;
	private String strUsername = "", strPassword = "";
	private String encType = "";
	public SharedPreferences settings;
	/**
	 * Shared between configureAccount's try block and its finally block, which closes them.
	 */
	private InputStream in;
	HttpsURLConnection httpConn;
	private ByteArrayOutputStream bout;
	Dialog myStatusDialog = null;
	String encPass = "";
	String encConfirmPass = "";
	ClearableEditText encValue = null;
	ClearableEditText confirmEncValue = null;
	Button defaultEncr = null;
	String strEncStatus = "";
	private View oView;
	private String strEvsServerName;
	EncTask enctask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.custom_Theme_Dailog);
		// The retained instance keeps its fields, including enctask, across configuration changes,
		// so the running task can still report to this object.
		setRetainInstance(true);
		// The application context outlives the activity and is used from the background thread in
		// doInBackground and configureAccount.
		mContext = getActivity().getApplicationContext();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the field text into the static fields instead of the Bundle; onActivityCreated
		// reads it back when the view is rebuilt.
		enckey = encValue.getText().toString();
		confirmenckey = confirmEncValue.getText().toString();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so both fields exist here.
		encValue.setText(enckey);
		confirmEncValue.setText(confirmenckey);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		shouldShowEncDialog = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		shouldShowEncDialog = false;
	}

	@Override
	public void onDestroy() {
		try {
			enckey = "";
			confirmenckey = "";
			shouldShowEncDialog = false;
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SharedPreferences preferences = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		strEncStatus = preferences.getString("configstatus", "");
		shouldShowEncDialog = true;
		if (getDialog() != null) {
			getDialog().setTitle(R.string.private_encryption);
			getDialog().setCancelable(true);
			// Back or cancel still closes the dialog and reaches onCancel, but a touch outside
			// does not.
			getDialog().setCanceledOnTouchOutside(false);
		}

		oView = inflater.inflate(R.layout.privencryption, container, false);
		encValue = (ClearableEditText) oView.findViewById(R.id.editText1);
		confirmEncValue = (ClearableEditText) oView.findViewById(R.id.editText2);
		confirmEncValue
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Soft keyboards usually send Done with a null event; a hardware Enter
						// arrives as an event. Both cases run the same confirm logic as the
						// button.
						if (event != null) {
							if ((actionId == EditorInfo.IME_ACTION_DONE)
									|| (event.getAction() == KeyEvent.ACTION_DOWN && event
											.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								// defaultEncr is only assigned below, but before any editor action
								// can fire.
								onClick(defaultEncr);
								return true;
							}
						} else if (actionId == EditorInfo.IME_ACTION_DONE) {
							onClick(defaultEncr);
							return true;
						}
						return false;
					}

				});
		defaultEncr = (Button) oView.findViewById(R.id.confirm);
		defaultEncr.setOnClickListener(this);
		return oView;
	}

	/**
	 * Checks run in order and stop at the first failure, each showing a toast: empty key, length
	 * outside 6–255 after trimming, then empty or mismatched confirmation. Example: "abc12" (5
	 * chars) gets the length error; "abcdef" confirmed as "abcdeg" gets the mismatch error.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm: {

			InputMethodManager imm = (InputMethodManager) encValue.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(encValue.getApplicationWindowToken(), 0);

			encPass = encValue.getText().toString().trim();
			encConfirmPass = confirmEncValue.getText().toString().trim();

			if (encPass.equals(""))
				Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.ERROR_ENCRYPTION_KEY_EMPTY,
						Toast.LENGTH_SHORT).show();
			else if (encPass.length() < 6 || encPass.length() > 255)
				Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.ERROR_ENCRYPTION_KEY_LENGTH,
						Toast.LENGTH_SHORT).show();
			else if (encConfirmPass.equals("")
					|| !encPass.equals(encConfirmPass)) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.ENCRYPTION_KEY_DONOT_MATCh,
						Toast.LENGTH_SHORT).show();
			} else {

				// The key reaches doInBackground as path[0].
				String[] values = new String[] { encPass };
				enctask = new EncTask(PrivEncryptionDialog.this);
				// From API 14 on, execute() runs tasks one after another, so the thread pool is
				// named to run this task in parallel with others.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					enctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							values);
				else
					enctask.execute(values);
			}
			break;
		}
		}

	}

	/**
	 * Holds the result string of one configuration attempt. onPostExecute hands control to the
	 * fragment, which reads the string through getResult.
	 */
	private class EncTask extends AsyncTask<String, Void, Void> {

		private PrivEncryptionDialog oTitlesFragment;
		private String strResult = "";

		private EncTask(PrivEncryptionDialog activity) {

			oTitlesFragment = activity;
		}

		public String getResult() {
			return strResult;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress fragment under the tag "dialog"; removedialog looks it up by that
			// tag once the task ends.
			showDialog(1);
		}

		@Override
		protected Void doInBackground(String... path) {
			// When offline, the result is the no-internet message, which reaches the generic toast
			// branch in onEncDefaultTaskCompleted.
			if (Utility
					.isOnline1(mContext)) {
				strResult = configureAccount(path[0]);

			} else {
				strResult = mContext
						.getResources().getString(R.string.NO_INTERNET_CONNECTION);

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			notifyActivityTaskCompleted();
		}

		private void notifyActivityTaskCompleted() {

			if (null != oTitlesFragment)
				oTitlesFragment.onEncDefaultTaskCompleted();
		}

	}

	/**
	 * Returns "SUCCESS" or a message for the user. An empty key selects the "default" type and
	 * anything else selects "private"; onClick only passes checked, non-empty keys, so calls from
	 * this file send "private" together with a pvtkey.
	 */
	private String configureAccount(String encTypeKey) {
		final SharedPreferences settings = mContext
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// A missing preference falls back to the field's current value.
		strEvsServerName = settings.getString("servername", strEvsServerName);
		String prefix = "https://";
		String postfix = "/sc/evs/configureAccount";
		final String strUrl = prefix + strEvsServerName + postfix;
		strUsername = settings.getString("username", strUsername);
		strPassword = settings.getString("password", strPassword);
		String strReturnValue = "";
		if (encTypeKey.equalsIgnoreCase("")) {
			encType = "default";
		} else {
			encType = "private";
		}

		settings.getString("dedup", "no");

		try {
			in = OpenHttpConnectionForEncConfig(strUrl, strUsername,
					strPassword, encType, encTypeKey);
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int size = 0;

			// Reads until read() returns -1; the whole body is buffered before it is decoded as
			// UTF-8.
			while ((size = in.read(buffer)) >= 0)
				bout.write(buffer, 0, size);

			byte[] response = bout.toByteArray();

			strStatus = new String(response, "UTF-8");
			if (!strStatus.trim().equals("")) {

				parser = new XMLParser(8, getActivity()
						.getApplicationContext());
				parser.parseDocument(strStatus);
				strResponse = parser.getResponse();
				// Only "SUCCESS" saves the configuration; any other reply that matches none of
				// these branches leaves the result "", which the caller shows as a toast.
				if (strResponse.equals("SUCCESS")) {

					final SharedPreferences settings1 = getActivity()
							.getApplicationContext().getSharedPreferences(
									"IDrivePrefFile",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings1.edit();
					prefEditor.putString(
							"advertising_id", Utility.getDeviceID(
									getActivity()
											.getApplicationContext()));
					// "set" is the flag that onCancel and the failure branch of
					// onEncDefaultTaskCompleted test before they clear saved settings.
					prefEditor.putString("configstatus", "set");
					prefEditor.putString("configtype", "private");
					prefEditor.putBoolean("isbackup", false);
					prefEditor.putBoolean("isbackupallfrag", false);
					prefEditor.commit();
					Utility.setEncryptedPvtKey(getActivity()
							.getApplicationContext(), encTypeKey);
					strReturnValue = strResponse;

				} else if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
					// Starts a server-address refresh on its own thread without waiting for it,
					// and reports a connection error for this attempt.
					getServerThreadCall();
					strReturnValue = mContext
							.getResources().getString(R.string.server_error_connection_msg);
				} else if (strResponse.equalsIgnoreCase("error")) {
					strReturnValue = getResources().getString(
							R.string.ERROR_INVALID_ENCRYPTION_KEY);

				}
			} else {
				strReturnValue = getResources().getString(R.string.ERROR_NO_RESPONSE);

			}

		} catch (IOException e1) {
			// A refused connection becomes a fixed marker string that onEncDefaultTaskCompleted
			// matches to show the maintenance message.
			if (e1.getMessage() != null && e1.getMessage().contains("Connection refused")) {
				strReturnValue = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				strReturnValue = mContext
						.getResources().getString(R.string.server_error_connection_msg);
			}

		} catch (Exception e) {
			strReturnValue = mContext
					.getResources().getString(R.string.ERROR_EXCEPTION);

		} finally {
			// Any exception while closing is ignored, so cleanup never replaces the result being
			// returned.
			try {
				in.close();
				bout.close();
				httpConn = null;
			} catch (Exception e1) {
			}
		}
		return strReturnValue;
	}

	/**
	 * Posts a form-encoded body such as "uid=a+b&pwd=...&enctype=private&pvtkey=..." (a space
	 * encodes as "+"). It returns the response stream, unzipped when the server says the body is
	 * gzip. Certificate errors and connection errors all leave as IOException.
	 */
	private InputStream OpenHttpConnectionForEncConfig(String strURL,
			String strLoginId, String strPass, String strEncType,
			String strEncKey) throws IOException {
		try {
			InputStream in = null;
			String strPostData = "uid=" + URLEncoder.encode(strLoginId, "UTF-8")
					+ "&pwd=" + URLEncoder.encode(strPass, "UTF-8")
					+ "&enctype=" + URLEncoder.encode(strEncType, "UTF-8");

			if (strEncType.equalsIgnoreCase("private"))
				strPostData += "&pvtkey=" + URLEncoder.encode(strEncKey, "UTF-8");
			URL url = new URL(strURL);
			HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();

			try {
				// Each certificate-setup failure becomes an IOException with a localized message,
				// so configureAccount handles it in its IOException branch.
				httpConn.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(mContext
								.getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(mContext
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.client_certificate_exception));

			} catch (NoSuchAlgorithmException e) {
				throw new IOException(mContext
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(mContext
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(mContext
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.client_certificate_exception));
			}

			httpConn.setRequestMethod("POST");
			// Goes with the Content-Encoding check below, which wraps the stream only when the
			// server actually replies with gzip.
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android"
					+ "(" + Utility.getVersionName(mContext) + ")");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			DataOutputStream dosPostData = null;
			try {
				dosPostData = new DataOutputStream(
						httpConn.getOutputStream());
				// writeBytes keeps only the low byte of each char; URLEncoder output is ASCII, so
				// nothing is lost.
				dosPostData.writeBytes(strPostData);
				dosPostData.flush();
				dosPostData.close();

				in = httpConn.getInputStream();

				// Check if content is Gzipped. If so, decompress it
				String strEncoding = httpConn.getContentEncoding();
				if (strEncoding != null && strEncoding.equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			} catch (IOException e) {
				// On failure the request stream is closed and the connection dropped before the
				// error is rethrown.
				try {
					if (dosPostData != null)
						dosPostData.close();
				} catch (IOException ignored) {
				}
				httpConn.disconnect();
				throw e;
			}

			return in;

		} catch (IOException e) {
			// Rethrows with a message that is never null, which configureAccount's "Connection
			// refused" check relies on.
			String msg = e.getMessage();
			if (msg != null)
				throw new IOException(msg);
			else
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
		}
	}

	/**
	 * Runs on the UI thread after EncTask ends, and dismisses the progress fragment first. On
	 * "SUCCESS" (case-insensitive) it updates preferences, may start a sync, finishes the host
	 * activity and opens the next screen. Any other result shows an error toast.
	 */
	private void onEncDefaultTaskCompleted() {
		if (!isRemoving()) {
			removedialog();
		}
		String strTaskResult = enctask.getResult();
		Bundle bundle = getArguments();
		if (strTaskResult.equalsIgnoreCase("SUCCESS")) {
			shouldShowEncDialog = false;
			SharedPreferences preferences = mContext
					.getSharedPreferences("IDrivePrefFile",
							Context.MODE_PRIVATE);
			String syncEnabled = preferences.getString("syncEnabled", "NO");
			UtilityWorkManager.getDeviceIDForDuplicateCheck(getActivity()
					.getApplicationContext());
			preferences.edit().putBoolean("launchfromdevicefragmentdedup", true).apply();
			// A configuration sync runs only when the "syncEnabled" preference is "YES".
			if (syncEnabled.equalsIgnoreCase("YES"))
				new SyncConfigurationTask(getActivity()
						.getApplicationContext())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			if (getDialog() != null)
				getDialog().cancel();
			// finish() only schedules the close, so getActivity() is still usable for the
			// preference edits and startActivity calls below.
			getActivity().finish();

			SharedPreferences.Editor contentCountEditor = getActivity()
					.getSharedPreferences(
							Utility.getPreferenceNameWithUsername(getActivity()
									.getApplicationContext()), Context.MODE_PRIVATE)
					.edit();

			// Resets the per-user media counts to "0" in the preference file named for the user.
			contentCountEditor.putString("photoscountinaccount", "0");
			contentCountEditor.putString("videoscountinaccount", "0");
			contentCountEditor.commit();

			// With no arguments, or an empty or missing "shareid", the backup screen opens marked
			// as coming from sign-up; a non-empty "shareid" opens the share list for that id.
			if (bundle == null) {
				Intent i = new Intent(getActivity()
						.getApplicationContext(),
						BackupallActivtiy_New.class);
				i.putExtra("isfromsignup", true);
				startActivity(i);

			} else {
				String sharedId = bundle.getString("shareid");
				if (sharedId != null && !sharedId.equals("")) {
					Intent sharedIntent = new Intent(getActivity()
							.getApplicationContext(),
							ShareListActivity.class);
					sharedIntent.putExtra("shareid", sharedId);
					sharedIntent.putExtra("isfrombrowser", true);
					startActivity(sharedIntent);

				} else {
					Intent i = new Intent(getActivity()
							.getApplicationContext(),
							BackupallActivtiy_New.class);
					i.putExtra("isfromsignup", true);
					startActivity(i);
				}
			}
		} else {
			try {
				if (getDialog() != null && getDialog().isShowing()) {
					getDialog().cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences settings = getActivity()
					.getApplicationContext().getSharedPreferences(
							"IDrivePrefFile", Context.MODE_PRIVATE);
			String configSettings = settings.getString("configstatus", "");
			SharedPreferences.Editor editor = settings.edit();
			// If the account was never configured, the saved username is cleared.
			if (!configSettings
					.equalsIgnoreCase("set")) {
				editor.putString("username", "");
				editor.commit();
			}
			// The maintenance marker gets a long toast, a connection error gets a utility toast,
			// and any other text, including the no-internet message, is shown as it is.
			if (strTaskResult
					.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if (strTaskResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));

			else {
				Toast.makeText(
						getActivity().getApplicationContext(),
						strTaskResult, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Shows the progress fragment under the tag "dialog"; removedialog and removeprivatedialog
	 * find it by that tag.
	 */
	void showDialog(int id) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.

		MyDialogFragment newFragment = new MyDialogFragment(id);
		newFragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * Dismisses only a "dialog" fragment whose dialog is showing; errors are printed and
	 * swallowed.
	 */
	public void removedialog() {
		try {
			DialogFragment prev = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");

			if (prev != null) {
				if (prev.getDialog() != null
						&& prev.getDialog().isShowing()) {
					prev.dismiss();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike removedialog, dismisses whenever the fragment exists, showing or not.
	 */
	public void removeprivatedialog() {
		DialogFragment prev = (DialogFragment) getFragmentManager()
				.findFragmentByTag("dialog");

		if (prev != null)
			prev.dismiss();
	}

	/**
	 * Cancelling before the account is configured clears the config status, type and "encpassword"
	 * preferences; a configured account is left alone.
	 */
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		SharedPreferences settings = getActivity()
				.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String strencstatus = settings.getString("configstatus", "");
		boolean sta = strencstatus
				.equalsIgnoreCase("set");
		if (!sta) {
			SharedPreferences preferenceSettings = getActivity()
					.getSharedPreferences("IDrivePrefFile",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferenceSettings.edit();
			editor.putString("configstatus", "");
			editor.putString("configtype", "");
			editor.putString("encpassword", "");
			editor.commit();

		}

	}

	public void displaydata() {
	}

	/**
	 * Runs the server-address lookup with the stored credentials on a new thread; nothing waits
	 * for it or reads a result here.
	 */
	private void getServerThreadCall() {

		Runnable runnable = new Runnable() {

			public void run() {
				SharedPreferences settings = getActivity()
						.getSharedPreferences("IDrivePrefFile",
								Context.MODE_PRIVATE);
				String strusername = settings.getString("username", "");
				String strpassword = settings.getString("password", "");
				HttpUtils.getServerAddress(strusername, strpassword, getActivity()
						.getApplicationContext(), false);
			}
		};
		Thread mythread = new Thread(runnable);
		mythread.start();

	}

	@Override
	public void onDestroyView() {
		// Clears the dismiss message so that destroying the view of this retained fragment on
		// rotation does not also dismiss its dialog.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

}
