/*
 * Each broadcast it receives is written to the file log, and then BackgroundService and
 * NotificationService are both started.
 */
package com.tortavel.illuminationcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver  extends BroadcastReceiver
{
 
	@Override
	public void onReceive(Context context, Intent intent)
	{
		IlluminationControlActivity.fileLog("Boot Complete");
		Intent notificationIntent = new Intent(context, BackgroundService.class);
		context.startService(notificationIntent);
		
		context.startService(new Intent(context, NotificationService.class));
	}
	
}
