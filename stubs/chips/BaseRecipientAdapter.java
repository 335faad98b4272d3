// Stand-in for the recipient-chips library's BaseRecipientAdapter (AOSP frameworks/opt/chips,
// copied into the app under the package "chips"; no registry serves it): suggests the e-mail
// addresses of the phone's contacts, filtered by what is typed.
package chips;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class BaseRecipientAdapter extends ArrayAdapter<String> {

    public BaseRecipientAdapter(int queryMode, Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line, addresses(context));
    }

    private static ArrayList<String> addresses(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(0);
                if (address != null && !list.contains(address))
                    list.add(address);
            }
        } catch (RuntimeException e) {
            // no contacts permission or provider: no suggestions
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
