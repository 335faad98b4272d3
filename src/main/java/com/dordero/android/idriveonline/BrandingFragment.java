package com.dordero.android.idriveonline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The detail pane's resting page, shown where no file is open: the app's mark over its name. */
public class BrandingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.branding_fragment, container, false);
	}
}
