/*
 * Turns unlock and screen broadcasts into start requests for BackgroundService. Each event is
 * logged, and a "notificationType" extra is set: 4 for user present, 5 for screen on, 6 for screen
 * off.
 */
package com.tortavel.illuminationcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent notificationIntent = new Intent(context, BackgroundService.class);
        if (intent.getAction().equals (Intent.ACTION_USER_PRESENT)) {
            IlluminationControlActivity.fileLog("User Present");
            notificationIntent.putExtra("notificationType", 4);
        }
        if (intent.getAction().equals (Intent.ACTION_SCREEN_OFF)) {
            IlluminationControlActivity.fileLog("Screen off");
            notificationIntent.putExtra("notificationType", 6);
        }
        if (intent.getAction().equals (Intent.ACTION_SCREEN_ON)) {
            IlluminationControlActivity.fileLog("Screen on");
            notificationIntent.putExtra("notificationType", 5);
        }
        // Any other action still starts the service, but without a notificationType extra.
        context.startService(notificationIntent);
    }
}
