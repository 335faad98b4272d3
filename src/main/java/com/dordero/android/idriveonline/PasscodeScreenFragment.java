/*
 * Shows three rows for turning the passcode on or off, changing it and choosing its interval. Each
 * time the fragment resumes, the rows are brought in line with the "passcode" value in
 * IDrivePrefFile. The on/off and change rows start LockActivity with a category extra for it to
 * act on. The interval row opens a single-choice list that saves the chosen delay through
 * PasscodeUtil. The passcode value itself is only read here, never written.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.util.PasscodeUtil;

/**
 * The passcode settings inside PasscodeScreenActivity: turn the passcode on or off and change it
 * (both through LockActivity, by its category), and how soon it is asked again.
 */
public class PasscodeScreenFragment extends Fragment implements View.OnClickListener {

    static final String LOCK_ACTIVITY = "com.dordero.android.idriveonline.LockActivity";
    /**
     * Entry i here pairs with label i in showIntervals, and a choice in that dialog indexes
     * straight into this array.
     */
    private static final long[] INTERVALS = {PasscodeUtil.IMMEDIATELY, PasscodeUtil.ONE_MINUTE,
            PasscodeUtil.TWO_MINUTE, PasscodeUtil.FIVE_MINUTE, PasscodeUtil.FIFTEEN_MINUTE, PasscodeUtil.ONE_HOUR};

    /**
     * Set by the second constructor, or in onCreateView from the host's application context when
     * the system rebuilt the fragment through the no-argument constructor.
     */
    private Context mContext;
    private TextView turnOn;
    private TextView changePasscode;
    private TextView requirePasscode;

    public PasscodeScreenFragment() {
    }

    public PasscodeScreenFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passcode_screen_fragment, container, false);
        if (mContext == null) {
            mContext = requireActivity().getApplicationContext();
        }
        turnOn = view.findViewById(R.id.passcode_turn_on);
        changePasscode = view.findViewById(R.id.passcode_change);
        requirePasscode = view.findViewById(R.id.passcode_require);
        turnOn.setOnClickListener(this);
        changePasscode.setOnClickListener(this);
        requirePasscode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LockActivity may have turned the passcode on or off.
        boolean enabled = isPasscodeOn();
        // The row is labelled with the action a tap will take, so it reads "turn off" while the
        // passcode is on.
        turnOn.setText(enabled ? R.string.turn_passcode_off : R.string.turn_passcode_on);
        changePasscode.setEnabled(enabled);
        requirePasscode.setEnabled(enabled);
        // Disabled rows are also drawn at half opacity so they look unavailable.
        changePasscode.setAlpha(enabled ? 1f : 0.5f);
        requirePasscode.setAlpha(enabled ? 1f : 0.5f);
        // When the passcode is on, a stored interval of 0 is replaced with
        // PasscodeUtil.IMMEDIATELY.
        if (enabled && PasscodeUtil.getPasscodeTimeInterval(mContext) == 0) {
            PasscodeUtil.setPasscodeTimeInterval(PasscodeUtil.IMMEDIATELY, mContext);
        }
    }

    private boolean isPasscodeOn() {
        // A missing key reads as "", which counts as off. "y" or "Y" counts as on.
        SharedPreferences settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        return settings.getString("passcode", "").equalsIgnoreCase("y");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.passcode_turn_on) {
            // The state is read again at tap time, so the category always matches the stored value
            // rather than the label.
            goToLockScreenSpecial(isPasscodeOn() ? "turn_off" : "turn_on");
        } else if (v.getId() == R.id.passcode_change) {
            goToLockScreenSpecial("change_passcode");
        } else if (v.getId() == R.id.passcode_require) {
            showIntervals();
        }
    }

    private void goToLockScreenSpecial(String category) {
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), LOCK_ACTIVITY);
        intent.putExtra("category", category);
        // Through the host, whose startActivity keeps the lock disarmed while LockActivity is open.
        requireActivity().startActivity(intent);
    }

    private void showIntervals() {
        CharSequence[] set = new CharSequence[]{getString(R.string.IMMEDIATELY), getString(R.string.AFTER_1_MINUTE),
                getString(R.string.AFTER_2_MINUTES), getString(R.string.AFTER_5_MINUTES),
                getString(R.string.AFTER_15_MINUTES), getString(R.string.AFTER_1_HOUR)};
        long interval = PasscodeUtil.getPasscodeTimeInterval(mContext);
        // When the stored interval matches no entry, the first row, IMMEDIATELY, is preselected.
        int selected = 0;
        for (int i = 0; i < INTERVALS.length; i++) {
            if (INTERVALS[i] == interval) {
                selected = i;
            }
        }
        new AlertDialog.Builder(requireActivity()).setSingleChoiceItems(set, selected, (dialog, which) -> {
            // which is the tapped row, from 0 to 5. Tapping the third row, for example, saves
            // TWO_MINUTE. Cancelling closes the list at once, since it has no OK button.
            PasscodeUtil.setPasscodeTimeInterval(INTERVALS[which], mContext);
            dialog.cancel();
        }).show();
    }
}
