package com.dordero.android.idriveonline.calllogs;

import android.os.Bundle;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.phone.PhoneDataVersionsFragment;

/**
 * The versions of a device folder's calllogs.xml (getVersions), newest first; the one tapped is
 * handed to the host screen, which lists that version.
 */
public class VersionListingCalllogFragment extends PhoneDataVersionsFragment {

	public interface VersionClickListenerCalllog {
		void onVersionClickReload(String backup_time, String drivepath, String version, String drivename);
	}

	public static VersionListingCalllogFragment getInstance(Bundle bundle) {
		VersionListingCalllogFragment fragment = new VersionListingCalllogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String fileName() {
		return "calllogs.xml";
	}

	@Override
	protected int title() {
		return R.string.CALLLOGS_lISTITEM_TEXT;
	}

	@Override
	protected void onVersionChosen(Bundle args, String[] version) {
		if (getActivity() instanceof VersionClickListenerCalllog) {
			((VersionClickListenerCalllog) getActivity()).onVersionClickReload(version[1], args.getString("drivepath"), version[0],
					args.getString("drivename"));
		}
	}
}
