/*
 * Shows the shared-with-me list screen. onCreate sets up the toolbar and decides single or dual
 * pane from whether the layout has a detail container. It then adds the list fragment, plus a
 * branding fragment in the detail pane on dual-pane layouts. The list fragment calls back through
 * onItemSelected, which saves the chosen user name in preferences and, when online, opens
 * ShareListActivity for that share; deleteListItem routes a cancel request back to the same
 * fragment. The up button leaves for the dashboard and finishes this screen.
 */
package com.dordero.android.idriveonline.sharelist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.BrandingFragment;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.Utility;

public class ShareHistoryListActivity extends IDriveActivity implements 
ShareHistoryListFragment.OnShareItemSelectedListener {



	/**
	 * Set once in onCreate from the inflated layout; true only when the layout has a detail
	 * container.
	 */
	private boolean isDualPane=false;
	private ProgressDialog progressDialog=null;
	/**
	 * Stays false in this class, so every check on it in addFragments passes.
	 */
	private boolean isFromSignup=false;
	public ImageFetcher pagerImageFetcher;
	SharedPreferences settings;

	 /** Called when the activity is first created. */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // Passes this class's name to the IDriveActivity variant of onCreate instead of the plain
		 // framework call.
		 super.onCreate(savedInstanceState, ShareHistoryListActivity.this.getClass().getName()); 
		 setContentView(R.layout.main);

		 Toolbar toolBar=(Toolbar)findViewById(R.id.toolbar);
		 toolBar.setTitle(R.string.shared_with_me);
		 toolBar.setPadding(0, 0, 0, 0);
		 toolBar.setContentInsetsAbsolute(0, 0);
		 setSupportActionBar(toolBar);
		 ActionBar actionBar=getSupportActionBar();
		 if(actionBar!=null) {
			 actionBar.setDisplayHomeAsUpEnabled(true);
			 actionBar.setDisplayShowTitleEnabled(true);
		 }

		 Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color));
		 // Dual pane comes from the layout, not a flag: a layout variant that includes
		 // id_detailfragment turns it on.
		 isDualPane=findViewById(R.id.id_detailfragment) != null;


		 addFragments(isDualPane);
	}
	 
	 
	 /**
		 * Called to retrieve per-instance state from an activity before being killed 
		 * so that the state can be restored in onCreate(Bundle) or 
		 * onRestoreInstanceState(Bundle) (the Bundle populated by this method will be passed to both). 
		 */
		@Override
		public void onSaveInstanceState(Bundle outstate){
			// super is only called below Honeycomb; on newer API levels the bundle is left
			// untouched, so the framework's own view and fragment state is not written into it.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				super.onSaveInstanceState(outstate);
			}
		}
		
		
		


	 @Override
	 public boolean onCreateOptionsMenu(Menu menu){
		 return super.onCreateOptionsMenu(menu);
	 }
	 
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == android.R.id.home) {
				// The home item is not consumed here; after starting the dashboard the call still
				// falls through to the superclass.
				gotoHomeScreen();		
			}

			return super.onOptionsItemSelected(item);
		}
		
		private void gotoHomeScreen() {
			
			Intent _dashIntent = new Intent(this, DashboardActivityNew.class);
			startActivity(_dashIntent);
			// finish removes this screen, so going back from the dashboard does not return here.
			finish();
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
	 protected void onResume() {

		 super.onResume();
		 // Runs on every resume, including each return from ShareListActivity.
		 Utility.deleteShareDataForDelete(getApplicationContext());

	 }

	 
	 private void addFragments(boolean dualPane)
	 {
		 if(dualPane)
		 {
			 // A fragment is only added when its container is empty, so a recreated activity whose
			 // fragment manager already holds one does not stack a second copy.
			 if(getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null)
			 {
				 ShareHistoryListFragment shareListHistoryFragment = new ShareHistoryListFragment();
				 getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, shareListHistoryFragment).commit();
			 }
			 if(getSupportFragmentManager().findFragmentById(R.id.id_detailfragment) == null && !isFromSignup)
			 {
				 BrandingFragment brandingFragment = new BrandingFragment();
				 getSupportFragmentManager().beginTransaction().add(R.id.id_detailfragment, brandingFragment).commit();
			 }

		 }
		 else
		 {
			 // In single pane only the list is shown; the branding fragment needs the detail
			 // container.
			 if(!isFromSignup)
			 {
				 if(getSupportFragmentManager().findFragmentById(R.id.id_listfragment) == null)
				 {
					 ShareHistoryListFragment shareListHistoryFragment = new ShareHistoryListFragment();
					 getSupportFragmentManager().beginTransaction().add(R.id.id_listfragment, shareListHistoryFragment).commit();
				 }
			 }
		 }
	 }


	 /**
	  * Callback from ShareHistoryListFragment when a share is selected.
	  */

	 @Override
	 public void onItemSelected(int position,String userName,String aid) {
		 // The user name is written with a synchronous commit before the online check, so it is
		 // stored even when no details screen opens.
		 SharedPreferences preference = getApplicationContext().getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
		 SharedPreferences.Editor editor=preference.edit();
		 editor.putString("shareusername", userName);
		 editor.commit();
		 if(Utility.isOnline(getApplicationContext())){
			 Intent detailsIntent =new Intent(ShareHistoryListActivity.this, ShareListActivity.class);
			 detailsIntent.putExtra("shareid", aid);
			 detailsIntent.putExtra("fromSharedWithMe", true);
			 startActivity(detailsIntent);
		 }else{
			 Toast.makeText(getApplicationContext(), Utility.getNoInternetErrorMessage(getApplicationContext()), Toast.LENGTH_SHORT).show();
		 }
	 }
	 public void deleteListItem(String sid, int position) {

		 // Assumes a ShareHistoryListFragment fills id_listfragment; the cast and the call both
		 // need it to be there.
		 ShareHistoryListFragment listFragment =  (ShareHistoryListFragment)getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
		 listFragment.cancelSharedDetails(sid,position);

	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 return super.onKeyDown(keyCode, event);
	 }


}
