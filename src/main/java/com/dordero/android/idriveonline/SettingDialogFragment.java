/*
 * Shows the account settings dialog, fills its labels from the shared "IDrivePrefFile" preferences
 * and a per-user preference file, and refreshes the storage quota in the background. GetQuotaTask
 * runs getAccQuota on a worker thread, which posts the stored credentials to an account-info
 * endpoint, parses the XML reply and writes quota and plan values back into preferences.
 * onQuotaTaskCompleted then reads those preferences to redraw the quota label, or maps the error
 * text to a toast and, for several errors, clears stored data. Row clicks open child dialogs,
 * toggle the upload network preference, fetch a token through GetTokenTask for the upgrade page,
 * or build a report that ExportDialogFragment hands back through doSomethingWithReceivedIntent to
 * open a mail app.
 */
package com.dordero.android.idriveonline;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ChangeUploadNetworkDialog;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements the callback interfaces used by GetTokenTask, UpgradeDialogFragment and
 * ExportDialogFragment, so those components report back into this fragment.
 */
public class SettingDialogFragment extends IDriveDialogFragment implements
		View.OnClickListener, GetTokenTask.GetTokenTaskInterface,UpgradeDialogFragment.ConfirmationDialogFragmentInterface,
		ExportDialogFragment.ExportInterface {

	private View dialogView;
	private String strSyncEnabled = "";

	private TextView text_username, text_plan, text_userquota, text_appversion;
	private ImageButton but_logout;
	private RelativeLayout tablerow_changePassword,
			tablerow_changeNetwork,tablerow_upgradeAccount, tablerow_help, tablerow_reportProblem;
	
	private CheckBox checkBox_Cellular;
	

	/**
	 * settings is the shared "IDrivePrefFile" store holding credentials and cached quota, and
	 * settings_new is the per-user file named by Utility that holds "UploadMethod".
	 */
	private SharedPreferences settings, settings_new;
	
	private Context mContext;
	GetTokenTask getTokenTask;
	
	/**
	 * These fields first hold raw preference values; onCreateView replaces totalQuota and
	 * usedQuota with their formatted forms when a cached total exists.
	 */
	String totalQuota = "", appVersion, plan;
	String username = "", password = "", usedQuota = "", accountType = "";
	
	/**
	 * Report text built by showReportProblem and kept here until the export dialog returns through
	 * doSomethingWithReceivedIntent.
	 */
	private String content;
	/**
	 * Token from the last successful GetTokenTask, reused by gotoWebLogin.
	 */
	String strOldAccountToken;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance, with its fields and running tasks, across activity
		// recreation; onDestroyView pairs with this by clearing the dismiss message.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is kept because GetQuotaTask reads it off the main thread and
		// the request code uses it to build the user agent.
		mContext = getActivity().getApplicationContext();
		settings = getActivity().getSharedPreferences("IDrivePrefFile",0);
		// getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
		// title and cancel settings apply only in dialog mode; back cancels, but an outside touch
		// does not.
		if (getDialog() != null) {
			getDialog().setTitle(R.string.settings);
			getDialog().setCancelable(true);
			getDialog().setCanceledOnTouchOutside(false);
		}
		dialogView = inflater.inflate(R.layout.accountinfo, container, false);
		text_username = (TextView) dialogView.findViewById(R.id.id_username_val);
		text_plan = (TextView) dialogView.findViewById(R.id.id_plan_val);
		text_userquota = (TextView) dialogView.findViewById(R.id.id_usedquota_val);
		text_appversion = (TextView) dialogView.findViewById(R.id.id_appversion_val);

		but_logout = (ImageButton) dialogView.findViewById(R.id.btn_logout);
		tablerow_changePassword = (RelativeLayout) dialogView.findViewById(R.id.id_row_changepwd);
		tablerow_changeNetwork = (RelativeLayout) dialogView.findViewById(R.id.id_row_uploadnetwork);
		tablerow_upgradeAccount = (RelativeLayout) dialogView.findViewById(R.id.id_row_upgrade_acct);
		tablerow_help = (RelativeLayout) dialogView.findViewById(R.id.id_row_help);
		checkBox_Cellular = (CheckBox) dialogView.findViewById(R.id.checkbox_cellular);
		tablerow_reportProblem = (RelativeLayout) dialogView.findViewById(R.id.id_row_reportproblem);

		but_logout.setOnClickListener(this);
		tablerow_changePassword.setOnClickListener(this);
		tablerow_changeNetwork.setOnClickListener(this);
		tablerow_upgradeAccount.setOnClickListener(this);
		tablerow_help.setOnClickListener(this);
		tablerow_reportProblem.setOnClickListener(this);

		
		// The default is the field's current value, an empty string, so a missing key leaves the
		// upgrade row visible; only "S", in any case, hides it.
		accountType = settings.getString("accounttype", accountType);
	    if(accountType.equalsIgnoreCase("S"))
	    	tablerow_upgradeAccount.setVisibility(View.GONE);

		username = settings.getString("username", "");
		text_username.setText(username);

		plan = settings.getString("playtype", "");
		text_plan.setText(plan);
		
		appVersion = Utility.getVersionName(getActivity().getApplicationContext());
		text_appversion.setText("" + appVersion);

		
		totalQuota = settings.getString("totalquota", "");
		usedQuota = settings.getString("usedquota", "");
		
		settings_new = getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()),Context.MODE_PRIVATE);
		settings_new.getBoolean("Autocameraupload",false);
		
		// The box is checked when the stored method contains "data", which matches the "wifi+data"
		// value written in onClick; a missing key reads as "" and leaves it unchecked.
		if(settings_new.getString("UploadMethod", "").contains("data"))
			checkBox_Cellular.setChecked(true);
		else
			checkBox_Cellular.setChecked(false);
		
		// The network row is hidden when Utility reports that the device has no SIM support.
		if(!Utility.whetherDeviceSupportsSim(getActivity().getApplicationContext()))
			tablerow_changeNetwork.setVisibility(View.GONE);
				
		// An empty or "0" cached total counts as not loaded, so the loading message shows until
		// GetQuotaTask finishes; otherwise the cached values are formatted as used, the "of"
		// string, then total.
		if (totalQuota.equals("") || totalQuota.equals("0")) {
			text_userquota.setText(R.string.MESG_LOADING);
		} else {
			totalQuota = Utility.getTotalQuota(totalQuota);
			usedQuota = Utility.getFileSizeForSettings(usedQuota);
			text_userquota.setText(usedQuota + getResources().getString(R.string.of)+ totalQuota);
		}
		
		// A new quota task starts every time the view is created; from API 14 it is sent to the
		// thread pool executor, and older levels use plain execute().
		getQuotaTask= new GetQuotaTask(this);
		if (android.os.Build.VERSION.SDK_INT >= 14)
			getQuotaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			getQuotaTask.execute();
		
		return dialogView;
	}
	
	@Override
	public void onDestroyView() {
		// The task reference is dropped so the next onCreateView starts a fresh one.
		if(getQuotaTask != null) {
			getQuotaTask.cancel(true);
			getQuotaTask=null;
		}
		
		// The token task is cancelled and its back-reference cleared through setActivity(null),
		// but the field itself is kept.
		if(getTokenTask != null) {
			getTokenTask.cancel(true);
			getTokenTask.setActivity(null);
		}
		// keep the retained dialog from being dismissed along with its view
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		int clickedView = v.getId();
		switch (clickedView) {
		case R.id.btn_logout: // logout
			showlogoutConfirmDialog();
			break;

		case R.id.id_row_changepwd: // changepassword
			
			showPasswordDialog();
			break;
			
		case R.id.id_row_uploadnetwork: // upload network
			
			// The editor writes to the same per-user file read into settings_new; a checked box
			// turns into "wifi" and an unchecked one into "wifi+data", and commit() writes
			// synchronously before the switch ends.
			SharedPreferences.Editor editor_new=getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE).edit();
			if(checkBox_Cellular.isChecked())
			{
				checkBox_Cellular.setChecked(false);
				editor_new.putString("UploadMethod","wifi");
				editor_new.commit();
			}
			else
			{
				checkBox_Cellular.setChecked(true);
				editor_new.putString("UploadMethod","wifi+data");
				editor_new.commit();
			}
			break;

		case R.id.id_row_upgrade_acct: // upgrade account
			launchUpgradeAccountTask();
			break;
			
		case R.id.id_row_help: // help
			showHelp();
			break;
			
		case R.id.id_row_reportproblem: // report problem.
			showReportProblem();
			break;

		default:
			break;
		}
	}
	
	
	
	
	void launchUpgradeAccountTask(){
		// Dialog type 0 is shown under the "upgrade" tag while the token is fetched, and
		// onGetTokenTaskCompleted removes it through removeUpgradeDialog; "upgrade" is passed to
		// the task as its argument.
		showUpgradeDialog(0);
		getTokenTask=new GetTokenTask(getActivity().getApplicationContext(), this);
		if (android.os.Build.VERSION.SDK_INT >= 14)
			getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"upgrade");
		else
			getTokenTask.execute("upgrade");
	}
	
	
    private void showPasswordDialog() {
		DialogFragment newFragment = new ChangePasswordDialogFragment();
		newFragment.show(getFragmentManager(), "dialog");
	}
    
    private void showNetworkChangeDialog() {
		DialogFragment newFragment = new ChangeUploadNetworkDialog();
		newFragment.show(getFragmentManager(), "dialog");
	}
    
	private void showlogoutConfirmDialog() {
		
		 // The quota task is stopped and dropped before this dialog closes, then
		 // MyDialogfileFragment, built with 15, is shown through the same fragment manager under
		 // the "dialog" tag.
		 if(getQuotaTask != null) {
			 getQuotaTask.cancel(true);
			 getQuotaTask=null;
			}
		dismiss();
		DialogFragment newFragment = new MyDialogfileFragment(15);
		newFragment.show(getFragmentManager(), "dialog");

	}
    private	void showHelp(){
    	// The settings dialog is dismissed before MyHelpActivity starts.
    	dismiss();
    	Intent myIntent = new Intent(getActivity(), MyHelpActivity.class);
    	startActivity(myIntent);
	} 
    
    private void showReportProblem() {
    	// The report text is captured now, while the activity is attached, and the bundle flag
    	// "mail" set to "yes" is passed to ExportDialogFragment; without a connection only a toast
    	// is shown.
    	if(Utility.isOnline(getActivity().getApplicationContext()))
    	{
    	   content= generateContent();
    	   Bundle bundle=new Bundle();
    	   bundle.putString("mail", "yes");
    	   showExportDialog(bundle);
    	}
    	else
    	{
    		Utility.showToast(getActivity().getApplicationContext(), Utility.getNoInternetErrorMessage(mContext));
    	}
    }
    
    /**
     * Builds HTML lines joined by "<br>", for example "UserName : name<br>Version : 1.0<br>...",
     * which openMailIntent turns into styled text with Html.fromHtml; appVersion must already be
     * set by onCreateView.
     */
    private String generateContent()
    {
    	SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
		String strName = settings.getString("username", "");
		StringBuilder builder = new StringBuilder();
		builder.append("UserName : " + strName	+ "<br>");
		builder.append("Version : " + appVersion + "<br>");
		builder.append("Android Api Level : " + android.os.Build.VERSION.SDK_INT + "<br>");
		builder.append("Model Name : " + android.os.Build.MODEL + "<br>");
		return builder.toString();
    }
    /**
     * The parameter named strSubject carries the mail body, while the subject comes from
     * MAIL_SUBJECT; setting the component picked in the export dialog sends the intent straight to
     * that app, and a missing app only produces a toast.
     */
    private void openMailIntent(String strSubject, ComponentName launchComp) {
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/html");
		mailIntent.setComponent(launchComp);
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@cloudvault.example"});
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MAIL_SUBJECT));
		mailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(strSubject));
		try {
			startActivity(mailIntent);
		} catch (ActivityNotFoundException ex) {
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getApplicationContext().getResources().getString(R.string.NO_EMAIL_CLIENTS_INSTALLED));
		}
	}
    private void gotoLogin() {
		startActivity(new Intent(getActivity().getApplicationContext(), Signin.class));
    }
    
    private GetQuotaTask getQuotaTask;
    
    /**
     * Runs on the main thread after GetQuotaTask finishes; a null result, such as the one
     * getAccQuota leaves after starting a server lookup, ends the method silently.
     */
    public void onQuotaTaskCompleted()
    {
		String result=getQuotaTask.getResult();
		if (result == null)
			return;

		// On success the values are read back from preferences, where getAccQuota stored them, and
		// the local names shadow the fields of the same name.
		if(result.equalsIgnoreCase("SUCCESS")) {
			String strTotalQuota = settings.getString("totalquota", "");
			String strUsedQuota = settings.getString("usedquota", "");

			String totalQuota = Utility.getTotalQuota(strTotalQuota);
			String usedQuota = Utility.getFileSizeForSettings(strUsedQuota);
			text_userquota.setText(usedQuota + getResources().getString(R.string.of) + totalQuota);
			} else if (result.toLowerCase().indexOf("invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")
					|| result.equalsIgnoreCase("INVALID USER")) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT)
						.show();
			} else if (result != null
					&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
				Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.account_blocked, Toast.LENGTH_SHORT).show();
			} else if(result.indexOf("INVALID SERVER ADDRESS") != -1){
				getServerThreadCall();
			}
			else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(),getActivity().getResources().getString(R.string.accountnotyetconfigured));
			} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getActivity().getApplicationContext());
				Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (result.indexOf("Your account is temporarily unavailable") != -1) {
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if(result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE"))
			{
				Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if(result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
			{
				Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			}
			else {
				Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
    
    }

    /**
     * Called on the worker thread; it returns "SUCCESS", an error message, or null when an invalid
     * server address started a lookup, and it decrypts the stored private key only when one is
     * saved.
     */
    private String getAccQuota() {
		String result = null;
		SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
		String name = settings.getString("username", "");
		String password = settings.getString("password", "");
		settings.getString("servername", password);
		String pvtKey = settings.getString("encpassword", "");
		if ((pvtKey != null) && (!pvtKey.equalsIgnoreCase("")))
			pvtKey = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), pvtKey);

		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			// The returned stream is already gzip-unwrapped when the server marks the body as
			// gzip.
			String strUrl = "https://app.cloudvault.example/vault/appjsp/AccountInfo.jsp";
			is = OpenHttpConnectionForServerAddress(strUrl, name, password,pvtKey);

			// read from the URL connection InputStream and write to a
			// ByteArrayOutputStream instead

			baos = new ByteArrayOutputStream();
			// Reads at most 8192 bytes per call until read() returns -1; a 20000-byte body, for
			// example, might arrive as 8192, 8192 and 3616 bytes.
			int byteRead = 0;
			byte[] buffer = new byte[8192];
			while (true) {
				byteRead = is.read(buffer);
				if (byteRead < 0)
					break;
				baos.write(buffer, 0, byteRead);
			}

			final byte[] data = baos.toByteArray();
			String xmlstr = new String(data, "UTF-8");
			// A blank body becomes ERROR_NO_RESPONSE and is never passed to the parser.
			if (xmlstr.trim().equals("")) {
				result = getResources().getString(R.string.ERROR_NO_RESPONSE);
			} else {
				XMLParser xmlparser = new XMLParser(22, getActivity().getApplicationContext());
				xmlparser.parseDocument(xmlstr);
				String response = xmlparser.getResponse();
				// Only the first map in the parsed list is used; fcount is stored as "filecount"
				// and planCode as "typeofaccount", and preferences change only when totalquota is
				// present, yet the result is still "SUCCESS".
				if (response.equalsIgnoreCase("SUCCESS")) {
					ArrayList<Hashtable<String, String>> list = xmlparser.getTotalList();
					if (list != null && list.size() > 0) {
						Hashtable<String, String> map = list.get(0);

						String totalquota = ((String) map.get("totalquota"));
						String usedquota = ((String) map.get("usedquota"));
						String fstname = ((String) map.get("fcount"));
						String playtype = ((String) map.get("playtype"));
						String enddate = ((String) map.get("enddate"));
						String planCode = ((String) map.get("planCode"));
						if (totalquota != null) {
							
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("totalquota", totalquota);
							editor.putString("usedquota", usedquota);
							editor.putString("filecount", fstname);
							editor.putString("playtype", playtype);
							editor.putString("enddate", enddate);
							editor.putString("typeofaccount",planCode);
							editor.commit();

						} else {
							getResources().getString(R.string.ERROR_NO_RESPONSE);
						}
					} else {
						getResources().getString(R.string.ERROR_NO_RESPONSE);
					}
					result = "SUCCESS";
				} else {
					//server address has been changed.
					if(response.indexOf("INVALID SERVER ADDRESS") != -1){ 
						// result stays null here, so onQuotaTaskCompleted returns without a toast.
						getServerThreadCall();
					}else{ 
						result = xmlparser.getErrorMessage();
					}
				}
			}
		} catch (ClientProtocolException e) {
			result = getResources()
					.getString(R.string.ERROR_CLIENTPROTOCOL);
		} catch (IOException e) {
			// A refused connection is reported as maintenance, and any other I/O failure,
			// including the certificate error raised in OpenHttpConnectionForServerAddress,
			// becomes server_error_connection_msg.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
				result = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				result = getResources().getString(
						R.string.server_error_connection_msg);
			}
		} catch (Exception e) {
			result = getResources().getString(R.string.ERROR_EXCEPTION);

		} finally {
			// Both streams are closed whatever happened; close failures are only printed.
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

    /**
     * Being an inner class, the task reads mContext and calls getAccQuota on its enclosing
     * fragment; the outcome is kept in a field because the AsyncTask result type is Void.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void>{
		
    	private String result;
    	private SettingDialogFragment activity;
    	
		public GetQuotaTask(SettingDialogFragment activity) {
			this.activity=activity;
		}

		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// When offline, the request is skipped and the no-internet message becomes the result.
			if (Utility.isOnline1(mContext))  
			    result=getAccQuota();
			else
				result = mContext.getResources().getString(R.string.NO_INTERNET_CONNECTION);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The callback reads getResult() from the fragment's getQuotaTask field, not from this
			// object.
			if(activity!=null)
				activity.onQuotaTaskCompleted();
		}

		public String getResult() {
			return result;
		}
		
	}
    
    
    
	/**
	 * Builds a URL-encoded form body, so a user "a b" with password "p&q" sends
	 * "USERNAME=a+b&PASSWORD=p%26q"; "&pvtkey=" is added only when the key is non-empty.
	 */
	private InputStream OpenHttpConnectionForServerAddress(String strURL,
			String username, String password, String pvtKey) throws IOException,
			ClientProtocolException {
		InputStream inputStream = null;
		try {
			if (pvtKey == null)
				pvtKey = "";

			String data = "USERNAME=" + URLEncoder.encode(username, "UTF-8")
					+ "&PASSWORD=" + URLEncoder.encode(password, "UTF-8");
			if (!pvtKey.equals("")) {
				data = data + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
			}
			URL url = new URL(strURL);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			// Each of the four setup failures of the socket factory becomes an IOException
			// carrying client_certificate_exception, so callers handle only I/O errors.
			try {
				urlConnection
						.setSSLSocketFactory(Utility
								.getSSLSocketFactory_Certificate(getActivity().getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			}
			urlConnection.setRequestMethod("POST");

			// gzip is requested here, and the stream is unwrapped below only when the response's
			// Content-Encoding says gzip.
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			String useragent = "IDriveOnline-Android("+ Utility.getVersionName(mContext) +")";
			urlConnection.setRequestProperty("User-Agent", useragent);
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			// The body must be written before getInputStream(), which completes the request and
			// reads the status.
			DataOutputStream dat = new DataOutputStream(urlConnection.getOutputStream());
			dat.writeBytes(data);
			dat.flush();
			dat.close();

			inputStream = urlConnection.getInputStream();

			String encoding = urlConnection.getContentEncoding();
			if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			return inputStream;
		} catch (ClientProtocolException ex) {
			throw new ClientProtocolException(ex.getMessage());
		} catch (IOException ex) {
			String message = ex.getMessage();
			if (message != null) {
				throw new IOException(message);
			} else {
				throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			}
		}
	}

	@Override
	public void onGetTokenTaskCompleted(String result) {
		removeUpgradeDialog();
		 if(result.indexOf(":") != -1)
			{
				String[] strSeparate=result.split(":", -1);
				  String msg=strSeparate[1]; 
				 if(strSeparate[0].equalsIgnoreCase("SUCCESS"))
				 {
					 strOldAccountToken=msg;
					 gotoUpgradePage(strSeparate[1]);
				 }
				 else if(msg.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE"))
				 {
					 Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
				 }
				 else if(msg.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg)))
				 {
					 Utility.showToast(getActivity().getApplicationContext(),getResources().getString(R.string.server_error_connection_msg));
				 }
				 else
				 {
					 Utility.showToast(getActivity().getApplicationContext(),msg);
				 }
			 }
	}
	
	 /**
	  * The token is appended to the query as is and the page is opened in whatever app handles
	  * ACTION_VIEW.
	  */
	 public void gotoUpgradePage(String token){
			String url = "https://www.cloudvault.example/vault/desktop/Auto?token="+token;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	 
	 /**
	  * Any fragment already tagged "dialog" is detached in the same transaction that shows the
	  * export dialog under that tag, with this fragment set as its target under request code 4000.
	  */
	 void showExportDialog(Bundle bundle){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.detach(prev);
			}
			ExportDialogFragment exportDialog = new ExportDialogFragment();
			exportDialog.setArguments(bundle);
			exportDialog.setTargetFragment(this, 4000);
			exportDialog.show(ft, "dialog");
		}
	 
	 void showUpgradeDialog(int dialogType){
			new UpgradeDialogFragment(dialogType, this).show(getFragmentManager(), "upgrade");
		}
	 
	 /**
	  * Dismisses whatever fragment holds the "dialog" tag; any exception is swallowed.
	  */
	 public void removeExportDialog() {
			try {
				DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
				if (fragment != null)
					fragment.dismiss();
			} catch (Exception e) {

			}

		}
	 @Override
	 public void doSomethingWithReceivedIntent(Intent intent) {
			removeExportDialog();
			 openMailIntent(content,intent.getComponent());
		}
	 
	 /**
	  * Looks up the "upgrade" tag in the activity's support fragment manager and removes it with a
	  * plain commit.
	  */
	 void removeUpgradeDialog(){
	 	Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("upgrade");
	 	if (prev != null) {
	 		getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
	 	}
	 }
	 
	 @Override
		public void gotoWebLogin() {
		 
		 String url = "https://www.cloudvault.example/vault/desktop/Auto?token="+strOldAccountToken;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	 
	 /**
	  * The address lookup runs on a new thread with the stored username and password, and nothing
	  * waits for it or reads its result here.
	  */
	 private void getServerThreadCall() {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
  					String name = settings.getString("username", "");
  					String password = settings.getString("password", "");
  					HttpUtils.getServerAddress(name,password,getActivity().getApplicationContext(),false);
				}
			};
			new Thread(r).start();
		}
}
