package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.ShareType;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.adapters.SyncFileListAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.CopyTask;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.MD5;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.SendNotificationTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class SyncFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoaderManager.LoaderCallbacks<Cursor>,MultipleDeleteInterFace,CopyInterface,RenameInterface,
													CommonShareInterface,ExportDialogFragment.ExportInterface,
													TwitterAuthenticateTask.TwitterAuthenticateTaskInterface ,TweetTask.TweetTaskInterface,
													TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface,MoveInterface, DownloadProcessInterface,PagerFragmentNew.UpdateListAdapterInterface ,GetTokenTask.GetTokenTaskInterface
													,PagerFragmentOtherFiles.UpdateListAdapterInterface{

	public SyncFileListAdapter myListAdapter = null;
	
	public String strSelectedDrivePath = "";
	
	boolean isLoading = false;
	public TextView textMiddle = null;	
	public TextView textNoFile = null;
	public ProgressBar titleProgressBar = null;
	private	TextView countView = null;
	OnItemSelectedListener mListener;
	Context context;
	Intent imageReturnedIntent;
    ShareTask shareTask;
	ShareType shareType;
	private CopyTask copyTask = null;
	private RenameTask renameTask = null;
	public LinearLayout restoring_bottom_layout = null;
	private int itemPostion = 0;
	Activity act = null;
	private boolean loadingStarted = false;
	String strComponentSelectedName = "";
	
	
	@Override
	public void onCopyTaskCompleted() 
	{
		if(act.isFinishing()) {
			return;
		}
		handleCasesAfterCopyOrMove();
		
		String strResult = copyTask.getResult();
		
		if(strResult.equalsIgnoreCase("SUCCESS"))
		{
			new SendNotificationTask(this.getActivity().getApplicationContext()).execute("","1001");			

			String path = copyTask.getDestinationPath();
			ArrayList<Hashtable<String,String>> list = copyTask.getDetails();
			int successCount =0;
			for (int i=0; i<list.size();i++)
			{
				if(list.get(i).get("result").equalsIgnoreCase("SUCCESS"))
				{
					successCount = successCount+1;					
					HashMap<String,String> map = ArrayListContainer.getFilesForMove().get(i);					
					map.remove("referencefolder");
					map.put("referencefolder", path);					  			

					boolean doesFileExists = Utility.checkFileExists_sync(this.getActivity().getApplicationContext(),map.get("referencefolder"), map.get("filename"));
					if(doesFileExists)
					{
						Utility.updateFileDb(this.getActivity().getApplicationContext(), map.get("filename"), map.get("referencefolder"), map.get("contentlength"), map.get("lastmodifieddate"), map.get("hasthumbnail"),map.get("version"),true);
					}
					else
					{
						Utility.insertToFileInfoDBForCopy(map,this.getActivity().getApplicationContext(), true);
					}					
				}
			}
			if(successCount>0)
			{
				Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.SUCCESS_COPY_FILE_FOLDER));
				refreshLoader("",0);
				mListener.updatePagerFragment(0, "sync");
			}
			else
			{
				Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_FILE_FOLDER_EXISTS));
			}
		}
		else
		{
			if(strResult.toLowerCase().indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD"))
			{
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
			}
			else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")){
				
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.try_to_access_cancelled_account));
			}
			else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!=-1){
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.account_blocked));
			}
			else if(strResult.indexOf("INVALID SERVER ADDRESS") != -1){
				getServerThreadCall();
				Utility.showToast(this.getActivity().getApplicationContext(), this.getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
			}
			else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) //accountnotyetconfigured
			{
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.accountnotyetconfigured));
			}
			else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
				Utility.deleteAlldata(this.getActivity().getApplicationContext());
				Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			} 
      	    else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
      	    	Utility.showLongToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
      	    }
      	    else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
				
		   		 Utility.showToast(this.getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
			 }

			else if(!strResult.equalsIgnoreCase(""))
				Toast.makeText(this.getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
		}
		
		removeDialog(7);
	}
	
	private void getServerThreadCall(){

		Runnable r = new Runnable()
		{
			public void run()
			{
				SharedPreferences settings = getActivity().getSharedPreferences(
						"IDrivePrefFile", 0);
				String userName = settings.getString("idrivesync_username", "");
				String pwd = settings.getString("idrivesync_password", "");
				HttpUtils.getServerAddress(userName, pwd,context,true);
			}
		};
		Thread t = new Thread(r);
		t.start();
		
	}

	
	public int isphonedeviceitemPresent() {
		if (myListAdapter.checkBoxMap.doesContainDeviceFolder()) {
			return 1;
		}

		return 0;
	}

	
	
	public void onPause()
	{
	
		super.onPause(); 
	}
	
	
	
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
	}
	
	public String getURLforI_Thmb(String strFileName,String strDrivePath,String strGuid){
		
		SharedPreferences settings = this.getActivity().getSharedPreferences(
				"IDrivePrefFile", 0);

		String strUrl ="";

        String encyrptedpwd = settings.getString("encpassword", "");    
        String strUserName = settings.getString("idrivesync_username", "");
		String strPassword = settings.getString("idrivesync_password", "");
		String strServeraddress = settings.getString("idrive_sync_server_address","");

		if(encyrptedpwd == null)
			encyrptedpwd = "";
	    
	    if(encyrptedpwd != null && !encyrptedpwd.equalsIgnoreCase(""))	      
	    	encyrptedpwd = Utility.getDecryptedPvtKey(this.getActivity().getApplicationContext(),encyrptedpwd);
    	
	    String itemVersion = Utility.getFileVersion(this.getActivity().getApplicationContext(),strFileName,strDrivePath,true);
	    
		String strFinalPath = MD5.md5(strDrivePath+strFileName+strGuid);
		
		String strVirtualItemPath = "";
		if(strDrivePath.endsWith("/"))
			strVirtualItemPath = strDrivePath+strFileName;
		else
			strVirtualItemPath = strDrivePath+"/"+strFileName;
			
		try {
			strUrl = "https://"+strServeraddress+"/sc/evs/getThumbnail?uid="+URLEncoder.encode(strUserName, "UTF-8")+"&pwd="+URLEncoder.encode(strPassword, "UTF-8")+"&p="+URLEncoder.encode(strVirtualItemPath, "UTF-8")+"&thumbnail_type="+"I"+"&version="+itemVersion+"&pvtkey="+URLEncoder.encode(encyrptedpwd,"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
		
           e.printStackTrace();
		}
	
		return strUrl;
	}

	public Boolean isLoading(){
		
		return loadingStarted;
	}
	
	public Boolean refreshLoader(String searchFiler , int loaderId){

		Fragment f = this.getActivity().getSupportFragmentManager().findFragmentById(R.id.id_detailfragment);
		PagerFragmentNew newPager = new PagerFragmentNew();
		if(f != null && f.getClass() == newPager.getClass()){
			FragmentTransaction ft1 = this.getActivity().getSupportFragmentManager().beginTransaction();
			
			Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
			    ft1.detach(prev);
			}
		}
		countView.setVisibility(View.GONE);
		getActivity().getSupportLoaderManager().restartLoader(loaderId, null, this);
		
		int noOfFolersForDownload =  Utility.getAllFilesForDownload_count(act,"1");
		if(noOfFolersForDownload > 0)
		{
			restoring_bottom_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			restoring_bottom_layout.setVisibility(View.GONE);			
		}
		
		boolean isDataAvail = (myListAdapter.getItemCount() == 0);

		if(isDataAvail){
			textMiddle.setVisibility(View.VISIBLE);
			textMiddle.setText(R.string.MESG_LOADING);
			titleProgressBar.setVisibility(View.VISIBLE);
			textNoFile.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	private void showShareDialog(){
		
		FragmentTransaction ft1 = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = this.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft1.detach(prev);
		}
		
		DialogFragment df = new MyDialogfileFragment(this,this.getActivity(),10);
		df.show(ft1, "dialog");
	}
	
	 
	@Override
	public void onTaskRenameCompleted()
	{
		removeDialog(2);
			
		String strResult = renameTask.getResult();		
		
		if(strResult.equalsIgnoreCase("SUCCESS"))
		{
			new SendNotificationTask(this.getActivity().getApplicationContext()).execute("","1006");
			Utility.changeFileFromCacheForRename(this.getActivity().getApplicationContext(), strSelectedDrivePath, renameTask.getOldName(), renameTask.getNewName());

			Utility.updateFileDataForRename(this.getActivity().getApplicationContext(),renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath,renameTask.getNewPath(), true);
			OfflineUtility.updateFileReName(this.getActivity().getApplicationContext(), renameTask.getNewName(), renameTask.getOldName(), strSelectedDrivePath,renameTask.getNewPath(),"1");
			OfflineUtility.changeFileFromSDcardForRename(this.getActivity().getApplicationContext(),  strSelectedDrivePath, renameTask.getOldName(), renameTask.getNewName(),"1");

			this.refreshLoader("",0);	
			if (Utility.isTabletDevice(getActivity()))
				mListener.updatePagerFragment	(itemPostion, "sync",renameTask.getNewName());
			else
				mListener.updatePagerFragment	(itemPostion, "sync");
			Toast.makeText(this.getActivity().getApplicationContext(), R.string.SUCCESS_RENAME_FOLDER, Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(strResult.equals(""))
				Toast.makeText(this.getActivity().getApplicationContext(), R.string.ERROR_RENAME, Toast.LENGTH_SHORT).show();
			else
			{	
				if(strResult.toLowerCase().indexOf("invalid username or password") != -1 || strResult.equalsIgnoreCase("INVALID PASSWORD"))
				{
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.ERROR_PASSWORD_CHANGE));
				}
				else if(strResult.indexOf("INVALID SERVER ADDRESS") != -1){
					getServerThreadCall();
					Utility.showToast(this.getActivity().getApplicationContext(), this.getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
				}
				else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) //accountnotyetconfigured
				{
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.accountnotyetconfigured));
				}
				else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
				}
				else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!=-1){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.account_blocked));
				}
				else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")){
					Utility.deleteAlldata(this.getActivity().getApplicationContext());
					Utility.showToast(this.getActivity().getApplicationContext(),this.getActivity().getResources().getString(R.string.try_to_access_cancelled_account));				
				}	
	      	    else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
	      	    	Utility.showLongToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
				}
				else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
					
			   		 Utility.showToast(this.getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
				 }
				else
					Toast.makeText(this.getActivity().getApplicationContext(), strResult, Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	@Override
	public void showProgressForRenameTask() {
		showDialog(2);
	}
	
	@Override
	public void copyPublicLink() {
		shareType = ShareType.COPY_PUBLIC_LINK;
		launchShareTask("","");
	}
	
	@Override
	public void emailLink() {
		shareType = ShareType.NORMAL_SHARE;
		onShareSettingDilaogClosed("NO","");
	}
	
	
	@Override
	public void postOnWall() {
		shareType = ShareType.POST_ON_WALL;
		launchShareTask("","");
	}
	
	
	@Override
	public void postOnFriendWall() {
		shareType = ShareType.POST_ON_FRIENDS_WALL;
	}
	
	@Override
	public void twtMesg() {
		shareType = ShareType.TWEET;
		authenticateWithTwitter();
	}
	
	void sendDataForShare(ActionMode mode){
		
      
	   
	    if(myListAdapter.checkBoxMap.size() >0){
	    	
            if(myListAdapter.checkBoxMap.size()==1)
            {
                ArrayListContainer.setFilesForShare(null);	    

			   final Set<String> itemID = myListAdapter.checkBoxMap.keySet();
			   for(String keys:itemID)
			   {
			    	HashMap<String,String> map = myListAdapter.checkBoxMap.get(keys);
			    	ArrayListContainer.getFilesForShare().add(new ShareInfo(keys,map.get("filetype").toString(),map.get("filename").toString(), map.get("filethumb").toString(),map.get("fileversion").toString(),"1",""));
			    	
			   }
            }
            else
            {
            	shareType = ShareType.NORMAL_SHARE;
            	
                ArrayListContainer.setFilesForShare(null);
			    final Set<String> itemID = myListAdapter.checkBoxMap.keySet();
			    int i=0;
			    for(String keys:itemID)
			    {
			    	HashMap<String,String> map = myListAdapter.checkBoxMap.get(keys);
			    	ArrayListContainer.getFilesForShare().add(i,new ShareInfo(keys,map.get("filetype").toString(),map.get("filename").toString(), map.get("filethumb").toString(),map.get("fileversion").toString(),"1",""));	
			    	i++;
			    }
            }
			Intent intent = new Intent(this.getActivity().getApplicationContext(),ShareAddCollaboratorsActivity.class);
			intent.putExtra("isFromSync",true);
			startActivityForResult(intent, 331);
			mode.finish();
		}
		else
		{
			Utility.showToast(this.getActivity().getApplicationContext(),getResources().getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));
		}
				
	}
	
	
	
	void showExportDialog(Bundle bundle)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	
		Fragment prev = getFragmentManager().findFragmentByTag("exportdialog");
		if (prev != null) {
		    ft.detach(prev);
		}
		DialogFragment mdf = new ExportDialogFragment();
		mdf.setArguments(bundle);
		mdf.setTargetFragment(this, 4000);
		mdf.show(ft, "exportdialog");
	}

	
	public void shareCallBack(){
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}
	

	public void removeExportDialog()
	{
          try {
				DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("exportdialog");
				if (prev != null) {
				    prev.dismiss();
				}
			} catch (Exception e) {
			}
	}
	
	@Override
	public void doSomethingWithReceivedIntent(Intent intent)
	{
		removeExportDialog();
		imageReturnedIntent = intent;
		Bundle bundle = intent.getExtras();
		strComponentSelectedName = bundle.getString("name");
		launchShareTask(bundle.getString("sharecanview"),bundle.getString("sharepassword"));
		if(strComponentSelectedName.indexOf("facebook") != -1 )
			shareType = ShareType.POST_ON_WALL;
	}
	
	private void launchShareTask(String shareCanView,String sharePassword){
		showDialog(11);
		shareTask = new ShareTask(this.getActivity(),this,false);
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,shareCanView,sharePassword);
		else
			shareTask.execute(shareCanView,sharePassword);
		
	}
	
}
