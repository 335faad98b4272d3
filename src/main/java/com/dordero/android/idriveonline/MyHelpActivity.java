/*
 * Shows a list of help questions loaded over HTTPS as JSON and opens the answer for a tapped
 * question in MyWebView. onCreate sets up an empty list and starts HelpTask, which shows progress
 * dialog 0 and then, off the main thread, has getFaqList fill the task's own faqList and return a
 * status string. When the task ends, onHelpTaskCompleted either swaps that list into m_orders and
 * refreshes the adapter, or turns the status into a toast, sometimes clears stored data, and
 * finishes the activity. Pressing back cancels the task and detaches it, so a late result is not
 * delivered.
 */
package com.dordero.android.idriveonline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelpActivity extends IDriveActivity {  
	private OrderAdapter m_adapter;
	private String strURL;	
	/**
	 * Each row is a two-element list: index 0 is the question text shown in the list and index 1
	 * is the answer string handed to the web view. It starts empty, so getCount returns 0 until a
	 * successful fetch replaces the whole list.
	 */
	private ArrayList<ArrayList<Object>> m_orders = null;
	private HelpTask helpTask;
	int width;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState, getClass().getName());
		setContentView(R.layout.help);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.help);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0,0);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

		      
		strURL = "https://www.faq-host.example/photos/android-help/android-faq-list.txt";
		
		ListView listView = (ListView)findViewById(R.id.listView);
		this.m_orders = new ArrayList<>();
		this.m_adapter = new OrderAdapter();
		listView.setItemsCanFocus(false);	
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
		listView.setAdapter(m_adapter);			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position indexes m_orders directly, because the adapter's getItem and
			// getItemId return no real data.
			ArrayList<Object> clickedItem = m_orders.get(position);
			goToWebView(clickedItem.get(1).toString());
		  	}          	
		});									 	
			
		// The executor starts the fetch off the main thread; onPreExecute runs first and shows
		// dialog 0.
		helpTask = new HelpTask(this);
		helpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}

	public boolean onOptionsItemSelected(MenuItem item) {// to handle home button click
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		// The super call still runs after finish(), so the home item is passed on as well as
		// handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
			// Id 0 is the loading dialog that HelpTask.onPreExecute shows and onHelpTaskCompleted
			// drops with removeDialog(0), so each showDialog(0) builds a fresh one.
			case 0:
				ProgressDialog progressDialog=new ProgressDialog(MyHelpActivity.this);
				// The back key can dismiss it, but a touch outside the dialog cannot.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
				dialog = progressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;

		}

		return dialog;
	}
	
	private void goToWebView(String strLink)
    {
		 Intent webActivity = new Intent(MyHelpActivity.this, MyWebView.class);
		 webActivity.putExtra("link", strLink);
		 startActivity(webActivity);
    }

	
	/**
	 * Reads the m_orders field on every call, so once onHelpTaskCompleted reassigns that field,
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	private class OrderAdapter extends BaseAdapter {
        LayoutInflater vi;
        
        @Override 
        public int getCount(){
           return m_orders.size();
        } 
         
        @Override 
        public Object getItem(int position){ 
           return null;
        } 
 
        @Override 
        public long getItemId(int position){  
           return 0; 
        } 
         
        @Override 
        public View getView(int position, View convertView, ViewGroup parent){ 
           View v = convertView;
           if (v == null) { 
        	  // The inflater is looked up once, and only when a row has to be inflated rather than
        	  // reused from convertView.
        	  if(vi == null){
        		  vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	  }
              v = vi.inflate(R.layout.helpdata, null);
           }
           
           ArrayList<Object> o = m_orders.get(position);
           if (m_orders != null && m_orders.size() >0){
        	   TextView tFaqName = (TextView)v.findViewById(R.id.faqname);  
        	   tFaqName.setText(o.get(0).toString());
           }           
           return v; 
        } 
    } 
	
	/**
	 * Reads the whole response into one string, then expects an object whose "tree" object holds
	 * an "item" array of objects with "_question" and "_answer" keys. Each entry becomes one row
	 * in faqList. It returns "SUCCESS" or a message string that onHelpTaskCompleted matches on.
	 */
	private String getFaqList(ArrayList<ArrayList<Object>> faqList){
		InputStream response = null;
		try
		{
			response = OpenHttpConnectionForFaq(strURL);								
			BufferedReader reader = new BufferedReader(new InputStreamReader(response));
			StringBuilder sb = new StringBuilder();
			String line = "";
			// Lines are joined without their line breaks, which leaves the JSON text parseable.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String result = sb.toString(); 
			// A body that is empty or only whitespace is reported as no response rather than as a
			// JSON error.
			if(result.trim().equals("")){
				return getResources().getString(R.string.ERROR_NO_RESPONSE);
			}
			try
			{				
				JSONObject jsonObjRes = new JSONObject(result);
				JSONObject jsonData = jsonObjRes.getJSONObject("tree");
				JSONArray jsonArray = jsonData.getJSONArray("item");
				for(int i=0; i < jsonArray.length(); i++){
    				JSONObject childJSONObject = jsonArray.getJSONObject(i);
    				String strOrderNo = childJSONObject.getString("_question");
    				String strDate = childJSONObject.getString("_answer");
    				ArrayList<Object> o = new ArrayList<>();

    				o.add(0, strOrderNo);
    				o.add(1, strDate);
    				// faqList starts empty, so add(i, o) appends. If an entry lacks a key, the
    				// loop stops with a JSONException, but earlier rows stay only in the task's
    				// list, since m_orders is replaced only on "SUCCESS".
    				faqList.add(i, o);
				}
				return "SUCCESS";				
			}
			catch(JSONException e)
			{					
				return getResources().getString(R.string.ERROR_CLIENTPROTOCOL);				
			}
		}
		catch(ClientProtocolException cProEx)
		{			
			return getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
		}
		catch (IOException iOEx)
		{
			// A refused connection becomes the literal "ACCOUNT IS UNDER MAINTENANCE", which
			// onHelpTaskCompleted maps to the maintenance toast.
			if(iOEx.getMessage() != null && iOEx.getMessage().contains("Connection refused"))
			{
				return "ACCOUNT IS UNDER MAINTENANCE";
			}
			return getResources().getString(R.string.server_error_connection_msg);
		}		
		catch (Exception exError)
		{			
			return  getResources().getString(R.string.ERROR_EXCEPTION);
		}
		
		finally
		{
			// The stream is closed on every return path, and a failure while closing is ignored.
			if (response != null)
			{
				try
				{
					response.close();
				}
				catch(Exception e){

				}
			}
		}
	}
	
	/**
	 * Runs on the main thread, from onPostExecute or from setActivity. Any status other than
	 * "SUCCESS" removes the dialog, shows a message, and ends the activity. Several branches also
	 * wipe stored app data through Utility.deleteAlldata.
	 */
	public void onHelpTaskCompleted()
    {
		String strResult = helpTask.getResult();
		if(strResult.equalsIgnoreCase("SUCCESS"))
		{
			m_orders = helpTask.faqList;
			removeDialog(0);
			m_adapter.notifyDataSetChanged();
		}
		else
		{
			removeDialog(0);

			if(strResult.toLowerCase().contains("invalid username or password") ||
					strResult.equalsIgnoreCase("INVALID PASSWORD")){
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
			} else if (strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();
			} else if (strResult.contains("ACCOUNT IS BLOCKED")){
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.account_blocked, Toast.LENGTH_SHORT).show();
			}else if (strResult.contains("INVALID SERVER ADDRESS")){
				// This case shows no toast. It starts a background refresh of the server address
				// and then finishes like the others.
				getServerThreadCall();
			}else if(strResult.contains("ACCOUNT NOT YET CONFIGURED")){
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(), R.string.accountnotyetconfigured, Toast.LENGTH_SHORT).show();
			} else if (strResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(getApplicationContext());
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			} else {
				// Any other status is shown as it is, including the no-internet message from
				// doInBackground.
				Toast.makeText(getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
    } 
	 
	 
	 /**
	  * Opens an HTTPS connection to the given address and returns its input stream, which the
	  * caller must close. An IOException is rethrown with its own message when it has one, so
	  * getFaqList can still see "Connection refused". Otherwise the resource connection message is
	  * used.
	  */
	 private InputStream OpenHttpConnectionForFaq(String city) throws IOException, ClientProtocolException
	 {
		 InputStream in = null;
		 try
		 {
			 URL url = new URL(city);
			 HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			 connection.connect();
			 in = connection.getInputStream();


		 }
		 catch (ClientProtocolException e) {
	         throw new ClientProtocolException(e.getMessage());
	     }
		 catch(IOException ex){
			 String errorMsg = ex.getMessage();
			 if(errorMsg!=null){
				 throw new IOException(errorMsg);
			 }
			 else{
				 throw new IOException(getResources().getString(R.string.server_error_connection_msg));
			 }
		 }
		 return in;
	 }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the shared static flag on IDriveActivity before the key goes to super.
			IDriveActivity.isBackPressed = true;
			if (helpTask != null) {
				helpTask.cancel(true);
				// Detaching means notifyActivityTaskCompleted finds a null activity, so a result
				// that arrives late is dropped instead of finishing or updating this screen.
				helpTask.setActivity(null);
			}


		}
		return super.onKeyDown(keyCode, event);
	}



	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Runs on a plain new thread, because HttpUtils.getServerAddress is handed stored credentials,
	 * which default to empty strings when none are saved.
	 */
	private void getServerThreadCall()
	{
		Runnable runnable = new Runnable() {

			public void run()
			{
				SharedPreferences prefsPrivate = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String user_Id = prefsPrivate.getString("username", "");
				String password = prefsPrivate.getString("password", "");
				HttpUtils.getServerAddress(user_Id, password, getApplicationContext(), false);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}


	/**
	 * Keeps the status string and its own faqList until the activity reads them in
	 * onHelpTaskCompleted. The completed flag lets setActivity deliver a result that finished
	 * while no activity was attached.
	 */
	private class HelpTask extends AsyncTask<String, Void, Void> {
		
		private boolean completed;
		private MyHelpActivity activity;
		private String strResult = "";
		ArrayList<ArrayList<Object>> faqList = new ArrayList<>();

		private HelpTask(MyHelpActivity activity) {
			this.activity = activity;
		}

		public String getResult() {
			return strResult;
		}

	   @Override
	   protected void onPreExecute() {
		   activity.showDialog(0);
	   }

	   protected Void doInBackground(String... urls) {
		   // The connectivity check comes first, so no request is made offline and the status
		   // becomes the no-internet message.
		   if (Utility.isOnline1(MyHelpActivity.this)) {
			   strResult = getFaqList(faqList);
		   } else {
			   strResult = getResources().getString(R.string.NO_INTERNET_CONNECTION);
		   }
		   return null;
	   }
       
      @Override
      protected void onPostExecute(Void noData) {
         completed = true;
         notifyActivityTaskCompleted();
       }
      
      /**
       * If the task has already completed, attaching an activity delivers the stored result to it
       * at once.
       */
      private void setActivity(MyHelpActivity activity) {
         this.activity = activity;
         if (completed) {
            notifyActivityTaskCompleted();
         }
      }
      
      private void notifyActivityTaskCompleted() {
         if (null != activity) {
            activity.onHelpTaskCompleted();
         }
       }
           
   } 


}
