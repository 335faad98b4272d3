package com.dordero.android.idriveonline.sms;

import android.os.Bundle;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.phone.PhoneDataVersionsFragment;

/**
 * The versions of a device folder's sms.xml (getVersions), newest first; the one tapped is
 * handed to the host screen, which lists that version.
 */
public class SMSVersionFragment extends PhoneDataVersionsFragment {

	public interface OnVersionItemClickListener {
		void onVersionItemClicked(String path, String verNo, String bkTime);
	}

	public static SMSVersionFragment getInstance(Bundle bundle) {
		SMSVersionFragment fragment = new SMSVersionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String fileName() {
		return "sms.xml";
	}

	@Override
	protected int title() {
		return R.string.SMS_lISTITEM_CAPS;
	}

	@Override
	protected void onVersionChosen(Bundle args, String[] version) {
		if (getActivity() instanceof OnVersionItemClickListener) {
			((OnVersionItemClickListener) getActivity()).onVersionItemClicked(args.getString("drivepath"), version[0], version[1]);
		}
	}
}
