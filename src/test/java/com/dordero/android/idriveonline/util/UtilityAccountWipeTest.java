/*
 * Checks that the private key is stored encrypted in the preferences and decrypts back to the
 * plain text. It also checks that the account wipe clears the login, that stored key and the file
 * table. Credentials, the key and one file row are set up first, so the wipe has something of each
 * kind to remove.
 */
package com.dordero.android.idriveonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The private key is kept encrypted, and the account wipe takes it with the session and the file lists. */
@RunWith(RobolectricTestRunner.class)
public class UtilityAccountWipeTest {

    @Test
    public void wipeRemovesSessionKeyAndLists() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", 0);
        prefs.edit().putString("username", "user@example.com").putString("password", "secret").commit();
        // The key is stored under "encpassword": the stored text must differ from the plain text
        // yet decrypt back to it.
        Utility.setEncryptedPvtKey(context, "my private key");
        String stored = prefs.getString("encpassword", "");
        assertNotEquals("my private key", stored);
        assertEquals("my private key", Utility.getDecryptedPvtKey(context, stored));
        ContentValues file = new ContentValues();
        file.put("referencefolder", "/Photos/");
        file.put("filename", "a.jpg");
        // One row in the file table, so an empty table afterwards shows the wipe removed it.
        context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, file);
        // Logged in before the wipe, so the false afterwards is the wipe's doing.
        assertTrue(Utility.isLogin(context));

        Utility.deleteAllDataInBackground(context);

        // The checks run right after the call returns, so the wipe's effects must already be
        // visible then.
        assertFalse(Utility.isLogin(context));
        assertEquals("", prefs.getString("encpassword", ""));
        Cursor cursor = context.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // Resets the static logout flag that the wipe leaves set, so later tests in the same
        // process don't see it.
        Utility.islogout = false;
    }
}
