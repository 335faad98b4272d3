package com.dordero.android.idriveonline.util;

import android.content.Context;

/**
 * Base of the *InfoDB classes. They reach their tables through the content provider
 * (MyIDriveOnlineProvider), so the base only keeps the context they were made with.
 */
public class DBAdapter {

    protected final Context context;

    public DBAdapter(Context ctx) {
        this.context = ctx;
    }
}
