package com.dordero.android.idriveonline.ssl;

import android.content.Context;

/**
 * Reads the client key store that SelfSignedClient embeds. That value is hidden and stays so: it
 * is not decoded here, and the caller's fallback (no client key store, the platform's trust) goes
 * on.
 */
public class Utility {

    public static String decryptText(Context context, String data) throws Exception {
        throw new java.security.GeneralSecurityException("embedded key store not readable");
    }
}
