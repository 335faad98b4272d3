/*
 * Turns a settings row into a link to the manage-device-space screen. A tap on the whole row or on
 * its button ends in one listener. That listener finds the settings fragment in the activity's
 * content container and asks it to launch that screen.
 */
package com.dordero.android.idriveonline.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dordero.android.idriveonline.R;

public class ManageDeviceSpacePreference extends Preference  {
    private Context context;
    private Activity activity;
    private ImageView manage_space_btn;
    private View manage_device_space_layout;
    SharedPreferences sharedPreferences;

    public ManageDeviceSpacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (Activity) context;
        sharedPreferences = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE); 
    }
    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_preference_manage_device_space, null);
        manage_space_btn = (ImageView) view.findViewById(R.id.manage_space_btn);
        manage_device_space_layout = (View) view.findViewById(R.id.manage_device_space_layout);
        manage_device_space_layout.setOnClickListener(v -> {
         	// The row forwards its tap through performClick, so both paths share the button's
         	// single handler.
         	manage_space_btn.performClick();
        });
        manage_space_btn.setOnClickListener(v -> {
			FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
			// The fragment is looked up on each click. When the container holds none, the click
			// does nothing.
			SettingsPreferenceFragment  settingsPreferenceFragment = (SettingsPreferenceFragment) fragmentManager.findFragmentById(android.R.id.content);
			if (settingsPreferenceFragment != null) {
				settingsPreferenceFragment.launchManageDeviceSpaceScreen();
			}
        });
        return view;
    }
}
