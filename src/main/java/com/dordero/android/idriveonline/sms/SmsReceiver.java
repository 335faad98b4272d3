package com.dordero.android.idriveonline.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dordero.android.idriveonline.R;

/**
 * The intent's content is never read; a short toast asks to make the messaging app the default again.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, R.string.MESG_REVERT_TO_DEFAULT_MEES_APP,
                Toast.LENGTH_SHORT).show();
    }
}
