/*
 * Shows a four-digit PIN keypad that unlocks the app or, depending on the category extra, sets,
 * changes or turns off the PIN or turns off erase-on-failure, keeping the PIN and its flags in a
 * private shared preferences file. Each digit key goes through onClick to
 * callFillCircleButtonChange, which appends the digit to the buffer picked by the secondAttempt
 * and changePasswordCalled flags and fills the next of four circles. The fourth digit blocks the
 * keypad and posts a delayed message to validateHandler, which runs validate. validate compares
 * the buffers with the stored passcode_key and either moves the flags on to the next entry round
 * or resets buffers and circles through callOnBackClickCircleButtonChange. Each failure goes
 * through increaseCount, which can show a warning dialog and later wipe data through
 * initiateLogout.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Acts as the click listener for every digit key, the back key and the logout text; the buffer,
 * flag and circle fields below are shared state that one entry round fills and that validate or
 * callOnBackClickCircleButtonChange resets.
 */
public class LockActivity extends IDriveActivity implements View.OnClickListener {
    private Button number0, number1, number2, number3, number4,
            number5, number6, number7, number8, number9;
    boolean secondAttempt = false; // Second attempt is activated, when the user is asked to re-enter the pin
    private Integer changePasswordAttempt = 0;
    private Integer wrongPasscodeCount = 0; // Number of wrong passcode entries
    /**
     * category comes from the launching intent and picks the flow; firstPasscode holds the first
     * entry, secondPasscode the second (the confirmation for turn_on, the new PIN for
     * change_passcode), and newPassCode the repeated new PIN for change_passcode.
     */
    private String category, firstPasscode = "", secondPasscode = "",newPassCode = "";
    /**
     * A single Toast is reused by showToast, so each new message replaces the text of that one
     * instance instead of queuing another toast.
     */
    Toast mesg;
    private ImageButton back;
    private TextView logout;
    private MyTextWatcher mWatcher;
    private MyFocusChangeListener mListener;
    private ProgressDialog progressDialog;
    private AlertDialog myStatusDialog,logoutfromapp;
    private ImageView circle_1, circle_2, circle_3, circle_4;
    /**
     * One flag per dot; dots fill left to right and empty right to left, and the first false or
     * last true flag decides which dot changes.
     */
    private boolean circle_1_filled = false, circle_2_filled = false, circle_3_filled = false, circle_4_filled = false;
    private TextView title;
    private String titleText;
    /**
     * Set once the new PIN round of change_passcode is done; from then on digits go to
     * newPassCode.
     */
    private boolean changePasswordCalled = false;
    /**
     * True from the fourth digit until validate ends; onClick ignores every key while it is set,
     * so nothing can be typed during the wait or the check.
     */
    boolean shouldDisable = false;
    boolean deviceRotated = false;
    /**
     * Static, so other classes can read it; onDestroy sets it back to true.
     */
    public static boolean shouldStart = true;
    @Override
    public void onCreate(Bundle bundle) {
        // Passes the class name and application context to the superclass's own onCreate overload.
        super.onCreate(bundle, getClass().getName(), getApplicationContext());
        setContentView(R.layout.passcode_lock_layout);
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this,R.color.statusbar_color_backupall));
        if(!Utility.isTabletDevice(getApplicationContext())) { 
			/*Setting screen orientation only for Phones*/
        	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent i = getIntent();
        category = i.getStringExtra("category");
        // A missing extra becomes the empty string, which validate, onBackPressed and onStop treat
        // as the plain app unlock; the other values handled are change_passcode, turn_on, turn_off
        // and erase_data.
        if (category == null) {
            category = "";
        }
        /** Initialising Number pad Buttons */
        number0 = (Button) findViewById(R.id.key0);
        number1 = (Button) findViewById(R.id.key1);
        number2 = (Button) findViewById(R.id.key2);
        number3 = (Button) findViewById(R.id.key3);
        number4 = (Button) findViewById(R.id.key4);
        number5 = (Button) findViewById(R.id.key5);
        number6 = (Button) findViewById(R.id.key6);
        number7 = (Button) findViewById(R.id.key7);
        number8 = (Button) findViewById(R.id.key8);
        number9 = (Button) findViewById(R.id.key9);
        /** Initialising Back button*/
        back = (ImageButton) findViewById(R.id.key_back);
        logout = (TextView) findViewById(R.id.key_logout);
        // Hidden by default; the category branch below decides whether logout is offered.
        logout.setVisibility(View.GONE);
        /** Initialising Number Circles */
        circle_1 = (ImageView) findViewById(R.id.lock_circle_1);
        circle_2 = (ImageView) findViewById(R.id.lock_circle_2);
        circle_3 = (ImageView) findViewById(R.id.lock_circle_3);
        circle_4 = (ImageView) findViewById(R.id.lock_circle_4);

        /** Initialising Title text for the layout */
        title = (TextView) findViewById(R.id.lock_enter_passcode_text);
        /*
         focus change and text change listeners (not attached to any view)
         */
        mListener = new MyFocusChangeListener();
        mWatcher = new MyTextWatcher();
        /** adding click listeners*/
        number0.setOnClickListener(this);
        number1.setOnClickListener(this);
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);
        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);
        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);
        back.setOnClickListener(this);
        logout.setOnClickListener(this);
        /** Changing title based on the opeartion that is requested */
        if (category.equalsIgnoreCase("change_passcode")) {
            logout.setVisibility(View.VISIBLE);
            titleText = getResources().getString(R.string.OLD_PASSCODE);
            title.setText(R.string.OLD_PASSCODE);
        } else if (category.equalsIgnoreCase("turn_on")) {
            logout.setVisibility(View.GONE);
            titleText = getResources().getString(R.string.enter_passcode);
            title.setText(R.string.enter_passcode);
        } else {
            logout.setVisibility(View.VISIBLE);
            titleText = getResources().getString(R.string.enter_passcode);
            title.setText(R.string.enter_passcode);

        }
        // Runs on each creation, so erase-on-failure is switched back to y whenever the stored
        // value is empty, for example after turn_off emptied it.
        enableEraseOption();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Toolbar up button marks a back press, clears the application's background flag and
            // closes the screen, unlike onBackPressed, which backgrounds the task in the unlock
            // flow.
            case android.R.id.home:
                isBackPressed = true;
                IDriveApplication.isAppWentToBg = false;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Logic for each key beeing ckecked
     */
    @Override
    public void onClick(View v) {
        // Keys are ignored while shouldDisable is set, which covers the 500 ms wait and the
        // validate run.
        if (shouldDisable == false) {
            switch (v.getId()) {
                case R.id.key0:
                    callFillCircleButtonChange("0");

                    break;
                case R.id.key1:
                    callFillCircleButtonChange("1");

                    break;
                case R.id.key2:
                    callFillCircleButtonChange("2");

                    break;
                case R.id.key3:
                    callFillCircleButtonChange("3");

                    break;
                case R.id.key4:
                    callFillCircleButtonChange("4");

                    break;
                case R.id.key5:
                    callFillCircleButtonChange("5");

                    break;
                case R.id.key6:
                    callFillCircleButtonChange("6");
                    break;
                case R.id.key7:
                    callFillCircleButtonChange("7");

                    break;
                case R.id.key8:
                    callFillCircleButtonChange("8");

                    break;
                case R.id.key9:
                    callFillCircleButtonChange("9");

                    break;

                case R.id.key_back:
                    // The literal onKeyBackButton tells callOnBackClickCircleButtonChange to empty
                    // only the rightmost filled circle.
                    String str = "onKeyBackButton";
                    callOnBackClickCircleButtonChange(str);


                    break;

                case R.id.key_logout:
                    // Opens the logout confirmation dialog built in showDialogFromFileFragment.
                    showDialogFromFileFragment(15);


                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Appends one digit to firstPasscode until secondAttempt is set, then to secondPasscode until
     * changePasswordCalled is set, then to newPassCode, and fills the next empty circle. Example:
     * tapping 1, 2, 3, 4 on the unlock screen gives firstPasscode 1234, fills circles 1 to 4, and
     * the fourth tap posts validation.
     */
    private void callFillCircleButtonChange(String sstr) {
        /* If first attempt is not activated, it will gather the first 4 digit string. If second attempt is already activated it will move on
        * gathering the second 4 digit string.*/
        if (firstPasscode.isEmpty() && secondAttempt == false) {
            firstPasscode = sstr;

        } else if (secondAttempt == false) {
            firstPasscode = firstPasscode + sstr;
        } else if (secondPasscode.isEmpty()) {
            secondPasscode = sstr;

        } else if (changePasswordCalled == false) {
            secondPasscode = secondPasscode + sstr;
        } else if (newPassCode.isEmpty()) {
            newPassCode = sstr;

        } else
            newPassCode = newPassCode + sstr;

        if (circle_1_filled == false) {
            circle_1_filled = true;
            circle_1.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle_solid));

        } else if (circle_2_filled == false) {
            circle_2_filled = true;
            circle_2.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle_solid));
        } else if (circle_3_filled == false) {
            circle_3_filled = true;
            circle_3.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle_solid));
        } else if (circle_4_filled == false) {
            /** Validation is delayed so the last filled circle is shown */
            validateHandler.sendEmptyMessageDelayed(0, 500);

            // Blocks further taps at once, before the delayed validate runs, so a quick fifth tap
            // cannot add a digit or touch the circles.
            shouldDisable = true;
            circle_4_filled = true;
            circle_4.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle_solid));
        }


    }

    /** Removes the last entered digit and empties circles; a non-empty key other than "onKeyBackButton" empties all circles */
    private void callOnBackClickCircleButtonChange(String key) {
        // The trim uses the same buffer order as callFillCircleButtonChange; because of it,
        // validate empties a buffer or switches flags before each call made only to clear the
        // circles, so no digit that must be kept is dropped.
        if (!firstPasscode.isEmpty() && secondAttempt == false) {
            firstPasscode = firstPasscode.substring(0, firstPasscode.length() - 1);

        } else if (!secondPasscode.isEmpty() && secondAttempt == true && changePasswordCalled == false) {
            secondPasscode = secondPasscode.substring(0, secondPasscode.length() - 1);
        } else if (!newPassCode.isEmpty() && changePasswordCalled == true) {
            newPassCode = newPassCode.substring(0, newPassCode.length() - 1);
        }


        // onKeyBackButton empties the rightmost filled circle, one per press.
        if (key.equalsIgnoreCase("onKeyBackButton")) {
            if (circle_4_filled == true) {
                circle_4_filled = false;
                circle_4.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            } else if (circle_3_filled == true) {
                circle_3_filled = false;
                circle_3.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            } else if (circle_2_filled == true) {
                circle_2_filled = false;
                circle_2.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            } else if (circle_1_filled == true) {
                circle_1_filled = false;
                circle_1.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));

            }
        } else if (!key.isEmpty()) {
            circle_4_filled = false;
            circle_4.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_3_filled = false;
            circle_3.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_2_filled = false;
            circle_2.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_1_filled = false;
            circle_1.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));

        } else if (circle_4_filled == true && secondAttempt == false) {
            circle_4_filled = false;
            circle_4.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
        } else if (circle_3_filled == true && secondAttempt == false) {
            circle_3_filled = false;
            circle_3.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
        } else if (circle_2_filled == true && secondAttempt == false) {
            circle_2_filled = false;
            circle_2.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
        } else if (circle_1_filled == true && secondAttempt == false) {
            circle_1_filled = false;
            circle_1.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
        } else {
            circle_4_filled = false;
            circle_4.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_3_filled = false;
            circle_3.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_2_filled = false;
            circle_2.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));
            circle_1_filled = false;
            circle_1.setImageDrawable(getResources().getDrawable(R.drawable.lock_circle));


        }
    }

    /** Function to display Toast Messages*/
    void showToast(Context ctx, String mesg1) {

        // Created lazily with empty text on first use, from whichever context the first caller
        // passes.
        if (mesg == null) {
            mesg = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
        }

        if (mesg1.equalsIgnoreCase(ctx.getResources().getString(R.string.OLD_PASSCODE_MISMATCH)) || mesg1.equalsIgnoreCase(ctx.getResources().getString(R.string.WRONG_PASSCODE))) {
            /**
             For a wrong passcode, the number of attempts left is appended
             to the message and the circles are cleared.
             */

            String attemptsText = mesg1 + ". " + (10 - wrongPasscodeCount) + " attempts remaining.";
            // Example: after the first wrong entry increaseCount has already raised
            // wrongPasscodeCount to 1 when erase is on, so the text ends in 9 attempts remaining;
            // with erase off the count stays 0 and the text keeps saying 10.
            mesg1 = attemptsText;

            mesg.setText(mesg1);

            // From the ninth failure on no toast appears; increaseCount shows dialog 66 on the
            // ninth and starts the logout on the tenth instead.
            if (wrongPasscodeCount < 9) {
                mesg.show();
            }
            // The long message is a non-empty key other than onKeyBackButton, so all four circles
            // are emptied.
            callOnBackClickCircleButtonChange(mesg1);




        }else if (!mesg1.equalsIgnoreCase(ctx.getResources().getString(R.string.LAST_TRY))) {
            mesg.setText(mesg1);
            mesg.show();
        }
    }


    /** Once a set of 4 numbers is gathered, validation runs after a delay of 500 milliseconds
     * This is used for displaying the last filled circle
     */
    Handler validateHandler = new Handler() {
        // Created on the main thread together with the activity, so validate runs on the UI
        // thread; the only message sent here is what 0, 500 ms after the fourth digit.
        @Override
        public void handleMessage(Message msg) {
            validate();
        }
    };

    /**
     * Counts one failed entry, and only when passcode_erase_data is y: at count 8 (the ninth
     * failure) it shows dialog 66, at count 9 (the tenth) it starts initiateLogout, and in both
     * cases the count still goes up. Passing the LAST_TRY text first empties all four circles.
     */
    void increaseCount() {

        SharedPreferences currPrefs = getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        String erase = currPrefs.getString("passcode_erase_data", "");

        String mesg = getResources().getString(R.string.LAST_TRY);
        callOnBackClickCircleButtonChange(mesg);


        if (erase.equalsIgnoreCase("y")) {

            if (wrongPasscodeCount == 8) {

                showDialogFromFragment(66);

            } else if (wrongPasscodeCount == 9) {
                initiateLogout();
            }

            wrongPasscodeCount++;

        }

    }
    /**
     * Shows dialog 31, then deletes all app data through Utility.deleteAlldata on a new thread, so
     * the deletion does not run on the UI thread.
     */
    public void initiateLogout() {

        showDialogFromFragment(31);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                Utility.deleteAlldata(getApplicationContext());
            }
        };
        new Thread(runnable).start();
    }
    /*
	 * code for common dialog
	 */
    public void showDialogFromFragment(int id) {
        // Detaches any previous fragment tagged dialog in the same transaction, then shows a
        // MyDialogFragment for the id under that tag, which is the tag removeDialog looks up.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(
                "dialog");
        if (prev != null) {
            ft.detach(prev);
        }
        // Create and show the dialog.
        MyDialogFragment newFragment = new MyDialogFragment(id,LockActivity.this);
        newFragment.show(ft, "dialog");
    }
    /*
             * code for common dialog
             */
    public void showDialogFromFileFragment(int id) {

        // The positive button runs logOutFromApp; the negative one only dismisses. The text comes
        // from the custom_dialog layout and asks to confirm logout whatever id is passed.
        DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logOutFromApp();


            }
        };
        DialogInterface.OnClickListener mListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };


        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
        final TextView text = (TextView) layout.findViewById(R.id.text);

        text.setText(R.string.LOGOUT_CONFIRM_DEVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setPositiveButton(R.string.logout, mListener);
        builder.setNegativeButton(R.string.cancel, mListener1);
        logoutfromapp = builder.create();
        logoutfromapp.show();



    }
    /**
     * Dismisses the dialog fragment tagged dialog if one exists; any exception, such as a failed
     * cast, is ignored.
     */
    public void removeDialog(){
        DialogFragment fragment = null;
        try{
            fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");

            if(fragment != null)
                fragment.dismiss();
        }catch(Exception e){

        }
    }
    /**
     * Sets the key in the shared preference file that enables erasing data after repeated wrong passcodes, when the key has no value yet.
     * Later operations may assign a new value to the key.
     */
    void enableEraseOption() {
        SharedPreferences currPrefs = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        // A stored y or n is left alone; only an empty or missing value becomes y.
        if (!currPrefs.getString("passcode_erase_data", "").isEmpty()) {
            return;
        }
        SharedPreferences.Editor pedit = currPrefs.edit();

        pedit.putString("passcode_erase_data", "y");
        // commit writes synchronously, so the value is in place before increaseCount can read it.
        pedit.commit();
    }
    @Override
    protected void onDestroy() {
        try {
            // Resets the static shouldStart before the superclass teardown; an exception from
            // either is printed and not rethrown.
            shouldStart = true;
            super.onDestroy();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In the unlock flow back moves the whole task to the background and marks the app as gone
        // to background instead of finishing directly; other flows just close the screen.
        if (category.equalsIgnoreCase("")) {

            moveTaskToBack(true);
            IDriveApplication.isAppWentToBg = true;
            isBackPressed = true;
        } else {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceRotated) {
            deviceRotated = false;
        }
        // Coming to the foreground clears the application's background flag.
        IDriveApplication.isAppWentToBg = false;

    }

    /* check whether the passcode is correct for various operations */
    private void validate() {
        // Keys stay blocked for the whole check and are re-enabled only by the last line, so the
        // branches below reset buffers, flags and circles but never unblock on their own.
        shouldDisable = true;
        // Three rounds: old PIN into firstPasscode, new PIN into secondPasscode, repeat into
        // newPassCode. Example with stored 1234: entering 1234 sets secondAttempt; entering 5678
        // hits the second branch because newPassCode is empty and sets changePasswordCalled;
        // entering 5678 again matches and is saved as passcode_key.
        if (category.equalsIgnoreCase("change_passcode")) {
            SharedPreferences currPrefs = getSharedPreferences("IDrivePrefFile",
                    Context.MODE_PRIVATE);
            String pin = currPrefs.getString("passcode_key", "");
            SharedPreferences.Editor pedit = currPrefs.edit();

            /**
             * Live Logic for Changing Passcode status and preference key is set
             * and stored.
             */
            if (firstPasscode.length() == 4 && firstPasscode.equalsIgnoreCase(pin) && secondAttempt == false) {
                titleText = getResources().getString(R.string.NEW_PASSCODE);
                title.setText(R.string.NEW_PASSCODE);
                secondAttempt = true;
                callOnBackClickCircleButtonChange("");
            } else if (secondAttempt == true && newPassCode.isEmpty()) {

                changePasswordCalled = true;
                titleText = getResources().getString(R.string.REENTER_NEW_PASSCODE);
                title.setText(R.string.REENTER_NEW_PASSCODE);

                callOnBackClickCircleButtonChange("");
            } else if (!secondPasscode.isEmpty() && secondPasscode.equalsIgnoreCase(newPassCode)) {
                pedit.putString("passcode_key", newPassCode);
                pedit.apply();
                finish();
                // finish only schedules closing, and the toast uses the application context, so
                // the message still appears after the screen goes.
                showToast(getApplicationContext(), getResources().getString(R.string.PASSCODE_CHANGED));

            } else if (!secondPasscode.isEmpty() && !secondPasscode.equalsIgnoreCase(newPassCode)) {
                // Only newPassCode is cleared, so the new PIN in secondPasscode is kept and just
                // the repeat is asked for again.
                newPassCode = "";
                showToast(getApplicationContext(), getResources().getString(R.string.PASSCODE_MISMATCH));
                titleText = getResources().getString(R.string.REENTER_NEW_PASSCODE);
                title.setText(R.string.REENTER_NEW_PASSCODE);
                callOnBackClickCircleButtonChange("");
            } else {


                // Wrong old PIN: the buffer is emptied before the circle reset so nothing is
                // trimmed, and increaseCount runs before showToast so the remaining-attempts text
                // uses the updated count.
                firstPasscode = "";
                callOnBackClickCircleButtonChange(getResources().getString(R.string.OLD_PASSCODE_MISMATCH));

                increaseCount();
                showToast(getApplicationContext(), getResources().getString(R.string.OLD_PASSCODE_MISMATCH));
            }
        } else {
            /**
             * Handles turning the passcode lock on or off, disabling data
             * erase, and unlocking the app.
             */
            if (secondAttempt == true) {
                if (firstPasscode.equals(secondPasscode)) {
                    if (category.equalsIgnoreCase("turn_on")) {

                        SharedPreferences currPrefs = getSharedPreferences("IDrivePrefFile",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor pedit = currPrefs.edit();
                        pedit.putString("passcode_key", firstPasscode);
                        pedit.putString("passcode", "y");
                        pedit.apply();
                        finish();
                        showToast(getApplicationContext(),
                                getResources().getString(R.string.PASSCODE_SET_SUCCESS));
                        checkLock = false;
                    }
                } else {
                    // A mismatch restarts turn_on from the first entry: both buffers and
                    // secondAttempt reset and the title returns to enter_passcode.
                    firstPasscode = "";
                    secondPasscode = "";
                    secondAttempt = false;
                    callOnBackClickCircleButtonChange(getResources().getString(R.string.PASSCODE_MISMATCH));
                    showToast(getApplicationContext(), getResources().getString(R.string.PASSCODE_MISMATCH));
                    /**
                     * Change title name
                     */
                    titleText = getResources().getString(R.string.enter_passcode);
                    title.setText(R.string.enter_passcode);

                }
            } else if (secondAttempt == false) {

                SharedPreferences currPrefs = getSharedPreferences("IDrivePrefFile",
                        Context.MODE_PRIVATE);
                String pin = currPrefs.getString("passcode_key", "");
                // A first entry that is not four digits long falls to the final else and counts as
                // a failure.
                if (firstPasscode.length() == 4) {
                    if (category.equalsIgnoreCase("turn_on")) {
                        // turn_on accepts any four digits here without checking a stored PIN and
                        // asks for them a second time.
                        secondAttempt = true;

                        callOnBackClickCircleButtonChange("");
                        /**
                         * Change title name
                         */
                        titleText = getResources().getString(R.string.REENTER_PASSCODE);
                        title.setText(R.string.REENTER_PASSCODE);
                    } else if (category.equalsIgnoreCase("turn_off")) {

                        // turn_off needs the stored PIN; it then empties passcode_key and
                        // passcode_erase_data (enableEraseOption sets the latter back to y on the
                        // next creation), sets passcode to n and removes timeDifference.
                        if (firstPasscode.equals(pin)) {
                            SharedPreferences currPrefs1 = getSharedPreferences(
                                    "IDrivePrefFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor pedit = currPrefs1.edit();
                            pedit.putString("passcode_key", "");
                            pedit.putString("passcode", "n");
                            pedit.putString("passcode_erase_data", "");
                            pedit.remove("timeDifference");
                            pedit.apply();
                            finish();
                            // finish only schedules closing, so this reset and the rest of
                            // validate still run.
                            wrongPasscodeCount=0;



                        } else {
                            // Same failure steps as the other branches: empty the entry, reset the
                            // round, clear the circles, count the failure, then show the message.
                            firstPasscode = "";
                            secondAttempt = false;
                            callOnBackClickCircleButtonChange(getResources().getString(R.string.OLD_PASSCODE_MISMATCH));
                            increaseCount();
                            showToast(getApplicationContext(), getResources().getString(R.string.OLD_PASSCODE_MISMATCH));


                        }
                    } else if (category.equalsIgnoreCase("erase_data")) {

                        // With the right PIN, n is stored, which stops increaseCount from counting
                        // and so from showing the warning or wiping data after repeated failures.
                        if (firstPasscode.equals(pin)) {
                            SharedPreferences currPrefs1 = getSharedPreferences(
                                    "IDrivePrefFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor pedit = currPrefs1.edit();
                            pedit.putString("passcode_erase_data", "n");
                            pedit.apply();

                            finish();
                            wrongPasscodeCount=0;


                        } else {
                            firstPasscode = "";
                            secondAttempt = false;
                            callOnBackClickCircleButtonChange(getResources().getString(R.string.OLD_PASSCODE_MISMATCH));
                            increaseCount();
                            showToast(getApplicationContext(), getResources().getString(R.string.OLD_PASSCODE_MISMATCH));

                        }
                    } else if (category.equalsIgnoreCase("")) {
                        // Empty category is the app unlock: the right PIN closes the lock screen
                        // and resets the failure count.
                        if (firstPasscode.equals(pin)) {
                            finish();
                            checkLock = false;
                            wrongPasscodeCount=0;


                        } else {
                            firstPasscode = "";
                            secondAttempt = false;
                            callOnBackClickCircleButtonChange(getResources().getString(R.string.OLD_PASSCODE_MISMATCH));
                            increaseCount();
                            showToast(getApplicationContext(), getResources().getString(R.string.OLD_PASSCODE_MISMATCH));

                        }
                    }
                } else {
                    firstPasscode = "";
                    secondAttempt = false;
                    callOnBackClickCircleButtonChange(getResources().getString(R.string.OLD_PASSCODE_MISMATCH));
                    increaseCount();
                    showToast(getApplicationContext(), getResources().getString(R.string.OLD_PASSCODE_MISMATCH));

                }
            }

        }
        //Re-enables the keypad.
        shouldDisable = false;
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }

    private class MyTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME and BACK are both routed to onBackPressed, and the event is still passed to the
        // superclass afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                onBackPressed();
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        // Leaving the foreground always finishes this screen; for change_passcode and the unlock
        // flow the inherited checkLock flag is set first.
        if (category.equalsIgnoreCase("change_passcode") || category.equalsIgnoreCase("")) {
            checkLock = true;
        }
        super.onStop();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (myStatusDialog != null) {
            if (myStatusDialog.isShowing()) {
                super.onWindowFocusChanged(hasWindowFocus());
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                super.onWindowFocusChanged(hasWindowFocus());
            }
        }
    }
    /**
     * Reached from the logout confirmation's positive button; deletes all app data on a new thread
     * and calls finish from that thread once the deletion returns.
     */
    private void logOutFromApp() {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Utility.deleteAlldata(getApplicationContext());
                finish();

            }
        };
        new Thread(runnable).start();


    }


}
