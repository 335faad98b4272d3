/*
 * Builds a scrollable conversation view in code from the messages MySMSActivity left in its static
 * sList. A header shows the name extra. Each message then becomes a bubble with its time beneath,
 * aligned to one side by its type, and a date bar is inserted whenever the day changes. Dates and
 * times come from an epoch-millisecond field shown in the device's time zone, falling back to the
 * raw text when that field does not parse.
 */
package com.dordero.android.idriveonline.sms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SMSThreadActivity extends IDriveActivity {
	ImageView iv;
	/**
	 * Reassigned for each message, so only the last views created stay in these fields.
	 */
	TextView header, date, sms, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getClass().getName());
		getLayoutInflater().inflate(R.layout.smsdisplay, null);
		try {
			final ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setTitle(R.string.SMS_lISTITEM_CAPS);
				ab.setIcon(R.drawable.idrive_icon_white);
				ab.setDisplayHomeAsUpEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utility.setStatusBarColor(getWindow(),
				ContextCompat.getColor(this, R.color.statusbar_color));
		String name = "";
		Intent in = getIntent();
		if (in != null) {
			name = in.getStringExtra("name");
		}
		header = new TextView(this);
		header.setText(name);
		header.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		header.setMarqueeRepeatLimit(100);
		header.setSingleLine(true);
		header.setSelected(true);
		header.setTextSize(22);
		header.setTextColor(Color.BLACK);
		header.setPadding(5, 5, 5, 5);
		// The thread comes from the static list MySMSActivity set before starting this activity,
		// not from the intent. When that list is null, only the header is shown.
		ArrayList<SMSInfo> sList = MySMSActivity.sList;
		RelativeLayout item_layout = null;
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.addView(header);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (sList != null) {
			// State carried across the loop: separateDate is the text of the last date bar, and
			// each side keeps its own last sDate and body for the repeat check.
			String separateDate = null;
			String pre_sDate_right = "";
			String pre_sms_right = "";
			String pre_sDate_left = "";
			String pre_sms_left = "";

			for (int i = 0; i < sList.size(); i++) {
				String type = sList.get(i).getType();
				String d = sList.get(i).getDate();
				String sDate = sList.get(i).getsDate();
				String body = sList.get(i).getBody();
				String dateOnly = "";
				try {
					// The date field is parsed as epoch milliseconds and formatted in the device's
					// time zone with English month names. If parsing fails, the raw field becomes
					// the bar text.
					Date smssenttime = new Date(Long.parseLong(d));
					TimeZone currntZone = TimeZone.getDefault();// present
																// Timezone
					Locale local = new Locale("en");
					SimpleDateFormat dateTime = new SimpleDateFormat(
							"MMM,dd yyyy", local);
					dateTime.setTimeZone(currntZone);
					dateOnly = dateTime.format(smssenttime);

				} catch (Exception e) {

					// if any error sets the normal date
					dateOnly = d;

				}
				// Type "1" builds a bubble aligned to the start with the leftpatch background.
				// Every other type, null included, builds one aligned to the end.
				if ("1".equals(type)) {

					// skip repeated entries with the same date and text
					if (!TextUtils.equals(pre_sDate_left, sDate)
							|| !pre_sms_left.equals(body)) {
						pre_sDate_left = sDate;
						pre_sms_left = body;
						final LinearLayout leftLayout = new LinearLayout(this);
						leftLayout.setOrientation(LinearLayout.VERTICAL);
						leftLayout.setGravity(Gravity.START);
						leftLayout.setPadding(5, 0, 0, 0);

						leftLayout.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						item_layout = new RelativeLayout(this);
						item_layout.setGravity(Gravity.START);
						time = new TextView(this);
						String timeOnly[] = { "", "" };
						try {
							Date smssenttime = new Date(Long.parseLong(d));
							TimeZone currntZone = TimeZone.getDefault();// present Timezone
							Locale local = new Locale("en");
							SimpleDateFormat dateTime = new SimpleDateFormat(
									"MMM:dd:yyyy-HH:mm", local);
							dateTime.setTimeZone(currntZone);
							// Splitting the formatted text on the hyphen gives the date part and
							// hour:minute, so index 1 is a time such as 14:07.
							timeOnly = dateTime.format(smssenttime)
									.split("-");

						} catch (Exception e) {
							// if any error sets the normal date
							try {
								// On failure the second space-separated token of the raw field is
								// used, so "x 10:30" gives "10:30". With no space, the whole field
								// is shown.
								timeOnly[1] = d.split(" ")[1];
							} catch (Exception ex) {
								timeOnly[1] = d;
							}

						}

						time.setText(timeOnly[1]);

						sms = new TextView(this);
						sms.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						sms.setText(body);
						sms.setTextColor(Color.BLACK);
						sms.setGravity(Gravity.START);
						sms.setTextSize(20);
						sms.setBackgroundResource(R.drawable.leftpatch);

						sms.setId(ViewCompat.generateViewId());
						RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// The time is placed below the bubble by this rule, so the order of
						// addView calls does not change the layout; the other branch adds them the
						// other way round.
						timeParams.addRule(RelativeLayout.BELOW, sms.getId());
						item_layout.addView(sms);
						item_layout.addView(time, timeParams);
					}

				} else {
					// skip repeated entries with the same date and text
					if (!TextUtils.equals(pre_sDate_right, sDate)
							|| !pre_sms_right.equals(body)) {
						pre_sDate_right = sDate;
						pre_sms_right = body;
						final LinearLayout leftLayout = new LinearLayout(this);
						leftLayout.setOrientation(LinearLayout.VERTICAL);
						leftLayout.setGravity(Gravity.END);
						leftLayout.setPadding(0, 0, 5, 0);
						leftLayout.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));

						item_layout = new RelativeLayout(this);
						item_layout.setGravity(Gravity.END);
						time = new TextView(this);
						String timeOnly[] = { "", "" };
						try {
							Date smssenttime = new Date(Long.parseLong(d));
							TimeZone currntZone = TimeZone.getDefault();// present
																		// Timezone
							Locale local = new Locale("en");
							SimpleDateFormat dateTime = new SimpleDateFormat(
									"MMM:dd:yyyy-HH:mm", local);
							dateTime.setTimeZone(currntZone);
							timeOnly = dateTime.format(smssenttime)
									.split("-");

						} catch (Exception e) {
							// if any error sets the normal date
							try {
								timeOnly[1] = d.split(" ")[1];
							} catch (Exception ex) {
								timeOnly[1] = d;
							}

						}

						time.setText(timeOnly[1]);

						sms = new TextView(this);
						sms.setText(body);
						sms.setTextColor(Color.BLACK);
						sms.setGravity(Gravity.END);
						sms.setTextSize(20);
						sms.setBackgroundResource(R.drawable.rightpatch1);

						sms.setId(ViewCompat.generateViewId());
						RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						timeParams.addRule(RelativeLayout.BELOW, sms.getId());
						item_layout.addView(time, timeParams);
						item_layout.addView(sms);
					}

				}
				// A date bar goes in before the message whenever its formatted date differs from
				// the previous one, so consecutive messages on one day share a single bar.
				if (!dateOnly.equals(separateDate)) {
					separateDate = dateOnly;

					date = new TextView(this);
					date.setText(dateOnly);
					date.setTextColor(Color.BLACK);
					date.setBackgroundResource(R.drawable.bardate);
					linearLayout.addView(date);
				}

				// After a skipped repeat, item_layout still holds a view already added, and adding
				// a view that has a parent throws IllegalStateException. The empty catch swallows
				// that, so nothing is added twice.
				try {
					linearLayout.addView(item_layout);
				} catch (Exception e) {
				}
			}
		}
		linearLayout.setBackgroundColor(Color.WHITE);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.addView(linearLayout);
		setContentView(scrollView);
	}

	/**
	 * Up finishes this activity; other items fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
