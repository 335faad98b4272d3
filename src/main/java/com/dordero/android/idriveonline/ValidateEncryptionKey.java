/*
 * Screen where the user types a private encryption key, which is checked against the server
 * together with the stored username and password. Tapping the button, or Done or Enter in the
 * field, shows a progress dialog and starts ValidateEncTask, whose background step calls
 * request_encryptionVerification. That method posts the form through OpenHttpConnectionForEncKey,
 * parses the XML reply and returns SUCCESS or a message, which lands in the shared server_response
 * field. onenckeyValidateTaskCompleted then runs on the UI thread, dismisses the dialog and either
 * finishes with RESULT_OK or shows a toast. Failed attempts are counted per user in a shared map,
 * and the tenth clears the map and calls Utility.deleteAlldata.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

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

public class ValidateEncryptionKey extends IDriveActivity implements
		View.OnClickListener {

	private String strStatus;
	/**
	 * Written on the background thread by ValidateEncTask and read on the UI thread once it
	 * finishes; holds SUCCESS or a message ready to toast.
	 */
	public String server_response = "";

	private Context mContext;
	private InputStream in;
	private ByteArrayOutputStream bout;
	private View oView;
	private XMLParser parser;
	private String strUsername = "", strPassword = "", strResponse;
	public SharedPreferences settings;
	private String strEvsServerName;
	/**
	 * Cached by showDialogFromFragment across calls and dropped in onDestroy.
	 */
	private MyDialogFragment newFragment = null;
	ValidateEncTask encValidateTask = null;
	/**
	 * Kept as a field so the error path of OpenHttpConnectionForEncKey can disconnect it.
	 */
	HttpsURLConnection httpConn;
	private String encType = "";

	/**
	 * encPass holds the trimmed key taken in onClick; the background request reads this field, not
	 * the task parameter.
	 */
	String encPass = "", strEncStatus = "";
	ClearableEditText encValue = null, confirmEncValue = null;
	Button defaultEncr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_encryption_key);
		mContext = getApplicationContext();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.privEncKey);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);

		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackButton();
			}
		});

		// Phones are locked to portrait; tablets keep free rotation.
		if (!Utility.isTabletDevice(getApplicationContext())) {
			Utility.setOrientationToPortrait(this);
		}
		Utility.setStatusBarColor(getWindow(),
				ContextCompat.getColor(this, R.color.statusbar_color_backupall));
		strEncStatus = getSharedPreferences("IDrivePrefFile",
				MODE_PRIVATE).getString("configstatus", "");

		encValue = (ClearableEditText) findViewById(R.id.confirm_priv_key);
		
		defaultEncr = (Button) findViewById(R.id.priv_enc_button);
		defaultEncr.setOnClickListener(this);

		// Done, or an Enter key-down, acts like tapping the button; when no key event comes with
		// the action, only Done counts.
		encValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int keyID,
					KeyEvent event) {
				if (event != null) {
					if ((keyID == EditorInfo.IME_ACTION_DONE)
							|| ((event.getAction() == KeyEvent.ACTION_DOWN) && (event
									.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						onClick(defaultEncr);
						return true;
					}
				} else if (keyID == EditorInfo.IME_ACTION_DONE) {
					onClick(defaultEncr);
					return true;
				}

				return false;
			}
		});

		// Hides any implicitly shown keyboard before focusing the key field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				encValue.getApplicationWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		encValue.requestFocus();

	}

	/**
	 * Empties the key field and hides the keyboard before finishing; no result is set, so the
	 * caller gets RESULT_CANCELED.
	 */
	public void handleBackButton() {
		if (encValue != null) {
			encValue.setText("");
		}
		Utility.hideSoftKeyboard(this);
		finish();
	}

	public void onClick(View v) {
		int index = v.getId();
		switch (index) {

		case R.id.priv_enc_button:
			encPass = encValue.getText().toString().trim();
			// An empty or whitespace-only key only shows a toast, and no request is made.
			if (encPass.equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_ENCRYPTION_KEY_EMPTY, Toast.LENGTH_SHORT)
						.show();
			} else {
				InputMethodManager imm = (InputMethodManager) encValue
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						encValue.getApplicationWindowToken(), 0);
				// The progress dialog goes up under the "dialog" tag before the task starts, and
				// removeDialog later finds it by that tag.
				showDialogFromFragment(1);
				validateEncriptionKeyTask(encPass);

			}
			break;

		default:
			break;
		}

	}

	/**
	 * The key travels as the task parameter, but doInBackground ignores it and the request reads
	 * the encPass field.
	 */
	private void validateEncriptionKeyTask(String encPass) {
		new ValidateEncTask(ValidateEncryptionKey.this).executeOnExecutor(
				AsyncTask.DUAL_THREAD_EXECUTOR, encPass);
	}

	/**
	 * Runs on the UI thread after the task. SUCCESS is returned to the caller as the "response"
	 * extra with RESULT_OK. The maintenance marker and the connection message each get their own
	 * toast text. Any other string, such as the invalid-key or attempts-exceeded message, is
	 * toasted as it is and the screen stays open.
	 */
	private void onenckeyValidateTaskCompleted() {
		removeDialog();
		if (server_response.equalsIgnoreCase("SUCCESS")) {
			Intent i = new Intent();
			i.putExtra("response", server_response);
			setResult(RESULT_OK, i);
			finish();

		} else if (server_response.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(getApplicationContext(), getResources()
					.getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (server_response.equalsIgnoreCase(getResources().getString(
				R.string.server_error_connection_msg))) {
			Utility.showToast(getApplicationContext(), getResources()
					.getString(R.string.server_error_connection_msg));
		} else {
			Utility.showToast(getApplicationContext(), server_response);
		}

	}

	/**
	 * 
	 * Remove the dialog from activity
	 */

	public void removeDialog() {
		// When no fragment is registered under the tag, the null reference throws; that and any
		// other failure are caught and only logged.
		try {
			DialogFragment removedialog = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if ((removedialog.getDialog() != null)
					&& removedialog.getDialog().isShowing()) {
				removedialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("", "");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		newFragment = null;
	}

	/**
	 * Keeps one fragment under the "dialog" tag. With none there, or one of another type, the
	 * cached fragment is added; it keeps the id it was first built with. If a MyDialogFragment is
	 * present and the cached one is showing, it is removed and added again on the back stack;
	 * otherwise a new fragment with this id replaces the previous one. IllegalStateException, such
	 * as from committing after state is saved, is caught and printed.
	 */
	public void showDialogFromFragment(int id) {

		try {
			Fragment previousFragment = getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (newFragment == null) {
				newFragment = new MyDialogFragment(id);
			}
			if (previousFragment == null
					|| !(previousFragment instanceof MyDialogFragment)) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(newFragment, "dialog");
				ft.commit();

			} else {
				if (newFragment.getDialog() != null
						&& newFragment.getDialog().isShowing()) {
					getSupportFragmentManager().beginTransaction()
							.remove(newFragment).commit();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					newFragment = new MyDialogFragment(id);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.remove(previousFragment);
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);
					ft.commit();
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the background thread. Reads credentials, server name and dedup flag from
	 * IDrivePrefFile, posts them with the key to the validatePvtKey path, and maps the outcome to
	 * a single string: SUCCESS, a localized error, the maintenance marker or the attempts-exceeded
	 * message.
	 */
	public String request_encryptionVerification() {

		InputStream responseStream = null;
		SharedPreferences idrivePref = getSharedPreferences(
				"IDrivePrefFile", MODE_PRIVATE);
		// Stored values win, and the current field values serve only as fallbacks.
		strUsername = idrivePref.getString("username", strUsername);
		strPassword = idrivePref.getString("password", strPassword);
		String strRetVal = "";
		String strServerName = idrivePref.getString("servername", "");
		String dedupmode = idrivePref.getString("dedup","no");

		String menu_URL = "https://" + strServerName + "/sc/evs/validatePvtKey";

		try {

			responseStream = OpenHttpConnectionForEncKey(menu_URL,
					strUsername, strPassword, encPass,
					dedupmode);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int j = 0;

			// Reads the whole body in 1 KB chunks until read returns -1.
			while ((j = responseStream.read(buffer)) >= 0) {
				out.write(buffer, 0, j);
			}

			byte outbyte[] = out.toByteArray();
			strResponse = new String(outbyte, "UTF-8");

			// A blank body, even whitespace only, is reported as no response without parsing.
			if (strResponse.trim().equals("")) {
				strRetVal = getResources().getString(R.string.ERROR_NO_RESPONSE);
			}

			else {
				XMLParser parser = new XMLParser(8, getApplicationContext());
				parser.parseDocument(strResponse);

				strResponse = parser.getResponse();

				// The match here is case-sensitive, unlike the error check below.
				if (strResponse.equals("SUCCESS")) { // Valid Password
					// A valid key clears the counters of every user, not just this one.
					IDriveApplication.usernameLoginAttempts.clear();
					Utility.setEncryptedPvtKey(getApplicationContext(), encPass);
					strRetVal = "SUCCESS";
				} else if (strResponse.equalsIgnoreCase("error")) { 
					// Invalid Password
					SharedPreferences preferences = getSharedPreferences(
							"IDrivePrefFile",
							MODE_PRIVATE);
					// Clears the stored encpassword; commit writes it synchronously on this
					// background thread.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("encpassword", "");
					editor.commit();
					strRetVal = getResources().getString(
							R.string.ERROR_INVALID_ENCRYPTION_KEY);
					// Only this specific server message counts toward the limit; other errors just
					// return the invalid-key text.
					if (parser.getErrorMessage().equalsIgnoreCase(
							"ENCRYPTION VALIDATION FAILED")) {
						int num_attempts = 0;
						// For a user with no entry the map yields null, unboxing it throws, and
						// the empty catch leaves the count at 0.
						try {
							num_attempts = IDriveApplication.usernameLoginAttempts
									.get(strUsername + "enc");
						} catch (Exception e) {
						}
						num_attempts++;
						IDriveApplication.usernameLoginAttempts.put(strUsername
								+ "enc", num_attempts);
						// Example: with 9 failures recorded, the next one raises the count to 10,
						// so the map is cleared, the attempts-exceeded message replaces the
						// invalid-key text, and Utility.deleteAlldata is called.
						if (num_attempts >= 10) {
							IDriveApplication.usernameLoginAttempts.clear();
							strRetVal = getResources().getString(
									R.string.attempts_exceeded);
							Utility.deleteAlldata(getApplicationContext());
						}
					}

				}
			}

		} catch (IOException ex) {
			// A refused connection becomes the maintenance marker checked in
			// onenckeyValidateTaskCompleted; other I/O errors, including certificate setup
			// failures rethrown by the connection method, become the connection message.
			if (ex.getMessage() != null
					&& ex.getMessage().contains("Connection refused")) {
				strRetVal = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				strRetVal = getResources().getString(
						R.string.server_error_connection_msg);
			}

		} catch (Exception e) {
			// Any non-I/O exception yields the generic error text.
			strRetVal = getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			// responseStream is still null when the connection failed; the resulting exception is
			// swallowed along with any close error.
			try {
				responseStream.close();
			} catch (Exception e) {
			}
		}
		return strRetVal;
	}

	/**
	 * Posts the credentials and private key to the validation URL and
	 * returns the response stream, gzip-decoded when needed.
	 */
	private InputStream OpenHttpConnectionForEncKey(String url,
			String strUsername, String strPassword, String strencry, String dedupMode)
			throws IOException {
		InputStream in = null;

		try {
			// Form body with each value URL-encoded as UTF-8; dedup=yes is appended only when the
			// stored flag equals yes, ignoring case.
			String urlParameters = "uid=" + URLEncoder.encode(strUsername, "UTF-8") + "&pwd="
					+ URLEncoder.encode(strPassword, "UTF-8") + "&pvtkey="
					+ URLEncoder.encode(strencry, "UTF-8");

			if (dedupMode.equalsIgnoreCase("yes")) {
				urlParameters += "&dedup=" + URLEncoder.encode("yes",
						"UTF-8");
			}

			URL urlURL = new URL(url);
			httpConn = (HttpsURLConnection) urlURL.openConnection();

			try {
				// Each certificate setup failure becomes an IOException with the same localized
				// text, which the outer catch rethrows unchanged.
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
			// Asking for gzip means the body may arrive compressed, which is handled after the
			// response.
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty(
					"User-Agent",
					"IDriveOnline-" + "Android" + "("
							+ Utility.getVersionName(mContext) + ")");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					httpConn.getOutputStream());

			// writeBytes sends the low byte of each char; the URL-encoded body is ASCII, so
			// nothing is lost.
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			in = httpConn.getInputStream();
			// The stream is wrapped in GZIPInputStream only when the server reports gzip; the
			// caller reads either stream the same way and is responsible for closing it.
			String contentEncoding = httpConn.getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			return in;

		} catch (IOException e) {
			// On any I/O failure the connection is dropped and the error rethrown with its
			// message, or with the connection text when the message is null.
			if (httpConn != null) {
				httpConn.disconnect();
			}
			String strErrorMsg = e.getMessage();
			if (strErrorMsg != null) {
				throw new IOException(strErrorMsg);
			} else {
				throw new IOException(getResources().getString(
						R.string.server_error_connection_msg));
			}

		}

	}

	// Async Task
	private class ValidateEncTask extends AsyncTask<String, Void, Void> {

		/**
		 * Activity to notify from onPostExecute once the request finishes.
		 */
		ValidateEncryptionKey activity;

		private String strResult;

		ValidateEncTask(ValidateEncryptionKey activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			// Checks connectivity first, so no request is made while offline; either way the
			// outcome goes into server_response.
			if (Utility.isOnline1(mContext)) {
				server_response = request_encryptionVerification();
			} else {

				server_response = mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Hands off on the UI thread, where the dialog is removed and the result acted on.
			if (activity != null) {
				activity.onenckeyValidateTaskCompleted();
			}
		}

		/**
		 * Returns the activity's shared field, so it reflects the latest completed run.
		 */
		public String getResult() {
			return server_response;
		}
	}
}
