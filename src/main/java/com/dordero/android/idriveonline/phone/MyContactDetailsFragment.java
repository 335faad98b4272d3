/*
 * Shows one backed-up contact as plain text and restores it. onCreateView reads the contact from
 * the "contact" argument. The restore button opens the choice dialog, and launchRestoreTask runs
 * RestoreContactsTask on a one-element list. The task's completion is reported here as a toast.
 */
package com.dordero.android.idriveonline.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.R;

import java.util.ArrayList;

/**
 * One backed-up contact ("contact" in the arguments): its name, numbers and e-mail addresses, and
 * the restore of it into the phone's address book.
 */
public class MyContactDetailsFragment extends Fragment implements RestoreContactsTask.RestoreContactsTaskInterface {

	private ContactDetails contact;
	private RestoreContactsTask restoreTask;

	public static MyContactDetailsFragment getInstance(Bundle args) {
		MyContactDetailsFragment fragment = new MyContactDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.contact_detailview, container, false);
		// A missing argument leaves contact null, so the text stays empty and launchRestoreTask
		// does nothing.
		contact = getArguments() == null ? null : (ContactDetails) getArguments().getSerializable("contact");
		StringBuilder text = new StringBuilder();
		if (contact != null) {
			text.append(MyContactListingFragment.title(contact));
			if (contact.getPhones() != null) {
				for (PhoneDetails phone : contact.getPhones()) {
					// Each number goes on its own line after the title, as type then number, for
					// example "mobile: 5550100"; a null type shows the number alone.
					text.append('\n').append(phone.getPhoneType() == null ? "" : phone.getPhoneType() + ": ").append(phone.getPhone());
				}
			}
			if (contact.getEmails() != null) {
				for (EmailDetails email : contact.getEmails()) {
					text.append('\n').append(email.getEmailType() == null ? "" : email.getEmailType() + ": ").append(email.getEmail());
				}
			}
		}
		((TextView) root.findViewById(R.id.contact_detail_text)).setText(text);
		root.findViewById(R.id.contact_restore_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same restore-choice dialog (kind 2) that the listing's callOnrestore
				// opens, and passes it this fragment.
				new ContactDialogFragment(2, null).show(getParentFragmentManager().beginTransaction(), "dialog",
						MyContactDetailsFragment.this);
			}
		});
		return root;
	}

	/** Restores this contact, replacing the address book when asked. */
	public void launchRestoreTask(boolean deleteExisting) {
		if (contact == null) {
			return;
		}
		ArrayList<ContactDetails> one = new ArrayList<ContactDetails>();
		one.add(contact);
		// RestoreContactsTask takes a list, so the single contact is wrapped in one; the task
		// stays in restoreTask until it completes.
		restoreTask = new RestoreContactsTask(getActivity(), one, deleteExisting, this);
		restoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onRestoreContactsTaskCompleted(int restored) {
		restoreTask = null;
		// getString needs an attached fragment, so no toast is shown when the screen has gone
		// before the restore finishes.
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), restored + " " + getString(R.string.phone_contacts_restored),
					Toast.LENGTH_SHORT).show();
		}
	}
}
