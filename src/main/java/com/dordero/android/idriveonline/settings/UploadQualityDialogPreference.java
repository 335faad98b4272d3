/*
 * Offers a single-choice dialog between good and original upload quality and stores the choice
 * under "uploadquality" in a preferences file named per user. Each time the dialog is built it
 * reads the stored value to preselect an option; each click writes the new value synchronously,
 * bumps a per-instance counter, reports the choice to Firebase Analytics as a user property and an
 * event, and dismisses the dialog. The OK and Cancel buttons are blanked, so tapping an item is
 * the only way to choose.
 */
package com.dordero.android.idriveonline.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

/**
 * Dialog preference for upload quality (we need original or best(good in app) select)
 */

public class UploadQualityDialogPreference extends DialogPreference {
    private Context context;
    private String uploadquality_str = null;
    private SettingsPreferenceFragment settingsPreferenceFragment;
    public int SUMMARY_DEFAULT_COLOR = Color.parseColor("#758baa");
    //fire base instance
    private FirebaseAnalytics mFirebaseAnalytics;

    //for event tracking
    private int getCountGoodQuality = 0;
    /**
     * Both counters live in this preference object and start at 0, so they count selections only
     * since it was created; a third Good tap on the same object reports "3".
     */
    private int getCountOriginalQuality = 0;

    public UploadQualityDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // AlertDialog hides a button whose text is empty, so these two calls remove OK and Cancel.
        setPositiveButtonText("");
        setNegativeButtonText("");
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        //initialize fire base
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The fragment at the content container must be a SettingsPreferenceFragment, or this cast
        // throws ClassCastException.
        settingsPreferenceFragment = (SettingsPreferenceFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);

        SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        uploadquality_str = settings.getString("uploadquality", null);

        CharSequence[] uploadquality_arr = {context.getResources().getString(R.string.good), context.getResources().getString(R.string.original)};
        //set title
        builder.setTitle(R.string.upload_quality);

        //build a list for dialog using radio groups
        int defaultItemIndex = 0;
        // Null (nothing saved) or "good" in any case selects Good at index 0; any other stored
        // string selects Original at index 1.
        if (uploadquality_str != null && !uploadquality_str.equalsIgnoreCase("good")) {
            defaultItemIndex = 1;
        }

        builder.setSingleChoiceItems(uploadquality_arr, defaultItemIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // The indices follow the order of uploadquality_arr: 0 is Good and 1 is Original.
                if (which == 0) {
                    editor.putString("uploadquality", "good");
                    // commit writes synchronously, so the new value is on disk before the dialog
                    // is dismissed.
                    editor.commit();

                    getCountGoodQuality = getCountGoodQuality + 1;
                    mFirebaseAnalytics.setUserProperty("getCountGoodQuality", String.valueOf(getCountGoodQuality));

                    //Logs an app event.
                    Bundle bundle = new Bundle();
                    bundle.putString("buttonClick", context.getResources().getString(R.string.good_quality_selected));
                    bundle.putInt("getCountGoodQuality", getCountGoodQuality);
                    mFirebaseAnalytics.logEvent("good_quality_selected", bundle);

                    dialog.dismiss();

                } else if (which == 1) {
                    editor.putString("uploadquality", "original");
                    editor.commit();

                    getCountOriginalQuality = getCountOriginalQuality + 1;
                    mFirebaseAnalytics.setUserProperty("getCountOriginalQuality", String.valueOf(getCountOriginalQuality));

                    //Logs an app event.
                    Bundle bundle = new Bundle();
                    bundle.putString("buttonClick", context.getResources().getString(R.string.original_quality_selected));
                    bundle.putInt("getCountOriginalQuality", getCountOriginalQuality);
                    mFirebaseAnalytics.logEvent("original_quality_selected", bundle);

                    dialog.dismiss();

                }
            }
        });

        super.onPrepareDialogBuilder(builder);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // The choice is already saved in the click handler, so positiveResult is not needed here.
        super.onDialogClosed(positiveResult);
    }


}
