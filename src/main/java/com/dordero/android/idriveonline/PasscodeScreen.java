/*
 * Settings screen for the app passcode lock. It shows whether the lock is on and lets the user
 * switch it on or off, change the passcode, toggle erasing data and pick how long before the
 * passcode is asked again. State lives in the "IDrivePrefFile" shared preferences, where
 * "passcode" equal to "y" means the lock is on, and checkPreference redraws titles and enabled
 * states from it after changes. Actions that need the passcode open LockActivity with a "category"
 * extra naming the operation. The lifecycle methods share static flags with IDriveActivity and
 * IDriveApplication so that leaving for LockActivity or pressing back is not taken as the app
 * going to the background, which would show the lock screen on return.
 */
package com.dordero.android.idriveonline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.PasscodeUtil;
import com.dordero.android.idriveonline.util.Utility;

public class PasscodeScreen extends IDrivePreferenceActivity implements Preference.OnPreferenceClickListener
{
  private Preference turnOn;     
   
  private Preference changePasscode; 
  
  /**
   * Still loaded and kept in sync by checkPreference, but hideEraseOption removes it from the
   * visible list in onCreate.
   */
  private CheckBoxPreference eraseData;
  
  private PreferenceCategory category;
  
  private SharedPreferences settings;
  /**
   * Starts empty and is also passed as the default to the next read, so a missing "passcode" key
   * keeps the last value read.
   */
  private String isPasscodeLockEnabled="";
  public static boolean isMenuOpened = false;
  /**
   * Labels for the interval dialog; their order must match the index cases in itemClickListener
   * and showDialogWithRadioButtons.
   */
  CharSequence[] set;
  AlertDialog dialog;
  /**
   * The first color is used for active titles, the second for greyed-out titles; the third is used
   * for the erase summary.
   */
  int TITLE_DEFAULT_COLOR     = Color.parseColor("#005da8");
  int TITLE_DISABLE_DEFAULT_COLOR     = Color.parseColor("#8aa3bc");
  int SUMMARY_DEFAULT_COLOR   = Color.parseColor("#8aa3bc");
  
  /**
   * Set by startActivity so the next onResume reloads the entries, since the launched LockActivity
   * may have changed the stored settings.
   */
  private boolean isNewActivityStarted = false;
  
  /**
   * Static flags read together in onWindowFocusChanged and onStop: a focus loss that follows a
   * back press is not counted as the app going to the background.
   */
  public static boolean isBackPressed = false;
  public static boolean isWindowFocused = false;
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    
    super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(R.xml.passcode_preference);
    
    category = (PreferenceCategory) findPreference ("main");
    
    turnOn = (Preference) findPreference ("turn_on");
    changePasscode = (Preference) findPreference ("change_passcode");
    eraseData = (CheckBoxPreference) findPreference ("erase_data");
    
    Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(PasscodeScreen.this ,R.color.statusbar_color));
    
    set = new CharSequence[] {
        getResources().getString(R.string.IMMEDIATELY),
        getResources().getString(R.string.AFTER_1_MINUTE),
        getResources().getString(R.string.AFTER_2_MINUTES),
        getResources().getString(R.string.AFTER_5_MINUTES),
        getResources().getString(R.string.AFTER_15_MINUTES),
        getResources().getString(R.string.AFTER_1_HOUR) 
    };
    
    // Must be loaded before checkPreference, which reads from it.
    settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
    checkPreference();
  
    
    setSummaryText(eraseData, getResources().getString(R.string.logout_after_failed_attempts), SUMMARY_DEFAULT_COLOR);
    
    getListView().setCacheColorHint(Color.parseColor("#c9e3f5"));//set resource color of list view
    getListView().setBackgroundColor(Color.parseColor("#ffffff"));//set resource color of list view
    getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    turnOn.setOnPreferenceClickListener(this);
    changePasscode.setOnPreferenceClickListener(this);
    eraseData.setOnPreferenceClickListener(this);
    
    hideEraseOption();
  }
  
  void hideEraseOption()
  {
  	category.removePreference(eraseData);
  }
   
  /**
   * Maps the tapped row to a stored interval; for example row 3 stores FIVE_MINUTE, then the
   * dialog is closed and the entries refreshed.
   */
  DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
          case 0:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.IMMEDIATELY, getApplicationContext());
            break;
          case 1:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.ONE_MINUTE, getApplicationContext());
            break;
          case 2:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.TWO_MINUTE, getApplicationContext());
            break;
          case 3:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.FIVE_MINUTE, getApplicationContext());
            break;
          case 4:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.FIFTEEN_MINUTE, getApplicationContext());
            break;
          case 5:
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.ONE_HOUR, getApplicationContext());
      }
      dialog.cancel();
      checkPreference();
    }
  };
  
  /**
   * When the lock is on, change is enabled and the erase title takes the active or grey color from
   * "passcode_erase_data"; when it is off, change is disabled and every title but turnOn is
   * greyed.
   */
  void checkPreference() {
    isPasscodeLockEnabled = settings.getString("passcode", isPasscodeLockEnabled);
   
    if (isPasscodeLockEnabled.equalsIgnoreCase("y")) {
      changePasscode.setEnabled(true);
      
      if (settings.getString("passcode_erase_data", "").equalsIgnoreCase("y")) {

        eraseData.setChecked(true);
        setTitleText(eraseData, getResources().getString(R.string.erase_data), TITLE_DEFAULT_COLOR);
      } else {

        eraseData.setChecked(false);
        setTitleText(eraseData, getResources().getString(R.string.erase_data), TITLE_DISABLE_DEFAULT_COLOR);
      }
      
      setTitleText(turnOn, getResources().getString(R.string.turn_passcode_off), TITLE_DEFAULT_COLOR);
      setTitleText(changePasscode, getResources().getString(R.string.change_passcode), TITLE_DEFAULT_COLOR);
   
      long timeinterval = PasscodeUtil.getPasscodeTimeInterval(getApplicationContext());
      // A stored interval of 0 is treated as unset and replaced by IMMEDIATELY, so later reads
      // find one of the listed values.
      if (timeinterval == Long.valueOf(0)) {
        PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.IMMEDIATELY, getApplicationContext());
      } else if (timeinterval == PasscodeUtil.IMMEDIATELY) {
       
      } else if (timeinterval == PasscodeUtil.ONE_MINUTE) {
       
      } else if (timeinterval == PasscodeUtil.TWO_MINUTE) {
       
      } else if (timeinterval == PasscodeUtil.FIVE_MINUTE) {
       
      } else if (timeinterval == PasscodeUtil.FIFTEEN_MINUTE) {
        
      } else if (timeinterval == PasscodeUtil.ONE_HOUR) {
       
        
      }
    } else {
      eraseData.setChecked(false);
      changePasscode.setEnabled(false);
      setTitleText(turnOn, getResources().getString(R.string.turn_passcode_on), TITLE_DEFAULT_COLOR);
      setTitleText(changePasscode, getResources().getString(R.string.change_passcode), TITLE_DISABLE_DEFAULT_COLOR);
      setTitleText(eraseData, getResources().getString(R.string.erase_data), TITLE_DISABLE_DEFAULT_COLOR);
    }
  }
  
  
  
  @Override
  protected void onResume()
  {
  		// Only when no new activity was created: if the app returned from the background with
  		// checkLock set and the lock on, the lock screen is shown; otherwise the flags are reset
  		// for the next pause.
  		if (!IDriveApplication.isActivityCreated())
  		{

			if (IDriveActivity.checkLock && IDriveApplication.isAppWentToBg)
			{
		        String isPasscodeLockEnabled = getSharedPreferences ("IDrivePrefFile", MODE_PRIVATE).getString ("passcode", "");
		         
		        if (isPasscodeLockEnabled.equalsIgnoreCase ("y"))
		        {
				   goToLockScreen();
				}
			}
			else
			{
				startActivityCalled = false;
				IDriveActivity.checkLock = true;
				
			}
  		}
  		
  		// Refresh after returning from LockActivity, which may have turned the passcode on or off.
  		if (isNewActivityStarted) {
        checkPreference();
    	isNewActivityStarted = false;
      }
    	
    	IDriveApplication.activityResumed (getApplicationContext (), getApplication ().getClass ().getName ());

	 	// Runs after the lock check above, so isAppWentToBg is still true while it is tested and
	 	// only then cleared.
	 	applicationWillEnterForeground();

		super.onResume();
  }
  
  private void applicationWillEnterForeground()
  {
	  if (IDriveApplication.isAppWentToBg) {
		 
		  IDriveApplication.isAppWentToBg = false;
	  }
  }
  
  @Override
  public void onBackPressed() {
    
    isBackPressed = true;
    super.onBackPressed();
  }
 
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
	  
	  // Trace: back is pressed, then focus is lost; the flag is forced back to true and
	  // isBackPressed cleared, so onStop does not set isAppWentToBg.
	  isWindowFocused = hasFocus;
	  
	  if (isBackPressed && !hasFocus)
	  {
			 isBackPressed = false;
			 isWindowFocused = true;
	  }

	  super.onWindowFocusChanged(hasFocus);
  }
  
 
  
  
  void setSummaryText(Preference pref, String text, int text_color) {
    Spannable summary = new SpannableString(text);
        summary.setSpan(new ForegroundColorSpan(text_color), 0 , summary.length(), 0);
        pref.setSummary(summary);
  }
  
  void setTitleText(Preference pref, String text, int text_color) {
    Spannable title = new SpannableString(text);
    title.setSpan(new ForegroundColorSpan(text_color), 0 , title.length(), 0);
    pref.setTitle(title);
  }
  
  /**
   * Returns true for the four keys handled below and false for any other key, meaning the click
   * was not handled.
   */
  @Override
  public boolean onPreferenceClick(Preference pref)
  {
    
    String prefStr = pref.getKey();
    
    // Whatever the direction, the switch goes through LockActivity: "turn_off" when the lock is
    // on, "turn_on" when it is off.
    if (prefStr.equalsIgnoreCase("turn_on")) {
      
      isPasscodeLockEnabled = settings.getString("passcode", isPasscodeLockEnabled);
      if (isPasscodeLockEnabled.equalsIgnoreCase("y")) {
        
      
      goToLockScreenSpecial("turn_off");
      
      }
      else
      {
      goToLockScreenSpecial("turn_on");
      }
      return true;
    } else if (prefStr.equalsIgnoreCase("change_passcode")) {
      
      goToLockScreenSpecial("change_passcode");
      return true;
    } else if (prefStr.equalsIgnoreCase("erase_data")) {
      
      // With the lock on, enabling erase is stored at once with commit, while disabling it needs
      // the passcode through LockActivity and the box stays checked until checkPreference redraws
      // it on return; with the lock off the box is forced unchecked.
      isPasscodeLockEnabled = settings.getString("passcode", isPasscodeLockEnabled);
      if (isPasscodeLockEnabled.equalsIgnoreCase("y")) {
        if (settings.getString("passcode_erase_data", "").equalsIgnoreCase("y")) {
          eraseData.setChecked(true);
          
          goToLockScreenSpecial("erase_data");
        } else {
          eraseData.setChecked(true);
          SharedPreferences.Editor editor = settings.edit();
          editor.putString("passcode_erase_data", "y");
          editor.commit();
        }
      } else {
        eraseData.setChecked(false);
      }
      return true;
    } else if (prefStr.equalsIgnoreCase("require_passcode")) {
      
      showDialogWithRadioButtons();
      return true;
    }
    return false;
  }
  
  
  
 /**
  * Preselects the row for the stored interval; 0, IMMEDIATELY or any value not listed selects row
  * 0, and a stored TWO_MINUTE checks row 2.
  */
 void showDialogWithRadioButtons() {
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    int selected = 0;
    long timeinterval = PasscodeUtil.getPasscodeTimeInterval(getApplicationContext());
    if (timeinterval == Long.valueOf(0)) {
          selected = 0;
      } else if (timeinterval == PasscodeUtil.IMMEDIATELY) {
        selected = 0;
      } else if (timeinterval == PasscodeUtil.ONE_MINUTE) {
          selected = 1;
      } else if (timeinterval == PasscodeUtil.TWO_MINUTE) {
        selected = 2;
      } else if (timeinterval == PasscodeUtil.FIVE_MINUTE) {
        selected = 3;
      } else if (timeinterval == PasscodeUtil.FIFTEEN_MINUTE) {
        selected = 4;
      } else if (timeinterval == PasscodeUtil.ONE_HOUR) {
        selected = 5;
        
      }
     
    builder.setSingleChoiceItems(set, selected, itemClickListener);
  
      dialog = builder.create();
      dialog.show();
    
 }
 
  
  /**
   * The parameter shadows the category field; the string tells LockActivity which operation to
   * confirm.
   */
  void goToLockScreenSpecial(String category) {
    Intent intent = new Intent(PasscodeScreen.this, LockActivity.class);
    intent.putExtra("category", category);
    
    startActivity(intent);
  }
	
  
  /**
   * Every launch from this screen, including the lock screen itself, marks the next pause as
   * intentional, so onPause clears checkLock and returning does not ask for the passcode.
   */
  @Override
	public void startActivity(Intent intent) {
		  isNewActivityStarted = true;
		  IDriveActivity.checkLock = false;
		  startActivityCalled = true;
		super.startActivity(intent);
	}
  
  /**
   * Set by startActivity, cleared in onResume and read in onPause.
   */
  boolean startActivityCalled = false;
  
  @Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	void goToLockScreen()
	  {
	    
	      IDriveActivity.checkLock = false;
	      Intent intent = new Intent(this, LockActivity.class);
	      // SINGLE_TOP reuses a LockActivity already on top instead of stacking another.
	      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	      startActivity(intent);
	  }
  
  @Override
	protected void onPause() {
		super.onPause();
		
		IDriveApplication.activityPaused (getApplicationContext ());

		
		// Leaving for another activity or by back clears checkLock; any other pause sets it, so
		// the next onResume may require the passcode.
		if (startActivityCalled || isBackPressed)
			IDriveActivity.checkLock = false;
		else
		{
			if (!isBackPressed)
				IDriveActivity.checkLock = true;
		}
	
	}
  
  @Override
	protected void onStop() {
		super.onStop();
		applicationdidenterbackground();
	}
	/**
	 * Marks the app as backgrounded only if the window had lost focus; a back press is excluded by
	 * onWindowFocusChanged.
	 */
	@Override
	public void applicationdidenterbackground() {
		
		if (!isWindowFocused)
			IDriveApplication.isAppWentToBg = true;
	}
  
	
  @Override
  protected void onDestroy()
  {
  		// activityDestroyed runs before super; any exception from either is printed and swallowed.
  		try
  		{
  			IDriveApplication.activityDestroyed ();
  			super.onDestroy ();
  		}
  		
  		catch (Exception e)
  		{
  			e.printStackTrace ();
  		}

  }
}
