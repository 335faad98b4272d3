package com.dordero.android.idriveonline.phone;

import android.os.Bundle;

import com.dordero.android.idriveonline.R;

/**
 * The versions of a device folder's contacts.xml (getVersions), newest first; the one tapped is
 * handed to the host screen, which lists that version.
 */
public class VersionListingFragment extends PhoneDataVersionsFragment {

	public interface VersionClickListener {
		void onVersionClickReload(String backup_time, String drivepath, String version, String drivename);
	}

	public static VersionListingFragment getInstance(Bundle bundle) {
		VersionListingFragment fragment = new VersionListingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String fileName() {
		return "contacts.xml";
	}

	@Override
	protected int title() {
		return R.string.CONTACT_lISTITEM;
	}

	@Override
	protected void onVersionChosen(Bundle args, String[] version) {
		if (getActivity() instanceof VersionClickListener) {
			((VersionClickListener) getActivity()).onVersionClickReload(version[1], args.getString("drivepath"), version[0],
					args.getString("drivename"));
		}
	}
}
