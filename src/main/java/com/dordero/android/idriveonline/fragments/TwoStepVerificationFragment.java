/*
 * Shows the code-entry screen of two-step sign-in, with its layout chosen by the stored factor
 * type "1", "2" or "3". For "1" and "3" a five-minute countdown runs: its ticks keep the entry
 * controls enabled, and its finish disables them and offers a resend. For "2" no timer starts, and
 * the Verify button follows whether the field is empty. Verify and resend both read the stored
 * username and password and start an OTP task, verifying with the typed code or resending with an
 * empty one. The host must be an AppCompatActivity, and a HomescreenActivity for onResume and the
 * resend links.
 */
package com.dordero.android.idriveonline.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.HomescreenActivity;
import com.dordero.android.idriveonline.OTP;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

public class TwoStepVerificationFragment extends Fragment {

    private RelativeLayout enterOtpLayout;
    private TextView txt_expiryTimer;
    private TextView txt_didNotGetCodeResend;
    private EditText otp_editText;
    /**
     * Only one timer is referenced at a time: startCountDownTimer(true) cancels the held one
     * before replacing it, and onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;
    private Button cancel_button;
    /**
     * Application context rather than the activity, set in onCreateView before any listener reads
     * preferences or shows toasts through it.
     */
    private Context mContext;
    private Button verify_button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.layout_two_step_verification, container, false);
        mContext = getActivity().getApplicationContext();

        //custom toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.two_step_verification_header);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
        // The up arrow removes this fragment with a transaction, while Cancel pops the back stack
        // instead.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackButton();
            }
        });

        // Phones are locked to portrait; tablets keep their current orientation.
        if (!Utility.isTabletDevice(getActivity().getApplicationContext()))
            Utility.setOrientationToPortrait(getActivity());

        Utility.setStatusBarColor(getActivity().getWindow(), ContextCompat.getColor(mContext, R.color.statusbar_color));

        // All three values default to an empty string, and a type that matches none of the
        // branches below leaves the layout's own visibilities in place.
        final SharedPreferences sharedPreferences = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        final String two_factor_auth_type = sharedPreferences.getString("two_factor_authentication_type", "");
        final String two_factor_auth_type_email_address = sharedPreferences.getString("two_factor_authentication_type_email_address", "");
        final String two_factor_auth_type_mobile_number = sharedPreferences.getString("two_factor_authentication_type_mobile_number", "");


        enterOtpLayout = view.findViewById(R.id.enter_otp_layout);
        txt_expiryTimer = view.findViewById(R.id.expiry_timer);
        TextView txt_resendCodeEmail = view.findViewById(R.id.resend_code_email_ink);
        TextView enter_verify_code_title = view.findViewById(R.id.enter_verify_code_title);
        txt_didNotGetCodeResend = view.findViewById(R.id.resend_code_link);
        RelativeLayout id_layout_totp = view.findViewById(R.id.id_layout_totp);
        TextView email_or_mobile = view.findViewById(R.id.email_or_mobile);


        // Type "1" shows the stored email address together with the timer and resend link, and
        // hides resend_code_email_ink while keeping its space (INVISIBLE).
        if (two_factor_auth_type.equalsIgnoreCase("1")) {
            enter_verify_code_title.setText(R.string.enter_verify_code_title_email);
            txt_resendCodeEmail.setVisibility(View.INVISIBLE);
            txt_expiryTimer.setVisibility(View.VISIBLE);
            txt_didNotGetCodeResend.setVisibility(View.VISIBLE);
            id_layout_totp.setVisibility(View.GONE);
            email_or_mobile.setVisibility(View.VISIBLE);
            email_or_mobile.setText(two_factor_auth_type_email_address);
        } else if (two_factor_auth_type.equalsIgnoreCase("2")) {
            enter_verify_code_title.setText(R.string.enter_verify_code_title_totp);
            txt_resendCodeEmail.setVisibility(View.INVISIBLE);
            txt_expiryTimer.setVisibility(View.INVISIBLE);
            txt_didNotGetCodeResend.setVisibility(View.GONE);
            id_layout_totp.setVisibility(View.VISIBLE);
            email_or_mobile.setVisibility(View.GONE);
        } else if (two_factor_auth_type.equalsIgnoreCase("3")) {
            enter_verify_code_title.setText(R.string.enter_verify_code_title_sms);
            txt_resendCodeEmail.setVisibility(View.VISIBLE);
            txt_expiryTimer.setVisibility(View.VISIBLE);
            txt_didNotGetCodeResend.setVisibility(View.VISIBLE);
            id_layout_totp.setVisibility(View.GONE);
            email_or_mobile.setVisibility(View.VISIBLE);
            email_or_mobile.setText(two_factor_auth_type_mobile_number);
        }

        otp_editText = view.findViewById(R.id.otp_edit_text);

        cancel_button = view.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        verify_button = view.findViewById(R.id.verify_button);
        verify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = getTextFromOTPEditText();
                // Codes shorter than six characters after trimming never reach the OTP task; for
                // example "12345" only shows the request_otp toast.
                if (otp.length() >= 6)
                    verifyTwoFactorAuthCode(otp, getActivity().getResources().getString(R.string.verifying_code));
                else
                    Utility.showLongToast(mContext, getActivity().getResources().getString(R.string.request_otp));
            }
        });

        // The field is empty on first inflation, so Verify starts disabled at alpha 100 of 255.
        // For types "1" and "3" the timer's ticks re-enable it, since the watcher below acts only
        // for type "2".
        if (otp_editText.getText().toString().trim().isEmpty()) {
            verify_button.setEnabled(false);
            verify_button.getBackground().setAlpha(100);  //disabled
        }

        otp_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only for type "2" does the button track the field: empty or whitespace-only text
                // disables it, and anything else enables it, while the six-character check happens
                // on click.
                if (two_factor_auth_type.equalsIgnoreCase("2")) {
                    if (s.toString().trim().length() == 0) {
                        verify_button.setEnabled(false);
                        verify_button.getBackground().setAlpha(100);  //disabled
                    } else {
                        verify_button.setEnabled(true);
                        verify_button.getBackground().setAlpha(255);  //enabled
                    }
                }
            }
        });

        // This link and the expired timer text both hand control back to the host's goto2FA.
        txt_didNotGetCodeResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomescreenActivity) requireActivity()).goto2FA();
            }
        });


        txt_resendCodeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rereads the preferences on each click, so the currently stored credentials are
                // sent.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                String username = sharedPreferences.getString("username_2FA", "");
                String password = sharedPreferences.getString("password", "");
                boolean is2FAForSMS = false;

                if (two_factor_auth_type.equalsIgnoreCase("3"))
                    is2FAForSMS = true;

                // Sends an empty code as the third argument and false as the third constructor
                // flag, where verification passes true and the typed code.
                new OTP(getActivity(), mContext, false,
                        getActivity().getResources().getString(R.string.resending_code), is2FAForSMS).execute(username, password, "");
            }
        });

        txt_expiryTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Html.fromHtml drops the <b> tags of the onFinish message, so this comparison
                // matches only after the countdown has finished; taps during the countdown do
                // nothing.
                if (txt_expiryTimer.getText().toString().equals("Your verification code has expired! Resend Now!")) {
                    ((HomescreenActivity) requireActivity()).goto2FA();
                }

            }
        });

        // Started with false because no earlier timer exists on first creation.
        if (!two_factor_auth_type.equalsIgnoreCase("2"))
            startCountDownTimer(false);

        return view;
    }

    /**
     * Each time the screen resumes, it asks the host to adjust its UI for the keyboard; the cast
     * requires a HomescreenActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomescreenActivity) requireActivity()).adjustUIWhenKeyboardIsUP();
    }

    private String getTextFromOTPEditText() {
        return otp_editText.getText().toString().trim();
    }

    /**
     * Public so the five-minute window can be restarted; true cancels the held timer first, and
     * false simply replaces the reference.
     */
    @SuppressLint("StringFormatInvalid")
    public void startCountDownTimer(boolean isTimerCancelled) {
        if (isTimerCancelled) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        // 300000 ms in total with a tick every 1000 ms, which is five minutes counted down once
        // per second.
        countDownTimer = new CountDownTimer(300000, 1000) {

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onTick(long millisUntilFinished) {

                String minText;
                // For example, 45000 ms formats as "00:45", so the seconds wording is used, while
                // 125000 ms gives "02:05" and the minutes wording.
                if (formatMilliSecondsToTime(millisUntilFinished).startsWith("00")) {
                    minText = getActivity().getResources().getString(R.string.verification_code_expire_msg_seconds);
                } else {
                    minText = getActivity().getResources().getString(R.string.verification_code_expire_msg_minutes);
                }

                // The time is wrapped in <b> tags, which Html.fromHtml renders in bold between the
                // two resource strings.
                String timer = getActivity().getResources().getString(R.string.verification_code_expire_msg) + "<b>" + formatMilliSecondsToTime(millisUntilFinished) + "</b>" + minText;

                txt_expiryTimer.setText(Html.fromHtml(timer));
                txt_expiryTimer.setBackgroundResource(R.color.dummyview_bg);
                txt_expiryTimer.setTextColor(getActivity().getResources().getColor(R.color.black_color));

                // Runs on every tick, so the enabled state is re-applied each second, which also
                // undoes an earlier expiry once the timer is restarted.
                disableOrEnableOTPLayoutBackground(false);

            }

            public void onFinish() {
                String resend = "Your verification code has expired! <b>Resend Now!</b>";

                txt_expiryTimer.setText(Html.fromHtml(resend));
                txt_expiryTimer.setBackgroundResource(R.color.otp_counter_expiry);
                txt_expiryTimer.setTextColor(getActivity().getResources().getColor(R.color.white));

                // After expiry, only Cancel and the tappable timer text stay usable.
                disableOrEnableOTPLayoutBackground(true);
            }
        }.start();
    }

    /**
     * true disables and fades Verify, the resend link and the code field while leaving Cancel
     * enabled; false restores them all and enables Verify whatever the field holds.
     */
    private void disableOrEnableOTPLayoutBackground(boolean isDisable) {
        if (isDisable) {
            //disable state...
            enterOtpLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.enter_code_disabled_bg_color));
            verify_button.setEnabled(false);
            verify_button.setBackgroundColor(getActivity().getResources().getColor(R.color.verify_button_bg_color_disabled_state));
            cancel_button.setEnabled(true);
            txt_didNotGetCodeResend.setEnabled(false);
            txt_didNotGetCodeResend.setTextColor(getActivity().getResources().getColor(R.color.verify_button_bg_color_disabled_state));
            otp_editText.setEnabled(false);
            otp_editText.setClickable(false);
            otp_editText.getBackground().setAlpha(50);  //disabled
        } else {
            //Enabled  state...
            enterOtpLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.shared_link_count_bg));
            verify_button.setBackgroundColor(getActivity().getResources().getColor(R.color.toolbar_color));
            verify_button.setEnabled(true);
            cancel_button.setEnabled(true);
            txt_didNotGetCodeResend.setEnabled(true);
            txt_didNotGetCodeResend.setTextColor(getActivity().getResources().getColor(R.color.toolbar_color));
            otp_editText.setEnabled(true);
            otp_editText.setClickable(true);
            otp_editText.getBackground().setAlpha(255);  //enabled
            enterOtpLayout.getBackground().setAlpha(255);  //enabled
        }

    }

    private String formatMilliSecondsToTime(long milliseconds) {
        // Minutes wrap at 60, so any hours are lost, but the five-minute timer stays far below
        // that; for example, 299000 ms gives 4 minutes and 59 seconds, or "04:59".
        int minutes = (int) (milliseconds / (1000 * 60) % 60);
        int seconds = (int) (milliseconds / 1000) % 60;

        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    private String twoDigitString(long number) {

        // 0 gives "00", 7 gives "07" because 7/10 is 0, and 42 is returned as "42".
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks, because they write to views and call getActivity(), which
        // would fail once the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void verifyTwoFactorAuthCode(String otp, String progressBarMessage) {

        // Reads username_2FA and password with empty defaults and passes them with the code to
        // OTP, with true as the third flag and false for SMS.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username_2FA", "");
        String password = sharedPreferences.getString("password", "");

        new OTP(getActivity(), mContext, true, progressBarMessage, false).execute(username, password, otp);

    }

    private void handleBackButton() {

        Utility.hideSoftKeyboard(getActivity());
        // Removes only this fragment, without popping the back stack as Cancel does.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

    }

}
