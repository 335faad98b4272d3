package com.dordero.android.idriveonline.sms;

/**
 * The SMS role's MMS slot (WAP_PUSH_DELIVER, which the platform wants beside SMS_DELIVER before it offers the role):
 * like SmsReceiver, it reads nothing and asks to make the messaging app the default again.
 */
public class MmsReceiver extends SmsReceiver {
}
