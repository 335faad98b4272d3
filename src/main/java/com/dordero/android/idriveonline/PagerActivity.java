/*
 * Hosts a PagerFragment in R.id.id_listfragment, built from the "pagerdata" bundle of the
 * launching intent. It also sets up an ImageFetcher with its own cache that fragments reach
 * through getImageFetcher. While resumed, it binds to DownloadService or starts it, unbinds on
 * pause, and keeps the connected service in myDownloadService. It implements the fragments'
 * callback interfaces: several are empty, and the rest swap fragments or open ThumbnailActivity.
 */
package com.dordero.android.idriveonline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.download.DownloadBinder;
import com.dordero.android.idriveonline.download.DownloadService;
import com.dordero.android.idriveonline.interfaces.TargetFragmentInterface;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.Utility;

public class PagerActivity extends IDriveActivity implements PagerFragment.OnImageSelectedListener, PagerFragment.OnImageSelectedListener1, PagerFragment.SetHideFragment, PagerFragment.LaunchThumbnailFragment, ThumbnailFragment.OnItemSelectedListenerGallery, TargetFragmentInterface, PagerFragment.UpdateListView, PagerFragment.LauncBrandingFragment, PagerFragment.UpdateListAdapterInterface {
	
	/**
	 * Only ever false in this class, so addFragments, onKeyDown and launchThumbnailFragment always
	 * follow their single-pane paths.
	 */
	private Boolean isDualPane = false;
	private Bundle data = null;
	private String strSelectedDrivePath = "";
	private String strSelectedDriveName = "";
	public ImageFetcher pagerImageFetcher = null;
	public DownloadService myDownloadService = null;
	private String category = "";
	public boolean  mIsBound = false;
	private boolean isFromSharedByMe;
	Fragment oThumbnailFragment = null;
	String fragmentToCall;
	String deviceServerID;
	String selectedFullPath;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this.getClass().getName());
        
    	    setContentView(R.layout.main);       

        // The bundle may be absent. The string fields then keep their empty defaults, and null is
        // passed on to PagerFragment.newInstance.
        data = getIntent().getBundleExtra("pagerdata");
        
        if(data != null){
        	strSelectedDrivePath = data.getString("drivepath");
			category = data.getString("category");
			// Falls back to "" so the later comparisons and extras never carry a null category.
			if(category == null){
				category = "";
			}
        	strSelectedDriveName = data.getString("drivename");
			isFromSharedByMe = data.getBoolean("isfromSharedByme");
			deviceServerID = data.getString("deviceserverID");
			selectedFullPath = data.getString("selectedFullPath");
        }

		getSupportActionBar().hide();

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "pager");
        DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int imageThumbSize;
        // The image size is half the longer screen side: for 1080x1920, height > width gives 1920
        // / 2 = 960.
        if(height > width){
        	imageThumbSize = height / 2;
        }
        else{
        	imageThumbSize = width / 2;
        }

        cacheParams.setMemCacheSizePercent(this, 0.10f); // Set memory cache to 10% of app memory

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        pagerImageFetcher = new ImageFetcher(this, imageThumbSize);
        try{
        	// The loading placeholder is skipped only on API level 8, and any failure while
        	// setting it is printed and ignored.
        	if(Build.VERSION.SDK_INT != 8 ){
        		pagerImageFetcher.setLoadingImage(R.drawable.image_icon);
        	}
        }
        catch(Exception err){
        	err.printStackTrace();
        }

        // The cache is attached through the fragment manager together with the "pager" cache
        // settings built above.
        pagerImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        pagerImageFetcher.setImageFadeIn(false);     
        addFragments(isDualPane);
    }
    
	public ImageFetcher getImageFetcher() {
		return pagerImageFetcher;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only resultCode 1 is forwarded, to the PagerFragment that addFragments places in the
    	// list container.
    	if(resultCode == 1){
    		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
    		((PagerFragment)fragment).onActivityResult(requestCode, resultCode, data);
    	}
        super.onActivityResult(requestCode, resultCode, data);        
    }


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// For the back key, super has already run and the method returns true. For any other key,
		// the result of calling super is returned.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A pager opened from shared-by-me keeps its running download task. Otherwise the
			// pager fragment's task is cancelled and cleared.
			if(isFromSharedByMe){
				Log.i("Restore cancel","Don't cancel restore for shared by me");
			}else {
				if (!isDualPane) {
					PagerFragment oPagerFragment = (PagerFragment) getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
					if(oPagerFragment != null ){
						if(oPagerFragment.downloadTask != null) {
							oPagerFragment.downloadTask.cancel(true);
							oPagerFragment.downloadTask = null;
						}
					}

				}
			}
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	private void addFragments(boolean isDualPane){
		
		FragmentManager oFragmentManager = getSupportFragmentManager();
	    // The fragment is added only when the container is empty, so a fragment the manager
	    // restores after recreation is not duplicated.
	    if (oFragmentManager.findFragmentById(R.id.id_listfragment) == null) {
	    	PagerFragment fragment = PagerFragment.newInstance(data);
	    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();	    	
			ft.add(R.id.id_listfragment, fragment);			
			ft.commit();								
	    }
	}
	
	@Override
	protected void onDestroy() {
		try {			
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
					
			// A running service is simply bound. Otherwise startDownloadService decides whether to
			// start it.
			boolean running = Utility.isMyServiceRunning(getApplicationContext(), DownloadService.class.getName());
			
			if(running){
				doBindService();
			}
			else{				
				startDownloadService();
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}						
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the binding done in onResume.
		doUnbindService();
	}

	@Override
	public void onImageSelected(Integer position, String category) {	
	}

	@Override
	public void onImageSelected(Integer position, String category, String s1, String s2, String s3) {
	}
	
	/**
	 * Builds a new PagerFragment for the chosen position and category. It is added if the
	 * container is empty and replaces the current fragment otherwise.
	 */
	@Override
	public void onItemSelectedGallery(Integer position, String category) {
		FragmentTransaction ft = null;
		Bundle oBundle = new Bundle();
		oBundle.putInt("position", position);
		oBundle.putString("category", category);
		PagerFragment fragment = PagerFragment.newInstance(oBundle);
        ft = getSupportFragmentManager().beginTransaction();
        
        if(getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null) { // for none existing detail page
           ft.add(R.id.id_listfragment, fragment);
        } else {
            ft.replace(R.id.id_listfragment, fragment); 
        }         
        ft.commit();	
	}

	@Override
	public boolean hideFragment() {
        return false;
	}
		
	@Override
	public void launchThumbnailFragment(String category) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		if(isDualPane)
		{						
			Bundle oBundle = new Bundle();
			oBundle.putString("drivepath", strSelectedDrivePath);
			oBundle.putString("drivename", strSelectedDriveName);
			oBundle.putString("category", category);
			oBundle.putBoolean("isDualPane", isDualPane);
			oBundle.putString("selectedFullPath", selectedFullPath);
			// The thumbnail fragment is created once and reused after that. The "gallery" and
			// "sync" categories, compared without case, use ThumbnailFragment_new.
			if(oThumbnailFragment == null) {
				if("gallery".equalsIgnoreCase(category) || "sync".equalsIgnoreCase(category)){
					oThumbnailFragment = ThumbnailFragment_new.newInstance(oBundle);
				}else {
					oThumbnailFragment = ThumbnailFragment.newInstance(oBundle);
				}
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.id_detailfragment, oThumbnailFragment)
						.addToBackStack("thumbnailfragment")
						.commit();
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.id_detailfragment, oThumbnailFragment, "thumbnailfragment")
						.commit();
			}
			
		}
		else
		{
			// In single-pane mode the same keys go to ThumbnailActivity as extras, and this
			// activity finishes.
			Intent intent = new Intent(this, ThumbnailActivity.class);
			intent.putExtra("drivepath", strSelectedDrivePath);
			intent.putExtra("drivename", strSelectedDriveName);
			intent.putExtra("category", category);
			intent.putExtra("isDualPane", isDualPane);
			intent.putExtra("selectedFullPath", selectedFullPath);		
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void updateListview(String selectedFilepath) {
	}

	@Override
	public void setFragmentToCall(String fragmentToCall) {
		this.fragmentToCall = fragmentToCall;
	}

	@Override
	public void removePager() {
	}

	@Override
	public void updateListAdapter() {
	}
	
	/**
	 * If a next "new" download path exists, the service is started when needed and then bound. If
	 * the path is null or empty, a running service is stopped and nothing is bound.
	 */
	public  void startDownloadService(){
        
        String strNextDownloadPath = Utility.getNextDownloadPath(getApplicationContext(),"new");
        boolean running = Utility.isMyServiceRunning(getApplicationContext(), DownloadService.class.getName());
        if(strNextDownloadPath != null && !strNextDownloadPath.equalsIgnoreCase("")){
            if(running){
                    doBindService();
                    
            }
            else{
                    Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                    getApplicationContext().startService(intent);                        
                    doBindService();  
                    
            }
        }
        else{
        	if(running){
                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                getApplicationContext().stopService(intent);
                
        	}        	
        }

}
	
	public ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {			
        	DownloadBinder binder = (DownloadBinder) service;
        	// The binder is cast to DownloadBinder to reach the service instance that fragments
        	// can use.
        	myDownloadService = (DownloadService) binder.getService();            
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	
	void doBindService() {
		bindService(new Intent(getApplicationContext(), DownloadService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as bindService is called, without waiting for onServiceConnected, so
		// doUnbindService pairs with every bind request.
		mIsBound = true;
	}

	void doUnbindService() {
		// Skips unbinding when no bind was made, for example when startDownloadService found no
		// path to download.
		if (mIsBound) {
			unbindService(serviceConnection);
			mIsBound = false;
		}
	}
	
	
}
