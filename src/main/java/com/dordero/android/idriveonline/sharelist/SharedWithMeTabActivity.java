/*
 * Hosts two action-bar tabs, shared by me at index 0 and shared with me at index 1. Each tab is
 * shown by replacing the content view with the tab's fragment. The tab to open first is read from
 * preferences under ACTIVE_TAB, which gotoHomeScreen and onBackPressed write before leaving. Item
 * callbacks store what the details screen needs and open ShareListActivity when online, or else
 * show a no-connection toast. Unshare, reshare and delete requests go to whichever fragment fills
 * android.R.id.content. Tablet landscape hides the title, and onConfigurationChanged reapplies
 * that rule.
 */
package com.dordero.android.idriveonline.sharelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.Utility;

public class SharedWithMeTabActivity extends IDriveActivity implements ActionBar.TabListener,ShareHistoryListFragment.OnShareItemSelectedListener,SharedByMeFragment.onSharedByMeItemClickListener {

	
	/**
	 * Used as the key both in the preferences file and in the saved-state bundle.
	 */
	public static String ACTIVE_TAB = "activeTab";
	SharedByMeFragment sharedByMeFragment=null;
	ShareHistoryListFragment shareHistoryListFragment=null;
	/**
	 * Array order fixes the tab indexes that onTabSelected switches on: 0 for shared by me, 1 for
	 * shared with me.
	 */
	private String tabs[];
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState, SharedWithMeTabActivity.this.getClass().getName());
		setContentView(R.layout.shared_withme_tab);
		
		 final ActionBar actionBar = getSupportActionBar();
	
		Utility.setStatusBarColor(getWindow(),ContextCompat.getColor(this, R.color.statusbar_color));
		
		tabs = new String[] {getResources().getString(R.string.shared_by_me), getResources().getString(R.string.shared_with_me), };
		
		// Only a large-or-bigger screen in landscape hides the title and icon; every other case
		// shows the manage-sharing title.
		if(isTablet(getApplicationContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			actionBar.setIcon(android.R.color.transparent);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}else
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.manage_sharing);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String tab_name : tabs) 
		{
			actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
		}
		// Reads the preference, not savedInstanceState, so the value written in
		// onSaveInstanceState does not pick the tab; a missing value gives 0, the shared-by-me
		// tab.
		int activeTab=getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getInt(ACTIVE_TAB, 0);
		getSupportActionBar().setSelectedNavigationItem(activeTab);
	}
	@Override
	protected void onResume() {
		// Called before super.onResume, the reverse of the order used in ShareHistoryListActivity.
		Utility.deleteShareDataForDelete(getApplicationContext());
		super.onResume();

	}
	public static boolean isTablet(Context context) {
		// Keeps only the size bits of screenLayout: SIZE_LARGE (3) and SIZE_XLARGE (4) pass, while
		// SIZE_NORMAL (2) and SIZE_SMALL (1) do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {

		// Positions follow the order of tabs; any other index is ignored.
		int position=tab.getPosition();
		switch (position) {
		case 0:
			// The field is reassigned on every selection of this tab, so it refers to the fragment
			// from the latest switch.
			sharedByMeFragment=SharedByMeFragment.newInstance();
			initSharedByMeFragment(sharedByMeFragment);
			break;
		case 1:
			shareHistoryListFragment=ShareHistoryListFragment.newInstance();
			initSharedWithMeFragment(shareHistoryListFragment);
			break;
		default:
			break;
		}
		
		
	}
	protected void initSharedByMeFragment(Fragment fragment)
	{



		// replace drops whatever fragment filled the content view, so only one tab's fragment is
		// attached at a time.
		if(!fragment.isAdded()){ // if the fragment is not already added
			getSupportFragmentManager()
					.beginTransaction()
					.replace(android.R.id.content, fragment)
					.commit(); // show the fragment
		}
	}
	protected void initSharedWithMeFragment(Fragment fragment)
	{


		if(!fragment.isAdded()){ // if the fragment is not already added
			getSupportFragmentManager()
					.beginTransaction()
					.replace(android.R.id.content, fragment)
					.commit(); // show the fragment
		}
	}


	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
	}
	
	
	

	@Override
	public void onItemSelected(int position,String userName,String aid) {
		// Stores the user name with a synchronous commit before the online check, so it is kept
		// even when no details screen opens.
		SharedPreferences preference = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor=preference.edit();
		 editor.putString("shareusername", userName);
		 editor.commit();
		 if(Utility.isOnline(getApplicationContext())){
		 // The "fromSharedWithMe" extra tells ShareListActivity which list opened it.
		 Intent detailsIntent =new Intent(SharedWithMeTabActivity.this, ShareListActivity.class);
		 detailsIntent.putExtra("shareid", aid);
		 detailsIntent.putExtra("fromSharedWithMe", true);
		 startActivity(detailsIntent);
		 }else{
			 Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
		 }
	}

	

	 public void deleteListItem(String sid, int position)
	 {
		 // Assumes the shared-with-me tab is showing; with the other tab's fragment in the content
		 // view the cast fails.
		 ShareHistoryListFragment listFragment =  (ShareHistoryListFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
		 listFragment.cancelSharedDetails(sid,position);
	 }
	 public void unShareListItem(String[] shareData)
	 {
		 // Assumes the shared-by-me tab is showing, as does reShareListItem below.
		 SharedByMeFragment listFragment =  (SharedByMeFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
		 listFragment.unShareSharedDetails(shareData);

	 }
	 public void reShareListItem(String[] shareData)
	 {
		 SharedByMeFragment listFragment =  (SharedByMeFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
		 listFragment.ReshareDetails(shareData);
	 }
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu){
		 return super.onCreateOptionsMenu(menu);
	 }
	 
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == android.R.id.home) {

				gotoHomeScreen();		

			}

			return super.onOptionsItemSelected(item);
		}
		
		private void gotoHomeScreen() {
			// Saving the current tab index lets the next onCreate reopen the same tab.
			int activeTab=getSupportActionBar().getSelectedNavigationIndex();
			SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putInt(ACTIVE_TAB,activeTab);
	    	editor.commit();
			Intent _dashIntent = new Intent(getApplicationContext(), DashboardActivityNew.class);
			startActivity(_dashIntent);
			finish();
		}
		

	 

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		final ActionBar actionBar = getSupportActionBar();
		if(isTablet(getApplicationContext()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			actionBar.setIcon(android.R.color.transparent);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}else
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.manage_sharing);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	@Override
	protected void onDestroy(){
		try{
			
	    	super.onDestroy();			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public void onItemClicked(int position, String aid, String date, String sharedResource, boolean isMobShare) {
		 if(Utility.isOnline(getApplicationContext())){
			 // Besides the share id, passes the share date, the shared resources and the
			 // mobile-share flag, which are not sent for shared-with-me items.
			 Intent detailsIntent =new Intent(SharedWithMeTabActivity.this, ShareListActivity.class);
			 detailsIntent.putExtra("shareid", aid);
			 detailsIntent.putExtra("fromSharedByMe", true);
			 detailsIntent.putExtra("filedate", date);
			 detailsIntent.putExtra("shared_resources", sharedResource);
			 detailsIntent.putExtra("syncAcc", isMobShare);
			 startActivity(detailsIntent);
			 }else{
				
				 Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
			 }
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		int activeTab=getSupportActionBar().getSelectedNavigationIndex();
        // Written to the bundle, but onCreate takes the tab from the preference instead.
        outState.putInt(ACTIVE_TAB, activeTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// The static IDriveActivity flag is set before the back press is handled, and the current
		// tab is committed before the screen closes.
		IDriveActivity.isBackPressed=true;
		int activeTab=getSupportActionBar().getSelectedNavigationIndex();
        SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt(ACTIVE_TAB,activeTab);
    	editor.commit();
    	super.onBackPressed();
    	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	
}
