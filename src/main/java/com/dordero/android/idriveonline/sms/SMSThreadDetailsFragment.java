/*
 * Renders one SMS conversation as a scrollable column of chat bubbles, built entirely in code
 * rather than from a layout resource. newInstance stores the caller's Bundle as arguments, and
 * onCreateView reads name and timezone from it. It then walks the static MySMSActivity.sList in
 * order, so that list must be filled before the view is created. Each message becomes a
 * RelativeLayout holding the body with its time of day below it, placed left for type "1" and
 * right otherwise. A date bar is inserted whenever the day label changes from the previous
 * message, and the method returns the ScrollView wrapping that column.
 */
package com.dordero.android.idriveonline.sms;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class SMSThreadDetailsFragment extends Fragment implements SMSListFragment.SMSThreadClickListener {
	private TextView header;
	SMSInfo info;
	/**
	 * time, sms and date are reassigned for every message, so after onCreateView they hold only
	 * the views made for the last message shown.
	 */
	private TextView time;
	TextView sms, date;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedState) {

		// When getArguments() returns null the defaults below stand: an empty header name and a
		// null timezone.
		final Bundle bundle = getArguments();

		String address = null, name = "";
		String timezone = null;
		String deviceID = "";
		if (bundle != null) {
			address = bundle.getString("address");
			name = bundle.getString("name");
			timezone = bundle.getString("timezone");
			deviceID = bundle.getString("device_id", "");
		}

		this.header = new TextView(getActivity());
		this.header.setText(name);
		this.header.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.header.setMarqueeRepeatLimit(100);
		this.header.setPadding(5, 5, 5, 5);
		this.header.setSingleLine(true);
		// Selection is what starts the marquee scroll on a single-line ellipsized TextView;
		// without it a long name is only truncated.
		this.header.setSelected(true);
		this.header.setTextSize(22);
		this.header.setTextColor(Color.BLACK);

		// The message list comes from a static field, not from the arguments; when it is null only
		// the header is shown.
		final ArrayList<SMSInfo> sList = MySMSActivity.sList;

		final ScrollView sv = new ScrollView(getActivity());

		LinearLayout parent = new LinearLayout(getActivity());

		parent.addView(this.header);
		parent.setOrientation(LinearLayout.VERTICAL);
		if (sList != null) {
			int i = 0;
			// Duplicate suppression is tracked per side. A received message is compared only with
			// the last received one kept, and a sent one with the last sent one, so a sent message
			// in between does not stop a repeated received message from being skipped.
			String prevDate_Left = "";
			String prevBody_Left = "";
			String prevDate_Right = "";
			String prevBody_Right = "";
			// datesave holds the label of the last date bar added; starting at null guarantees the
			// first message gets a bar.
			String datesave = null;

			// One try wraps the whole loop. Any exception not caught inside, such as an sdate with
			// no space making split(" ")[1] out of range, ends the loop, and the view keeps the
			// bubbles added so far.
			try {
				for (; i < sList.size(); i++) {

					final String type = sList.get(i).getType();
					final String date = sList.get(i).getDate();
					final String sdate = sList.get(i).getsDate();
					final String body1 = sList.get(i).getBody();
					// datestr starts as the raw value so that, if date is not a number of
					// milliseconds, the date bar falls back to showing it unchanged.
					String datestr = date;

					try {
						final Date dt = new Date(Long.parseLong(date));

						// TimeZone.getTimeZone returns GMT for an unrecognised ID. Example: date
						// "0" with timezone "UTC" formats as "Jan,01 1970".
						final TimeZone tzone = TimeZone.getTimeZone(timezone);
						final Locale locale = new Locale("en");
						final SimpleDateFormat sdf = new SimpleDateFormat(
								"MMM,dd yyyy", locale);
						sdf.setTimeZone(tzone);
						datestr = sdf.format(dt);
					} catch (Exception e) {
						AppLogger
								.log(getActivity(),
										"Exception in SMSThreadDetailFragment -> onCreateView() : "
												+ Utility.getStackTrace(e));
					}

					final RelativeLayout rl;
					// Only the exact string "1" goes to the left; every other type, null included,
					// is drawn on the right.
					if ("1".equals(type)) {
						AppLogger.log(getActivity(),
								"Type 1 - received - left of screen");
						// TextUtils.equals treats two nulls as equal, so a repeated body without
						// sdate is also skipped once the previous one on this side had none.
						if (TextUtils.equals(prevDate_Left, sdate)
								&& prevBody_Left.equals(body1))
							continue;
						// Built but never attached to the view tree.
						final LinearLayout column = new LinearLayout(getActivity());
						column.setOrientation(LinearLayout.VERTICAL);
						column.setGravity(Gravity.START);
						column.setPadding(5, 0, 0, 0);

						rl = new RelativeLayout(
								getActivity());
						rl.setGravity(Gravity.START);
						this.time = new TextView(getActivity());
						String[] dateParts = null;
						try {
							// Example: date "0" in UTC yields "Jan:01:1970-00:00:00", so the time
							// shown is "00:00:00".
							final Date dt = new Date(Long.parseLong(date));

							final TimeZone tzone = TimeZone.getTimeZone(timezone);
							final Locale locale = new Locale("en");
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM:dd:yyyy-HH:mm:ss", locale);
							sdf.setTimeZone(tzone);
							final String datestr_converted = sdf.format(dt);
							// Splitting on "-" gives {"MMM:dd:yyyy", "HH:mm:ss"}, so dateParts[1] is the
							// time of day.
							dateParts = datestr_converted.split("-");
						} catch (Exception e) {
							AppLogger
									.log(getActivity(),
											"Exception in SMSThreadDetailFragment -> onCreateView() 1 : "
													+ Utility
															.getStackTrace(e));
							// If date is not numeric, the time falls back to the second
							// space-separated token of the raw date, or to the whole raw date when
							// there is no such token.
							try {
								dateParts = new String[2];
								dateParts[1] = date.split(" ")[1];
							} catch (Exception e1) {
								dateParts = new String[2];
								dateParts[1] = date;
								AppLogger
										.log(getActivity(),
												"Exception in SMSThreadDetailFragment -> onCreateView() 2 : "
														+ Utility
																.getStackTrace(e));
							}

						}
						// A non-null sdate takes precedence over the converted millisecond date;
						// its second space-separated token is shown as the time.
						if (sdate != null) {
							this.time.setText(sdate.split(" ")[1]);
						} else {
							this.time.setText(dateParts[1]);
						}

						this.sms = new TextView(getActivity());

						this.sms.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						this.sms.setText(body1);
						this.sms.setTextColor(Color.BLACK);
						this.sms.setGravity(Gravity.START);
						this.sms.setTextSize(20);
						this.sms.setBackgroundResource(R.drawable.leftpatch);
						// A generated ID gives the time's BELOW rule an anchor; without it the
						// rule could not place the time under the body.
						this.sms.setId(View.generateViewId());
						RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						timeParams.addRule(RelativeLayout.BELOW, this.sms.getId());
						rl.addView(this.sms);
						rl.addView(this.time, timeParams);
						prevDate_Left = sdate;
						prevBody_Left = body1;
					} else {
						AppLogger.log(getActivity(),
								"Type 2 - sent - right of screen");
						if (TextUtils.equals(prevDate_Right, sdate)
								&& prevBody_Right.equals(body1))
							continue;
						rl = new RelativeLayout(
								getActivity());
						rl.setGravity(Gravity.END);
						this.time = new TextView(getActivity());

						String[] dateParts = null;
						try {
							final Date dt = new Date(Long.parseLong(date));

							final TimeZone tzone = TimeZone.getTimeZone(timezone);
							final Locale locale = new Locale("en");
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM:dd:yyyy-HH:mm:ss", locale);
							sdf.setTimeZone(tzone);
							final String datestr_converted = sdf.format(dt);
							dateParts = datestr_converted.split("-");
						} catch (Exception e) {
							AppLogger
									.log(getActivity(),
											"Exception in SMSThreadDetailFragment -> onCreateView() 3 : "
													+ Utility
															.getStackTrace(e));
							try {
								dateParts = new String[2];
								// The sent-side fallback splits the raw date on "-" instead of a
								// space; with no "-" the whole raw date is used.
								dateParts[1] = date.split("-")[1];
							} catch (Exception e1) {
								dateParts = new String[2];
								dateParts[1] = date;
								AppLogger
										.log(getActivity(),
												"Exception in SMSThreadDetailFragment -> onCreateView() 4 : "
														+ Utility
																.getStackTrace(e));
							}

						}
						if (sdate != null) {
							this.time.setText(sdate.split(" ")[1]);
						} else {
							this.time.setText(dateParts[1]);
						}
						// Built but never attached to the view tree.
						final LinearLayout column = new LinearLayout(getActivity());
						column.setOrientation(LinearLayout.VERTICAL);
						column.setGravity(Gravity.END);
						column.setPadding(0, 0, 5, 0);
						this.sms = new TextView(getActivity());

						this.sms.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						this.sms.setText(body1);
						this.sms.setTextColor(Color.BLACK);
						this.sms.setGravity(Gravity.END);
						this.sms.setTextSize(20);
						this.sms.setBackgroundResource(R.drawable.rightpatch1);
						this.sms.setId(View.generateViewId());
						RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						timeParams.addRule(RelativeLayout.BELOW, this.sms.getId());
						// Here the time is added before the body; the BELOW rule still places it
						// under the body, so only drawing order differs from the received side.
						rl.addView(this.time, timeParams);
						rl.addView(this.sms);
						prevDate_Right = sdate;
						prevBody_Right = body1;
					}

					// A bar is added only when the day label differs from datesave, so consecutive
					// messages on one day share a bar. With sdate "a b" the bar reads "a" and the
					// time "b"; without sdate the bar uses datestr.
					if (sdate != null) {
						if (!sdate.split(" ")[0].equals(datesave)) {
							this.date = new TextView(getActivity());
							this.date.setText(sdate.split(" ")[0]);
							this.date.setTextColor(Color.BLACK);
							this.date.setBackgroundResource(R.drawable.bardate);
							parent.addView(this.date);

						}
						datesave = sdate.split(" ")[0];
					} else if (!datestr.equals(datesave)) {
						this.date = new TextView(getActivity());
						this.date.setText(datestr);
						this.date.setTextColor(Color.BLACK);
						this.date.setBackgroundResource(R.drawable.bardate);
						parent.addView(this.date);
						datesave = datestr;
					}

					// The bubble is added after any new date bar, so the bar sits above the first
					// message of its day.
					parent.addView(rl);
				}
			} catch (Exception e) {
				AppLogger
						.log(getActivity(),
								"Exception in SMSThreadDetailFragment -> onCreateView() 5 : "
										+ Utility.getStackTrace(e));
			}

		}
		parent.setBackgroundColor(Color.WHITE);
		sv.addView(parent);
		return sv;
	}

	/**
	 * The Bundle becomes the fragment's arguments, so keys such as name and timezone survive
	 * fragment recreation and are read back in onCreateView.
	 */
	public static SMSThreadDetailsFragment newInstance(final Bundle b) {
		final SMSThreadDetailsFragment f = new SMSThreadDetailsFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onSMSThreadClick(final ArrayList<SMSInfo> sList,
			final String address) {

	}
}
