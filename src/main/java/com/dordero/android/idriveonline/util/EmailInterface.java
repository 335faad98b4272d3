/*
 * Builds a plain-text send intent whose subject comes from a string resource and whose body is the
 * link text, then starts it. Each public method only chooses the subject and body before handing
 * them to openMail.
 */
package com.dordero.android.idriveonline.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dordero.android.idriveonline.R;

/**
 * Opens the mail app the user picked (ExportActivity's answer) with a share link: a share's
 * links, a re-share or a referral.
 */
public class EmailInterface {

	public static void openMailIntentForShare(ComponentName name, Context context, String[] links) {
		// Joins the non-empty links, each followed by a newline, so {"a", "", "b"} gives "a\nb\n";
		// a null array gives an empty body.
		StringBuilder text = new StringBuilder();
		if (links != null) {
			for (String link : links) {
				if (link != null && link.length() > 0) {
					text.append(link).append("\n");
				}
			}
		}
		openMail(name, context, context.getResources().getString(R.string.MAIL_SUBJECT_FOR_SHARE), text.toString());
	}

	public static void openMailIntentForReShare(ComponentName name, Context context, String link) {
		openMail(name, context, context.getResources().getString(R.string.MAIL_SUBJECT_FOR_SHARE), link);
	}

	public static void openMailIntentForRefer(ComponentName name, Context context, String link) {
		openMail(name, context, context.getResources().getString(R.string.MAIL_SUBJECT_FOR_REFER), link);
	}

	private static void openMail(ComponentName name, Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// With no component given, the system resolves the send intent among the apps that handle
		// text/plain.
		if (name != null) {
			intent.setComponent(name);
		}
		// NEW_TASK is needed because context may not be an activity, for example the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
