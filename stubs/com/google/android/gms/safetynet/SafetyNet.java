package com.google.android.gms.safetynet;

import android.content.Context;

/** Stands in for Play services SafetyNet (not served): the reCAPTCHA client. */
public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
