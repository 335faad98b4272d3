package com.dordero.android.idriveonline;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager that shows one file at a time and keeps the offline button, the "n of total" counter and
 * the file name in step with the page on screen.
 */
public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener, MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,DownloadInterface,ShareSettingInterface,CheckVersionInterface,GetTokenInterface,FileVersionListingFragment.FileVersionClickListener,RotateInterface,ShowSDcardInterface,DownloadProcessInterface,PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface,View.OnLongClickListener
{
	
    private Context mContext;
	private TextView countView = null;
	private MyPagerAdapter myPagerAdapter = null;
	/**
	 * Index of the current page in filenameList. A value of -1 means there is no list entry, and
	 * toggleOffline then uses strFileName, strSelectedDrivePath and deviceServerID.
	 */
	private int position = 0;
	private String deviceServerID;
	private ArrayList<FileInfo> filenameList  = null;
	/**
	 * Keeps the original order while filenameList shrinks, so a removed file can still be recorded
	 * by its first index.
	 */
	private ArrayList<FileInfo> filenameList_copy = null;
	public FileInfo selectedFile = null;
	public OtherFileInfo selectedOtherFile = null;
	private String category = null;
	private OnImageSelectedListener1 oImageSelectedListener1 = null;
	private UpdateListView oUpdateListView = null;
	private ImageView Offline_button = null;
	private ImageView Open_button = null;
	public  TextView textFileName = null; 
	private boolean isDualPane = false;
	private LauncBrandingFragment launchBrandingFrag = null;
	private UpdateListAdapterInterface updatelistInterface = null;
    private String strSelectedDrivePath = "";
    private FragmentActivity oActivity = null;
    public String strFileName = "";
    /**
     * "1" marks a file from sync. onPageSelected refreshes it from the page in the offline
     * category.
     */
    public String strIsfromsync = "0";
    public OfflineUtility oOfflineUtility = new OfflineUtility();
	OfflineService mOfflineService;
	public void toggleOffline(View v)
	{
		// position and this.position are the same field here, so the name and the sync flag are
		// read from one entry.
		int adapterPosition = position;
		String filePath = null;
		String fileName = null ;
		String strDeviceServerID = "";
		
		// Without a connection nothing is changed; only a toast is shown.
		if(Utility.isOnline(oActivity) == true)
		{
				if(adapterPosition != -1){
				    if(filenameList != null){
					     fileName = filenameList.get(adapterPosition).filename;
					     filePath = filenameList.get(adapterPosition).filepath;
					     strDeviceServerID = filenameList.get(this.position).deviceID;
				    }else if(selectedOtherFile != null)
				    {
				    	 fileName = selectedOtherFile.filename;
					     filePath = selectedOtherFile.filepath;
					     strDeviceServerID = selectedOtherFile.deviceID;
				    }else
				    {
				    	fileName = strFileName;
					    filePath = strSelectedDrivePath;
					    strDeviceServerID = deviceServerID;
				    }
					
				}else{
					 fileName = strFileName;
				     filePath = strSelectedDrivePath;
				     strDeviceServerID = deviceServerID;
				}

				String strExistingVal = "";
				// In the offline category the toggle always takes the remove branch, since every
				// listed file is already offline.
				if(category.startsWith("offline"))
				{
						// Files shown in the offline category are always treated as offline files
						strExistingVal = "1";
				}
				else
				{
					if(filenameList != null){
						strExistingVal  = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), fileName,filePath,filenameList.get(this.position).is_fromSync);
					}else{
						strExistingVal  = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), fileName,filePath,strIsfromsync);
					}
				}
				
				
					// If existing file is not an offline file , make it as an offline file
					if( strExistingVal.equalsIgnoreCase("0"))
					{
						// The filled icon marks an offline file and the plain icon a normal one,
						// both here and in onPageSelected.
						Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
						HashMap<String,String> fileDetails = null;
							// Search and shortcut entries are looked up in their own tables, so
							// the details passed to addToOffine come from where the file was
							// listed.
							if(category.equalsIgnoreCase("search"))
							{
								// Get the details from search tabel then pass to offline
								fileDetails = Utility.getFileDetailsFromSearch(fileName,filePath,this.getActivity().getApplicationContext());
								
							}
							else if(category.equalsIgnoreCase("shortcut"))
							{
								// Get the details from shortcuts tabel then pass to offline
								fileDetails = Utility.getFileDetailsFromShortcut(fileName, filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							}
							else
							{
								
								fileDetails = Utility.getFileDetails(fileName, filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							}		
								
							String tempStarredVal = Utility.getStarredValFromFileTable(fileName,filePath,this.getActivity().getApplicationContext(),strIsfromsync);
							boolean bStatus = oOfflineUtility.addToOffine(this.getActivity().getApplicationContext(),fileDetails,tempStarredVal,strIsfromsync);
							// A download task is queued only after the offline row was added. Sync
							// files are queued without a device ID.
							if(bStatus == true)
							{
								if(strIsfromsync.equalsIgnoreCase("1"))
								{
									mOfflineService.addTasksWithpath(filePath,fileName,true,"");
								}else
								{
									mOfflineService.addTasksWithpath(filePath,fileName,false,strDeviceServerID);
								}
								
							}
							
					}
					// If existing value is an offline value then make the value as normal
					else if(strExistingVal.equals("1"))
					{
							
						Offline_button.setImageResource(R.drawable.addtooffline_pager);
						if(filenameList != null){
						    oOfflineUtility.removeFileFromOfflineDownload(this.getActivity(), fileName, filePath, filenameList.get(this.position).is_fromSync);
						}else{
							oOfflineUtility.removeFileFromOfflineDownload(this.getActivity(), fileName, filePath, strIsfromsync);
						}
						// Once no file is left to download, the notification with this id is
						// dropped.
						if(OfflineUtility.getTotalFilesForDownload(this.getActivity())<= 0)
						{
							Utility.cancelNotificationswithId(this.getActivity(), 92345679);
						}
					}
					
					// In dual pane the list beside the pager must redraw its offline marks. The
					// offline category is skipped because the file is removed from it below.
					if(isDualPane == true)
					{	
				
						if(!category.startsWith("offline"))
						{
							updatelistInterface.updateListAdapter();
							if(position != -1)
							{
								if(myPagerAdapter != null)
								{
									myPagerAdapter.notifyDataSetChanged();
									
								}
							}
						}
					}
					
					if(category.startsWith("offline") && position != -1)
					{					
						final int NUMBER_OF_FRAGMENTS;
						final int currentItem;
						if(filenameList != null){
							 NUMBER_OF_FRAGMENTS =filenameList.size();
							 currentItem = filenameList.indexOf(selectedFile);
							 // Take the index in the copy before removing, because indexes in
							 // filenameList shift after the remove.
							 int copy_index = filenameList_copy.indexOf(selectedFile);							
                             filenameList.remove(selectedFile);
                             ArrayListContainer.getOfflineRemovedIndexes().add(copy_index);
							 myPagerAdapter.notifyDataSetChanged();
							
						}else
						{
						      // Files without thumbnails live in the shared container list, not in
						      // filenameList. Removing one there always closes the pager below.
						      NUMBER_OF_FRAGMENTS = ArrayListContainer.getOfflineFilesWithOutThumb().size();
						      currentItem = ArrayListContainer.getOfflineFilesWithOutThumb().indexOf(selectedOtherFile);
						      ArrayListContainer.getOfflineFilesWithOutThumb().remove(selectedOtherFile);
						}
						
						if(filenameList != null){
							// The last file was removed, so the pager is closed in dual pane and
							// the activity ends otherwise.
							if(filenameList.size() < 1)
                            {
                            	if(isDualPane == true)
                            	{
                            	    oUpdateListView.updateListview("");
                            	    launchBrandingFrag.removePager();
                            	}else
                            	{
                            		this.getActivity().finish();
                            	}
                            	
                             
                            }else
                                {
                                	 oUpdateListView.updateListview("");
                                	 // If the removed file was the last page, step back one. For
                                	 // example, 5 files with index 4 removed leave 4 files, so
                                	 // page 3 is shown. Otherwise the next file has slid into
                                	 // currentItem.
                                	 if(currentItem == NUMBER_OF_FRAGMENTS-1)
                                     {
                                    	 onPageSelected(currentItem-1);
                                     }
                                	 else
                                	 {
                                        // Display the image of position , which is  not deleted
                                        onPageSelected(currentItem);
                                        
                                    }
                              }	
						}else
						{
							oUpdateListView.updateListview("");
							 if(isDualPane == true)
                             {
                           	     launchBrandingFrag.removePager();
                             }else
                             {
                         		oActivity.finish();
                         	 }
						}
                             
						 
					}else
					{
						// With position -1 in the offline category there is no page to move to, so
						// the pager is closed.
						if(category.startsWith("offline"))
						{
							oUpdateListView.updateListview("");
							 if(isDualPane == true)
	                         {
	                       	     launchBrandingFrag.removePager();
	                         }else
	                         {
	                     		oActivity.finish();
	                     	 }
						}
					}
				
		}else
		{
			Toast.makeText(oActivity, Utility.getNoInternetErrorMessage(mContext),Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public void onPageSelected(int position) {
    	if(category.equalsIgnoreCase("gallery") || category.equalsIgnoreCase("sync") )
		{
        	String	val=OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
        if(category.startsWith("offline"))
		{
			OfflineUtility.getStarredValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath,filenameList.get(position).is_fromSync);
			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
			// Keep the sync flag of the shown file so a later toggleOffline passes the right
			// value.
			strIsfromsync = filenameList.get(position).is_fromSync;
		}else if(category.equalsIgnoreCase("search"))
		{
			String val = OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			 Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			String val= OfflineUtility.getOfflineValFromOfflineTable(this.getActivity().getApplicationContext(), filenameList.get(position).filename, filenameList.get(position).filepath, filenameList.get(this.position).is_fromSync);
	       		if(val.equalsIgnoreCase("0"))
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_pager);
	       		}else
	       		{
	       			Offline_button.setImageResource(R.drawable.addtooffline_fill_pager);
	       		}
		}
       
       myPagerAdapter.notifyDataSetChanged();
       try
       {
	       selectedFile=filenameList.get(position);
	       // Store the new index before the counter uses it. The counter is 1-based, so index 2 of
	       // 7 reads "3 of 7".
	       this.position = position;
	       countView.setText(this.position+1 + getResources().getString(R.string.of) + filenameList.size());
	       textFileName.setText(selectedFile.filename);
           // Make sure exactly one slash sits between path and name. For example, "/Photos"
           // becomes "/Photos/" and "/Photos/" stays as it is.
           String filePathAfterEndingSlash="";
           if(filenameList.get(this.position).filepath.endsWith("/"))
           {
        	   filePathAfterEndingSlash = filenameList.get(this.position).filepath;
           }else
           {
        		 filePathAfterEndingSlash = filenameList.get(this.position).filepath + "/";
           }
	       
	       // On API level 13 the dual-pane selection callback is not made.
	       if(Build.VERSION.SDK_INT != 13)
	       {
	    	   if(isDualPane == true)
		       {
		       		// To update the position and pathname of the selected file
		       	 	oImageSelectedListener1.onImageSelected(this.position,
		       	 			filePathAfterEndingSlash,
		       	 			filenameList.get(this.position).filename,
		       	 			filenameList.get(this.position).fileID,
		       	 			filePathAfterEndingSlash + filenameList.get(this.position).filename);
		       }
	       }
	       
	       Utility.getMimeTypeFromExtension(filenameList.get(this.position).filename);
	       
	       // The open button is hidden on every page change, and the zoom of the current view is
	       // reset.
	       Open_button.setVisibility(View.GONE);
	       zoomOutCurrentView();
       }catch(Exception e)
       {
    	   e.printStackTrace();
       }
        
	}

}
