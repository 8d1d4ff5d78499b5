/*
 * Accessibility service that watches notification state changes from all apps. It forwards each
 * non-null notification to BackgroundService as type 7, together with the source package name.
 * onCreate sets the static flag sAccessibilityIsMissing on IlluminationControlActivity to true,
 * and the flag becomes false once the system connects the service. So the flag stays true while
 * the service exists but is not connected. Every event is written to the file log before
 * filtering.
 */
package com.tortavel.illuminationcontrol;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class NotificationService extends AccessibilityService {

    public void onAccessibilityEvent(AccessibilityEvent event) {
        IlluminationControlActivity.fileLog("NotificationService Got event (" +
                Integer.toString(event.getEventType()) + ") from " + event.getPackageName());
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            IlluminationControlActivity.fileLog("Notification state changed");
            // Events of any other type are logged and dropped, and a null parcel is logged and
            // dropped as well.
            Notification notification = (Notification) event.getParcelableData();
            if (notification == null) {
                IlluminationControlActivity.fileLog(
                        "Received null notification - Do nothing");
            } else {
                Intent intent = new Intent(this, BackgroundService.class);
                // 7 = app notification
                intent.putExtra("notificationType", 7);
                intent.putExtra("appNotificationPackage", event.getPackageName());
                startService(intent);
            }
        }
      }

    public void onInterrupt() {
    }


    public void onServiceConnected() {
        IlluminationControlActivity.sAccessibilityIsMissing = false;
        IlluminationControlActivity.fileLog("NotificationService On Service Connected");

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Delivery is limited to notification state changes. Null packageNames means events come
        // from every package, and notificationTimeout 100 sets the minimum gap in milliseconds
        // between events of one type.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.flags = AccessibilityServiceInfo.DEFAULT;
        info.notificationTimeout = 100;
        info.packageNames = null;
        setServiceInfo(info);
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        IlluminationControlActivity.fileLog("NotificationService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void onCreate() {
        IlluminationControlActivity.fileLog("NotificationService onCreate");
        IlluminationControlActivity.sAccessibilityIsMissing = true;
    }

}
