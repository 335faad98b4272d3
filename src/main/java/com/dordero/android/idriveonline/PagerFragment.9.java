package com.dordero.android.idriveonline;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterPostDialog;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener, MultipleDeleteInterFace,CommonShareInterface,ExportDialogFragment.ExportInterface
,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,DownloadInterface,ShareSettingInterface,CheckVersionInterface
,GetTokenInterface,FileVersionListingFragment.FileVersionClickListener,RotateInterface,ShowSDcardInterface,DownloadProcessInterface,PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface,View.OnLongClickListener
{

	
	Intent imageReturnedIntent ;
	private Context mContext;
	private String  category = null;
	private String strSelectedDrivePath = "";
	public boolean isExportCalled = false;
	private ProgressBar progressBar=null;
	public String strSyncEnabled = "";
	private MyDialogFragment newFragment=null;
	private String exportPath = "";
	private String exportFileName = "";
	private String export_fromSync = "";
	int progress=0;
	public String strFileName = "";
	public String strIsfromsync = "0";
	public boolean isPagerView =false;
	private TweetTask tweetTask;
	private String toTweet;
	public DownloadTask downloadTask=null;



	void showTwitterPostDialog(String strExceptionMessage) {
        FragmentTransaction fragTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity()
                .getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragTransaction.detach(prev);
        }
        TwitterPostDialog editNameDialog = new TwitterPostDialog(
                getActivity(), strExceptionMessage,this);
        editNameDialog.show(fragTransaction, "dialog");
	}

    @Override
    public void onTwitterAuthenticationFinished(Integer result) {
        removeDialog();
        if (result != null && result == 10001) {
            shareCallBack();
        }

    }

    @Override
    public void onTweetTaskCompleted() {
        removeDialog();
        String actionResult = tweetTask.getResult();
        if (actionResult != null) {
            if (actionResult.equalsIgnoreCase("SUCCESS")) {
                Utility.showToast(mContext, getResources().getString(R.string.SUCCESS_TWEET));
            } else if (actionResult.equalsIgnoreCase("Authenticate")) {
                authenticateWithTwitter();

            } else if (actionResult.equalsIgnoreCase("retweet")) {
                Utility.showLongToast(getActivity(), mContext.getResources().getString(R.string.THE_TWEET) + toTweet + mContext.getResources().getString(R.string.CAN_NOT_SENT));
            } else {
                if (Utility.isOnline(getActivity()))
                    Utility.showToast(mContext, actionResult);
                else
                    Utility.showToast(mContext,Utility.getNoInternetErrorMessage(mContext));
            }
        }

    }

    private void openFileIntent(String strSelectedDrivePath2, String strFileName2, Uri uri)  {
		if (Utility.checkExternalMedia().equals("mounted")) {
			final String mimeType = Utility.getMimeTypeFromExtension(strFileName2);
			if (mimeType == null)
				Utility.showToast(
						getActivity().getApplicationContext(),
						getResources().getString(R.string.ERROR_NO_VIEWER));
			else {
				Intent fWIntent = new Intent(android.content.Intent.ACTION_VIEW);
				fWIntent.setDataAndType(uri, mimeType);
				fWIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fWIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				try
                {
                	startActivity(fWIntent);
                } catch (ActivityNotFoundException ae) {
                    Utility.showToast(getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_NO_VIEWER));
                } catch (Exception e) {
					Utility.showToast(
							getActivity().getApplicationContext(),
							getResources().getString(R.string.ERROR_NO_VIEWER));
				}
			}
			
		}
		else
			Utility.showToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.ERROR_MEDIA_NOT_CONNECTED));
		
	}
				
	
	public String getServerURL(FileInfo fileinfo) {
		String s;
		String strPassword = "";
		String strUserName = "";
		String strServerName = "";
		String strPrivateKey ="";
		SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", 0);
		strSyncEnabled = prefs.getString("syncEnabled", "");
		String fileNamePath = "";
		if (fileinfo.filepath.endsWith("/")) {
			fileNamePath = fileinfo.filepath + fileinfo.filename;
		} else {
			fileNamePath = fileinfo.filepath + "/" + fileinfo.filename;
		}

		// parent folder of the file, "/" for the root
		String path = "";

		if (!(fileNamePath.equals("/")))
			path = fileNamePath.substring(0, fileNamePath.indexOf(fileinfo.filename) - 1);
		if (path.equals(""))
			path = "/";

		// encode the credentials for the query string
		try {
			strUserName = URLEncoder.encode(prefs.getString("username", ""),
					"UTF-8");
			strPassword = URLEncoder.encode(
					prefs.getString("password", ""), "UTF-8");
			// decrypt the stored private key before encoding it
			strPrivateKey=prefs.getString("encpassword", "");
			if(strPrivateKey!=null && !strPrivateKey.equalsIgnoreCase("")) {
				strPrivateKey=Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), strPrivateKey);
			}

			strPrivateKey = URLEncoder.encode(strPrivateKey,"UTF-8");
		} catch (Exception ex) {

		}

		String fileVersion=null;
		if (category.equalsIgnoreCase("search"))
		{
			fileVersion = Utility.getFileVersionFromSearchTable(
					getActivity(), fileinfo.filename,path);
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			fileVersion = Utility.getFileVersionFromShortcutTable(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}


		else if (category.startsWith("offline")) {
			fileVersion = OfflineUtility.getFileVersion(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}

		else if (category.equalsIgnoreCase("sync")) {
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,true);

		} else
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,false);


		if (fileinfo.is_fromSync.equalsIgnoreCase("1")) {
			strServerName = prefs.getString("idrive_sync_server_address", "");
			strUserName = prefs.getString("idrivesync_username", "");
			strPassword = prefs.getString("idrivesync_password", "");
		} else {
			strServerName = prefs.getString("servername", "");
		}

		s = "https://" + strServerName + "/sc/evs/getThumbnail";


		String dedupEnabled = prefs.getString("dedup", "no");
		String strDeviceID = fileinfo.deviceID;
    		if(dedupEnabled.equalsIgnoreCase("yes") && !fileinfo.is_fromSync.equalsIgnoreCase("1") ){
    			String strFilePathforDedup = Utility.getFilePathforDedupUsers(fileNamePath);
    			try {
					strFilePathforDedup = URLEncoder.encode(strFilePathforDedup, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

    			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
    					+ "&p=" + strFilePathforDedup + "&thumbnail_type=I&version="+fileVersion+"&pvtkey="+strPrivateKey
    					+"&device_id="+strDeviceID);
    		}
    		else{
	        	try {
					fileNamePath = URLEncoder.encode(fileNamePath, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
						+ "&p=" + fileNamePath
						+ "&thumbnail_type=I&version="+fileVersion+"&pvtkey="+strPrivateKey);
        	}

		return s;
		}

	public String getServerDownloadURL(FileInfo fileinfo) {
		String s;
		String strPassword = "";
		String strUserName = "";
		String strServerName = "";
		String strPrivateKey ="";
		SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", 0);
		strSyncEnabled = prefs.getString("syncEnabled", "");
		String fileNamePath = "";
		if (fileinfo.filepath.endsWith("/")) {
			fileNamePath = fileinfo.filepath + fileinfo.filename;
		} else {
			fileNamePath = fileinfo.filepath + "/" + fileinfo.filename;
		}

		// parent folder of the file, "/" for the root
		String path = "";

		if (!(fileNamePath.equals("/")))
			path = fileNamePath.substring(0, fileNamePath.indexOf(fileinfo.filename) - 1);
		if (path.equals(""))
			path = "/";

		// encode the credentials for the query string
		try {
			strUserName = URLEncoder.encode(prefs.getString("username", ""),
					"UTF-8");
			strPassword = URLEncoder.encode(
					prefs.getString("password", ""), "UTF-8");
			// decrypt the stored private key before encoding it
			strPrivateKey=prefs.getString("encpassword", "");
			if(strPrivateKey!=null && !strPrivateKey.equalsIgnoreCase("")) {
				strPrivateKey=Utility.getDecryptedPvtKey(getActivity().getApplicationContext(), strPrivateKey);
			}

			strPrivateKey = URLEncoder.encode(strPrivateKey,"UTF-8");
		} catch (Exception ex) {

		}

		String fileVersion=null;
		if (category.equalsIgnoreCase("search"))
		{
			fileVersion = Utility.getFileVersionFromSearchTable(
					getActivity(), fileinfo.filename,path);
		}
		else if(category.equalsIgnoreCase("shortcut"))
		{
			fileVersion = Utility.getFileVersionFromShortcutTable(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}


		else if (category.startsWith("offline")) {
			fileVersion = OfflineUtility.getFileVersion(
					getActivity(), fileinfo.filename,path,fileinfo.is_fromSync);
		}

		else if (category.equalsIgnoreCase("sync")) {
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,true);

		} else
			fileVersion = Utility.getFileVersion(getActivity(),
					fileinfo.filename,path,false);


		if (fileinfo.is_fromSync.equalsIgnoreCase("1")) {
			strServerName = prefs.getString("idrive_sync_server_address", "");
			strUserName = prefs.getString("idrivesync_username", "");
			strPassword = prefs.getString("idrivesync_password", "");
		} else {
			strServerName = prefs.getString("servername", "");
		}

		s = "https://" + strServerName + "/sc/evs/downloadFile";


		String dedupEnabled = prefs.getString("dedup", "no");
		String strDeviceID = fileinfo.deviceID;
		if(dedupEnabled.equalsIgnoreCase("yes") && !fileinfo.is_fromSync.equalsIgnoreCase("1") ){
			String strFilePathforDedup = Utility.getFilePathforDedupUsers(fileNamePath);
			try {
				strFilePathforDedup = URLEncoder.encode(strFilePathforDedup, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
					+ "&p=" + strFilePathforDedup + "&version="+fileVersion+"&pvtkey="+strPrivateKey
					+"&device_id="+strDeviceID);
		}
		else{
			try {
				fileNamePath = URLEncoder.encode(fileNamePath, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			s = new String(s + "?uid=" + strUserName + "&pwd=" + strPassword
					+ "&p=" + fileNamePath
					+ "&version="+fileVersion+"&pvtkey="+strPrivateKey);
		}

		return s;
	}



	@Override
	public void onDownloadTaskCompleted(String filePath,String remoteFilePath) {
        if (!isPagerView)
        {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
		removeDialog();

        String strResult="";
        if(downloadTask != null)
        {
            strResult = downloadTask.getResult();
        }
        if (strResult.equalsIgnoreCase("SUCCESS")) {

            File exportFilePath =null;
            // an already exported file is opened instead of being downloaded again
            if(exportPath!="" && exportPath!="") {
                exportFilePath = Utility.doesFileExist1(getActivity().getApplicationContext(), exportPath, exportFileName, export_fromSync);
            }
            else {
                exportFilePath = Utility.doesFileExist1(getActivity().getApplicationContext(), strSelectedDrivePath, strFileName, strIsfromsync);
            }
            if (exportFilePath!=null) {

                String file1path[] = new String[1];
                file1path[0] = "";

                if (isPagerView){
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);
                    imageReturnedIntent.putExtra(Intent.EXTRA_STREAM,tempuri);
                    imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(imageReturnedIntent);
                }
                else if (isExportCalled) {//exporting
                    isExportCalled = false;
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);
                    imageReturnedIntent.putExtra(Intent.EXTRA_STREAM,tempuri);
                    imageReturnedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(imageReturnedIntent);
                }
                else
                {
                    Uri tempuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", exportFilePath);

                    // an already exported file is opened instead of being downloaded again
                    if(exportPath!="" && exportPath!="") {
                        openFileIntent(exportPath, exportFileName, tempuri);

                    }
                    else
                    openFileIntent(strSelectedDrivePath, strFileName, tempuri);

                }

            }
            if(!Utility.isFileExistsinCacheDB(exportFileName,exportPath,getActivity().getApplicationContext()))
                Utility.insertDataToCacheDB(exportFileName,exportPath,filePath,remoteFilePath,getActivity().getApplicationContext());
            else
                Utility.updateDataToCacheDB(exportFileName,exportPath,filePath,remoteFilePath,getActivity().getApplicationContext());
        }
        else if (strResult.toLowerCase(Locale.getDefault()).indexOf("invalid username or password")!= -1
				|| strResult.equalsIgnoreCase("INVALID PASSWORD")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.ERROR_PASSWORD_CHANGE,
					Toast.LENGTH_SHORT).show();

		}

		else if(strResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.try_to_access_cancelled_account,
					Toast.LENGTH_SHORT).show();
		}

		else if(strResult!=null && strResult.indexOf("ACCOUNT IS BLOCKED")!= -1) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.account_blocked,
					Toast.LENGTH_SHORT).show();

		}
		else if (strResult.indexOf("INVALID SERVER ADDRESS") != -1)
		{
			// nothing is shown for an invalid server address
		}
		else if(strResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1)
		{
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(),getActivity().getResources().getString(R.string.accountnotyetconfigured));
		}
		else if(strResult.equalsIgnoreCase("AUTHENTICATION FAILED")){
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));

		}
		else if(strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")){
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		}

		else if(strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))){
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		}else if(strResult.equalsIgnoreCase(getResources().getString(R.string.NO_INTERNET_CONNECTION)))
			Utility.showLongToast(getActivity().getApplicationContext(),getResources().getString(R.string.NO_INTERNET_CONNECTION));

		else {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.ERROR_DOWNLOADING_FILE,
					Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void showMyDialog() {

        if(isPagerView)
        {
            	showDialog(14);
        }

	}

	@Override
	public void setProgress(Integer value) {
        if(!isPagerView)
        {
            progress = value.intValue();
            progressBar.setProgress(value.intValue());
        }
        else {
            progress = value.intValue();
            if(newFragment!=null && newFragment.progressBar!=null)
                newFragment.progressBar.setProgress(value.intValue());

        }

	}

	public void onShareDirectSend(String canView, String password) {

		Bundle args = null;
		args = new Bundle();
		args.putString("mimetype", "text/*");
		args.putString("mail", "yes"); // background process
		args.putString("share", "yes"); // share mode
		args.putString("sharecanview", canView);
		args.putString("sharepassword", password);
		showExportDialog(args);
	}

	@Override
	public void onShareSettingDilaogClosed(String canView, String password) {

        Bundle args = null;
        args = new Bundle();
        args.putString("mimetype", "text/*");
        args.putString("mail", "yes"); // background process
        args.putString("share", "yes"); // share mode
        args.putString("sharecanview", canView);
        args.putString("sharepassword", password);
        showExportDialog(args);

    }

}
