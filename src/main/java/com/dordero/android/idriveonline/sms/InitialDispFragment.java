/*
 * Fills the empty thread pane with a centred prompt to choose a conversation, built as a single
 * TextView in code.
 */
package com.dordero.android.idriveonline.sms;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.R;

/** The thread pane before a conversation is chosen: it asks for one. */
public class InitialDispFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The TextView is the whole view, so no layout is inflated and container is not used.
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.sms_choose_thread);
		return text;
	}
}
