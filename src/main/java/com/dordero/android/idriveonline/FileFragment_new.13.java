package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClipboardInterface;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.SelectionDescription;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FileFragment_new extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace,
		CopyInterface, RenameInterface, CommonShareInterface,
		ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface, TwitterWebviewFragment.TwitterCallBackInterface,
		ShareSettingInterface, MoveInterface,
		DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
		GetTokenTask.GetTokenTaskInterface, AddNickNameInterface,
		DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

    Context context;
	
	private ShareDialog shareDialog = null;
    ShareType shareType;
   
	private int resfolderCount;
   
    public FileListAdapter_new myListAdapter = null;

    ShareTask shareTask;
	
    TwitterAuthenticateTask task;

    private TweetTask tweetTask;
    private String toTweet;
	
    public DownloadProcessTask downloadProcesstask;
    
	public String is_syncList;
    Intent imageReturnedIntent;
    Handler shareHandler;
    
    String strComponentSelectedName;

    void sendDataForShare(ActionMode mode) {
		if (myListAdapter.checkBoxMap.size() > 0) {
			if (myListAdapter.checkBoxMap.size() == 1) {

				ArrayListContainer.setFilesForShare(null);

				Set<String> keys = myListAdapter.checkBoxMap.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String path = it.next();
					HashMap<String, String> hmap = myListAdapter.checkBoxMap
							.get(path);
					ArrayListContainer.getFilesForShare().add(
							new ShareInfo(path, hmap.get("filetype"), hmap
									.get("filename"), hmap.get("filethumb"),
									hmap.get("fileversion"), "0",
									hmap.get("filedeviceuniqueid")));
				}

				showShareDialog();

			} else {
				shareType = ShareType.NORMAL_SHARE;
				ArrayListContainer.setFilesForShare(null);
				Set<String> keys = myListAdapter.checkBoxMap.keySet();
				Iterator<String> it = keys.iterator();
				String path;
				HashMap<String, String> hmap;
				int i = 0;
				while (it.hasNext()) {
					path = it.next();
					hmap = myListAdapter.checkBoxMap.get(path);
					ArrayListContainer.getFilesForShare().add(
							i,
							new ShareInfo(path, hmap.get("filetype"), hmap
									.get("filename"), hmap.get("filethumb"),
									hmap.get("fileversion"), "0",
									hmap.get("filedeviceuniqueid")));
					i++;
				}

				showShareDialog();

			}
			mode.finish();
		} else
			Utility.showToast(getActivity().getApplicationContext(), getResources()
					.getString(R.string.ERROR_NO_FILE_FOLDER_SELECTED_FOR_SHARE));

	}

	public void shareCallBack() {
		shareHandler.sendEmptyMessageDelayed(0, ShareTask.DELAY);
	}

	void showExportDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();        
        Fragment prev = getFragmentManager().findFragmentByTag("exportdialog");
        if (prev != null) {
            ft.detach(prev);
        }
		
        ExportDialogFragment newFragment = new ExportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(this, 4000);
        newFragment.show(ft, "exportdialog");
    }
	 
	 public void removeExportDialog(){
		try{
			DialogFragment fm = (DialogFragment) getFragmentManager()
					.findFragmentByTag("exportdialog");
	
			if (fm != null) {
				fm.dismiss();
			}
		} catch (Exception e) {
		}
	 }
	 
	 
    @Override
    public void doSomethingWithReceivedIntent(Intent data) {
    	removeExportDialog();
    	imageReturnedIntent = data;
    	final Bundle bundle = data.getExtras();
    	// name of component selected
		strComponentSelectedName  = bundle.getString("name");
		launchShareTask(bundle.getString("sharecanview"), bundle.getString("sharepassword"));
		if ( strComponentSelectedName.indexOf("facebook") != -1) 
        	shareType = ShareType.POST_ON_WALL;
    }
    
    private void launchShareTask(final String canView, final String password) {
    	showDialog(11);
		shareTask = new ShareTask(
				getActivity(),
				this, false);		
		if (Build.VERSION.SDK_INT >= 14) {
    		shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, canView, password);}	
    	else{
    		shareTask.execute(canView, password);}
    	
	}
    
  
	@Override
    public void onShareTaskCompleted(String[] selectedFiles) {
        
        removeDialog(11);
		String result = shareTask.getResult();      
        if (result == null) {
        	Utility.showToast(context,
        			context.getResources().getString(R.string.ERROR_EXCEPTION));
        	return;
        }
        
		if (result != null && result.equalsIgnoreCase("SUCCESS")) {       	
		
            String share_public_link = shareTask.getShareLink();            
			String filePath = shareTask.getPath();
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			String fileType =shareTask.getFileType();
            String isSyncFile = shareTask.get_isSyncFile();
            String deviceuniqueid = shareTask.getDeviceServerId();
            
            if (shareType == ShareType.POST_ON_WALL) { 
			
		            showFBPostDialog(filePath,fileType,fileName,share_public_link, isSyncFile,deviceuniqueid);
		    			
	        }
	        
	       else if (shareType == ShareType.POST_ON_FRIENDS_WALL) {
			
	            showFacebookFriendList(filePath,fileType,fileName,share_public_link, isSyncFile);
	    			
	        } 	
	       
	       else if(shareType == ShareType.COPY_PUBLIC_LINK){
	    	   ClipboardInterface.copyLink(context, share_public_link);
	       }
	       else if (shareType == ShareType.TWEET){      	
	    	   showTwitterPostDialog(share_public_link);
	       }
	       else if(shareType == ShareType.NORMAL_SHARE){
	    	   EmailInterface.openMailIntentForShare(imageReturnedIntent.getComponent(),context,selectedFiles );
	       }
        	
        } else if ((result != null && result.toLowerCase().indexOf(
				"invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources()
					.getString(R.string.ERROR_PASSWORD_CHANGE));

		} else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
			Utility.showToast(context, getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));

		} else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources().getString(R.string.accountnotyetconfigured));

		} else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			
			Utility.deleteAlldata(context);
			Utility.showToast(context, getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}
		else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
			Utility.showLongToast(context,getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}
		else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(context,getResources().getString(R.string.server_error_connection_msg));

		}
		
		else {
			
			if (result != null && !result.equalsIgnoreCase(""))
				Utility.showToast(context, result);

		}
		
	
    }
    
private String getImageURL(final String fileName, final String filePath, final String isSyncFile, final String backuplocation, final String fileVersion, final String fileUniqueid) {
		
		final SharedPreferences mPrefs = getActivity().getApplicationContext()
				.getSharedPreferences("IDrivePrefFile", 0);
		
		String username;
		String password;
		String serverName;
		if (isSyncFile.equalsIgnoreCase("1")) {
			serverName = mPrefs.getString("idrive_sync_server_address", "");
			username = mPrefs.getString("idrivesync_username", "");
			password = mPrefs.getString("idrivesync_password", "");
		} else {
			username = mPrefs.getString("username", "");
			password = mPrefs.getString("password", "");
			serverName = mPrefs.getString("servername", "");
		}

		String urlActionCheckSentence = "https://"+ serverName +"/sc/evs/getThumbnail";
		
		String path1 = null;
				try {
					if (Utility.isDedubServer(context).equalsIgnoreCase("yes")) {
					if (filePath.endsWith("/")) {
						path1 = URLEncoder.encode(filePath + fileName,
								"UTF-8");
					}

					else {
						path1 = URLEncoder.encode(filePath + "/" + fileName,
								"UTF-8");
					}

				} else if (isSyncFile.equalsIgnoreCase("1")) {
					if (filePath.endsWith("/")) {
						path1 = URLEncoder.encode(filePath + fileName,
								"UTF-8");
					}

					else {
						path1 = URLEncoder.encode(filePath + "/" + fileName,
								"UTF-8");
					}
				}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				String u_id= URLEncoder.encode(username);
				String p_word = URLEncoder.encode(password);
				String url;
				if(fileUniqueid == null || fileUniqueid.isEmpty())
				 url = new String(urlActionCheckSentence + "?uid=" + u_id
						+ "&pwd=" + p_word + "&p=" + path1
						+ "&thumbnail_type=I" + "&version=" + fileVersion);
				
				else
				{
					String path = Utility.getFilePathforDedupUsers((filePath.endsWith("/")) ? filePath
                            + fileName
                            : filePath+"/"
                            + fileName );
					try {
						path = URLEncoder.encode(path, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					 url = new String(urlActionCheckSentence + "?uid=" + u_id
							+ "&pwd=" + p_word + "&p=" + path
							+ "&thumbnail_type=I" + "&version=" + fileVersion + "&device_id=" + fileUniqueid);
					
				}

				//Send the url to the calling function
				return url;
	}

//------- Facebook Code --------------------------//
	
	void showFBPostDialog(String filePath,String fileType,String fileName,String share_public_link, String isSyncFile, String deviceuniqueid) {
	
		  if (ShareDialog.canShow(ShareLinkContent.class)) {
	            ShareLinkContent linkContent = new ShareLinkContent.Builder()
	                    .setContentUrl(Uri.parse(share_public_link))
	                    .build();

	            shareDialog.show(linkContent);
	        }
		
    }

		private boolean hasPublishPermission() {
	        AccessToken accessToken = AccessToken.getCurrentAccessToken();
	        return ((accessToken != null) && accessToken.getPermissions().contains("publish_actions"));
	    }


//------- Facebook Code --------------------------//		
		
		
//	 ----------- Twitter Code-----------------------------------//
		void showTwitterPostDialog(final String share_public_link) {		
			
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("twitterpostdialog");
	        if (prev != null) {
	            ft.detach(prev);	            
	        }
			DialogFragment alert = new TwitterPostDialog(getActivity(),share_public_link,FileFragment_new.this);			
			alert.show(ft, "twitterpostdialog");
		}
		
		void removeTwitterPostDialog(){
			try{
				DialogFragment fm = (DialogFragment) getFragmentManager()
						.findFragmentByTag("twitterpostdialog");

				if (fm != null) {
					fm.dismiss();
				}
			} catch (Exception e) {
			}
		}
		
	void showFacebookFriendList(String filePath, String fileType, String fileName, String fileLink, String isSyncFile){

		Intent fshare= new Intent(getActivity(),FbFriendShareActivity.class);
		
		Bundle fetch = new Bundle();
		fetch.putString("filepath", filePath);
		fetch.putString("filetype", fileType);		
		fetch.putString("fileName", fileName);
		fetch.putString("fileLink", fileLink);
		fetch.putString("isSyncFile", isSyncFile);
				
		fshare.putExtras(fetch);		
		startActivity(fshare);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private boolean doesFileFragmentHaveListItems() {
        
        if(myListAdapter == null)
            return false;
        else if(myListAdapter.getItemCount() > 0)
            return true;
        else
            return false;
    }


    private boolean ispathhavethumb( String filetype){
    	boolean isthumb = false;
    	
    	isthumb = Utility.isThumbExist(context, filetype, "file");
    	
    	return isthumb;
    }


//	-------------------twitter code ------------------//
	
	void authenticateWithTwitter() {
		SharedPreferences mPrefs = getActivity()
				.getSharedPreferences("IDrivePrefFile", 0);
		if (!mPrefs.contains("user_token")) {
			// call the activity that waits for the result
			((TargetFragmentInterface) getActivity())
					.setFragmentToCall(this.getClass().getName());

			showDialog(13);
			task = new TwitterAuthenticateTask(getActivity(), this);

			if (Build.VERSION.SDK_INT >= 14) {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				task.execute(new String[0]);
			}
		} else
			launchShareTask("", "");

	}

	@Override
	public void openTwitterWebview(String url) {
		// remove the progress bar
		removeDialog(13);
		// launch the web view dialog
		Bundle bundle = new Bundle();
		bundle.putString("url", url);		
		showTwitterAuthenticatonDialog(bundle);
	}

	void showTwitterAuthenticatonDialog(final Bundle bundle) {
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();        
        Fragment prev = getFragmentManager().findFragmentByTag("twitterauthdialog");
        if (prev != null) {
            ft.detach(prev);
        }
		
		DialogFragment alert = new TwitterWebviewFragment(getActivity(),
				FileFragment_new.this, bundle.getString("url"));
				
		alert.show(ft, "twitterauthdialog");
	}
	
	void removeTwitterAuthenticatonDialog(){
		
		// Get Fragment twitterauthdialog that is currently attached to the activity
        DialogFragment fm = (DialogFragment) getFragmentManager().findFragmentByTag("twitterauthdialog");
        
        if (fm != null) {
        	fm.dismiss();
        }
	}


	@Override
	public void tweet(String textToSend) {
		
		toTweet = textToSend;
		// replace the " \n" with space
		toTweet = toTweet.replace(" \n", " ");
		if (toTweet.trim().length() > 0) {
			removeTwitterPostDialog();
			showDialog(14);
			tweetTask = new TweetTask(getActivity(), this);

			tweetTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, toTweet);

		}

	}

	@Override
	public void onTweetTaskCompleted() {
		// remove the progress bar
		removeDialog(14);

		// process the result
		String result = tweetTask.getResult();
		if (result != null) {
			if (result.equalsIgnoreCase("SUCCESS"))
				Utility.showToast(getActivity().getApplicationContext(), getResources()
						.getString(R.string.SUCCESS_TWEET));
			
			else if (result.equalsIgnoreCase("Authenticate")){
	
				// check with twitter user credentials
				authenticateWithTwitter();
			}
			else if (result.equalsIgnoreCase("retweet"))
				Utility.showLongToast(
						getActivity().getApplicationContext(),context.getResources()
								.getString(R.string.THE_TWEET)
								+ toTweet
								+ context.getResources().getString(
										R.string.CAN_NOT_SENT));
			
			else {
				if (Utility.isOnline(getActivity()))
					Utility.showToast(getActivity().getApplicationContext(),
							result);
				else
					Utility.showToast(getActivity().getApplicationContext(), Utility
							.getNoInternetErrorMessage(context));
			}
		}

	}

	@Override
	public void onTwitterAuthenticationFinished(Integer resultCode) {
		// remove the webview dialog
		removeTwitterAuthenticatonDialog();

		// process the resultCode
		if (resultCode != null) {

			if (resultCode == 10001) {
				shareCallBack();
			}
		}

	}


	@Override
	public void onShareSettingDilaogClosed(String canView, String password) {	
		
		Bundle bundle = new Bundle();
        bundle.putString("mimetype","text/*");
        bundle.putString("mail","yes");
        bundle.putString("share","yes");
        bundle.putString("sharecanview",canView);
        bundle.putString("sharepassword",password);
    	showExportDialog(bundle);	
	}


	public SelectionDescription describeSelection() {
		SelectionDescription description = new SelectionDescription();

		description.isMultiple = (myListAdapter.checkBoxMap.size() > 1);
		
		// need to set the filetype also
		if (myListAdapter.checkBoxMap.size() == 1) {
			String path = null;
			Set<String> keys = myListAdapter.checkBoxMap.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				path = it.next();
			}
			HashMap<String, String> hmap = myListAdapter.checkBoxMap
					.get(path);
			description.itemType = hmap.get("filetype");
		} else 
			description.itemType = "" ;
		
		return description;
	}


	@Override
	public void updateListAdapter() {

		myListAdapter.notifyDataSetChanged();

	}

	public void restoreAllFilesAndFolder() {
		if (myListAdapter.checkBoxMap.size() > 0){
			if(resfolderCount > 0){
				showDialog(19);
			}
			else
				mulitpleRestore();
			
		}
			
		else
			Utility.showToast(getActivity(), getResources()
					.getString(R.string.ERROR_FILES_NOT_SELECTED_RESTORE));

	}
	
	
	public void mulitpleRestore(){
    	Set<String> keys = myListAdapter.checkBoxMap.keySet();
    	     	
    	ArrayList<String> selectedList = new ArrayList<String>();
    	ArrayList<String> selectedFolderList = new ArrayList<String>();
    	String path;
    	String deviceuniqueid ="";
    	Iterator<String> it = keys.iterator();
    	int count = 0;
		while (it.hasNext()) {
			path = it.next();
			HashMap<String, String> hmap = myListAdapter.checkBoxMap
					.get(path);
			if (resfolderCount == 0){
				selectedList.add(path);
			}
			else{
			if(hmap.get("filetype").equalsIgnoreCase("folder"))
				selectedFolderList.add(path);
			else{
				selectedList.add(path);
				}
			}
			if (count == 0) {
				deviceuniqueid = hmap.get("filedeviceuniqueid");
				count = count+1;
			}
		}
		
		showDialog(18);
		// send it to multiple Restore
		downloadProcesstask = new DownloadProcessTask(getActivity() , FileFragment_new.this , selectedList , selectedFolderList, is_syncList, deviceuniqueid);
		downloadProcesstask.execute();
	} 
   
}
