/*
 * Lets the user enter and confirm a private encryption key, then posts it to the account's server
 * to set up private encryption. The set button, or the done/Enter action on the confirm field,
 * validates both fields, shows a progress dialog and runs EncTask on a thread pool. In the
 * background, configureAccount reads the server name and credentials from "IDrivePrefFile", sends
 * a POST through OpenHttpConnectionForEncConfig and turns the XML reply into a result string. When
 * the task finishes, onEncDefaultTaskCompleted dismisses the dialog. It then either records the
 * setup and opens the next screen, or shows the error.
 */
package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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

public class SetPrivateEncryptionFragment extends Fragment implements View.OnClickListener{

	private Context mContext;
	private View oView;
	/**
	 * Progress dialog created lazily by showDialogFromFragment and reused across calls; onDestroy
	 * drops the reference.
	 */
	private MyDialogFragment newFragment = null;
	/**
	 * Filled from preferences in configureAccount; these initial values are only the fallbacks
	 * passed to getString when a key is absent.
	 */
	private String strEvsServerName, strUsername ="", strPassword ="";
	/**
	 * encType is set per request: "private" for a non-empty key, "default" for an empty one.
	 */
	private String strStatus, strResponse,encType = "";
	private XMLParser parser;
	EncTask enctask;
	/**
	 * Response stream and its copy buffer for the current request, shared with the finally block
	 * in configureAccount that closes both.
	 */
	private InputStream in;
	private ByteArrayOutputStream bout;
	HttpsURLConnection httpConn;
	public SharedPreferences settings;
	Dialog myStatusDialog = null;
	String encPass = "", encConfirmPass = "";
	ClearableEditText encValue = null;
	ClearableEditText confirmEncValue = null;
	Button defaultEncr = null;
	String strEncStatus = "";

	public SetPrivateEncryptionFragment() {}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_set_private_encryption_key, container, false);

			// Application context kept for the background task, which uses it to check
			// connectivity, read resources and build the SSL socket factory.
			mContext = getActivity().getApplicationContext();

			Toolbar toolbar = view.findViewById(R.id.toolbar);
			toolbar.setTitle(R.string.set_encryption_description);
			toolbar.setPadding(0, 0, 0, 0);
			toolbar.setContentInsetsAbsolute(0, 0);

			((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					handleBackButton();
				}
			});

			// Phones are locked to portrait; tablets keep their current orientation handling.
			if (!Utility.isTabletDevice(getActivity().getApplicationContext())) {
				Utility.setOrientationToPortrait(getActivity());
			}
		    Utility.setStatusBarColor(getActivity().getWindow(), ContextCompat.getColor(getActivity(), R.color.statusbar_color_backupall));

			SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
													
			strEncStatus = settings.getString("configstatus", "");
			
			encValue = (ClearableEditText) view.findViewById(R.id.enter_priv_key);
			confirmEncValue = (ClearableEditText) view.findViewById(R.id.confirm_priv_key);

			defaultEncr = (Button) view.findViewById(R.id.set_priv_enc_button);
			defaultEncr.setOnClickListener(this);

			// Lets the keyboard submit the form from the confirm field. Soft-keyboard actions
			// arrive with a null event and only IME_ACTION_DONE submits. Hardware keys arrive with
			// an event, and either DONE or an Enter key-down submits.
			confirmEncValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event != null) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							onClick(defaultEncr);
							return true;
						}
					} else {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							onClick(defaultEncr);
							return true;
						}
					}
					return false;
				}
			});

			// Forces the soft keyboard open and focuses the first key field so typing can start at
			// once; onPause and onDestroy hide it again.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			encValue.requestFocus();

		return view;
	}

	/**
	 * Clears both key fields before popping this fragment, so the typed key does not stay in the
	 * views, then returns to the previous back-stack entry.
	 */
	private void handleBackButton(){
		if(encValue != null){
			encValue.setText("");
		}
		if(confirmEncValue != null){
			confirmEncValue.setText("");
		}
		Utility.hideSoftKeyboard(getActivity());
		getActivity().getSupportFragmentManager().popBackStack();
	}

    @Override
    public void onPause() {

        super.onPause();

        Utility.hideSoftKeyboard(getActivity());
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utility.hideSoftKeyboard(getActivity());
		newFragment = null;		
	}

	@Override
	public void onClick(View v) {
		
		// Checks run in a fixed order and only the first failure is shown. With trimmed input,
		// "abc12" (5 chars) fails the 6–255 length check. "abcdef" confirmed as "abcdeg" fails the
		// match check. "abcdef" confirmed as "abcdef" starts the task.
		if (v.getId() == R.id.set_priv_enc_button)
		{
				InputMethodManager inputManager = (InputMethodManager) encValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.hideSoftInputFromWindow(encValue.getApplicationWindowToken(),0);
			    
			    encPass = encValue.getText().toString().trim();
			    encConfirmPass = confirmEncValue.getText().toString().trim();
			    								
			if (encPass.equals("")){
				Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_ENCRYPTION_KEY_EMPTY, Toast.LENGTH_SHORT).show();
			}else if (encPass.length() < 6 || encPass.length() > 255)
			{
				Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_ENCRYPTION_KEY_LENGTH, Toast.LENGTH_SHORT).show();
			}else if(encConfirmPass.equals("") || !encPass.equals(encConfirmPass)){
				Toast.makeText(getActivity().getApplicationContext(), R.string.ENCRYPTION_KEY_DONOT_MATCh, Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before the task starts, so the background step and
				// onEncDefaultTaskCompleted always have a "dialog" fragment to dismiss.
				String[] taskParam = {encPass};
				enctask = new EncTask();		
				showDialogFromFragment(1);
				enctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParam);
			}
		}
	}


	/**
	 * Runs on the EncTask background thread. It returns "SUCCESS", a localized error string, the
	 * marker "ACCOUNT IS UNDER MAINTENANCE", or "" when the reply is neither SUCCESS, an
	 * invalid-server answer nor "error". The caller compares this string to pick its message.
	 */
	private String configureAccount(String privateKey) {
        String strResult = "";
		SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        strEvsServerName = settings.getString("servername", strEvsServerName);
		String configureurl = "https://"+strEvsServerName+"/sc/evs/configureAccount";
    	strUsername = settings.getString("username", strUsername);	
    	strPassword = settings.getString("password", strPassword);
    	
    	// An empty key selects default encryption; keys coming from onClick are never empty
    	// because validation rejects them.
    	if(privateKey.equalsIgnoreCase(""))
    		encType = "default";
    	else
    		encType = "private";

        settings.getString("dedup", "no");

	        try {
			    in = OpenHttpConnectionForEncConfig(configureurl,strUsername,strPassword,encType,privateKey);

	            bout = new ByteArrayOutputStream();
	    	    byte[] buffer = new byte[1024];

	            int readCtr = 0;

				// Copies the body in chunks of up to 1024 bytes until read returns -1; a 0-byte
				// read just loops again.
				while ((readCtr = in.read(buffer)) >= 0) {
					 bout.write(buffer, 0, readCtr);
				}
				
			    byte[] response = bout.toByteArray();
			    strStatus = new String(response, "UTF-8");

			    // A body that is empty or only whitespace counts as no response, and parsing is
			    // skipped.
			    if((strStatus.trim()).equals(""))
			    {
			   		strResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
			   				
				}

				else{
		            	parser = new XMLParser(8,getActivity().getApplicationContext());
					parser.parseDocument(strStatus);
		            
					strResponse = parser.getResponse();					
		 		
		 		// On SUCCESS, the device id, configstatus "set" and configtype "private" are
		 		// written and both backup flags are reset. commit writes synchronously, so the
		 		// stored state is in place before the key is saved and the task reports back.
		 		if(strResponse.equals("SUCCESS"))
		 		{
				    
				    SharedPreferences.Editor editor = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit();
				    String devicename1 = Utility.getDeviceID(getActivity().getApplicationContext());
			    	editor.putString("advertising_id", devicename1);
		            editor.putString("configstatus", "set");
		            editor.putString("configtype", "private");							            
		 			editor.putBoolean("isbackup", false);							            
		            editor.putBoolean("isbackupallfrag", false);
		            editor.commit();

				    Utility.setEncryptedPvtKey(getActivity().getApplicationContext(), privateKey);
					strResult = strResponse;
				
				}
				else 
				{
					// For an invalid server address, strResult stays "", so the caller shows an
					// empty toast while the server lookup runs on its own thread.
					if(strResponse.indexOf("INVALID SERVER ADDRESS") != -1 )
					{
						// refresh the stored server address in the background
						getServerThreadCall();
					}
					else if(strResponse.equalsIgnoreCase("error"))		
					{
						strResult = getResources().getString(R.string.ERROR_INVALID_ENCRYPTION_KEY);
							
					}
				}
				}
			} catch (IOException e) {
				// "Connection refused" is mapped to a marker that onEncDefaultTaskCompleted
				// matches case-insensitively to show the maintenance message. Other I/O failures
				// become the generic connection error.
				if(e.getMessage() != null && e.getMessage().contains("Connection refused"))
				{
					strResult = "ACCOUNT IS UNDER MAINTENANCE";
				}
				else
				{
					strResult = mContext.getResources().getString(R.string.server_error_connection_msg);
				}
				 
			}catch(Exception e){
				strResult = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
						 
			}
            finally{
            	// Any close failure is swallowed. That includes in or bout never being assigned
            	// when the request failed early, which throws here and is caught.
            	try{
            	in.close();
            	bout.close();
            	httpConn = null;
            	}catch(Exception e)
            	{
            		
            	}
            }                
            
			return strResult;	
	    }

	private InputStream OpenHttpConnectionForEncConfig(String urlString, String userName, String password,String encType,String pvtenckey) throws IOException {
	            String postData = "";
		        InputStream in = null;

	            try{
	                postData = "uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd=" + URLEncoder.encode(
		            password, "UTF-8") + "&enctype=" + URLEncoder.encode(encType, "UTF-8");
	
		        if(encType.equalsIgnoreCase("private"))
		            postData += "&pvtkey=" + URLEncoder.encode(pvtenckey, "UTF-8");
				
				URL url = new URL(urlString);
				HttpsURLConnection conn = null;

				conn = (HttpsURLConnection) url.openConnection();
				try {
					// All four certificate setup failures become the same IOException, so
					// configureAccount handles them in its I/O branch.
					conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
				} catch (CertificateException e) {
					throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
				} catch (NoSuchAlgorithmException e) {
					throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
				} catch (KeyStoreException e) {
					throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
				} catch (KeyManagementException e) {
					throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
				}

				conn.setRequestMethod("POST");
				// Requests gzip; the stream is wrapped in GZIPInputStream only when the server
				// declares gzip content encoding.
				conn.setRequestProperty("Accept-Encoding", "gzip");
				conn.setRequestProperty("User-Agent", "IDriveOnline-Android" + "(" + Utility.getVersionName(mContext) + ")");
		        conn.setUseCaches(false);
		        conn.setDoInput(true);
		        conn.setDoOutput(true);

		        // Writing to the output stream with doOutput set sends the body as the POST
		        // payload before the response is read.
		        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

		        wr.writeBytes(postData);
		        wr.flush();
		        wr.close();


				in = conn.getInputStream();
				// getInputStream above throws IOException for HTTP error statuses, so only
				// successful replies reach the decoding check.
				String contentEncoding = conn.getContentEncoding();
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")){
					in = new GZIPInputStream(in);
				}
				return in;
	        }catch(IOException ie){

                // Rethrows with the original message so configureAccount can search it for
                // "Connection refused"; a null message is replaced with the localized connection
                // error.
                String strExceptionMessage = ie.getMessage();
	        	if(strExceptionMessage != null)
				{
					throw new IOException(strExceptionMessage);
				}
				else
				{
					 throw new IOException(getResources().getString(R.string.server_error_connection_msg)); 
				}
	        }
	    }
	   /**
	    * Runs on the main thread from onPostExecute. It dismisses the dialog first, then stops if
	    * the fragment is no longer attached, since everything below needs the activity.
	    */
	   private void onEncDefaultTaskCompleted() {
			removeDialog();
			if (getActivity() == null) {
				return;
			}
			Bundle bundle = getArguments();
			String strResult = enctask.getResult();
			
			if(strResult.equalsIgnoreCase("SUCCESS")){
				
                // The success path refreshes duplicate-check state, sets the launch flag with an
                // async apply, and starts a sync configuration task only when syncEnabled is
                // "YES".
                UtilityWorkManager.getDeviceIDForDuplicateCheck(getActivity().getApplicationContext());
				SharedPreferences ideviceprefs = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                String isSyncEnabled = ideviceprefs.getString("syncEnabled", "NO");
                SharedPreferences.Editor editor = ideviceprefs.edit();
                editor.putBoolean("launchfromdevicefragmentdedup",true);
                editor.apply();
                if(isSyncEnabled.equalsIgnoreCase("YES")){
                    new SyncConfigurationTask(getActivity().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

				  	 	// Resets the photo and video counts to "0" in the per-user preferences
				  	 	// file named by Utility.getPreferenceNameWithUsername.
				  	 	SharedPreferences prefs = getActivity().getSharedPreferences(
								Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE);
				  	 	SharedPreferences.Editor edit_prefs = prefs.edit();

				  	 	 edit_prefs.putString("photoscountinaccount", "0");
				  	 	 edit_prefs.putString("videoscountinaccount", "0");

				  	 	edit_prefs.commit();

				  	 	
				  	 	// With no arguments, or with arguments lacking a non-empty "shareid", the
				  	 	// user goes to BackupallActivtiy_New with isfromsignup. With a non-empty
				  	 	// shareid, ShareListActivity opens for that share. Each path finishes the
				  	 	// host activity.
				  	 	if(bundle == null)
				  	 	{
							Intent registerIntent = new Intent(getActivity().getApplicationContext(), BackupallActivtiy_New.class);
				            registerIntent.putExtra("isfromsignup", true);
				            startActivity(registerIntent);
				            getActivity().finish();
				  	 	}
				  	 	else
				  	 	{
				  	 		String strShareId = bundle.getString("shareid");
						    if(strShareId != null && !strShareId.equals(""))
						    {
							    Intent i = new Intent(getActivity().getApplicationContext(), ShareListActivity.class);
			                    i.putExtra("shareid", strShareId);
			                    i.putExtra("isfrombrowser", true);
			    				startActivity(i);
			    				getActivity().finish();
						    }
						    else
						    {
						    	Intent registerIntent = new Intent(getActivity().getApplicationContext(), BackupallActivtiy_New.class);
					            registerIntent.putExtra("isfromsignup", true);
					            startActivity(registerIntent);
					            getActivity().finish();
						    }
				  	 	}
			  	 	
			}else{

				SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences(
						"IDrivePrefFile", Context.MODE_PRIVATE);
		           
		        // On failure, the stored username is cleared only if the account has not already
		        // been configured (configstatus is not "set").
		        String strEncStatus = settings.getString("configstatus", "");
		           
		        SharedPreferences.Editor edit = settings.edit();
		            
		        if(!strEncStatus.equalsIgnoreCase("set")){
		            edit.putString("username", "");
				    edit.commit();
		        }
				
				// The maintenance marker gets a long toast, the connection error a toast through
				// Utility, and any other result, including "" or the no-internet text, is shown
				// as-is.
				if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
				
						Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
				}else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
					Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
				}else{
					Toast.makeText(getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
				}
			}
	}


	/**
	 * Takes the key as params[0] and keeps the outcome in strResult. onEncDefaultTaskCompleted
	 * reads it through getResult once onPostExecute runs.
	 */
	private class EncTask extends AsyncTask<String, Void, Void>
		{
			private String strResult = "";
			private PrivEncryptionDialog oTitlesFragment;

			public String getResult() {
				return strResult;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(String... params) {
				// When offline, no request is made and the no-internet text becomes the result.
				// The dialog is dismissed here and again in onEncDefaultTaskCompleted.
				if(Utility.isOnline1(mContext))
				{
					strResult = configureAccount(params[0]);
				}
				else
				{
					removeDialog();
					strResult = mContext.getResources().getString(R.string.NO_INTERNET_CONNECTION);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				notifyActivityTaskCompleted();
			}

			private void notifyActivityTaskCompleted() {
				onEncDefaultTaskCompleted();
			}

		}

	/**
	 * Adds the progress dialog under the tag "dialog" on the back stack. If a MyDialogFragment is
	 * already tagged and ours is showing, it is removed and re-added. If it is not showing, a
	 * fresh instance replaces newFragment first. IllegalStateException from committing, for
	 * example after state is saved, is printed and ignored.
	 */
	public void showDialogFromFragment(int id) {

			try{
				Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(
						"dialog");

				if(newFragment == null) {
					newFragment = new MyDialogFragment(id,getActivity());
				}
				if (prev != null && prev instanceof MyDialogFragment) {

					if (newFragment.getDialog() != null && newFragment.getDialog().isShowing()) {
						getActivity().getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.add(newFragment, "dialog");
						ft.addToBackStack(null);
						ft.commit();
					}else{
						newFragment = new MyDialogFragment(id,getActivity());
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.remove(newFragment);
						ft.add(newFragment, "dialog");
						ft.addToBackStack(null);
						ft.commit();
					}
				} else {
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.remove(newFragment);
					ft.add(newFragment, "dialog");
					ft.addToBackStack(null);
					ft.commit();
				}
			}catch (IllegalStateException e){
				e.printStackTrace();
			}

		}

	/**
	 * Runs the server address lookup on a new thread with values read from "IDrivePrefFile"; the
	 * final false is passed through to HttpUtils.getServerAddress.
	 */
	private void getServerThreadCall() {
		Runnable runnable = new Runnable() {
	        public void run() {
	    	SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
	   		String	strWebSite = settings.getString("username", "");
	   		String	strUserName = settings.getString("password", "");
			HttpUtils.getServerAddress(strWebSite, strUserName, getActivity().getApplicationContext(), false);
	        }
		};

		Thread myThread = new Thread(runnable);
		myThread.start();
	}

	/**
	 * Dismisses the "dialog" fragment only when its dialog is showing. A missing fragment throws
	 * inside the try, which is caught, so calling this with no dialog does nothing.
	 */
	public void removeDialog() {
		try{
			DialogFragment restoreprogressfragment = (DialogFragment)
					getActivity().getSupportFragmentManager().
							findFragmentByTag("dialog");
			if (restoreprogressfragment.getDialog() != null
					&& restoreprogressfragment.getDialog().isShowing()) {
				restoreprogressfragment.dismiss();
			}
		}catch (Exception e){

		}
	}

	public void displaydata(){

	}

}
