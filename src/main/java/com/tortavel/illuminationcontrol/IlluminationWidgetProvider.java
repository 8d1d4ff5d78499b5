/*
 * Redraws every instance of the home-screen widget with an on or off image chosen from the
 * tempDisableIllumination preference, and makes a tap send BackgroundService a start request with
 * notificationType 9. The appWidgetIds argument is not used; every id registered for this provider
 * is fetched and updated instead.
 */
package com.tortavel.illuminationcontrol;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class IlluminationWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, IlluminationWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            
    		SharedPreferences prefs = context.getSharedPreferences("IlluminationControlSettings", Context.MODE_PRIVATE);
    		// A missing key reads as false, so before the setting is first saved the widget shows
    		// the on image.
    		boolean isTempDisabled = prefs.getBoolean("tempDisableIllumination", false);
    		if (isTempDisabled) {
    			remoteViews.setImageViewResource(R.id.update, R.drawable.widget_off);
    		} else {
    			remoteViews.setImageViewResource(R.id.update, R.drawable.widget_on);
    		}

    		Intent widgetClickedIntent = new Intent(context, BackgroundService.class);
            widgetClickedIntent.putExtra("notificationType", 9);
    		// Request code 9 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent
    		// whose extras are replaced on each update.
    		PendingIntent pendingIntent = PendingIntent.getService(context, 
    				9, widgetClickedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		remoteViews.setOnClickPendingIntent(R.id.update, pendingIntent);
    		appWidgetManager.updateAppWidget(widgetId, remoteViews);
 
        }
    }
}
