/*
 * Copies backed-up contacts into the device's contacts provider on a background thread, one batch
 * of insert operations per contact, and reports the count through the listener on the main thread.
 * doInBackground optionally deletes all raw contacts first, then for each contact either skips it
 * (when not replacing and exists finds the same display name) or applies the batch built by
 * operations. operations writes a raw contact, its structured name, and one row per phone and
 * e-mail; type maps category names to provider type codes using the category tables of
 * MyContactService.
 */
package com.dordero.android.idriveonline.phone;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Writes backed-up contacts into the phone's address book (names, numbers, e-mail addresses):
 * when replacing, the address book is emptied first; otherwise a contact whose name the phone
 * already holds is not added twice. The number restored goes to the listener.
 */
public class RestoreContactsTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Receives the number of contacts whose batch applied; it is called from onPostExecute, so on
	 * the main thread.
	 */
	public interface RestoreContactsTaskInterface {
		void onRestoreContactsTaskCompleted(int restored);
	}

	private final Context context;
	private final ArrayList<ContactDetails> contacts;
	/**
	 * When true, every raw contact is deleted before any insert, and the duplicate-name check is
	 * skipped.
	 */
	private final boolean deleteExisting;
	private final RestoreContactsTaskInterface listener;

	public RestoreContactsTask(Context context, ArrayList<ContactDetails> contacts, boolean deleteExisting,
			RestoreContactsTaskInterface listener) {
		// The application context is held so the task does not keep an activity alive while it
		// runs.
		this.context = context.getApplicationContext();
		this.contacts = contacts;
		this.deleteExisting = deleteExisting;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ContentResolver resolver = context.getContentResolver();
		int restored = 0;
		try {
			if (deleteExisting) {
				// With CALLER_IS_SYNCADAPTER set, the provider removes the rows outright rather
				// than only marking them deleted; no selection means all raw contacts are hit.
				resolver.delete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
						.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
			}
			for (ContactDetails contact : contacts) {
				// Cancelling stops before the next contact; the contacts already written stay, and
				// their count is still returned.
				if (isCancelled()) {
					break;
				}
				// An exact display-name match skips the contact, so running the restore twice
				// without replacing adds nothing new; a contact with a null name is never treated
				// as a duplicate.
				if (!deleteExisting && exists(resolver, contact.getDisplayName())) {
					continue;
				}
				// Each contact is its own batch: a failing contact is logged and not counted, and
				// the loop carries on with the next one.
				try {
					resolver.applyBatch(ContactsContract.AUTHORITY, operations(contact));
					restored++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restored;
	}

	private static boolean exists(ContentResolver resolver, String name) {
		if (name == null) {
			return false;
		}
		// Looks only at structured-name data rows, so a phone number or e-mail that happens to
		// equal the name does not count as a match.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID },
				ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME + "=?",
				new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name }, null);
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	private static ArrayList<ContentProviderOperation> operations(ContactDetails contact) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// A raw contact with a null account type and name is a local, device-only contact; this
		// insert must stay first, because every later row refers back to index 0.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		// withValueBackReference(RAW_CONTACT_ID, 0) fills in the id produced by the insert at
		// index 0 when the batch is applied.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName())
				.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName())
				.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName())
				.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMiddleName())
				.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.getPrefix())
				.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.getSuffix()).build());
		if (contact.getPhones() != null) {
			for (PhoneDetails phone : contact.getPhones()) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getPhone())
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type(MyContactService.PHONE_CATEGORIES, phone.getPhoneType()))
						.build());
			}
		}
		if (contact.getEmails() != null) {
			for (EmailDetails email : contact.getEmails()) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getEmail())
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, type(MyContactService.EMAIL_CATEGORIES, email.getEmailType()))
						.build());
			}
		}
		return ops;
	}

	/** The provider's type of a category name as the XML names it ("mobile" is 2); 7 or 3 (other) when unknown. */
	private static int type(String[] names, String category) {
		// Starting at 1 means index 0 of the table is never matched, so the index returned doubles
		// as the provider's type code; for example, "MOBILE" matches index 2 regardless of case.
		for (int i = 1; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(category)) {
				return i;
			}
		}
		// The tables are compared by reference, so only the exact PHONE_CATEGORIES array gets the
		// phone default; any other array gets the e-mail one.
		return names == MyContactService.PHONE_CATEGORIES ? 7 : 3;
	}

	@Override
	protected void onPostExecute(Integer restored) {
		if (listener != null) {
			listener.onRestoreContactsTaskCompleted(restored);
		}
	}
}
