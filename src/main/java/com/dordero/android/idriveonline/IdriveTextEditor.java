/*
 * Opens a text file from a content URI in an editable view, lets the user change it, and on save
 * writes it to a local staging folder and queues it for upload. Loading runs in readFileTask,
 * which fills the editor and makes the save menu item visible again; a TextWatcher compares the
 * editor with the loaded text to decide whether back should prompt. Saving goes through writeFile,
 * which compares a file MD5 with the last value kept in shared preferences and either hands the
 * file to uploadFileTask or finishes at once. uploadFileTask records the file in provider tables
 * through addToOtherFiles and enqueues one of two job services, chosen by the category extra. A
 * static battery flag, updated by a broadcast receiver, and a connectivity check gate the save
 * menu action.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.tasks.GetFileVersionTask;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IdriveTextEditor extends IDriveActivity{

	private Toolbar toolbar;
	/**
	 * True while the editor text differs, ignoring case, from the last loaded text; onbackPressed
	 * uses it to choose between confirm dialog 60 and finishing.
	 */
	private boolean istextedited = false;
	/**
	 * Intent extra compared with "1" by getPathFromUri and getRootPath to send search-category
	 * files to the sync root.
	 */
	private String strIsFromSync = "";
	/**
	 * Intent extra tested for "sync" and "search"; it picks the staging folder, the provider
	 * tables and the upload job service.
	 */
	public String category;
	private String searchIsFromSync = " ";
	/**
	 * Passed to GetFileVersionTask and stored as "temp_server_id" before an upload so
	 * addToOtherFiles can read it back.
	 */
	private String deviceServerID = "";
	private GetFileVersionTask versionTask;

	/**
	 * Static, so it is shared by every instance; written by batteryChangeReceiver and read in
	 * onOptionsItemSelected.
	 */
	public static boolean batterypauseUpload;
	private IntentFilter batteryIntentFilter;
	private ActionBar actionBar;

	/**
	 * Threshold comes from the per-user preference "battercheckpref", default 20. Integer division
	 * truncates: level 39 of scale 200 gives 19, below 20, so upload pauses; level 40 gives 20 and
	 * does not. A scale of 0 throws ArithmeticException, which the receiver catches.
	 */
	private boolean shouldPauseUploadForBattery(int status, int scale) {
		SharedPreferences preferences = getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);
		int uploadFailedcounterPerFile = preferences.getInt("battercheckpref", 20);
		int batteryPercentage = (status * 100) / scale;
		return batteryPercentage < uploadFailedcounterPerFile;
	}
	private LinearLayout loadingLayout;
	private ScrollView scrollView;
	private EditText editTextcontent;
	private Uri selectedfile_uri;
	private String srcPath;
	public String destinationPath;
	/**
	 * Remote path of the file; set in onCreate and rebuilt by saveTextFile from the last segment
	 * of srcPath before the version task uses it.
	 */
	String destinationFilePath;
	String filename;
	/**
	 * Content last loaded from the file; the TextWatcher's baseline, replaced with the editor
	 * content on save.
	 */
	private String text = "";
	private String md5OfFile = "";
	private String md5OfFileNew = "";
	public boolean isSearch = false;
	public boolean isfromSyncSearch = false;
	/**
	 * True when the activity starts without a data URI; becomes column 4 of the file info list
	 * ("1" new, "2" existing).
	 */
	private boolean isNewFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idrive_text_editor_activity);
        // Phones are locked to sensor portrait; tablets keep free rotation.
        if (!Utility.isTabletDevice(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        loadingLayout = findViewById(R.id.linearLayout);
        // Both views stay hidden until readFileTask.onPreExecute shows the loading layout.
        loadingLayout.setVisibility(View.INVISIBLE);

        scrollView = findViewById(R.id.scrollview);
        scrollView.setVisibility(View.INVISIBLE);

        editTextcontent = findViewById(R.id.textcontent);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        selectedfile_uri =  getIntent().getData();
        filename = getIntent().getStringExtra("filename");
        destinationPath = getIntent().getStringExtra("destPath");
		strIsFromSync = getIntent().getStringExtra ( "strIsFromSync"  ) ;
		deviceServerID = getIntent().getStringExtra("deviceServerID");
       category = getIntent().getStringExtra("category");
		isfromSyncSearch = getIntent().getBooleanExtra("isfromSyncSearch", false);
		destinationFilePath = destinationPath + "/" + filename;
		// srcPath is the local copy mapped from the URI; for a new file it stays unset until
		// saveTextFile builds it.
		if (selectedfile_uri != null)
			srcPath = getPathFromUri(selectedfile_uri);
		else {
			isNewFile = true;
		}


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(filename);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));

        editTextcontent.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // text is still empty here, so this clears the editor; the file content arrives in
        // readFileTask.onPostExecute.
        editTextcontent.setText(text);
        if (!text.equalsIgnoreCase(""))
            editTextcontent.setSelection(editTextcontent.getText().length());

	        // Tapping the editor forces the soft keyboard open.
	        editTextcontent.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
							editTextcontent, InputMethodManager.SHOW_FORCED);
	            }
	        });
        
        // Comparison ignores case, so with "Hello" loaded, typing "hello" leaves istextedited
        // false and back will not prompt.
        editTextcontent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (s.toString().equalsIgnoreCase(text))
					istextedited = false;
				else
					istextedited = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		});
        // The toolbar up arrow goes through the same unsaved-changes check as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onbackPressed();
			}
		});
		
		if (category.equalsIgnoreCase("search"))
			isSearch = true;
		
		// Load runs off the main thread; invalidateOptionsMenu makes onPrepareOptionsMenu re-check
		// save visibility against the loading layout.
		new readFileTask(this, selectedfile_uri).execute();
		invalidateOptionsMenu();
    }

    /**
     * Hides the keyboard first; with edits it shows dialog 60 instead of finishing.
     */
    public void onbackPressed(){
		Utility.hideSoftKeyboard(this);
		if(istextedited)
			showDialogFromFragment(60);
		else
			finish();
	}
    
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state right away and batterypauseUpload is set before the user can save.
     */
    public void onResume() {
		super.onResume();
		batteryIntentFilter = new IntentFilter();
		batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		if(batteryChangeReceiver != null && batteryIntentFilter != null) {
			registerReceiver(batteryChangeReceiver, batteryIntentFilter);
		}
	}
    
    protected void onPause() {
		super.onPause();
	}
    
    /**
     * Pauses uploads only when unplugged (EXTRA_PLUGGED is 0) and the percentage is under the
     * threshold; any plugged state clears the pause.
     */
    private BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int chargingStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				int status1 = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (chargingStatus == 0) {
					if (shouldPauseUploadForBattery(status1, scale)) {
						batterypauseUpload = true;
					} else {
						batterypauseUpload = false;
					}
				} else {
					batterypauseUpload = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * On each broadcast, builds a fresh GetFileVersionTask from the current state and runs it on
     * destinationFilePath and srcPath, then clears the edited flag and points selectedfile_uri at
     * the saved local file so a later save writes there directly instead of showing dialog 59.
     */
    private BroadcastReceiver mSelectiveUploadFinishedReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				versionTask = new GetFileVersionTask(IdriveTextEditor.this,
						strIsFromSync, deviceServerID, destinationPath,
						isSearch);
				if (versionTask.getStatus() != AsyncTask.Status.RUNNING) {
					versionTask.execute(destinationFilePath, srcPath);
				}
				istextedited = false;
				selectedfile_uri = Uri.fromFile(new File(srcPath));
				actionBar.setTitle(filename);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Waits 100 ms on the calling thread's looper, then dismisses the dialog, hides the keyboard,
	 * shows the saved toast and finishes; writeFile calls it when the MD5 is unchanged.
	 */
	public void onVersionTaskCompleted() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				removeDialog();
				Utility.hideSoftKeyboard(IdriveTextEditor.this);
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.file_saved));
				finish();
			}
		}, 100);

	}
	
	/**
	 * Rejects the whole inserted chunk if any char is a surrogate or OTHER_SYMBOL: returning ""
	 * drops it, null keeps it unchanged. Pasting "hi" followed by an emoji drops all of it, since
	 * the emoji is a surrogate pair.
	 */
	private class EmojiExcludeFilter implements InputFilter {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        for (int index = start; index < end; index++) {
	            int type = Character.getType(source.charAt(index));
	            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
	                return "";
	            }
	        }
	        return null;
	    }
	}
	
	/**
	 * Reads only when the resolver's MIME type contains "text/"; other types and a null URI give
	 * "".
	 */
	private String readText(Uri filePath) {
		
		if(filePath == null)
			return "";
		
		ContentResolver resolver = getContentResolver();
		String type = resolver.getType(filePath);
		String result = "";

        if(type.contains("text/"))
        {
            // Open the file and read the contents.
            InputStream is = null;
            try {
                is = resolver.openInputStream(filePath);
                result = readFile(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

		return result;
	}
	
/**
 * Holds the activity through a WeakReference so the task does not keep a closed activity alive;
 * doInBackground and onPostExecute stop early once it is collected.
 */
public static class readFileTask extends AsyncTask<String, Void, Void>{

		 public Uri selectedfile_uri;
		 private String result = "";
		 WeakReference<IdriveTextEditor> activity;
		 public readFileTask(IdriveTextEditor activity, Uri selectedfile_uri){
			 this.activity = new WeakReference<>(activity);
			 this.selectedfile_uri = selectedfile_uri;
		 }
		@Override
		protected void onPreExecute() {
			IdriveTextEditor activity1 = activity.get();
			activity1.loadingLayout.setVisibility(View.VISIBLE);
			activity1.scrollView.setVisibility(View.INVISIBLE);
		}
		 
		@Override
		protected Void doInBackground(String... params) {
			IdriveTextEditor activity1 = activity.get();
			if(activity1 == null)
				return null;
			result = readTextNew(selectedfile_uri, activity1);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			IdriveTextEditor activity1 = activity.get();
			if(activity1 == null)
				return;
			
			// text must be set before setText, so the TextWatcher finds them equal and
			// istextedited stays false after loading.
			activity1.text = result;
			activity1.scrollView.setVisibility(View.VISIBLE);
			activity1.loadingLayout.setVisibility(View.INVISIBLE);
			activity1.editTextcontent.setText(activity1.text);
			if (!activity1.text.equalsIgnoreCase(""))
				activity1.editTextcontent.setSelection(result.length());
			activity1.editTextcontent.setFocusable(true);
			activity1.editTextcontent.requestFocus();
			// Keeps the soft keyboard shown once content is in the editor.
			activity1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			// The loading layout is now invisible, so onPrepareOptionsMenu shows the save item.
			activity1.invalidateOptionsMenu();
			super.onPostExecute(aVoid);
		}
	}


	/**
	 * Joins lines with no separator, so "a\nb" comes back as "ab".
	 */
	private String readFile(InputStream is) {

		StringBuilder buf = new StringBuilder();
		String result;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String str;
			while ((str=reader.readLine())!=null) {
				buf.append(str);
			}
			reader.close();
		}catch (IOException e) {
		}
		result = buf.toString();
		return result;
	}

	/**
	 * Static and given the Activity only for its ContentResolver, so readFileTask can call it from
	 * the background.
	 */
	private static String readTextNew(Uri filePath, Activity activity) {
		String result = "";

		if(filePath == null)
			return "";

		ContentResolver resolver = activity.getContentResolver();
		String type = resolver.getType(filePath);

		if(type.contains("text/"))
		{
			// Open the file and read the contents.
			InputStream is = null;
			try {
				is = resolver.openInputStream(filePath);
				// readFileNew ends every line with "\n", so a non-empty result always has one and
				// pos is never -1.
				result = readFileNew(is);
				if(!result.isEmpty()){
					int pos = result.lastIndexOf("\n");

					// Drops the final added newline: lines "a" and "b" become "a\nb\n" and then
					// "a\nb".
					result = result.substring (0,pos);
				}


			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}


	/**
	 * readLine strips "\n", "\r" or "\r\n" and one "\n" is added per line, so CRLF files come back
	 * with LF endings; bytes decode with the platform default charset, UTF-8 on Android.
	 */
	private static String readFileNew(InputStream is) {

		StringBuilder buf = new StringBuilder();
		String result;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String str;
			while ((str=reader.readLine())!=null) {
				buf.append(str);
				buf.append("\n");
			}
			reader.close();
		}catch (IOException e) {
		}
		result = buf.toString();
		return result;
	}



	/**
	 * Copies the editor text into a staging folder named after the file, sets srcPath,
	 * destinationFilePath and filename, then writes through writeFile, which decides whether to
	 * upload.
	 */
	public void saveTextFile(String filename) {
		text = editTextcontent.getText().toString();

		String folderPrefix;
		// The file name is also used as a folder, so "a.txt" in a non-sync folder "/Docs" lands at
		// ".../files/temp1/Docs/a.txt/a.txt".
		if(category.equalsIgnoreCase("sync")){
			folderPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getApplicationContext().getPackageName() + "/Sync/files/temp1/" + filename + "/";
		}else{
			folderPrefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getApplicationContext().getPackageName() + "/files/temp1" + destinationPath + "/" + filename + "/";
		}
		// mkdirs creates any missing parents; an existing folder is left alone.
		File file = new File(Utility.modifiedStringForLinuxSystem(folderPrefix));
		if(!file.exists())
			file.mkdirs();

		srcPath = folderPrefix + filename;
		// Equals filename unless it holds "/": for "x/a.txt", srcPath ends ".../x/a.txt/x/a.txt"
		// and this yields "a.txt".
		String modfiedFileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);

		// Avoids a double slash: "/Docs" and "/Docs/" both give "/Docs/a.txt".
		if(destinationPath.endsWith("/"))
			destinationFilePath = destinationPath + modfiedFileName;
		else
			destinationFilePath = destinationPath + "/" + modfiedFileName;

		writeFile(text, Uri.fromFile(new File(srcPath)));

		// Later steps such as the version task's action bar title use the bare name.
		this.filename = modfiedFileName;
	}


	
	/**
	 * Writes text to filePath, then uploads only if the MD5 of srcPath differs from the stored
	 * one; filePath must resolve to the file at srcPath for the comparison to reflect this write.
	 */
	private void writeFile(String text, Uri filePath) {
		ContentResolver resolver = getContentResolver();
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(resolver.openOutputStream(filePath));
			outputStreamWriter.write(text);
			outputStreamWriter.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		} 
		md5OfFileNew = Utility.getMd5FromFile(srcPath);
		SharedPreferences sharedPref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		// One key is shared by every file, so it holds only the last uploaded MD5; saving
		// unchanged content again skips the upload and just finishes with the saved toast.
		md5OfFile = sharedPref.getString("md5valuefile", "");
		// A null MD5 only dismisses the dialog and leaves the editor open.
		if(md5OfFileNew != null)
		{
			if(!md5OfFileNew.equalsIgnoreCase(md5OfFile))
			{
				edit.putString("md5valuefile", md5OfFileNew);
				edit.apply();
				uploadTextFile(srcPath, destinationPath);
			}
			else
			{
				onVersionTaskCompleted();
			}
		}
		else
			removeDialog();
		
	}
	
	/**
	 * Uploads a single path; apply updates the in-memory preferences at once, so addToOtherFiles,
	 * run later in the task, reads the new "temp_server_id".
	 */
	private void uploadTextFile(String srcPath, String destinationPath){
		ArrayList<String> list = new ArrayList<>();
		list.add(srcPath);
		SharedPreferences sharedPref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString("temp_server_id", deviceServerID);
		edit.apply();

		uploadFileTask task = new uploadFileTask(this, list, destinationPath, category, isfromSyncSearch, isNewFile);
		task.execute();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.text_editor, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Hides save while the loading layout is visible so a half-loaded file cannot be written.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if(loadingLayout.getVisibility()== View.VISIBLE)
			menu.findItem(R.id.menu_save).setVisible(false);
		else
			menu.findItem(R.id.menu_save).setVisible(true);
		return true;
	}
	
	/**
	 * Does not check the item id. Offline takes priority in the messages: with no network and low
	 * battery only the no-internet toast shows.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(Utility.isOnline1(getApplicationContext()) && !batterypauseUpload) {
			if (selectedfile_uri == null) {
				// No URI means a new file, so dialog 59 is shown instead of writing.
				showDialogFromFragment(59);
			}
			else {
				text = editTextcontent.getText().toString();
				writeFile(text, selectedfile_uri);
			}
		}else{
			if(!Utility.isOnline1(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(IdriveTextEditor.this), Toast.LENGTH_SHORT).show();
			}else if(batterypauseUpload){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.low_battery_charge_to_continue), Toast.LENGTH_SHORT).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Detaches any fragment tagged "dialog" in the same transaction that shows the new
	 * MyDialogFragment, leaving one dialog tag in use.
	 */
	public void showDialogFromFragment(int msgcode){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.detach(prev);
		}
		DialogFragment newFragment = new MyDialogFragment( msgcode, this);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Dismisses the fragment tagged "dialog" if present; errors are logged and ignored.
	 */
	public void removeDialog(){
		try{
			DialogFragment df = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
			if (df != null) {
				df.dismiss();
			}
		}catch(Exception e){
			Log.e("Asd", e.toString());
		}
	}
	
	/**
	 * Records the file rows in the background, then enqueues the upload job and closes the
	 * activity with RESULT_OK.
	 */
	public static class uploadFileTask extends AsyncTask<String, Void, Void>{
		 ArrayList<String> listImgPath = new ArrayList<String>();
		 String destPath;
		 boolean isSync = false;
		 boolean isSearch = false;
		 boolean isfromSyncSearch = false;
		 boolean isNewFile = false;
		  
		 WeakReference<IdriveTextEditor> activity;
		 public uploadFileTask(IdriveTextEditor activity, ArrayList<String> listImgPath,
				 String destPath, String category, boolean isfromSyncSearch,
				 boolean isNewFile){
			 this.activity = new WeakReference<IdriveTextEditor>(activity);
			 this.listImgPath = listImgPath;
			 this.destPath = destPath;
			 this.isfromSyncSearch = isfromSyncSearch;
			 this.isNewFile = isNewFile;
			 // Any category other than "sync" or "search" leaves both flags false and selects the
			 // gallery job.
			 if (category.equalsIgnoreCase("sync"))
				 isSync = true;
			 if (category.equalsIgnoreCase("search"))
				 isSearch = true;
		 }
		 
		@Override
		protected void onPreExecute() {
			
		}
		 
		@Override
		protected Void doInBackground(String... params) {
			IdriveTextEditor activity1 = activity.get();
			if(activity1 == null)
				return null;
			
			// Rows are inserted before the job is enqueued so the job finds them.
			addToOtherFiles(listImgPath, destPath, activity1, isSync, isSearch, isfromSyncSearch, isNewFile);
			
			// Gallery job id 99002 unless sync or from a sync search, which use sync job id 99003;
			// both branches set RESULT_OK, hide the keyboard and finish.
			if (!isSync && !isfromSyncSearch) {
				
			    Intent intent = new Intent(activity1.getApplicationContext(), GalleryFileUploadJobIntentService.class);
			    intent.putExtra("isfromTextEditor", "true");
			    GalleryFileUploadJobIntentService.enqueueWork(activity1.getApplicationContext(), intent, 99002);
			    
				activity1.setResult(RESULT_OK);
				Utility.hideSoftKeyboard(activity1);
				activity1.finish();
				
			}else{
				
				Intent intent = new Intent(activity1.getApplicationContext(), SyncFileUploadJobIntentService.class);
			    intent.putExtra("isfromTextEditor", "true");
			    SyncFileUploadJobIntentService.enqueueWork(activity1.getApplicationContext(), intent, 99003);
				
				activity1.setResult(RESULT_OK);
				Utility.hideSoftKeyboard(activity1);
				activity1.finish();
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			IdriveTextEditor activity1 = activity.get();
			if(activity1 == null)
				return;

			super.onPostExecute(aVoid);
		}
	}
	
	/**
	 * For each non-null path, builds ContentValues for an upload table row and a positional list
	 * for a file info table, choosing the tables from isSync, isfromSyncSearch and isSearch.
	 */
	private static void addToOtherFiles(ArrayList<String> listImgPath,
			String destPath, IdriveTextEditor activity, boolean isSync,
			boolean isSearch, boolean isfromSyncSearch, boolean isNewFile) {
		try{
			SharedPreferences sharedPref = activity.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			sharedPref.getString("device_id_byserver", "");
			// The device value stored by uploadTextFile, placed into the positional list.
			String deviceName = sharedPref.getString("temp_server_id", "");
			for (int i = 0; i < listImgPath.size(); i++) {
				String imgSelect = listImgPath.get(i);
				if(imgSelect != null)
				{
					Uri mImgUri = Uri.fromFile(new File(imgSelect));
					String fileName = imgSelect.substring(imgSelect.lastIndexOf("/") + 1);
					String fileSize = Utility.getFileSize(imgSelect);
					int imageOrientation = Utility.rotationForImage(activity.getApplicationContext(), mImgUri);
					// Not a content digest: the String.hashCode of modified time, size and name,
					// written in decimal, so it changes when any of the three changes.
					String fileMD5 = Utility.getFileLMD(imgSelect)+fileSize+fileName;
					int md5 = fileMD5.hashCode();
					fileMD5 = String.valueOf(md5);
					ContentValues values = new ContentValues();
					values.put("uploadfilename", fileName);
					values.put("uploadfilepath", imgSelect);
					values.put("uploaddestpath", destPath);
					values.put("uploadfileornt", imageOrientation + "");
					values.put("uploadfilesize", fileSize);
					String fileupdatetime =  Utility.getFileLMD(imgSelect);
					values.put("uploaddatetime", fileupdatetime);
					values.put("uploadfilemd5", fileMD5);
					values.put("uploadlocation", "x");
					values.put("isphoto","0");
					values.put("uploadfilemime","1");
					values.put("uploadstatus","0");
					// Non-sync branch: the row goes to the selective upload table through the
					// provider and the list to search info or file info.
					if(!isSync && !isfromSyncSearch){
						/*----------------Selective Upload Starts----------------*/
						ArrayList<String> listfileinfo = new ArrayList<String>();

						listfileinfo.add(0, fileName);
						listfileinfo.add(1, "1");
						listfileinfo.add(2, fileSize);
						listfileinfo.add(3, destPath);
						if(isNewFile)
							listfileinfo.add(4, "1");
						else
							listfileinfo.add(4, "2");
						listfileinfo.add(5, fileupdatetime);
						listfileinfo.add(6, Utility.now("yyyy-MM-dd"));
						listfileinfo.add(7, "0");
						listfileinfo.add(8, "N");
						listfileinfo.add(9, "0");
						listfileinfo.add(10, "0");
						listfileinfo.add(11, "folder");
						listfileinfo.add(12, fileName);
						listfileinfo.add(13, "noname");
						listfileinfo.add(14, fileupdatetime);
						listfileinfo.add(15, fileupdatetime);
						// Search lists end with "0", device, hash (19 entries); others end with
						// device, hash, "new", path (20 entries).
						if(isSearch){
							listfileinfo.add(16, "0");
							listfileinfo.add(17, deviceName);
							listfileinfo.add(18, fileMD5);
						}else{
							listfileinfo.add(16, deviceName);
							listfileinfo.add(17, fileMD5);
							listfileinfo.add(18, "new");
							listfileinfo.add(19, imgSelect);
						}
						activity.getApplicationContext().getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, values);
						
						if(isSearch)
							Utility.insertDataToSearchInfo1(listfileinfo, activity.getApplicationContext());
						else
							Utility.insertDataToFileInfo(listfileinfo, activity.getApplicationContext());

					}else{
						// Sync branch: the row goes to the sync upload table through Utility and
						// the list to search info or sync file info.
						ArrayList<String> listfileinfo = new ArrayList<String>();
						listfileinfo.add(0, fileName);
						listfileinfo.add(1, "1");
						listfileinfo.add(2, fileSize);
						listfileinfo.add(3, destPath);
						if(isNewFile)
							listfileinfo.add(4, "1");
						else
							listfileinfo.add(4, "2");
						listfileinfo.add(5, fileupdatetime);
						listfileinfo.add(6, Utility.now("yyyy-MM-dd"));
						listfileinfo.add(7, "0");
						listfileinfo.add(8, "N");
						listfileinfo.add(9, "0");
						listfileinfo.add(10, "0");
						listfileinfo.add(11, "folder");
						listfileinfo.add(12, fileName);
						listfileinfo.add(13, "noname");
						listfileinfo.add(14, fileupdatetime);
						listfileinfo.add(15, fileupdatetime);
						listfileinfo.add(16, fileMD5);
						listfileinfo.add(17, "new");
						listfileinfo.add(18, imgSelect);

						if(isSearch){
							listfileinfo.add(14, fileupdatetime);
							listfileinfo.add(15, fileupdatetime);
							listfileinfo.add(16, "1");
							listfileinfo.add(17, deviceName);
							listfileinfo.add(18, fileMD5);
						}
						Utility.insertDataToSyncUploadTable(values, activity.getApplicationContext());
						
						if(isSearch)
							Utility.insertDataToSearchInfo1(listfileinfo, activity.getApplicationContext());
						else
							Utility.insertDataToSyncFileInfo(listfileinfo, activity.getApplicationContext());
					}
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Maps a URI path to a local path by dropping a fixed prefix length (11 chars for sync or
	 * sync-origin search, 24 otherwise) and prepending getRootPath; any exception, such as a
	 * shorter path or null category, returns the raw URI path.
	 */
	public String getPathFromUri(Uri filePath) {
		String filepath = filePath.getPath();
		try {
			boolean isSync = category.equalsIgnoreCase("sync");
			String rootPath = getRootPath(isSync);

			if (isSync
					|| (category.equalsIgnoreCase("search") && strIsFromSync
							.equalsIgnoreCase("1"))) {
				filepath = rootPath + filepath.substring(11);
			} else {
				filepath = rootPath + filepath.substring(24);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * Uses the same condition as getPathFromUri, negated: sync or sync-origin search gets the
	 * external storage root, everything else the app's temp1 folder.
	 */
	public String getRootPath(boolean isSync) {
		String file_path;
		if (!isSync
				&& (!category.equalsIgnoreCase("search") || !strIsFromSync
						.equalsIgnoreCase("1"))) {
			file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + 
					"/Android/data/" + getPackageName() + "/files/temp1";
		} else {
			file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return file_path;
	}
	public void onBackPressed() {
		super.onBackPressed();
		onbackPressed();
	}
	
	/**
	 * Consumes the back key so it goes only through onbackPressed and its unsaved-changes prompt.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onbackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Returns true if any row in the sync or regular file info table matches the folder and name;
	 * exceptions give false.
	 */
	public boolean isfileExist(String referencefolder, String filename)
	{
		Cursor cursor = null;
		boolean flag = false;
		try
		{
			if (category.equalsIgnoreCase("sync"))
			{
				String[] selectionArgs = {referencefolder, filename};
				// COLLATE NOCASE binds only to the filename comparison; referencefolder must match
				// exactly.
				cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_FILE_INFO_TABLE, null, "referencefolder= ? AND filename= ? COLLATE NOCASE", selectionArgs, null);
				if(cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					flag = true;
				}
			}
			else
			{
				String[] selectionArgs = {referencefolder, filename};
				cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, null, "referencefolder= ? AND filename= ? COLLATE NOCASE", selectionArgs, null);

				if(cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					flag = true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closed in finally, so the cursor is released on the exception path too.
			if(cursor != null)
				cursor.close();
		}

		return flag;
	}
}
