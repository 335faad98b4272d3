/*
 * Lets the user walk the folders of the primary external storage, and a secondary storage when
 * Environment2 finds one. When Done is pressed, the folder being shown is saved as the download
 * path. The field path holds the folder being shown, and fileList holds its rows. onCreate,
 * onItemClick and onKeyDown change these two fields and then call loadFileList or sdCard to
 * rebuild the rows. The adapter reads fileList each time it draws. While drawing, storageName
 * picks each row's title and can also move path.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.jockels.open.Environment2;
import de.jockels.open.NoSecondaryStorageException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ShowSDCardActivity extends IDriveActivity implements View.OnClickListener 
{

	private TextView header_textview=null;
	
	static  boolean isTaskCalled=true;
	
	static  boolean isUploadCalled=true;
	
	public int selectAllCount=0;

	String strRootDriveName=null;
	
	boolean fold_icon;
	
	ShowSDCardActivity ogetGetListViewActivity;

	String[] Folder_List=null;
	 
	/**
	 * storageName reads this flag. The first drawing after it is set can switch path to the
	 * secondary storage root. The back key sets it again.
	 */
	private boolean isFirstTimeLIsting=true;
	
	/**
	 * While true, onItemClick treats a row whose name matches a storage root as that root itself,
	 * not as a child of path. Opening a root clears the flag, and the back key sets it again.
	 */
	private boolean isFirstTimeBtnPressed=true;
	
	/**
	 * Stays "" when no secondary storage is found. loadFileList uses this to choose between
	 * building a new adapter and refreshing the existing one.
	 */
	String extSdName="";
	
	CustomListAdapter oCustomListAdapter;
	
	RelativeLayout ckeckboxlayouty;
	
	public static HashMap<Integer,String> textMap=new HashMap<Integer,String>();
	
	/**
	 * Name of the primary storage folder. Only sdCardListing sets it, so it stays "" when there is
	 * no secondary storage.
	 */
	String  intSdName="";
	private String chosenFile;

	public static  ArrayList<String> sdCardNameList= new ArrayList<String>();
	
	ViewHolder holder;
	
	ViewHolder viewHolder=null;
	
	String[] folder_List_new=null;
	ProgressBar progressBar=null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		// The back key resets the first-press and first-listing flags, steps path up one opened
		// folder, and then picks the title and listing for the folder it lands on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			isFirstTimeLIsting=true;
			isFirstTimeBtnPressed=true;
			isToCheckMount=true;
			isUploadCalled=true;
			removeDialog(2);
			// With nothing opened, the key goes to the base class. The rest of the method still
			// runs afterwards with path unchanged.
			if(pathStack.isEmpty())
			{	
				super.onKeyDown(keyCode,msg);
			}
			else {
				    // step back out of the last opened folder
				    String startPath= pathStack.get(pathStack.size()-1);
					pathStack.remove(pathStack.size()-1);
					try {
					// The last occurrence of "/"+name is removed from the path. With DCIM on top
					// of the stack, /storage/emulated/0/DCIM becomes /storage/emulated/0.
					String absPath = path.getAbsolutePath();
					int idx = absPath.lastIndexOf("/"+startPath);
					if (idx >= 0)
						path=new File(absPath.substring(0, idx)+absPath.substring(idx+startPath.length()+1));
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			// Name of the parent folder. It is "" when the parent is the filesystem root, e.g.
			// /storage has parent "/", whose name is "".
			String  currentPahtP="";
			if(! path.toString().equalsIgnoreCase(""))
			{
				currentPahtP=path.getParentFile().getName();	
			}
			     
			     // If the lookup fails, extPath keeps the value from an earlier lookup.
			     try {
					extPath = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
				} catch (NoSecondaryStorageException e) {
					e.printStackTrace();
				}
			String mExtPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			
			// Storage roots are tested first, so they get their fixed titles before the
			// parent-name checks below.
			if (path.getAbsolutePath().equalsIgnoreCase(extPath)) {

				header_textview.setText(R.string.TITLE_EXTERNAL_STORAGE);
				
				loadFileList();
				
			}
			else if (path.getAbsolutePath().equalsIgnoreCase(mExtPath)) {

						if(Build.VERSION.SDK_INT>8)
				 		header_textview.setText(R.string.TITLE_INTERNAL_STORAGE);
						else
							header_textview.setText(strInternalSdCrdName);
					loadFileList();
			}
			
			else if(currentPahtP.equals(""))
			{
				sdCard(); 
				
				header_textview.setText(strRootDriveName);
	
			}else {
				
				 // A child of an "emulated" folder that is not the primary root, e.g.
				 // /storage/emulated/legacy, is listed under the root drive name.
				 if(Build.VERSION.SDK_INT>=11 && currentPahtP.equals("emulated"))
				{	
					loadFileList();
					
					header_textview.setText(strRootDriveName);
				}
				else {
					String currentPath = "";
					
					currentPath=path.getName();
					// Landing on the "emulated" folder itself rebuilds the top-level storage view.
					if(Build.VERSION.SDK_INT>=11 && currentPath.equals("emulated"))
					{
							sdCard();						
					}
					else {
					header_textview.setText(currentPath);
					
					loadFileList();
					}
				}
			}

		}
		// Back is always consumed here. Other keys go to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
		
	}	
	File itemPath;
    boolean isToCheckPath = false;
    boolean isInOnCreate =false;
	String strInternalSdCrdName =null;
	
	long sizeOfFile=0;
	
	boolean isToChecklisting=false;
	
	boolean isSdCardSubStringPresent=false;
	
	boolean isSdCrdMesge=true;
	
	
	CustomListAdapter listAdapter;
	boolean isToCheckSubString=true;
	boolean isToCheckMount=true;
	int countforisttimelisting=0;
	boolean isInternalListing=true;
	int forinternalLisiing = 0;
	int forExtStorage=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

	  	  super.onCreate(savedInstanceState,getClass().getName());

    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.sdcardlisting);

    	// Missing or empty extras fall back to "/" for the upload path and "Home" for the drive
    	// name. A root upload path always forces "Home".
    	Bundle extras = getIntent().getExtras();
         if (extras != null) {
         	
         	StrUploadPath = extras.getString("drivepath");
         	strSelectedDriveName = extras.getString("drivename");
         	strLaunchType = extras.getString("launchedFrom");
         }         
         
         if (strLaunchType == null)
        	 strLaunchType ="";         
         if(StrUploadPath == null || StrUploadPath.equalsIgnoreCase(""))
        	 StrUploadPath="/";
         if(strSelectedDriveName == null || strSelectedDriveName.equalsIgnoreCase(""))
        	 strSelectedDriveName="Home";
         
         if(StrUploadPath.equalsIgnoreCase("/"))
        	 strSelectedDriveName="Home";

         header_textview=(TextView)findViewById(R.id.header_text_other_files);
    	
    	viewNoFiles=(TextView)findViewById(R.id.empty);
		imgDone_but =  (Button)findViewById(R.id.id_done);
		progressBar=(ProgressBar)findViewById(R.id.title_progress_bar);
		
		imgDone_but.setOnClickListener(this);
	   
		viewNoFiles.setVisibility(View.INVISIBLE);
	   
		listOtherFiles = new ArrayList<String>();

	  list=(ListView)findViewById(R.id.listView1);

	  // SetList registers the same listener again each time it sets a new adapter.
	  list.setOnItemClickListener(olistener);
		
	  // Builds the first listing, which depends on whether a secondary storage exists.
	  sdCard();
      
    }

	/**
	 * Picks between one-storage mode, which lists the primary storage folders directly, and
	 * two-storage mode, which shows one row per storage under the "Storage" title.
	 */
	void sdCard(){
		
		// Done stays disabled on the top-level storage view. loadFileList enables it again once a
		// real folder is listed.
		imgDone_but.setEnabled(false);
		interSdPath = new File(""+Environment.getExternalStorageDirectory());
		
		try {
			// On failure extSdName keeps its earlier value, which starts as "".
			extSdName = Environment2.getSecondaryExternalStorageDirectory().getName();
		} catch (NoSecondaryStorageException e) {
			e.printStackTrace();
		}
		
		// without a secondary storage the internal storage is listed directly
		if(extSdName.equals(""))
		{
			if(Build.VERSION.SDK_INT>8)
			{
				strInternalSdCrdName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);
				header_textview.setText(strInternalSdCrdName);
			}
			else
			{
				strInternalSdCrdName = getResources().getString(R.string.TITLE_EXTERNAL_STORAGE);
				header_textview.setText(strInternalSdCrdName);
			}
			loadFileList();
		}
		else {
			strRootDriveName = "Storage";
			header_textview.setText("Storage");
			sdCardListing();
		}
	 
	}
	
	/**
	 * Builds exactly two rows, primary name then secondary name. For example, with primary
	 * /storage/emulated/0 the rows are "0" and the secondary folder name, and path becomes
	 * /storage/emulated.
	 */
	void sdCardListing(){
		
		intSdName = interSdPath.getName();
		String[] storageNames = new String[2];
		storageNames[0] = intSdName;
		storageNames[1] = extSdName;
		
		fileList = new Item[2];
		for (int i = 0; i < 2; i++)
		{
			fileList[i] = new Item(storageNames[i], R.drawable.folder_ft);
		}
		
		path = getExternalSDCardDirectory();
		SetList();
	}
    	
	
	String extPath = "";
	String[] sdcards_List=null;
	
	String internalSdname;
	
	
	/**
	 * Opens the folder for the tapped row, pushes its name on pathStack, sets the title and
	 * reloads the rows.
	 */
	private AdapterView.OnItemClickListener olistener=new AdapterView.OnItemClickListener()
	{
		
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) 
        {
        	// The row position indexes fileList directly, so fileList must still match what the
        	// adapter drew.
        	chosenFile=fileList[position].file;
        	
        	File sel=null;  

        	 // The secondary-storage row is resolved through Environment2, not as path plus name,
        	 // because path at the top level is the parent of the primary storage, not of the
        	 // secondary one.
        	 if(Build.VERSION.SDK_INT>=11 && isFirstTimeBtnPressed && extSdName.equals(chosenFile))
        	 {
        		 	isToCheckMount=false;
       				sel = path;
       				
       				String mExtPath;
       				try {
					mExtPath = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
					} catch (NoSecondaryStorageException e) {
						e.printStackTrace();
						mExtPath = null;
					}
      				if(!sel.equals(mExtPath))
      						sel = new File(""+mExtPath);
       				isFirstTimeBtnPressed=false;
	       	}
  		 else if(Build.VERSION.SDK_INT>=11 && isFirstTimeBtnPressed&& intSdName.equals(chosenFile))
		 {
	        			sel = new File(""+Environment.getExternalStorageDirectory());	
	        			isFirstTimeBtnPressed=false;
	        			isToCheckMount=false;
      			 
       	}else {
       		// Any other row is a child of the folder currently shown.
       		sel = new File(path+"/"+chosenFile);
    		isToCheckMount=false;
			}  			
             
     
        	  // Anything that is not a directory, including a missing root, leaves path and
        	  // pathStack unchanged.
        	  if(sel.isDirectory())
				{
				
				selectAllpath=sel;	
				// The pushed name is the last segment of sel. onKeyDown removes that segment from
				// path, so back returns to the folder this tap started from.
				pathStack.add(chosenFile);				
	 		   Folder_List=null;
               
	 		    path=new File(""+sel);

						isToChecklisting=false; 
						isInternalListing=false;
						isSdCardSubStringPresent=false;
					 		
						sdCardList.clear();
				
					  try {
						extPath = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
					} catch (NoSecondaryStorageException e) {
						e.printStackTrace();
					}
				  String mExtPath = Environment.getExternalStorageDirectory().getAbsolutePath();

				  String  currentPahtP=path.getParentFile().getName();

				// Title order: a folder directly under the filesystem root gets the root drive
				// name, then the two storage roots get their fixed titles, and anything else gets
				// its own name.
				if (currentPahtP.equals("")) {
					header_textview.setText(strRootDriveName);
				} else if (sel.getAbsolutePath().equalsIgnoreCase(extPath)) {

					header_textview
							.setText(R.string.TITLE_EXTERNAL_STORAGE);
				} else if (sel.getAbsolutePath().equalsIgnoreCase(mExtPath)) {
					 		header_textview.setText(R.string.TITLE_INTERNAL_STORAGE);
				} else {
					header_textview.setText(chosenFile);
				}

				// loadFileList replaces fileList. The notify then makes the adapter draw the new
				// rows.
				loadFileList();
				listAdapter.notifyDataSetChanged();
	 			}
           
		        if(isToCheckMount)
				{
				Toast.makeText(getApplicationContext(), R.string.MOUNT_SDCARD , 
							   Toast.LENGTH_LONG).show(); 
				isFirstTimeBtnPressed=true;
				}  	
					
        }  
	};
	
	boolean isInside = true;
	
	private ListView list;
	private Button imgDone_but = null;
	private TextView viewNoFiles = null;
	
	private String StrUploadPath=null;
	private String strSelectedDriveName=null;
	String strLaunchType="";
	
	CheckBox checkbox=null;
	
		
	/**
	 * One row: the folder name shown and matched on taps, and a drawable resource id for its icon.
	 */
	class Item{
		
		 public String file ;
		 public int icon ;

	      public Item(String file, Integer icon) {
	       this.file = file ;
	       this.icon = icon ; 
	      }
	      
	      @Override
	      public String toString() {return file;}
	      
	      public Integer toRetnIcon(){return icon;}
	           
	    }
	
	
	/**
	 * Reads the activity's fileList on every call, so replacing fileList and notifying is enough
	 * to redraw.
	 */
	public class CustomListAdapter extends BaseAdapter 
	{
		
		private ShowSDCardActivity oGetListViewActivity;
		
		public CustomListAdapter(ShowSDCardActivity oGetListViewActivity)
		{
			this.oGetListViewActivity=oGetListViewActivity;
		}
		
		@Override
		public int getCount() {
			return oGetListViewActivity.fileList.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Always null. Row data is read from fileList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call. The holder goes into the activity field because
			// storageName writes the title through that field, so it must be set before
			// storageName runs.
			holder=new ViewHolder();
			convertView=LayoutInflater.from(oGetListViewActivity).inflate(R.layout.itemofsdcardlisting, null);
			
			holder.image=(ImageView)convertView.findViewById(R.id.id_ImageView_sdcard);
			holder.title=(TextView)convertView.findViewById(R.id.filefoldername);
			
			
			convertView.setTag(holder);
			holder=(ViewHolder)convertView.getTag();
			
			 String itemTitle = oGetListViewActivity.fileList[position].toString();
			
			if(Build.VERSION.SDK_INT >= 8)
			 storageName(itemTitle);
			else {
				
				storageName(itemTitle);
				
			}
		    
			holder.image.setImageResource(oGetListViewActivity.fileList[position].toRetnIcon());
			
			// For the secondary-storage row on API level above 16, this only refreshes the extPath
			// field.
			if(Build.VERSION.SDK_INT>16 && extSdName.equals(itemTitle))
			{
				try {
					 	extPath = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
					extPath.toString();
				} catch (NoSecondaryStorageException e) {
					e.printStackTrace();
				}
			}
				else {
					new File(path+"/"+itemTitle).getAbsolutePath();
				}
			
			return convertView;
		}
		

	}
	/**
	 * Only image and title are filled in by the adapter here.
	 */
	static class ViewHolder {
		public  ImageView oCancel;
		public  TextView title;
		public  ImageView image;
		public  ProgressBar progressbar;
		public  TextView countNdSize;
		public CheckBox ocheckBox;
		public RelativeLayout ckeckboxlayouty;
	}
	
	/**
	 * Parent of the primary storage, e.g. /storage/emulated/0 gives /storage/emulated.
	 */
	public File getExternalSDCardDirectory(){
	    
	  return Environment.getExternalStorageDirectory().getParentFile();
	}
	
	
	/**
	 * Needs listAdapter to exist already. SetList creates it.
	 */
	void refreshList(){
		
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates a fresh adapter each call. The "no files" text shows only when fileList exists and
	 * has zero rows.
	 */
	void SetList(){
		
		listAdapter = new CustomListAdapter(this);
		
		 if (fileList != null && fileList.length == 0)
		 {
			 viewNoFiles.setVisibility(View.VISIBLE);			
			 list.setAdapter(listAdapter);
			 list.setOnItemClickListener(olistener);						
		 }
		else
		 {		          
			 viewNoFiles.setVisibility(View.INVISIBLE);
	    	list.setAdapter(listAdapter);
	    	list.setOnItemClickListener(olistener);
		 }
		
	}
	
	/**
	 * Folder currently shown. Taps, the back key, loadFileList and storageName all read and
	 * replace it.
	 */
	File path = new File(""+Environment.getExternalStorageDirectory());
	/**
	 * Set to the last directory opened by a tap.
	 */
	File selectAllpath = new File(""+Environment.getExternalStorageDirectory());
	File interSdPath = new File(""+Environment.getExternalStorageDirectory());
	
	 String checkpath=null;
	 
	 String sd;
	 
	 // names of the folders opened so far, last one on top
	 ArrayList<String> pathStack = new ArrayList<String>();
	 
		ArrayList<String> sdCardList= new ArrayList<String>();
		/**
		 * Row data. The list position equals the array index.
		 */
		Item fileList[];
		
		ArrayList<Item> itemFileList = new ArrayList<Item>();
		
	/**
	 * Collects folder names containing "SdCard", "sdcard" or "legacy" from Folder_List, then adds
	 * the primary storage name if it is not already there. Folder_List must not be null.
	 */
	private boolean toCheckSdCardSubString() {

		internalSdname = interSdPath.getName();

		for (int i = 0; i < Folder_List.length; i++) {
			
			String folderName = Folder_List[i];
			int matchSymbol = folderName.indexOf("SdCard");

			int matchSymbol1 = folderName.indexOf("sdcard");

			int matchSymbol3 = folderName.indexOf("legacy");

			// For example, names "sdcard0", "legacy" and "Music" add the first two and set the
			// flag.
			if (matchSymbol1 != -1 || matchSymbol != -1 || matchSymbol3 != -1) {
				isSdCardSubStringPresent = true;

				sdCardList.add(folderName);
			}

		}
		if(!sdCardList.contains(internalSdname))
			sdCardList.add(sdCardList.size(),internalSdname);
		
		// The flag stays true across calls until onItemClick clears it.
		return isSdCardSubStringPresent;
	}
	

	private ProgressDialog progressDialog = null;
	
	/**
	 * Copies the non-null rows in order, e.g. [A, null, B] gives [A, B].
	 */
	private Item[] removeNullValues(){
		int nullCount=0;
		for (int i =0; i<fileList.length; i++ )
			if (fileList[i]==null) {
				nullCount++;
			}

		Item[] toSend = new Item[fileList.length - nullCount];
		int toSendCounter = 0;
		for (int i =0; i<fileList.length; i++ ) {
			if (fileList[i]!=null) {
				toSend[toSendCounter] = fileList[i];
				toSendCounter++;
			}
		}
			
		// When no rows remain, the array is sized from Folder_List, which must then be non-null.
		// From loadFileList both lengths are equal, so the result is empty.
		return toSend.length == 0 ? new Item[Folder_List.length] : toSend;

	}
	
	/**
	 * Walks every non-hidden subfolder below path depth-first. Names starting with "." are never
	 * entered.
	 */
	public void loadNewList(File path) {
		
		if (!path.isDirectory())
			return;

			if (path.exists()) {
				
				FilenameFilter filter1 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isDirectory() && !oFileTemp.getName().startsWith("."))
									return true;	
						
							      return false;	
					}

					
				};
				
				final String[] folder_List;
				
				FilenameFilter filter2 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isFile())
									return true;	
						
							      return false;	
					}
					
				};
				
				folder_List = path.list(filter1);
				
				String [] file_List =path.list(filter2);
				
				if(file_List != null)
				{
				int fileLength = file_List.length;
				if(file_List.length > 0){   
				for(String  f : file_List)
				{
					File oFiletmp = new File(path+"/"+f);
					if(oFiletmp.exists()){
					oFiletmp.isFile();
					}
				}
				}
				}
			
			
			if (folder_List != null) {
				
				for (String eachPath:folder_List)
				{
				
				File oFilePath;
				File oFileSubPath = null;
				
				// Only the first subfolder after isToCheckPath was set is joined to itemPath. The
				// flag is cleared, so later ones are joined to path.
				if(isToCheckPath == true)
				{
				 oFileSubPath = new File(itemPath + "/" + eachPath);
				 isToCheckPath=false;
				}
				
				else
				oFileSubPath = new File(path + "/" + eachPath);
				
				
				// Recurses into each subfolder found.
				if(oFileSubPath.isDirectory())
				{
				
					loadNewList(oFileSubPath);
				}
				
				else
				{
					oFilePath = new File(itemPath + "/" + eachPath);
				}
				
		}
			}
	}
		
	}
	
	/**
	 * Sets itemPath to path, then walks each non-hidden direct subfolder depth-first through
	 * loadNewListtoRemovePaths.
	 */
	public void removeFilePath(File path) {

			itemPath =new File(""+path);

			if (path.exists() && path.isDirectory()) {
				
				FilenameFilter filter1 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isDirectory() && !oFileTemp.getName().startsWith("."))
							return true;
						
						return false;								
					}
					
				};
				
				FilenameFilter filter2 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isFile())
							return true;
						
						return false;								
					}
					
				};
				
				folder_List_new = path.list(filter1);
				
				String [] file_List =path.list(filter2);

				if(file_List != null && file_List.length > 0){   
				for(String  f : file_List)
				{
					File oFiletmp = new File(path+"/"+f);
					
					oFiletmp.isHidden();
				
					if(oFiletmp.isFile()){
						
						oFiletmp.exists();
					
				}
				}
				}
				}
			    else if(path.exists() && path.isFile()){
					
					path.isHidden();
				
				}
			
			if (folder_List_new != null) {
				
				for (String eachPath:folder_List_new)
				{
				
				// Set before each descent so that the first subfolder on the next level is joined
				// to itemPath, which here equals that level's folder.
				isToCheckPath=true;
				itemPath = new File(path + "/" + eachPath);
				
				if(itemPath.isDirectory())
				{
				
					loadNewListtoRemovePaths(itemPath); 	
				}
				
		}
			}
		
	}
	
	
	
	/**
	 * Same depth-first walk as loadNewList, but null is accepted and returns at once.
	 */
	public void loadNewListtoRemovePaths(File path) {
		
		
		if (path == null || !path.isDirectory())
			return;

			if (path.exists()) {
				
				FilenameFilter filter1 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isDirectory() && !oFileTemp.getName().startsWith("."))
									return true;	
						
							      return false;	
					}

					
				};
				
				final String[] folder_List;
				
				FilenameFilter filter2 = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						File oFileTemp = new File(dir, filename);
						
						if(oFileTemp.isFile())
									return true;	
						
							      return false;	
					}
					
				};
				
				folder_List = path.list(filter1);
				
				String [] file_List =path.list(filter2);

				if(file_List != null && file_List.length > 0){   
				for(String  f : file_List)
				{
					File oFiletmp = new File(path+"/"+f);
					
					if(oFiletmp.exists()){
						oFiletmp.isFile();
					}
				}
				}
			
			
			if (folder_List != null) {
				
				for (String eachPath:folder_List)
				{
				
				File oFilePath;
				File oFileSubPath = null;
				
				if(isToCheckPath == true)
				{
				 oFileSubPath = new File(itemPath + "/" + eachPath);
				 isToCheckPath=false;
				}
				
				else
				oFileSubPath = new File(path + "/" + eachPath);
				
				
				if(oFileSubPath.isDirectory())
				{
				
					loadNewListtoRemovePaths(oFileSubPath);
				}
				
				else
				{
					oFilePath = new File(itemPath + "/" + eachPath);
				}
				
		}
			}
	}
		
	}
	
	
	/**
	 * Rebuilds fileList from the non-hidden subfolders of path and refreshes the list. If path
	 * does not exist, nothing changes, and Done stays enabled.
	 */
	void loadFileList() {
				
		imgDone_but.setEnabled(true);

		if (path.exists()) {
			
			FilenameFilter filter1 = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File oFileTemp = new File(dir, filename);
					
					if(oFileTemp.isDirectory() && !oFileTemp.getName().startsWith("."))
								return true;	
					  else
					      return false;
}
				};
							
				// Returns null when path cannot be read.
				Folder_List = path.list(filter1);
			
			// an unreadable folder means the storage is not mounted
			if (Folder_List==null){
				
				Toast.makeText(getApplicationContext(), R.string.MOUNT_SDCARD , 
    				   Toast.LENGTH_LONG).show(); 
				header_textview.setText(R.string.storage);
				isSdCrdMesge =false;
				// The list keeps the previous fileList, or an empty one if none exists. Only path
				// falls back to the parent of the primary storage.
				if (fileList == null)
					fileList = new Item[0];
				path = getExternalSDCardDirectory();
      
}else{

	// Case-insensitive order, so "music" sorts next to "Music".
	Arrays.sort(Folder_List, String.CASE_INSENSITIVE_ORDER);
	
	fileList = new Item[Folder_List.length];
	
		for (int i = 0; i < Folder_List.length; i++)
        {									   
        		 fileList[i] = new Item(Folder_List[i], R.drawable.folder_ft);
         }
		
			  // Every row was just filled, so this returns the same rows in a new array.
			  fileList = removeNullValues();
	}
			
			
		// One-storage mode creates an adapter here. Two-storage mode reuses the adapter made by
		// sdCardListing.
		if(extSdName.equals(""))
		{
			SetList();
		}else {
			
			  refreshList();
		}

		}
	}
	
	
	/**
	 * Lists the primary storage folders into fileList but leaves the adapter untouched. The list
	 * shows them only after SetList or a notify.
	 */
	private void internalSdcardListing() {
		
		path = new File(""+Environment.getExternalStorageDirectory());
		
		 if(Build.VERSION.SDK_INT>8)
		 {
			 strInternalSdCrdName = getResources().getString(R.string.TITLE_INTERNAL_STORAGE);	
			 header_textview.setText(strInternalSdCrdName);
		 }
		 else
		 {
			 strInternalSdCrdName = getResources().getString(R.string.TITLE_EXTERNAL_STORAGE);
			 header_textview.setText(strInternalSdCrdName);
		 }
			 
			FilenameFilter filter1 = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File oFileTemp = new File(dir, filename);
					
					if(oFileTemp.isDirectory() && !oFileTemp.getName().startsWith("."))
								return true;	
					  else
					      return false;
					
	}
										
				};
		
		FilenameFilter filter2 = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				File oFileTemp = new File(dir, filename);
				
				return		oFileTemp.isFile();	
						}
				
			};
		
		Folder_List = path.list(filter1);
		
		if (Folder_List!=null){	
											
			Arrays.sort(Folder_List, String.CASE_INSENSITIVE_ORDER);
			fileList = new Item[Folder_List.length];
		
			for (int i = 0; i < Folder_List.length; i++)
			{
				
					 fileList[i] = new Item(Folder_List[i], R.drawable.folder_ft);
					 
			}
		// Marks that the primary storage is being listed.
		isInternalListing=true;	
		}
		else {
				Toast.makeText(getApplicationContext(), R.string.MOUNT_SDCARD, 
								Toast.LENGTH_LONG).show();
				
			    isToCheckMount=true;
			    // On an unreadable storage, path falls back to the parent of the primary storage
			    // and fileList keeps its earlier rows.
			    path = getExternalSDCardDirectory();
			    
		}   
		
	}
	
	
ArrayList<String> listOtherFiles = null;

	/**
	 * Only the Done button registers this listener here.
	 */
	@Override
	public void onClick(View aView) {
		
		if(aView.getId() == R.id.id_done)
		{
			// Saves the folder shown under "downloadpath" in the private "IDrivePrefFile"
			// preferences. commit writes it synchronously.
			SharedPreferences oSP= getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);			
			SharedPreferences.Editor oEdit= oSP.edit();
			
			oEdit.putString("downloadpath",path.getAbsolutePath());
			
			oEdit.commit();   
	 	}
		
		// Every click ends the screen with result code 1.
		setResult(1);
		finish();
		
}


	/**
	 * Sets holder.title for one row. It assumes holder was just set for that row by getView.
	 */
	public void storageName(String itemName) {
		
		String intSdName_temporary;
        
        try {
			extPath = Environment2.getSecondaryExternalStorageDirectory().getAbsolutePath();
			intSdName_temporary = Environment2.getSecondaryExternalStorageDirectory().getName();
		} catch (NoSecondaryStorageException e) {
			e.printStackTrace();
			intSdName_temporary = "";
		}
			
        String mExtPath1 = Environment.getExternalStorageDirectory().getAbsolutePath();
        
    	// The row is first matched by full path under the current folder, then by bare name.
    	File sFile = new File(path + "/" + itemName);
        	
        	if(sFile.getAbsolutePath().equalsIgnoreCase(mExtPath1))
        	{
        		holder.title.setText(R.string.TITLE_INTERNAL_STORAGE);
        	}
        	
        	//FOR EXTERNAL SECONDARY SDCARD
        	else if(sFile.getAbsolutePath().equalsIgnoreCase(extPath))
        	{        		          		
        		holder.title.setText(R.string.TITLE_EXTERNAL_STORAGE);           
            }
        	
        	// on the first listing the secondary storage becomes the current path
        	else if (Build.VERSION.SDK_INT>=11 && isFirstTimeLIsting && intSdName_temporary.equals(itemName)) {
        		
        		// For example, with path /storage/emulated and secondary storage /storage/sdcard1,
        		// the row "sdcard1" does not match by full path and lands here. If the lookup
        		// fails, sFile keeps path plus the name.
        		try {
					sFile=Environment2.getSecondaryExternalStorageDirectory().getAbsoluteFile();
				} catch (NoSecondaryStorageException e) {
					e.printStackTrace();
				}
        	
        		isFirstTimeLIsting=false;
	        			
	        			holder.title.setText(R.string.TITLE_EXTERNAL_STORAGE);
	        			
	        			// Changes path during drawing. A later tap that is not treated as a
	        			// storage root is resolved against this new path.
	        			path=sFile;
        		 } else {

        		 	// Later drawings, once the flag is cleared, match the storage rows by name
        		 	// only.
        		 	if(intSdName_temporary.equals(itemName))
        			{
        		 		holder.title.setText(R.string.TITLE_EXTERNAL_STORAGE);
        			}
        		 	else if(intSdName.equals(itemName))
        			{
        		 		holder.title.setText(R.string.TITLE_INTERNAL_STORAGE);
        			}        				
        			else {
        				holder.title.setText(itemName);
        			}
			
			new File(path + "/" + itemName);
			
		}
	}
	   
}
