/*
 * Shows and toggles the People setting as a settings row. The checkbox mirrors a per-user cached
 * flag stored under "people", which defaults to true. The username and password are read from the
 * shared "IDrivePrefFile" preferences and posted to a status endpoint, and a "face_enabled" value
 * in the reply overwrites the cache and the checkbox. Building the view starts a status query.
 * Tapping the row either enables at once or, after a yes/no dialog, disables. Disabling starts two
 * background tasks: the status call with flag "disable", and a JSON reset call to the host stored
 * under "faceservername".
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed in must be a FragmentActivity, because the constructor casts it both to
 * Activity and to FragmentActivity.
 */
public class CustomPreferencePeople extends Preference{

	private Context context;	
	private SettingsPreferenceFragment settingsPreferenceFragment = null;
	private String TAG = SettingsPreferenceFragment.class.getSimpleName()
			+ " ::";
	private CheckBox checkBox;
	private Activity activity;
	/**
	 * Per-user preference file; it holds the cached "people" flag that the row, the dialog and the
	 * status task all read and write.
	 */
	public SharedPreferences settings_new;
	/**
	 * Shared preference file that supplies the username, password and face server host.
	 */
	SharedPreferences settings;
	
	
	public CustomPreferencePeople(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    activity = (Activity) context;
	    // Expects a SettingsPreferenceFragment in android.R.id.content; any other fragment type
	    // there makes this cast throw when the preference is built.
	    this.settingsPreferenceFragment = (SettingsPreferenceFragment)((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);
	    this.settings_new = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),Context.MODE_PRIVATE);
		this.settings = context.getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
	    View view =  LayoutInflater.from(activity).inflate(R.layout.people_settings_layout, null);

		checkBox	= (CheckBox)view.findViewById(R.id.id_checkbox);
		
		final String username = settings.getString("username", "");
		final String password = settings.getString("password", "");
		//Fetching People Setting Status From server
		if(Utility.isOnline(context)){
			// Initial status query: get_status "true" sends only username and password, so the
			// empty third argument is never used.
			new PeopleEnableTaskForSettings(context.getApplicationContext(), checkBox, "true").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username,password,"");
		}

		// The cached value is shown at once; the query started above may replace it when its reply
		// arrives.
		boolean check  = settings_new.getBoolean("people", true);//On default, People settings is initially assumed as Enabled
		checkBox.setChecked(check);
		RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.id_layout_people);
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(Utility.isOnline(context)){
					SharedPreferences.Editor editor=  settings_new.edit();
					PeopleEnableTaskForSettings settings = new PeopleEnableTaskForSettings(context.getApplicationContext(), checkBox, "false");
					
					// The checkbox shows the current state, so a checked box means this tap asks
					// to disable, and nothing changes unless the user confirms.
					if(checkBox.isChecked()){//Disable People Settings
						showDisablePeopleConfirmationDialog(username,password);
					}else{//Enable People Settings
						// Enabling is optimistic: the box and cache are set to true before the
						// reply, and the task sends flag=enable through execute() rather than the
						// pool executor.
						checkBox.setChecked(true);
						settings.execute(username,password,"enable");
						editor.putBoolean("people",true);
					}
					editor.apply();
				}
				else{
					// Offline: nothing is sent; the box is reset to the cached value and a toast
					// is shown.
					checkBox.setChecked(settings_new.getBoolean("people",true));
					AppLogger.log(context, TAG + " :No Internet connection");
					Utility.showToast(context,Utility.getNoInternetErrorMessage(context));
				}
			}
			
		});
		ImageView peopleInfoIcon = (ImageView)view.findViewById(R.id.id_people_info_icon);
		peopleInfoIcon.setClickable(true);
		peopleInfoIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialogBulder = new AlertDialog.Builder(context);
				dialogBulder
						.setMessage(R.string.people_info_message)
						.setCancelable(false)
						.setPositiveButton(R.string.ok_caps, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}
						);
				
				AlertDialog alert = dialogBulder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(true);
				alert.show();
			}
		});
		return view;
	}

	/**
	 * Yes/No dialog; No only dismisses, and Yes unchecks the box, caches false and starts both the
	 * status call with "disable" and the face server reset.
	 */
	private void showDisablePeopleConfirmationDialog(final String username,final String password) {
		AlertDialog.Builder dialogBulder = new AlertDialog.Builder(context);
		dialogBulder
				.setMessage(R.string.disable_people_confirmation_message)
				.setCancelable(false)
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Unchecked and cached as false before either request returns; a later
						// "true" reply from the status task would switch it back on.
						checkBox.setChecked(false);
						SharedPreferences.Editor editor=  settings_new.edit();
						new PeopleEnableTaskForSettings(context.getApplicationContext(), checkBox, "false").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,username,password,"disable");
						editor.putBoolean("people",false);
						editor.apply();
						new DisablePeopleFaceServer(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,username,password);
						dialog.dismiss();
					}
				});

		AlertDialog alert = dialogBulder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(true);
		alert.show();
	}
	/**
	 * Re-reads the cached flag into the checkbox, using true when none is stored; the status task
	 * calls this after it updates the cache.
	 */
	private static void changeChecboxStatus(Context context, CheckBox checkbox) {
		SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),Context.MODE_PRIVATE);
		boolean people = settings.getBoolean("people", true);//default people status will be Enabled on Android
		checkbox.setChecked(people);
	}
	/**
	 * Posts the account reset request to the face server; the result is kept only in response, and
	 * onPostExecute does nothing with it.
	 */
	public static class DisablePeopleFaceServer extends AsyncTask<String, String, Boolean>{
		private String response = "";
		
		public WeakReference<Context> mcontext;
		
		
		public String getResponse() {
			return response;
		}
		DisablePeopleFaceServer(Context context){
			this.mcontext = new WeakReference<Context>(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected Boolean doInBackground(String... args) {
			
			Context context = mcontext.get();
			if (context == null) {
				// Returns a null Boolean, not false, when the Context has already been collected.
				return null;
			}
			
			String userName = args[0];
			String password = args[1];
			
			// When online, response holds the raw server body or a mapped error text, readable
			// through getResponse.
			if(Utility.isOnline1(context)){
				response =disablePeopleFaceServer(userName , password,context);
				return true;
			}
			else{
				return false;
			}
		} 
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
		/**
		 * Reads the server host from the shared preference key "faceservername", builds the reset
		 * URL, and returns either the body text or a localized error message.
		 */
		private static String disablePeopleFaceServer(String username, String password, Context context) {
			final String FACEZIP_URL = "faceservername";
			String result = null;
			SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			final String faceServerName = settings.getString(FACEZIP_URL, ""); //default faceserver name
			InputStream inputStream = null;
			ByteArrayOutputStream bos = null;
			try {
				String accUri = "https://" + faceServerName + "/idrive/face/v1/account_reset_api";

				// ********Web service call (Start) ******** //
				inputStream = OpenHttpConnectionForDisablePeople(username,password,accUri,context);
				// ********Web service call (End) ******** //
				bos = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int read = 0;
				// Reads until read() returns -1, buffering the whole body in memory 1024 bytes at
				// a time.
				while ((read = inputStream.read(buffer)) >= 0) {
					bos.write(buffer, 0, read);
				}
				byte[] responseByteArray = bos.toByteArray();
				String messageStr = new String(responseByteArray);
				// The body must be JSON with a "message" key; otherwise the generic catch replaces
				// the result with the ERROR_EXCEPTION text, even though only the raw body would be
				// returned.
				JSONObject jObject = new JSONObject(messageStr);
				jObject.getString("message");
				result = messageStr;//raw server response

			} catch (IOException e) {
				String message = e.getMessage();
				AppLogger.log(context, "PeopleEnableTask --->>"+ Utility.getStackTrace(e) + " :: ErrorMessage = " +message);
				// Maps the IOException message to user text; the message here is usually the one
				// already rewritten by OpenHttpConnectionForDisablePeople.
				if (message.contains("Connection refused")) {
					result = "ACCOUNT IS UNDER MAINTENANCE";
				} else if (message.contains(context.getResources().getString(R.string.server_error_no_network))){

					result = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
				}
				else {
					result = context.getResources().getString(R.string.server_error_connection_msg);
				}
			} catch (Exception e) {
				e.getStackTrace();
				result = context.getResources().getString(R.string.ERROR_EXCEPTION);
			} finally {
				try {
					inputStream.close();
					bos.close();
				} catch (Exception e) {
					Log.e("", "");
				}
			}
			return result;

		}
		/**
		 * Sends {"username","pwd"} as a UTF-8 JSON POST over the TLS context from Utility, and
		 * returns the response stream, unzipped when needed.
		 */
		private static InputStream OpenHttpConnectionForDisablePeople(String userName,String password,String url,Context context) throws IOException {
			InputStream in = null;
			String jsonString = null;
			JSONObject jsonParam = null;
			try {
				jsonParam = new JSONObject();
				jsonParam.put("username", userName);
				jsonParam.put("pwd", password);
			} catch (JSONException e1) {
				Log.e("json error", e1.getLocalizedMessage());
			}
			try {
				jsonString = jsonParam.toString();
				URL oURL = new URL(url);
	
				HttpsURLConnection urlConnection = (HttpsURLConnection) oURL.openConnection();
				urlConnection.setSSLSocketFactory(Utility.getTLSContext());
	
				// 2 * 60 * 1000 = 120000 ms, applied to both reading and connecting.
				urlConnection.setReadTimeout(2 * 60 * 1000);// 2 Min
				urlConnection.setConnectTimeout(2 * 60 * 1000);// 2 Min
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
				urlConnection.setRequestProperty("User-Agent","IDriveOnline-Android(" + Utility.getVersionName(context)+ ")");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
	
				OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8");
				BufferedWriter out = new BufferedWriter(writer);
				out.write(jsonString);
				out.flush();
				out.close();
	
				in = urlConnection.getInputStream();
				// A gzip Content-Encoding makes the stream get wrapped, so the caller always reads
				// plain bytes.
				String encoding = urlConnection.getContentEncoding();
				// checking gzip compressed data
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			} catch (SocketTimeoutException e1) {
				// Replaces a timeout with the localized timeout text; SocketTimeoutException is an
				// IOException, so callers handle it in their IOException branch.
				throw new SocketTimeoutException(
						context.getResources().getString(
								R.string.timeout_exception));
			} catch (IOException ex) {
				// An exact "Connection refused" (ignoring case) also becomes the timeout text;
				// every other IO failure becomes the no-internet message.
				if ("Connection refused".equalsIgnoreCase(ex.getMessage())){
					throw new IOException(
							context.getResources()
									.getString(
											R.string.timeout_exception));
				}else {
					throw new IOException(Utility.getNoInternetErrorMessage(context));
				}
			}
			return in;
		}
	}
	
	/**
	 * Posts a status query or an enable/disable flag, then writes any true/false reply to the
	 * cache and resyncs the checkbox.
	 */
	public static class PeopleEnableTaskForSettings extends AsyncTask<String, String, Boolean>{
		private String response = "";
		/**
		 * "true" means a status query with no flag; any other value makes updatePeopleSettings
		 * append flag=<third execute argument>.
		 */
		private String get_status;
		private WeakReference<CheckBox> checkbox;
		
		public WeakReference<Context> mcontext;
		
		
		
		public String getResponse() {
			return response;
		}
		PeopleEnableTaskForSettings(Context context, CheckBox checkBox, String string){
		this.mcontext = new WeakReference<Context>(context);
		this.get_status = string;
		this.checkbox = new WeakReference<CheckBox>(checkBox);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			
			Context context = mcontext.get();
			if (context == null) {
				// Returns false when the Context is gone, so no request is made.
				return false;
			}
			String userName = args[0];
			String password = args[1];
			String operation = args[2];
			
			if(Utility.isOnline1(context)){
				response =updatePeopleSettings(userName , password, operation,context);
				return true;
			}
			else{
				return false;
			}
		} 
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Context context = mcontext.get();
			if (context == null) {
				return;
			}
			SharedPreferences.Editor editor = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context),Context.MODE_PRIVATE).edit();
			
			// Only an exact "true" or "false" (ignoring case) updates the cache; error text leaves
			// it alone. The box is then reset from the cache in every case where the CheckBox
			// still exists.
			if (this.response.equalsIgnoreCase("true")) {
				editor.putBoolean("people",true);
			}
			else if (this.response.equalsIgnoreCase("false")) {
				editor.putBoolean("people",false);
			}
			editor.apply();
			if(checkbox.get() != null){
				changeChecboxStatus(context, checkbox.get());
			}
		}

		private String updatePeopleSettings(String userName, String password,String operation,Context context) {
			String result = null;
			InputStream inputStream = null;
			ByteArrayOutputStream bos = null;
			try {
				String accUri = "https://app.backup-service.example/appjsp/IDFRStatus.jsp";

				String param;
				// Form parameters are URL-encoded, e.g. username "a b" becomes
				// "username=a+b&password=...", and in flag mode "&flag=enable" or "&flag=disable"
				// is added.
				if(get_status.equalsIgnoreCase("true")){
					param = "username=" + URLEncoder.encode(userName,"UTF-8") + "&password=" + URLEncoder.encode(password,"UTF-8");
				}else{
					param = "username=" + URLEncoder.encode(userName,"UTF-8") + "&password=" + URLEncoder.encode(password,"UTF-8") + "&flag=" + URLEncoder.encode(operation,"UTF-8");
				}
				// ********Web service call (Start) ******** //
				inputStream = OpenHttpConnectionForOtp(userName,password, accUri,param,context);
				// ********Web service call (End) ******** //
				bos = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int read = 0;
				while ((read = inputStream.read(buffer)) >= 0) {
					bos.write(buffer, 0, read);
				}
				byte[] responseByteArray = bos.toByteArray();
				String messageStr = new String(responseByteArray);
				JSONObject jObject = new JSONObject(messageStr);
				// Requires a "message" key; if it is missing, the generic catch returns the
				// ERROR_EXCEPTION text instead.
				jObject.getString("message");
				
				// For {"message":"...","face_enabled":"true"} this returns "true"; without the key
				// it returns the raw body, which onPostExecute ignores.
				if(jObject.has("face_enabled")){
					result = jObject.getString("face_enabled");  //true or false 
				}else{
					result = messageStr;  //raw server response
				}

			} catch (IOException e) {
				String message = e.getMessage();
				AppLogger.log(context, "PeopleEnableTask --->>"+ Utility.getStackTrace(e) + " :: ErrorMessage = "+ message);
				if (message.contains("Connection refused")) {
					result = "ACCOUNT IS UNDER MAINTENANCE";
				} else if (message.contains(context.getResources().getString(R.string.server_error_no_network))){

					result = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
				}
				else {
					result = context.getResources().getString(R.string.server_error_connection_msg);
				}
			} catch (Exception e) {
				e.getStackTrace();
				result = context.getResources().getString(R.string.ERROR_EXCEPTION);
			} finally {
				try {
					inputStream.close();
					bos.close();
				} catch (Exception e) {
					Log.e("", "");
				}
			}
			return result;
		}
		/**
		 * Form POST using the client-certificate socket factory; each of the four certificate
		 * failures becomes an IOException with the client_certificate_exception text.
		 */
		private InputStream OpenHttpConnectionForOtp(String userName,String password, String accUri, String param,Context context) throws IOException {
			InputStream in = null;
			HttpsURLConnection urlConnection;
			try {
				URL url = new URL(accUri);
				urlConnection = (HttpsURLConnection) url.openConnection();
				try {
					urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
				} catch (CertificateException e1) {
					throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
				} catch (NoSuchAlgorithmException e1) {
					throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
				} catch (KeyStoreException e1) {
					throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
				} catch (KeyManagementException e1) {
					throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
				}

				
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
	
				DataOutputStream wr = new DataOutputStream(
						urlConnection.getOutputStream());
				// writeBytes keeps only the low byte of each char, which works because the
				// parameters are URL-encoded ASCII.
				wr.writeBytes(param);
				wr.flush();
				wr.close();
				in = urlConnection.getInputStream();
	
				String encoding = urlConnection.getContentEncoding();
				// checking gzip compressed data
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(in);
				}
			} catch (IOException ex) {
				// Rethrows with the same message, or with the generic server-connection text when
				// the message is null, so the caller's contains() checks get a string.
				String exceptionMsg = ex.getMessage();
				if(exceptionMsg != null)
					throw new IOException(exceptionMsg);
				else
					throw new IOException(context.getResources().getString(R.string.server_error_connection_msg));
			}
			return in;
		}
		
		
	}
}
