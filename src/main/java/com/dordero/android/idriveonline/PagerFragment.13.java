package com.dordero.android.idriveonline;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener,MultipleDeleteInterFace,
		CommonShareInterface,ExportDialogFragment.ExportInterface,TwitterAuthenticateTask.TwitterAuthenticateTaskInterface,
		TweetTask.TweetTaskInterface,TwitterWebviewFragment.TwitterCallBackInterface,DownloadInterface,ShareSettingInterface,
		CheckVersionInterface,GetTokenInterface,FileVersionListingFragment.FileVersionClickListener,RotateInterface,ShowSDcardInterface,
		DownloadProcessInterface, PhotoViewAttacher.OnPhotoTapListener,GetTokenShareInterface, View.OnLongClickListener {

	private PhotoView imageView;
	private String strEncPass = "";
	private int position=0;
	private ArrayList<FileInfo> filenameList=null;
	private SharedPreferences settings=null;
	private String category=null;
	private boolean isFromSharedByMe;
	private String strSelectedDrivePath="";
	private Context mContext;
	private ProgressBar progressBar = null;
	private FragmentActivity oActivity = null;
	public String strFileName = "";

	public interface SetHideFragment {
		public boolean hideFragment();
	}
	public interface LauncBrandingFragment {
		public void removePager();
	}

	public interface LaunchThumbnailFragment {
		 void launchThumbnailFragment(String strPath);
	}

	public static interface OnImageSelectedListener {
	    public void onImageSelected(Integer position, String relativePath);
	}
	
	public static interface OnImageSelectedListener1 {
	    public void onImageSelected(Integer position, String filePath,
                                    String fileName, String category, String isFolder);
	}
	
	/**
	 * Builds one page per FileInfo in filenameList. Each page holds a zoomable PhotoView, a
	 * progress bar and GIF/video overlays.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		ImageView gifIcon;
		LayoutInflater inflater;
		TextView textMiddle;
		ImageView vdoIcon;

		@Override
		public void destroyItem(View container, int position, Object object) {
			View vi = (View) object;
			PhotoView imgView = (PhotoView) vi.findViewById(R.id.imgView1);
			// Clears the bitmap before the page view is detached, so the pager no longer holds the
			// image.
			imgView.setImageBitmap(null);
			((HackyViewPager) container).removeView(vi);
		}

		@Override
		public int getCount() {
			// filenameList must be set before this adapter is attached, because a null list throws
			// here.
			return filenameList.size();
		}

		@Override
		public Object instantiateItem(View anyView, int par2) {
			// Resets zoom on the current page before a neighbouring page is built.
			zoomOutCurrentView();
			if (inflater == null) {
				// The inflater is created once from the container's context and then reused for
				// every page.
				inflater = (LayoutInflater) anyView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			View view = null;
			ViewGroup layout = (ViewGroup)anyView.findViewById(R.id.container);
			view = inflater.inflate(R.layout.viewpageritem,layout,false);

			// These fields are overwritten on each call, so they refer to the most recently built
			// page, which is not necessarily the visible one.
			progressBar = (ProgressBar) view.findViewById(R.id.progress_pager);
			progressBar.setVisibility(View.GONE);
			vdoIcon = (ImageView) view.findViewById(R.id.vdoIcon);
			vdoIcon.setOnClickListener(PagerFragment.this);
			gifIcon=(ImageView) view.findViewById(R.id.gifIcon);
			Boolean isGifDownload=false;
			imageView=(PhotoView) view.findViewById(R.id.imgView1);
			imageView.setOnPhotoTapListener(PagerFragment.this);
			textMiddle = (TextView) view.findViewById(R.id.textMesg);
			FileInfo obj = filenameList.get(par2);
			textMiddle.setText("");
			// Keeps position a valid index after the list has shrunk. For example, with position 4
			// and a list that dropped to 4 entries, position becomes 3 so
			// filenameList.get(position) below stays in range.
			if(position==filenameList.size()){
				position -=1;
			}
			Utility.getMimeTypeFromExtension(obj.filename);
			String strExtension = obj.filename;
			// Takes the text after the last dot, so "photo.jpg" gives "jpg". With no dot,
			// lastIndexOf returns -1 and the whole name is kept.
			strExtension = strExtension.substring(strExtension.lastIndexOf(".")+1);
			boolean isVideo = Utility.willThumbFormForVideo(obj.filename);
			// Remote loading happens only when strFileName names a video or image. Every other
			// case falls through to the icon branch.
			if(Utility.willThumbFormForVideo(strFileName) || Utility.getMimeTypeFromExtension(strFileName).indexOf("image") != -1 || Utility.willThumbFormForPhoto(strFileName)){
				String filepath = filenameList.get(par2).filepath;
				String device_id=filenameList.get(position).deviceID;

				// Shared-list pages build their server URLs here. All other categories use
				// getServerURL or getServerDownloadURL.
				if(category.equalsIgnoreCase("sharelist"))   //load shared-list images.
				{
					String fileVersion = Utility.getFileVersionFromSharelistTable(oActivity,obj.filename,strSelectedDrivePath);

					// Joins the drive path and file name with exactly one slash, so "/Photos" or
					// "/Photos/" plus "a.jpg" both give "/Photos/a.jpg".
					String filePath = strSelectedDrivePath.endsWith("/") ? strSelectedDrivePath + obj.filename : strSelectedDrivePath +"/"+ obj.filename;
					

					try {
						if(isFromSharedByMe)  //load SharedByMe images
						{
							String servername= settings.getString("servername", "");
							String strEVS= settings.getString("idrive_sync_server_address", "");
							String shareEVS= settings.getString("shareevsserver", "");
							String encpwd= settings.getString("encpassword", "");

							String uName = "";
							String pwd = "";
							String ThumbnailUrl=null;

							// When the share EVS host equals the sync server address, the sync
							// credentials and that host are used. Otherwise the account
							// credentials are sent to servername.
							if(shareEVS.equalsIgnoreCase(strEVS)){
								uName = settings.getString("idrivesync_username", "");
								 pwd = settings.getString("idrivesync_password", "");
								 // A GIF is fetched whole through downloadFile, and isGifDownload
								 // tells loadImage so. Other images ask getThumbnail for
								 // thumbnail_type=I.
								 if(strExtension.equals("gif") || strExtension.equals("GIF")){
									 ThumbnailUrl="https://"+shareEVS+ "/sc/evs/downloadFile?uid="
											 +URLEncoder.encode(uName, "UTF-8")
											 +"&pwd="+URLEncoder.encode(pwd, "UTF-8")
											 +"&p="+URLEncoder.encode(filePath, "UTF-8")
											 +"&version="+fileVersion
											 +"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
									 isGifDownload=true;
								 } else {
									 ThumbnailUrl="https://"+shareEVS+ "/sc/evs/getThumbnail?uid="
											 +URLEncoder.encode(uName, "UTF-8")
											 +"&pwd="+URLEncoder.encode(pwd, "UTF-8")
											 +"&p="+URLEncoder.encode(filePath, "UTF-8")
											 +"&thumbnail_type=I&version="+fileVersion
											 +"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
								 }
							}else{
								uName = settings.getString("username", "");
								 pwd = settings.getString("password", "");
								 // On dedup servers the path is rewritten and device_id is added
								 // to the URL.
								 if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
									filePath=Utility.getFilePathforDedupUsers(filePath);
								 if(strExtension.equals("gif") || strExtension.equals("GIF")){
					                 ThumbnailUrl= "https://"+servername+"/sc/evs/downloadFile?uid="
                            	 					+URLEncoder.encode(uName, "UTF-8")
                                 					+"&pwd="+URLEncoder.encode(pwd, "UTF-8")
                                 					+"&p="+URLEncoder.encode(filePath, "UTF-8")
						                         	+"&version="+fileVersion
						                         	+"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
                            		 if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
                            		 	ThumbnailUrl=ThumbnailUrl+"&device_id="+URLEncoder.encode(device_id, "UTF-8");
						             isGifDownload=true;
								 }else{
					                 ThumbnailUrl= "https://"+servername+"/sc/evs/getThumbnail?uid="
                            				 		+URLEncoder.encode(uName, "UTF-8")
                            				 		+"&pwd="+URLEncoder.encode(pwd, "UTF-8")
                            				 		+"&p="+URLEncoder.encode(filePath, "UTF-8")
					                         		+"&thumbnail_type=I&version="+fileVersion
                                 					+"&pvtkey="+URLEncoder.encode(encpwd,"UTF-8");
					                  if(Utility.isDedubServer(mContext).equalsIgnoreCase("yes"))
					                	  ThumbnailUrl=ThumbnailUrl+"&device_id="+URLEncoder.encode(device_id, "UTF-8");
								 }
							}

							Utility.loadImage(oActivity, imageView, ThumbnailUrl, isGifDownload, gifIcon,progressBar, isVideo);
						}else{

							String imgUrl = "";
							String strEncrptionKey= settings.getString("encpassword", "");
							String sharebyme_evs_url = settings.getString("shareevsserver", "");
			                 // The device_id parameter is appended only when a device id is
			                 // present.
			                 if(null==device_id || device_id.isEmpty() )
			                 {
				                 if(strExtension.equals("gif") || strExtension.equals("GIF")){
				                	 imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/downloadFile?p="+URLEncoder.encode(filePath, "UTF-8")+"&version="+fileVersion;
				                	 isGifDownload=true;
				                 }else{
				                	 imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/getThumbnail?p="+URLEncoder.encode(filePath, "UTF-8")+"&thumbnail_type=I&version="+fileVersion;
				                 }
			                 }
			                 else
			                 {
				                 if(strExtension.equals("gif") || strExtension.equals("GIF")){
				                     imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/downloadFile?p="+URLEncoder.encode(filePath, "UTF-8")+"&version="+fileVersion+ "&device_id=" + device_id;
							         isGifDownload=true;
				                 }else{
				                     imgUrl= "https://"+sharebyme_evs_url+ "/sc/evs/getThumbnail?p="+URLEncoder.encode(filePath, "UTF-8")+"&thumbnail_type=I&version="+fileVersion+ "&device_id=" + device_id;
				                 }
			                 }

			                 // The pvtkey parameter is added only when an encryption password is
			                 // stored.
			                 if(!strEncrptionKey.equals(""))
				                 imgUrl=imgUrl+"&pvtkey="+URLEncoder.encode(strEncPass,"UTF-8");

							Utility.loadImage(oActivity, imageView, imgUrl, isGifDownload, gifIcon,progressBar, isVideo);

						}

					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this catch is
						// not expected to run. If it did, the page would stay without an image.
						e.printStackTrace();
					}
				}else{

					if(strExtension.equals("gif") || strExtension.equals("GIF"))
					{
						filepath = getServerDownloadURL(obj);
						isGifDownload=true;
					}
					else{
						filepath = getServerURL(obj);
					}
					Utility.loadImage(getActivity(), imageView, filepath, isGifDownload, gifIcon,progressBar, isVideo);
				}
			}else{
				// Files that are not images or videos show a large icon chosen by extension.
				imageView.setImageResource(Utility.getDrawableIDLargeIcon(strExtension));
			}

			((HackyViewPager) anyView).addView(view,0);
			// The play overlay appears only for videos. Its clicks go to this fragment's onClick.
			if (Utility.willThumbFormForVideo(obj.filename)) {
				vdoIcon.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager destroy
			// and rebuild all pages, and list changes such as removals show up.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after a restore the pages are rebuilt from filenameList.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void startUpdate(ViewGroup container) {
			
		}
	}

	public interface UpdateListAdapterInterface {
		void updateListAdapter();
	}
	public interface UpdateListView {
		void updateListview(String strFileID);
	}

}
