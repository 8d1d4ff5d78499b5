package com.tortavel.illuminationcontrol;

// Package id and display name of an app.
public class AppNotificationData{
    String packageId;
    String displayName;

    /**
     * Both fields start as empty strings, never null.
     */
    AppNotificationData() {
        packageId = new String();
        displayName = new String();
    }
    
    AppNotificationData(String _packageId, String _displayName) {
        packageId = new String(_packageId);
        displayName = new String(_displayName);
    }
}
