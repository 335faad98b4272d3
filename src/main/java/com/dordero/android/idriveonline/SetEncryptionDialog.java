/*
 * Offers a choice between default and private encryption for an account and configures it on the
 * server. The default button runs EncTask off the UI thread. EncTask calls configureAccount, which
 * posts the credentials through OpenHttpConnectionForEncConfig, parses the XML reply and records
 * the configuration in the "IDrivePrefFile" preferences. onEncDefaultTaskCompleted then routes to
 * the share list or backup screen, or clears partial state and shows an error toast. The private
 * button cancels this dialog and hands the same arguments to PrivEncryptionDialog; onCancel uses
 * the privateEncClicked flag to decide which saved credentials survive that cancel.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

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
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Dialog fragment that acts as its own click listener for both encryption buttons.
 */
public class SetEncryptionDialog extends IDriveDialogFragment implements
		View.OnClickListener {

	private XMLParser parser;
	/**
	 * strUsername and strPassword start empty and serve as fallbacks when the preferences hold no
	 * credentials.
	 */
	private String strUsername = "", strPassword = "", strEvsServerName, strResponse, strStatus, encType = "";
	private InputStream in;
	private ByteArrayOutputStream bout;
	ProgressDialog myProgressDialog;
	int ido;

	private SharedPreferences settings;

	private Context mContext;
	private View oView;
	RelativeLayout mainLayout;
	ScrollView mainScrollView;
	String strErrorMessage = "";
	Dialog myStatusDialog = null;
	String encPassword = "", strValue = "";
	/**
	 * Created in onCreateView and shared with configureAccount, so the puts made in onClick stay
	 * pending until configureAccount commits this editor on SUCCESS.
	 */
	private SharedPreferences.Editor editor;
	private String strSyncEnabled = "";
	EncTask enctask;
	/**
	 * Read by onCancel to keep username and password when the cancel comes from switching to the
	 * private-key dialog.
	 */
	boolean privateEncClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.custom_Theme_Dailog);
		// The fragment instance is retained across configuration changes, so the enctask field and
		// its result outlive a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final Activity activity = getActivity();
		mContext = activity.getApplicationContext();
		SharedPreferences sharedPreference = activity.getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		editor = sharedPreference.edit();
		oView = inflater.inflate(R.layout.encryption, container, false);

		if (getDialog() != null) {
			// Back cancels the dialog but an outside touch does not; either way a cancel runs
			// onCancel's preference cleanup.
			getDialog().setCancelable(true);
			// disable outside touch
			getDialog().setCanceledOnTouchOutside(false);
		}
		Button encBtn = oView
				.findViewById(R.id.id_default_enc);
		Button privatenc = oView.findViewById(R.id.id_private_enc);
		encBtn.setOnClickListener(this);
		privatenc.setOnClickListener(this);

		return oView;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_default_enc) {
			String strTaskID = "";
			// These edits are not yet written; they persist only if configureAccount reaches its
			// SUCCESS commit on the same editor.
			editor.putString("configstatus","set");
			editor.putString("configtype","default");
				enctask = new EncTask(SetEncryptionDialog.this);
				// The empty task ID becomes the key argument of configureAccount, which maps an
				// empty key to "default" encryption.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					enctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strTaskID);
				else
					enctask.execute(strTaskID);

		} else if (id == R.id.id_private_enc) {
			// Set before cancel() so that onCancel, which cancel triggers, already sees it.
			privateEncClicked = true;
			if (getDialog() != null) {
				getDialog().cancel();
			}

			PrivEncryptionDialog privEncryptionDialog = new PrivEncryptionDialog();
			// Forwards the same arguments, such as "shareid", so the private flow gets the same
			// routing data.
			privEncryptionDialog.setArguments(getArguments());

			privEncryptionDialog.show(getFragmentManager(), "dialog");
		}
	}

	/**
	 * Runs on the EncTask background thread. It returns "SUCCESS", the maintenance sentinel, or a
	 * localized error string. It returns "" when there is no context, when the server reports an
	 * invalid address, or when the reply is neither SUCCESS nor error.
	 */
	private String configureAccount(String strEnUsrPassword) {
		String strResult = "";
		if (mContext == null) {
			return strResult;
		}

		settings = mContext.getSharedPreferences("IDrivePrefFile",
				Context.MODE_PRIVATE);
		// Server name, username and password come from preferences, with the current field values
		// as fallbacks.
		strEvsServerName = settings.getString("servername", strEvsServerName);
		String restoreURL = "https://" + strEvsServerName
				+ "/sc/evs/configureAccount";
		
		strUsername = settings.getString("username", strUsername);
		strPassword = settings.getString("password", strPassword);
		// The key decides the mode: "" gives enctype=default with no pvtkey sent, and any other
		// text gives private with the key posted.
		if (strEnUsrPassword.equalsIgnoreCase("")) {
			encType = "default";
		} else {
			encType = "private";
		}
		settings.getString("dedup", "no");
		try {
			
			in = OpenHttpConnectionForEncConfig(restoreURL, strUsername, strPassword,
					encType, strEnUsrPassword);
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			// Copies the whole response body into memory until read() returns -1.
			while ((len1 = in.read(buffer)) >= 0) {
				bout.write(buffer, 0, len1);
			}

			buffer = bout.toByteArray();
			strStatus = new String(buffer, "UTF-8");
			// A blank or whitespace-only body is reported as no response instead of being parsed.
			if (strStatus.trim().equals("")) {
				strResult = mContext.getResources().getString(
						R.string.ERROR_NO_RESPONSE);

			} else {
				parser = new XMLParser(8,
						mContext);
				parser.parseDocument(strStatus);
				strResponse = parser.getResponse();

				// On success the pending edits, including onClick's, are committed together with
				// the device ID and reset backup flags, and the key is stored via Utility.
				if (strResponse.equals("SUCCESS")) {
					editor.putString("advertising_id", Utility.getDeviceID(mContext));
					editor.putString("configstatus","set");
					editor.putString("configtype", encType);
					editor.putBoolean("isbackup", false);
					editor.putBoolean("isbackupallfrag", false);
					editor.commit();
					Utility.setEncryptedPvtKey(mContext, strEnUsrPassword);
					strResult = strResponse;
				} else if ((strResponse).indexOf("INVALID SERVER ADDRESS") != -1) {
					getServerThreadCall();
				} else if (strResponse.equalsIgnoreCase("error")) {
					strResult = mContext.getResources().getString(
							R.string.ERROR_INVALID_ENCRYPTION_KEY);
				}

			}


		} catch (IOException e) {
			// An IOException whose message contains "Connection refused" becomes the sentinel
			// "ACCOUNT IS UNDER MAINTENANCE", which onEncDefaultTaskCompleted matches to show the
			// maintenance toast.
			String strMaintenanceKey = "Connection refused";
			String errorMessage = e.getMessage();
			if(errorMessage != null && errorMessage.contains(strMaintenanceKey)){
				strResult = "ACCOUNT IS UNDER MAINTENANCE";
			}else {
				strResult = mContext.getResources().getString(
						R.string.server_error_connection_msg);
			}
		} catch (Exception e) {
			strResult = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			// Closing is best effort, and any exception raised here is ignored.
			try {
				in.close();
				bout.close();
				httpConn = null;
			} catch (Exception e) {

			}
		}
		return strResult;
	}

	HttpsURLConnection httpConn;

	/**
	 * Sends a form-encoded POST, for example uid=a%40b.com&pwd=x&enctype=default, with &pvtkey=...
	 * appended only for private. It returns the response stream, unwrapped from gzip when the
	 * server says so.
	 */
	private InputStream OpenHttpConnectionForEncConfig(String urlString,
													   String uid, String pwd, String enctype, String finalPvtKey)
			throws IOException {
		InputStream in = null;

		try {
			String strUserData = "uid="
					+ URLEncoder.encode(uid, "UTF-8")
					+ "&pwd="
					+ URLEncoder.encode(pwd, "UTF-8")
					+ "&enctype="
					+ URLEncoder.encode(enctype, "UTF-8");

			if(enctype.equalsIgnoreCase("private")){
				strUserData = strUserData+ "&pvtkey="+URLEncoder.encode(finalPvtKey, "UTF-8");
			}

			// Send data
			URL url = new URL(urlString);

			HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
			try{
				// Any certificate or key-store failure while building the custom socket factory is
				// rethrown as an IOException. configureAccount then reports it as a connection
				// error.
				SSLSocketFactory sslcontext = Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext());
				httpConn.setSSLSocketFactory(sslcontext);
			} catch (CertificateException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}catch (NoSuchAlgorithmException nse) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException kse) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException ke) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}

			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			String strUA = "IDriveOnline-Android("
					+ Utility.getVersionName(mContext) + ")";
			httpConn.setRequestProperty("User-Agent", strUA);
			httpConn.setUseCaches(false);
			// Send a post request
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			// Get the output stream
			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());
			out.writeBytes(strUserData);
			out.flush();
			out.close();
			in = httpConn.getInputStream();
			// The stream is wrapped only when the server declares gzip, since requesting gzip does
			// not guarantee a compressed reply.
			final String strContentEncoding = httpConn.getContentEncoding();
			if (strContentEncoding != null
					&& strContentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

		} catch (IOException e) {
			// A null exception message is replaced with the connection-error text, so callers
			// always have a message to test.
			String strReason = e.getMessage();
			if (strReason != null)
				throw new IOException(strReason);
			else
				throw new IOException(mContext.getResources().getString(
						R.string.server_error_connection_msg));
		}

		return in;
	}
	/**
	 * Called on the UI thread once EncTask finishes. It first dismisses the progress dialog that
	 * onPreExecute showed, then reads the stored result.
	 */
	private void onEncDefaultTaskCompleted() {

		removedialog();
		String result = enctask.getResult();

		Bundle extras = getArguments();

		if (result.equalsIgnoreCase("SUCCESS")){

			if (getActivity() != null) {
				// method to update the deviceid used for de-dup
				UtilityWorkManager.getDeviceIDForDuplicateCheck(getActivity().getApplicationContext());

				SharedPreferences sharedPreference = getActivity().getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
				// This local shadows the strSyncEnabled field; only the preference value decides
				// whether sync configuration starts.
				String strSyncEnabled = sharedPreference.getString("syncEnabled",
						"NO");
				SharedPreferences.Editor deviceFragmentdedup = sharedPreference.edit();
				deviceFragmentdedup.putBoolean("launchfromdevicefragmentdedup", true);
				deviceFragmentdedup.apply();


			// Background sync configuration starts only when the stored flag is "YES", compared
			// case-insensitively.
			if (strSyncEnabled.equalsIgnoreCase("YES")) {

				new SyncConfigurationTask(getActivity()
						.getApplicationContext()).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}

				if (getDialog() != null) {

					getDialog().cancel();
				}
			// Finishes the hosting activity; the next screen is still started from this fragment
			// afterwards.
			getActivity().finish();

				SharedPreferences preferences = getActivity().getSharedPreferences(
						Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()),
						Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = preferences.edit();
				// Resets the cached photo and video counts in the per-user preference file for the
				// newly configured account.
				editor.putString("photoscountinaccount", "0");
				editor.putString("videoscountinaccount", "0");
				editor.commit();
				// With no arguments the user goes to the backup screen flagged as coming from
				// signup.
				if (extras == null) {

				Intent backupallIntent = new Intent(getActivity()
						.getApplicationContext(), BackupallActivtiy_New.class);
				backupallIntent.putExtra("isfromsignup", true);
				startActivity(backupallIntent);
			} else {


					final String strShareID = extras.getString("shareid");
					extras.getBoolean("isfrombrowser");
				// A non-empty shareid opens the share list with isfrombrowser always set to true;
				// otherwise the user goes to the backup screen.
				if (strShareID != null && !strShareID.equals("")) {



					Intent shareListActivityIntent = new Intent(getActivity()
							.getApplicationContext(), ShareListActivity.class);
					shareListActivityIntent.putExtra("shareid", strShareID);
					shareListActivityIntent
							.putExtra("isfrombrowser", true);
					startActivity(shareListActivityIntent);
				} else {
					Intent backupallIntent = new Intent(getActivity()
							.getApplicationContext(),
							BackupallActivtiy_New.class);
					backupallIntent.putExtra("isfromsignup", true);
					startActivity(backupallIntent);
				}
			}

			}
		} else {

			if (getActivity() != null) {
				if (getDialog() != null) {
					getDialog().cancel();
				}


				SharedPreferences prefFile = getActivity().getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
			String strstaus = prefFile.getString("configstatus", "");
				SharedPreferences.Editor editor = prefFile.edit();

				// The username is cleared only if configuration was never committed as "set", so a
				// failed first setup does not leave a half-signed-in account.
				if (!strstaus.equalsIgnoreCase("set")) {
					editor.putString("username", "");
				editor.commit();

				}
				// The maintenance and connection toasts are followed by the second check below, so
				// those cases also get the generic ERROR toast.
				if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
					Utility.showLongToast(getActivity().getApplicationContext(), mContext.getResources().getString(
							R.string.ERROR_ACCOUNT_MAINTENANCE));
				} else if (result.equalsIgnoreCase(mContext.getResources().getString(
						R.string.server_error_connection_msg))) {

					Utility.showToast(getActivity().getApplicationContext(), mContext
							.getResources().getString(
									R.string.server_error_connection_msg));
				}

				if (result.equalsIgnoreCase(mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION))) {
					Utility.showToast(getActivity().getApplicationContext(), mContext
							.getResources().getString(R.string.NO_INTERNET_CONNECTION));
				} else {
					Toast.makeText(getActivity().getApplicationContext(), mContext
									.getResources().getString(R.string.ERROR),
							Toast.LENGTH_SHORT).show();

				}
			}
		}



	}
	/**
	 * Keeps a reference to the fragment plus a completed flag, so setActivity can deliver a result
	 * that finished while no fragment was attached.
	 */
	private class EncTask extends AsyncTask<String, Void, Void> {

		private SetEncryptionDialog oTitlesFragment;
		private boolean completed;
		private String strResult = "";

		private EncTask(SetEncryptionDialog oTitlesFragment) {
			this.oTitlesFragment = oTitlesFragment;
		}

		public String getResult() {
			return strResult;
		}

		@Override
		protected void onPreExecute() {
			// Shows progress dialog type 1 under the tag "dialog", which removedialog later looks
			// up.
			showDialog(1);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Checks connectivity before any network work; when offline, the no-internet text
			// becomes the result.
			if (Utility.isOnline1(mContext))
				strResult = configureAccount(params[0]);
			else
				strResult = mContext.getResources().getString(
						R.string.NO_INTERNET_CONNECTION);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			completed = true;
			notifyActivityTaskCompleted();
		}

		private void setActivity(SetEncryptionDialog activity) {
			this.oTitlesFragment = activity;
			if (completed) {
				notifyActivityTaskCompleted();
			}
		}

		private void notifyActivityTaskCompleted() {
			if (null != oTitlesFragment) {
				oTitlesFragment.onEncDefaultTaskCompleted();
			}
		}
	}
	/**
	 * Shows a MyDialogFragment of the given type under the shared "dialog" tag.
	 */
	void showDialog(int value) {
		MyDialogFragment dialog = new MyDialogFragment(value);
		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * Dismisses the fragment tagged "dialog" if one exists, printing and ignoring any exception.
	 */
	public void removedialog() {

		try {

			DialogFragment oFrag = (DialogFragment) getFragmentManager()
					.findFragmentByTag("dialog");
			if (oFrag == null) {

			} else {
				oFrag.dismiss();

			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lookup and dismiss as removedialog, but any exception propagates to the caller.
	 */
	public void removeprivatedialog() {

		DialogFragment oFrag = (DialogFragment) getFragmentManager()
				.findFragmentByTag("dialog");
		if (oFrag == null) {

		} else {
			oFrag.dismiss();
		}
	}

	/**
	 * Runs the server-address lookup on a new thread because it performs network I/O with the
	 * stored credentials.
	 */
	private void getServerThreadCall() {
		Runnable myrun = new Runnable() {
			@Override
			public void run() {
				SharedPreferences mySettings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String strusename = mySettings.getString("username", "");
				String strpassword = mySettings.getString("password", "");
				HttpUtils.getServerAddress(strusename, strpassword, getActivity().getApplicationContext(), false);
			}
		};
		new Thread(myrun).start();
	}

	/**
	 * override onCancel Method for updating registration status when cancel dialog manually
	 * @param dialog : Dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// If configuration was never committed as "set", it wipes the pending config, type and
		// encryption password. Credentials are wiped too unless the cancel came from choosing
		// private encryption.
		super.onCancel(dialog);
		SharedPreferences prefFile = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String strstaus = prefFile.getString("configstatus", "");

		if (!strstaus.equalsIgnoreCase("set")) {
			SharedPreferences.Editor editor = prefFile.edit();
			editor.putString("configstatus","");
			editor.putString("configtype", "");
			editor.putString("encpassword", "");
			if(!privateEncClicked){
				editor.putString("username", "");
				editor.putString("password", "");

			}
			editor.commit();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions from the superclass teardown are printed and swallowed.
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// For a retained fragment the dismiss message is cleared; otherwise the dialog would be
		// dismissed when its view is torn down during a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Delegates to the superclass; the no-title style set in onCreate applies to the created
		// dialog.
		return super.onCreateDialog(savedInstanceState);
	}
}
