/*
 * Hosts PasscodeScreenFragment below a toolbar. The Up button and back both finish the activity
 * after setting flags that record the exit as a back press rather than a trip to the background.
 * Launching another activity from here clears checkLock so that coming back does not ask for the
 * passcode.
 */
package com.dordero.android.idriveonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.util.IDriveApplication;

public class PasscodeScreenActivity extends IDriveActivity {

	public static boolean isWindowFocused = false;
	private boolean isNewActivityStarted = false;
	public static boolean isBackPressed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());

		this.setContentView(R.layout.passcode_screen_activity);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
		addPasscodeScreenFragment();

		
	}
	
	public void addPasscodeScreenFragment()
	{
		PasscodeScreenFragment frag = new PasscodeScreenFragment(getApplicationContext());
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Replaces whatever is in the fragment2 container and records the transaction on the back
		// stack under "tag".
		fragmentTransaction.replace(R.id.fragment2, frag).addToBackStack("tag");
		
		fragmentTransaction.commit();
		
				
	}
	
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();

	        switch (id) {
	            case android.R.id.home:
	            	gotoSettingsScreen();
	                return true;
	        }

	        return super.onOptionsItemSelected(item);
	    }
	 
	  /**
	   * Sets the shared flags before finish so this exit is recorded as a back press and not as
	   * the app going to the background.
	   */
	  private void gotoSettingsScreen()
	  {
		  IDriveActivity.isBackPressed = true;
		  IDriveApplication.isAppWentToBg = false;
		  finish();
	  }
	 
	  @Override
	  public void onBackPressed() {
	    gotoSettingsScreen();
	  }
	  
	  
	  @Override
	  public void onWindowFocusChanged(boolean hasFocus)
	  {
		  super.onWindowFocusChanged(hasFocus);
	  }
	  
	 
	  
	  @Override
	  protected void onDestroy()
	  {
	  		try
	  		{
	  			super.onDestroy ();
	  		}
	  		
	  		catch (Exception e)
	  		{
	  			e.printStackTrace ();
	  		}

	  }
	  
	  @Override
		protected void onPause() {
			super.onPause();
		}
	  
	  @Override
	    protected void onResume() {
		    super.onResume();
	    }// end of onResume()


	  /**
	   * Marks the next pause as caused by this activity's own launch; checkLock and
	   * startActivityCalled are not declared in this class and are used as inherited from
	   * IDriveActivity.
	   */
	  @Override
		public void startActivity(Intent intent) {
		  isNewActivityStarted = true;
		  checkLock = false;
		  startActivityCalled = true;
			super.startActivity(intent);
		}
	  
}
