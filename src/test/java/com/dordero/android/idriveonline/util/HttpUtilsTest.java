/*
 * Checks that the server address lookup stores a server name in the preference file only for an
 * accepted password.
 */
package com.dordero.android.idriveonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The server address lookup stores the account's server, and a refused lookup keeps the one stored. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void storesServerOfAccountOnly() throws Exception {
        StubServer.start().store.signUp("address@example.com", "Secret#123");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", 0);

        // With a wrong password, servername stays at the empty default.
        HttpUtils.getServerAddress("address@example.com", "wrong", context, false);
        assertEquals("", prefs.getString("servername", ""));

        HttpUtils.getServerAddress("address@example.com", "Secret#123", context, false);
        // The right password stores a non-empty server name; its exact value comes from the stub
        // and is not checked.
        assertTrue(prefs.getString("servername", "").length() > 0);
    }
}
