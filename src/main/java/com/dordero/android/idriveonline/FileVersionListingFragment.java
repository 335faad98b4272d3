/*
 * Shows, in a dialog, the stored versions of one file and opens the version the user taps.
 * onCreateView reads the file and drive details from the arguments, binds an empty list to
 * OrderAdapter and starts GetFileVersions. That task's background step calls getVersionForFile,
 * which POSTs the credentials and path through OpenHttpConnectionForContactVersion, parses the XML
 * reply and rebuilds m_orders as four-entry rows of version, date, size and date. When the task
 * ends, onVersionTaskCompleted copies those rows into the adapter and sorts them, or acts on the
 * error text, and a tap hands the chosen row to PagerFragmentOtherFiles.callOpenFile.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.util.AsyncTask;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.ClientProtocolException;

public class FileVersionListingFragment extends IDriveDialogFragment{
	
	private OrderAdapter m_adapter;
	/**
	 * Created empty in onCreateView and given to the adapter as its own list; getVersionForFile
	 * later points this field at a new list built on the background thread, so the adapter only
	 * sees those rows once onVersionTaskCompleted copies them across.
	 */
	private ArrayList<Object> m_orders = null;
	/**
	 * Application context set in onAttach; the background step, the adapter's getView and the
	 * error handling all read it.
	 */
	Context context;
	private String strSyncEnabled = "";
	SharedPreferences settings = null;
	private String strSelectedDrivePath = "";
	private ListView lv = null;
	private String strFileName = "";
	private String strFilePath = "";
	/**
	 * Any value other than "1" means the regular account; "1" switches getVersionForFile and
	 * getServerThreadCall to the sync server and credentials and skips the dedup request
	 * parameters.
	 */
	private String strIsFromSync = "0";
	/**
	 * Date passed to callOpenFile for the row at position 0 and for the single-version fallback
	 * when the server reports no versions.
	 */
	private String lmd = "";
	ArrayList<Object> pageResult = null;
	String selectedDriveName = "";
	private TextView textEmpty = null;
	private GetFileVersions versionTask = null;
	private String strResultData = "";
	private FragmentActivity ofragActivity=null;
	/**
	 * Sent as device_id only on the dedup branch of the request.
	 */
	private String deviceServerID ;
    String strDeviceID = "";
    String strDeviceName = "";
    private ArrayList<Hashtable<String, String>> listTotalData = null;
	private Hashtable<String, String> tempTableData = null;
	private ArrayList<String> tpm_orders = null;
	
	/**
	 * onCreateView reads the keys drivepath, drivename, filename, filepath, is_fromSync, lmd and
	 * deviceserverID from these arguments.
	 */
	public static FileVersionListingFragment getInstance(Bundle args) {
		FileVersionListingFragment fg = new FileVersionListingFragment();
		fg.setArguments(args);
		return fg;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// The dialog stays open until a tap on a row or a result from the task calls dismiss.
		getDialog().setCanceledOnTouchOutside(false);
	    if(bundle != null) {
	    	strSelectedDrivePath = bundle.getString("drivepath");
	    	selectedDriveName = bundle.getString("drivename");
	    	strFileName = bundle.getString("filename");
	    	strFilePath = bundle.getString("filepath");
        	strIsFromSync = bundle.getString("is_fromSync");
        	lmd = bundle.getString("lmd");
        	deviceServerID=bundle.getString("deviceserverID");
	    }
	    
	    // A bundle without is_fromSync yields null here; defaulting to "0" keeps the later
	    // equalsIgnoreCase calls on this field from throwing.
	    if(strIsFromSync == null)
	    	strIsFromSync = "0";
	    
	    View layoutView = inflater.inflate(R.layout.contactversion, null);
	    
	    lv = (ListView)layoutView.findViewById(android.R.id.list);
		// textEmpty carries the status: loading while the task runs, cleared when rows exist,
		// NO_VERSIONS when the list stays empty.
		textEmpty = (TextView)layoutView.findViewById(R.id.empty);
		m_orders = new ArrayList<Object>();
		m_adapter = new OrderAdapter(getActivity().getApplicationContext(), R.layout.contactdata, m_orders);
		lv.setAdapter(m_adapter);
		lv.setTextFilterEnabled(true);
		lv.setItemsCanFocus(true);
		lv.setFastScrollEnabled(true);		
		pageResult = new ArrayList<Object>();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each adapter item is itself a row list, so this cast yields the tapped row; the
				// local hides the field of the same name.
				ArrayList<Object> pageResult = (ArrayList<Object>) lv.getItemAtPosition(position);
				displayfilewithversion(pageResult, position);
			}
		});
		
		// The task holds this fragment so its completion can call onVersionTaskCompleted, and
		// versionTask is kept so that method can read the task's result.
		versionTask = new FileVersionListingFragment.GetFileVersions(getActivity().getApplicationContext(), this);
		// On ICE_CREAM_SANDWICH and newer the task is run through the executor variant; older
		// releases use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			versionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strFilePath);
		else
			versionTask.execute(strFilePath);
	    return layoutView;
	}
	
	 @Override
	    public void onAttach(Context a) {
	        super.onAttach(a);
	        // The host must be a FragmentActivity or this cast throws; ofragActivity is used later
	        // for preferences and toasts.
	        ofragActivity=(FragmentActivity) a;
	        context = a.getApplicationContext();
	    }
	
	/**
	 * Dismisses the dialog first, then takes the detail pane fragment when present and the list
	 * pane fragment otherwise; whichever is found must be a PagerFragmentOtherFiles or the cast
	 * throws.
	 */
	private void displayfilewithversion(ArrayList<Object> record, int position)
	{
	    //call open file here
	    	dismiss();
	    	PagerFragmentOtherFiles oFragmentDetail = null;
	
			if(getFragmentManager().findFragmentById(R.id.id_detailfragment) != null)
			{
				oFragmentDetail = (PagerFragmentOtherFiles) getFragmentManager().findFragmentById(R.id.id_detailfragment);
			}
			else
			{
				oFragmentDetail = (PagerFragmentOtherFiles)getFragmentManager().findFragmentById(R.id.id_listfragment);
			}
			
			// Row 0 passes the lmd argument as its date, while every other row passes its entry 0
			// as the version and entry 1, the formatted date.
			if(position == 0 )
				oFragmentDetail.callOpenFile(strFileName, strSelectedDrivePath, record.get(0).toString(), lmd);
			else
				oFragmentDetail.callOpenFile(strFileName, strSelectedDrivePath, record.get(0).toString(), record.get(1).toString());
			
	}
	
	 /**
	  * Shows the rows held in the list given to the constructor; add and desc_sort change that
	  * list in place, and callers must call notifyDataSetChanged afterwards.
	  */
	 private class OrderAdapter extends BaseAdapter 
	    {
			private ArrayList<Object> items;
			LayoutInflater vi;

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			public OrderAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
				this.items = items;
				// getView inflates each row view with this inflater.
				this.vi = (LayoutInflater)context.getSystemService(
			          Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
	    	public int getCount() {
	    		return items.size();
	    	}
			
			public void add(Object object) {
				items.add(object);
				
			}
			
			public void add(int position, Object object) {
				items.add(position, object);
			}
			
			Comparator<Object> desc_compar = new Comparator<Object>() {

				// Rows are compared by their first entry, the version number: a longer number is
				// the greater one, so version 10 comes before version 9.
				public int compare(Object o1, Object o2) {
					ArrayList<Object> compareForFirst = (ArrayList<Object>)o1;
					ArrayList<Object> compareForSecond = (ArrayList<Object>)o2;
					
					String fstValue = compareForFirst.get(0).toString();
					String secondValue = compareForSecond.get(0).toString();
					 // With equal lengths the strings compare as text: "15" against "12" gives 3,
					 // negated to -3, so 15 is placed before 12.
					 int result = fstValue.length() != secondValue.length()
							 ? fstValue.length() - secondValue.length()
							 : fstValue.compareTo(secondValue);
					
					
					return -result;
				}
			};
			
			/**
			 * Sorts the backing list in place; onVersionTaskCompleted calls it after copying rows
			 * in and before adding the timestamp row.
			 */
			public void desc_sort() {
				Collections.sort(items, desc_compar);
			}

			@Override
	       public View getView(int position, View convertView, ViewGroup parent) {
	               View v = convertView;
	               TextView textVersionValue = null;
	               TextView textVersionDate = null;
	               
	               // A recycled view is reused as is, so only the texts set below change.
	               if (v == null) {
	                   v = vi.inflate(R.layout.contactversiondata, null);
	               }
	               ArrayList<Object> m_binItems = null;
	               m_binItems = (ArrayList<Object>)getItem(position);
	               if(m_binItems != null)
	               {
		             try
		               {
		            	   if(m_binItems.size() >0)
		            	   {
			            	   textVersionValue = (TextView)v.findViewById(R.id.id_version_value);
			            	   textVersionDate = (TextView)v.findViewById(R.id.id_version_last_backup);
			            	   
			            	   String strVersionVal = m_binItems.get(0).toString();
			            	   // Entry 3 is the date text; a row with fewer than four entries
			            	   // throws here, the catch below logs it, and the view keeps whatever
			            	   // text it held.
			            	   String strLmd = m_binItems.get(3).toString();
			            	   
			            	   // Needs the context field, so the fragment must have been attached
			            	   // before rows are drawn.
			            	   textVersionValue.setText(context.getResources().getString(R.string.drive_version_button_text)+" "+strVersionVal);
			            	   textVersionDate.setText(strLmd);
		            	   }
					}
					catch(IndexOutOfBoundsException ex)
					{
						ex.printStackTrace();
					}
	               }
	               return v;
	       }
	    	
	    }
	    
	   
public interface FileVersionClickListener
{
	void onFileVersionClickReload(String drivePath,String mediaName, String strPath, String strServerHostName, String strVersion);
}

/**
 * Runs the fetch off the main thread and keeps its outcome text in strResult, which
 * onVersionTaskCompleted reads through getResult once onPostExecute runs.
 */
private class GetFileVersions extends AsyncTask<String, Void, Void>
{
	private FileVersionListingFragment activity;
	private boolean completed;
	private String strResult = "";
	
	private GetFileVersions(Context context, FileVersionListingFragment activity)
	{
		this.activity = activity;
	}
	
	public String getResult() 
	{
		return strResult;	
	}
	
	@Override
	protected void onPreExecute() 
	{
		// The loading text is only shown while the list has no rows.
		if(m_adapter.isEmpty())
		{
			textEmpty.setText(R.string.MESG_LOADING);
		}
	}
	
	@Override
	protected Void doInBackground(String... params) 
	{
		// Offline, the result is the NO_INTERNET_CONNECTION text, which onVersionTaskCompleted
		// then handles like any other error text.
		boolean bInternetPresent = Utility.isOnline1(context);
		if (bInternetPresent) 
		{
			try
			{
				// An exception escaping getVersionForFile leaves strResult empty, so completion
				// shows no toast, only the empty-list text when there are no rows.
				strResult = getVersionForFile(params[0]);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			strResult = context.getResources().getString(R.string.NO_INTERNET_CONNECTION);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{	
		
		// Clears the loading text before onVersionTaskCompleted sets the final status.
		textEmpty.setText("");
		completed = true;
		notifyActivityTaskCompleted();
	}
	
	private void notifyActivityTaskCompleted() 
	{
		if (null != activity) 
		{
			activity.onVersionTaskCompleted();
		}
	}
}
/**
 * Runs on the main thread after the task and branches on the result text: no versions opens
 * version 1 directly, SUCCESS fills and sorts the list, and anything else is treated as an error.
 */
public void onVersionTaskCompleted() 
{
	String strResult = versionTask.getResult();
	
	// With no versions on the server there is nothing to pick, so the dialog closes and version
	// "1" is opened with the lmd argument.
	if(strResult.equalsIgnoreCase("NO FILE VERSIONS FOUND"))
	{
		dismiss();
		PagerFragmentOtherFiles oFragmentDetail = null;

		if(getFragmentManager().findFragmentById(R.id.id_detailfragment) != null)
		{
			oFragmentDetail = (PagerFragmentOtherFiles) getFragmentManager().findFragmentById(R.id.id_detailfragment);
		}
		else
		{
			oFragmentDetail = (PagerFragmentOtherFiles)getFragmentManager().findFragmentById(R.id.id_listfragment);
		}
		
		oFragmentDetail.callOpenFile(strFileName, strSelectedDrivePath, "1", lmd);
		
	}
	else if(strResult.equalsIgnoreCase("SUCCESS"))
	{
		// The header row added by getVersionForFile has the total entry count as entry 0, so the
		// sort places it like a version: with versions 1, 2 and 3 the rows read 3, 3, 2, 1, and
		// the stable sort keeps the header ahead of version 3 because it was copied first.
		if(m_orders != null && m_orders.size() > 0)
		{
			for(int i=0;i<m_orders.size();i++)
			{
				m_adapter.add(m_orders.get(i));
			}
		}
		m_adapter.desc_sort();
		
		ArrayList<Object> lastIndexList = new ArrayList<Object>();
		
		SharedPreferences settings = ofragActivity.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		
		String timeStamp = settings.getString("backupTimeForOtherDevice", "");
		
		// This four-entry row is placed above the sorted rows. Entry 3 repeats the timestamp,
		// because getView reads entry 3 for the date text.
		if(!timeStamp.equalsIgnoreCase(""))
		{
			lastIndexList.add(0,"0");
			lastIndexList.add(1,timeStamp);
			lastIndexList.add(2,"size");
			lastIndexList.add(3,timeStamp);
			
			// Added after sorting, so this row stays at position 0, which is why
			// displayfilewithversion treats position 0 on its own.
			m_adapter.add(0, lastIndexList);
		}
		
		m_adapter.notifyDataSetChanged();
	}
	else
	{
		// Credential and account errors wipe the stored account data through Utility.deleteAlldata
		// before the message is shown.
		if(strResult.equalsIgnoreCase("invalid username or password") || strResult.equalsIgnoreCase("INVALID PASSWORD"))
		{
			Utility.deleteAlldata(getActivity());
			Toast.makeText(getActivity(),context.getResources().getString(R.string.ERROR_PASSWORD_CHANGE),Toast.LENGTH_SHORT).show();
		}
		else if(strResult.equalsIgnoreCase("you are trying to access a canceled account."))
		{
			Utility.deleteAlldata(getActivity());
			Toast.makeText(getActivity(),context.getResources().getString(R.string.try_to_access_cancelled_account),Toast.LENGTH_SHORT).show();
		}
		else if (strResult != null && strResult.indexOf("ACCOUNT IS BLOCKED") != -1) 
		{
			Utility.deleteAlldata(getActivity());
			Toast.makeText(getActivity(),context.getResources().getString(R.string.account_blocked),	Toast.LENGTH_SHORT).show();
		} 
		else if(strResult.indexOf("INVALID SERVER ADDRESS") != -1)
		{
			// Only starts a background server-address lookup; the version list is not requested
			// again here.
			getServerThreadCall();
		}
		else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED")!= -1)
		{
			Utility.deleteAlldata(getActivity().getApplicationContext());
		    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));
		}
		else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED"))
		{
			Utility.deleteAlldata(getActivity().getApplicationContext());
		    Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		}
		
		else if (strResult.indexOf("Your account is temporarily unavailable") != -1) 
		{
			Utility.showToast(getActivity(),context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}
		else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE"))
		{
			Utility.showLongToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}
		else if(strResult.equalsIgnoreCase(context.getResources().getString(R.string.server_error_connection_msg))){
			Utility.showToast(getActivity().getApplicationContext(), context.getResources().getString(R.string.server_error_connection_msg));
		} else if(!strResult.equalsIgnoreCase("") && ofragActivity.getApplicationContext()!=null && strResult!=null){
                       Toast.makeText(ofragActivity.getApplicationContext(),strResult, Toast.LENGTH_SHORT).show();
                   }
		// After an error the status line depends only on whether the adapter already holds rows.
		if(m_adapter.getCount() > 0)
		{
			textEmpty.setText("");
		}
		else
		{
			textEmpty.setText(context.getResources().getString(R.string.NO_VERSIONS));
		}
	}
}

/**
 * Runs on the task's background thread and returns "SUCCESS" after rebuilding m_orders, or an
 * error text. The username, password and server come from IDrivePrefFile, switched to the sync
 * keys when strIsFromSync is "1", while the decrypted private key is taken from the main keys in
 * both cases.
 */
private String getVersionForFile(String fileName) {
	
	String strServerAddress = "";
	InputStream iStream = null;
	ByteArrayOutputStream baos = null;
	String strResult = "";
	SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
	String url_select;
	String SPusername = settings.getString("username", "");
	String SPpassword = settings.getString("password", "");
	String SPencpassword = settings.getString("encpassword", "");
	if(SPencpassword != null && !SPencpassword.equals("")) {
		SPencpassword = Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), SPencpassword);
	}
	
	strServerAddress = settings.getString("servername", "");
	strSyncEnabled = settings.getString("syncEnabled", "");
	
	if(strIsFromSync.equalsIgnoreCase("1"))
	{
		strServerAddress = settings.getString("idrive_sync_server_address", "");
		SPusername = settings.getString("idrivesync_username", "");
		SPpassword = settings.getString("idrivesync_password", "");
	}

	url_select = "https://"+ strServerAddress + "/sc/evs/getVersions";
	
	try {
		iStream = OpenHttpConnectionForContactVersion(url_select,
				SPusername, SPpassword, fileName,SPencpassword);
		boolean isFinished = false;
		baos = new ByteArrayOutputStream();
		// Reads the reply in 1024-byte chunks until read returns -1, then decodes the whole body
		// as UTF-8.
		while (!isFinished) {
			byte[] buffer = new byte[1024];
			int bytesRead1 = iStream.read(buffer);
			if (bytesRead1 < 0) {
				break;
			}
			baos.write(buffer, 0, bytesRead1);
		}
		byte[] byteArray = baos.toByteArray();
		String name = new String(byteArray, "UTF-8");
		String strResultData = "";
		
		// An empty body sets strResult to the no-response text.
		if (name.trim().equals("")) 
		{	
			strResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
		}
		else
		{
			XMLParser objParser = new XMLParser(8, getActivity().getApplicationContext());
             objParser.parseDocument(name);
             // getResponse gives the status text that the branches below test.
             strResultData = objParser.getResponse();
           
             if (strResultData.equals("SUCCESS")) 
             {
					listTotalData  = objParser.getTotalList();
			  		int nSize = 0;
					if(listTotalData != null)
						nSize = listTotalData.size();
					
					m_orders = new ArrayList<Object>();
					
					for (int i = 0; i < nSize; i++) 
					{
						tempTableData = listTotalData.get(i);		
						// Entries carrying a message key are skipped as rows but still counted in
						// nSize.
						if (!tempTableData.containsKey("message"))
						{
							tpm_orders = new ArrayList<String>();
							
							String lmdStr = tempTableData.get("lmd");
							String versionNo = tempTableData.get("ver");
							String sizeStr = tempTableData.get("size");
							
							// Each row is laid out as version, formatted date, size and date,
							// matching what getView and displayfilewithversion read.
							tpm_orders.add(0,versionNo);
							
							if(lmdStr != null && !lmdStr.equals("") && !lmdStr.equals("0"))
							{
								Locale enLocal = new Locale("en");
							 	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",enLocal);
								Date d1 = null;
								SimpleDateFormat dateformat1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a",enLocal);
								
								// The pattern comes from the per-user preferences, defaulting to
								// MM/DD/YYYY; an unrecognised value keeps the day-first pattern
								// set above.
								String strDateFormat = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).getString("DateFormat", "MM/DD/YYYY");
								if(strDateFormat != null)
								{
									if(strDateFormat.equalsIgnoreCase("DD/MM/YYYY"))
									{
										dateformat1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a",enLocal);
									}
									else if(strDateFormat.equalsIgnoreCase("MM/DD/YYYY"))
									{
										dateformat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",enLocal);
									}
									else if(strDateFormat.equalsIgnoreCase("YYYY/MM/DD"))
									{
										dateformat1 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a",enLocal);
									}
								}
								try
								{
									// The server date is first parsed with the slash pattern; if
									// that fails the value is read as epoch milliseconds, and a
									// value that is neither makes Long.parseLong throw
									// NumberFormatException, which the outer catch turns into
									// ERROR_EXCEPTION.
									d1 = sdf1.parse(lmdStr);
								}
								catch (ParseException e1) 
								{
									// not a formatted date, treat it as epoch milliseconds
									if(!lmdStr.equals(""))
									{
										Date dt;
										Long lDt = Long.parseLong(lmdStr);
										dt = new Date(lDt);
										lmdStr = dateformat1.format(dt);
									}	
								}
								if(d1 != null)
								{
									lmdStr = dateformat1.format(d1);
								}
								
								tpm_orders.add(1,lmdStr);
							}
							else
							{
								tpm_orders.add(1,"");
							}
							
							tpm_orders.add(2,sizeStr);
							// A "0" date leaves entry 1 empty but puts "0" into entry 3, and a
							// missing date leaves both empty.
							if(lmdStr != null)
							{
								tpm_orders.add(3,lmdStr);
							}
							else
							{
								tpm_orders.add(3,"");
							}
							// Inserting at index 0 reverses the server's order before the sort.
							m_orders.add(0,tpm_orders);
							
						}
					}
					// Header row: entry 0 is nSize, entry 2 is the row count plus one, and entries
					// 1 and 3 hold the version_lmd label; three entries with one carrying a
					// message give nSize 3, iCount 2 and entry 2 "3".
					if(nSize != 0)
					{
						tpm_orders = new ArrayList<String>();
						tpm_orders.add(0,""+nSize);
						tpm_orders.add(1,context.getResources().getString(R.string.version_lmd));
						int iCount = m_orders.size();
						tpm_orders.add(2,String.valueOf(iCount+1));
						tpm_orders.add(3,context.getResources().getString(R.string.version_lmd));
						m_orders.add(0, tpm_orders);
						
					}
					strResult= "SUCCESS";
				
				} 
             else if (strResultData.indexOf("INVALID SERVER ADDRESS") != -1) 
				{
					// strResult stays empty on this branch, so completion shows no toast while the
					// server address is refreshed.
					getServerThreadCall();
				} 
             else if(strResultData.equalsIgnoreCase("FAIL"))
             {
            	 // On FAIL the parser's error message is returned in either case and matched
            	 // against known texts in onVersionTaskCompleted.
            	 String errorResponse =  objParser.getErrorMessage();
            	 if(errorResponse.equalsIgnoreCase("invalid username or password"))
					{
						strResult = objParser.getErrorMessage();
					}
					else
					{
						strResult = objParser.getErrorMessage();
					}
             }
             else if(strResultData.equalsIgnoreCase(""))
             {
            	 strResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
             }
             else
             {
            	 strResult = objParser.getErrorMessage();
             }
		}
		

	} 
	catch(NullPointerException ne)
	{
		
	}
	catch (IOException ioexcepton) 
	{
		// An IOException without a message leaves the result empty; "Connection refused" maps to
		// the maintenance text, which completion shows as a long toast.
		if (ioexcepton != null && ioexcepton.getMessage() != null) 
		{
			if(ioexcepton.getMessage().contains("Connection refused"))
			{
				strResult = "ACCOUNT IS UNDER MAINTENANCE";
			}
			else
			{
				strResult = getResources().getString(R.string.server_error_connection_msg);
			}
		}
	}
	catch(Exception ex)
	{
		// Catches every other failure, including NumberFormatException from the epoch parse.
		strResult = getResources().getString(R.string.ERROR_EXCEPTION);
	}
	finally {
		// Any failure while closing is swallowed, so an exception on the first close skips the
		// second.
		try {
			iStream.close();
			baos.close();
		} catch (Exception ex) {
		}
	}
	return strResult;

}

/**
 * POSTs form-encoded credentials and the file path and returns the reply stream, unwrapped from
 * gzip when the server says so; every failure is rethrown as an IOException carrying a message.
 */
private InputStream OpenHttpConnectionForContactVersion(String strURL,
		String strUsername, String strPassword, String fileName, String SPencpassword)
		throws IOException, ClientProtocolException {
	InputStream inputStream = null;
	DataOutputStream out = null;

	HttpsURLConnection con = null;
	try {

		if(SPencpassword == null)
			SPencpassword = "";
		String strParameters;
		
		// On dedup servers, except for sync requests, the path is first converted by
		// Utility.getFilePathforDedupUsers and the device id is added; the private key is appended
		// on either branch only when it is non-empty.
		if(Utility.isDedubServer(context).equalsIgnoreCase("yes") && !strIsFromSync.equalsIgnoreCase("1")){
			String serverFilePath=Utility.getFilePathforDedupUsers(fileName);
			strParameters = "uid="+ URLEncoder.encode(strUsername, "UTF-8")+"&pwd="+ URLEncoder.encode(strPassword,"UTF-8") 
					+ "&p=" + URLEncoder.encode(serverFilePath,"UTF-8")+ "&device_id="+URLEncoder.encode(deviceServerID,"UTF-8");
			if (!SPencpassword.equals("")) {
				strParameters += "&pvtkey="+ URLEncoder.encode(SPencpassword,"UTF-8");
			}
		}
		else{
			strParameters = "uid="+ URLEncoder.encode(strUsername, "UTF-8")+"&pwd="+ URLEncoder.encode(strPassword,"UTF-8") 
					+ "&p=" + URLEncoder.encode(fileName,"UTF-8");
			if (!SPencpassword.equals("")) {
				strParameters += "&pvtkey="+ URLEncoder.encode(SPencpassword,"UTF-8");
			}
		}
		
		
		URL url = new URL(strURL);		
		con = (HttpsURLConnection) url.openConnection();
		try
		{
		 // Any of the four security exceptions becomes an IOException with the
		 // client_certificate_exception text, which getVersionForFile then reports as
		 // server_error_connection_msg unless that text contains "Connection refused".
		 SSLSocketFactory  sslFact = Utility.getSSLSocketFactory_Certificate(context.getApplicationContext());
		 con.setSSLSocketFactory(sslFact);
		}
		catch(CertificateException ex)
		{
			throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
		}
		catch (NoSuchAlgorithmException e) 
		{
			throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
		}
		catch (KeyStoreException e) 
		{
			throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
		}
		catch (KeyManagementException e) 
		{
			throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
		}
		// Method and headers must be set before getOutputStream opens the connection, since
		// HttpURLConnection rejects request properties once connected.
		con.setRequestMethod("POST");
		con.setRequestProperty("Accept-Encoding", "gzip");

		con.setRequestProperty("User-Agent", "IDriveOnline-Android("+Utility.getVersionName(context)+")");
		
		con.setUseCaches(false);
		con.setDoInput(true);
		con.setDoOutput(true);
		out = new DataOutputStream(con.getOutputStream());
		out.writeBytes(strParameters);
		out.flush();
		out.close();
		inputStream = con.getInputStream();

		String encoding = con.getContentEncoding();

		// gzip is requested above, but the stream is only wrapped when the reply actually declares
		// that encoding.
		if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
			inputStream = new GZIPInputStream(inputStream);
		}

	} catch (ClientProtocolException e) {
		throw new ClientProtocolException(e.getMessage());

	} catch (IOException e) {
		// A message is always supplied so that the message checks in getVersionForFile have text
		// to test.
		String msg = e.getMessage();
		if (msg != null) {
			throw new IOException(msg);
		} else {
			throw new IOException(getResources().getString(R.string.server_error_connection_msg));
		}
	}
	return inputStream;
}

/**
 * Looks up the server address on a new thread using the sync or regular credentials, passing true
 * to HttpUtils.getServerAddress for the sync account.
 */
private void getServerThreadCall()
{
	Runnable r = new Runnable() {

		public void run() {
			SharedPreferences settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			if(strIsFromSync.equalsIgnoreCase("1"))
			{
				String username = settings.getString("idrivesync_username", "");
				String encpassword = settings.getString("idrivesync_password", "");
				HttpUtils.getServerAddress(username, encpassword,context,true);
			}
			else
			{
				String username = settings.getString("username", "");
				String encpassword = settings.getString("password", "");
			  	HttpUtils.getServerAddress(username, encpassword,context,false);
			}
		

		}

	};
	Thread thread = new Thread(r);
	thread.start();
}


}
