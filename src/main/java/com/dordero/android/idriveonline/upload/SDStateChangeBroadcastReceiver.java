/*
 * On each broadcast, reads the external media state through Utility and branches on mounted,
 * mounted read-only or any other state; none of the three branches takes any action.
 */
package com.dordero.android.idriveonline.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dordero.android.idriveonline.util.Utility;

public class SDStateChangeBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Asks Utility for the state rather than reading anything from the intent.
		String externalMediaState = Utility.checkExternalMedia();
		if(externalMediaState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
		}
		else if(externalMediaState.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
		}
		else
		{
		}
	}
}
