package com.dordero.android.idriveonline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The sign-in screen opened from inside the app: the landing's sign-in with its two-step code,
 * and the store page of the app for accounts that it doesn't serve.
 */
public class Signin extends HomescreenActivity {

    public void launchMarketIntent() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
