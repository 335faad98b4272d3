/*
 * Preference screen with two pairs of checkboxes, one pair for photos and one for videos, each
 * offering good or original quality. onCreate loads the four boxes from XML, colors their titles
 * and registers this activity as their shared click listener. onPreferenceClick then keeps each
 * pair exclusive by unchecking the partner whenever one box becomes checked. Unchecking a box
 * clears it without touching its partner, so a pair can end with neither box selected.
 */
package com.dordero.android.idriveonline;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class UploadQuality extends IDrivePreferenceActivity implements
		Preference.OnPreferenceClickListener  {
	/**
	 * Colors are applied to text through ForegroundColorSpan in setTitleText and setSummaryText.
	 */
	int TITLE_DEFAULT_COLOR =Color.parseColor("#005da8") ;
	int TITLE_DISABLE_DEFAULT_COLOR =Color.parseColor("#758baa");
	int SUMMARY_DEFAULT_COLOR =Color.parseColor("#758baa");
	
	private AlertDialog alertDialog;

	CheckBoxPreference photosupload_qualityGood, photosupload_qualityOriginal, videosupload_qualityGood, videosupload_qualityOriginal;

	String photosUploadquality = null, videosUploadquality = null;
	 PreferenceCategory category; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		// The four keys looked up below must exist in this XML; otherwise findPreference yields
		// null and registering the click listener throws.
		addPreferencesFromResource(R.xml.uploadquality_preference);
		photosupload_qualityGood = (CheckBoxPreference) findPreference("photos_good");
		photosupload_qualityOriginal = (CheckBoxPreference) findPreference("photos_original");
		videosupload_qualityGood = (CheckBoxPreference) findPreference("videos_good");
		videosupload_qualityOriginal = (CheckBoxPreference) findPreference("videos_original");

		// set the action bar icon and background color for this screen
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The action bar may be absent even on API 14 and above, hence the null check before
			// styling it.
			ActionBar actionBar = (ActionBar) getActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.idrive_icon_white);
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#5a92b8")));
			}
		}
		// Titles are replaced with spans colored by TITLE_DEFAULT_COLOR, so the same strings show
		// in that blue on both pairs.
		setTitleText(photosupload_qualityGood, getResources().getString(
				R.string.good_quality), TITLE_DEFAULT_COLOR);
		setTitleText(photosupload_qualityOriginal, getResources().getString(
				R.string.original_quality), TITLE_DEFAULT_COLOR);
		setTitleText(videosupload_qualityGood, getResources().getString(
				R.string.good_quality), TITLE_DEFAULT_COLOR);
		setTitleText(videosupload_qualityOriginal, getResources().getString(
				R.string.original_quality), TITLE_DEFAULT_COLOR);
		
		// All four boxes share this activity as listener; onPreferenceClick tells them apart by
		// key.
		photosupload_qualityGood.setOnPreferenceClickListener(this);
		photosupload_qualityOriginal.setOnPreferenceClickListener(this);
		videosupload_qualityGood.setOnPreferenceClickListener(this);
		videosupload_qualityOriginal.setOnPreferenceClickListener(this);

	}

	/**
	 * By the time this runs the click has already toggled the box, so isChecked gives the new
	 * state. Example: photos_original is checked and the user taps photos_good; good is now
	 * checked, so original is cleared and good stays set. Tapping good again leaves it unchecked
	 * and both photo boxes clear.
	 */
	public boolean onPreferenceClick(Preference preference) {
		// title == key
		String title = preference.getKey();

		// Keys are compared ignoring case against the same four keys used in onCreate.
		if (title.equalsIgnoreCase("photos_good")) {

			if (photosupload_qualityGood.isChecked()) {
				photosupload_qualityOriginal.setChecked(false);
				photosupload_qualityGood.setChecked(true);
			} else
				photosupload_qualityGood.setChecked(false);
			// Returning true marks the click as handled.
			return true;
		} else if (title.equalsIgnoreCase("photos_original")) {

			if (photosupload_qualityOriginal.isChecked()) {
				photosupload_qualityGood.setChecked(false);
				photosupload_qualityOriginal.setChecked(true);
			} else
				photosupload_qualityOriginal.setChecked(false);
			return true;
		} else if (title.equalsIgnoreCase("videos_good")) {

			if (videosupload_qualityGood.isChecked()) {
				videosupload_qualityOriginal.setChecked(false);
				videosupload_qualityGood.setChecked(true);
			} else
				videosupload_qualityGood.setChecked(false);
			return true;
		} else if (title.equalsIgnoreCase("videos_original")) {

			if (videosupload_qualityOriginal.isChecked()) {
				videosupload_qualityGood.setChecked(false);
				videosupload_qualityOriginal.setChecked(true);
			} else
				videosupload_qualityOriginal.setChecked(false);
			return true;
		}

		// Any other key is left to default handling.
		return false;
	}
	private void setTitleText(Preference preference, String title, int color) {
		SpannableString s = new SpannableString(title);
		// The span covers the whole string, from 0 to its length, with no flags.
		s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
		preference.setTitle(s);

	}
	/**
	 * Same coloring as setTitleText, but applied to the summary line.
	 */
	private void setSummaryText(Preference preference, String title, int color) {
		SpannableString s = new SpannableString(title);
		s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
		preference.setSummary(s);

	}

}
