package com.dordero.android.idriveonline.phone;

import android.os.Bundle;

import com.dordero.android.idriveonline.R;

/**
 * The versions of a device folder's events.xml (getVersions), newest first; the one tapped is
 * handed to the host screen, which lists that version.
 */
public class VersionListingCalendarFragment extends PhoneDataVersionsFragment {

	public interface VersionClickListenerCalendar {
		void onVersionClickReload(String backup_time, String drivepath, String version, String drivename);
	}

	public static VersionListingCalendarFragment getInstance(Bundle bundle) {
		VersionListingCalendarFragment fragment = new VersionListingCalendarFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String fileName() {
		return "events.xml";
	}

	@Override
	protected int title() {
		return R.string.CALENDAR_lISTITEM;
	}

	@Override
	protected void onVersionChosen(Bundle args, String[] version) {
		if (getActivity() instanceof VersionClickListenerCalendar) {
			((VersionClickListenerCalendar) getActivity()).onVersionClickReload(version[1], args.getString("drivepath"), version[0],
					args.getString("drivename"));
		}
	}
}
